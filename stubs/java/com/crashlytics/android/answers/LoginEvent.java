package com.crashlytics.android.answers;

/** Stand-in for Crashlytics Answers' login event (not served). */
public final class LoginEvent extends AnswersEvent {
}
