package com.crashlytics.android.answers;

/** Stand-in for Crashlytics Answers' share event (not served). */
public final class ShareEvent extends AnswersEvent {
}
