package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the base of Crashlytics Answers' events (not served), with its attributes. */
public abstract class AnswersEvent {
    public final Attributes attributes = new Attributes();

    public static final class Attributes {
        public final Map<String, String> values = new LinkedHashMap<>();

        public void put(String key, String value) {
            values.put(key, value);
        }
    }
}
