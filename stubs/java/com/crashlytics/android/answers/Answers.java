package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Crashlytics Answers (an analytics service, not served): it records the events it
 * is given, in memory, under the names AnalyticsLogger calls. b records the events; a_5 turns
 * recording off, and then a(String) only logs the method's name.
 */
public final class Answers {
    private static final Answers instance = new Answers();
    public boolean a_5;
    public final Recorder b = new Recorder();

    public static Answers getInstance() {
        return instance;
    }

    public static void a(String method) {
        Log.w("Answers", method + ": forwarding is off");
    }

    public void logCustom(CustomEvent event) {
        if (a_5) {
            a("logCustom");
        } else {
            b.a(event);
        }
    }

    /** The events recorded so far, oldest first. */
    public static final class Recorder {
        public final List<AnswersEvent> events = new ArrayList<>();

        public void a(AnswersEvent event) {
            events.add(event);
        }
    }
}
