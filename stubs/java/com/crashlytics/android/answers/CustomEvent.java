package com.crashlytics.android.answers;

/** Stand-in for Crashlytics Answers' named event with attributes (not served). */
public final class CustomEvent extends AnswersEvent {
    public final String name;

    public CustomEvent(String name) {
        this.name = name;
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        // Attributes are stored without checks; Answers limits their number and length.
        attributes.put(key, value);
        return this;
    }
}
