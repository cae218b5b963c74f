package com.crashlytics.android.answers;

/** Stand-in for Crashlytics Answers' search event (not served). */
public final class SearchEvent extends AnswersEvent {
}
