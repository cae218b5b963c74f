package com.crashlytics.android.answers;

/** Stand-in for Crashlytics Answers' sign-up event (not served). */
public final class SignUpEvent extends AnswersEvent {
}
