package com.crashlytics.android.answers;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Crashlytics Answers (an analytics service, not served): it records the events it
 * is given, in memory, with the members AnalyticsLogger calls. recorder records the events;
 * recordingOff turns recording off, and then logRecordingOff(String) only logs the method's name.
 */
public final class Answers {
    private static final Answers instance = new Answers();
    public boolean recordingOff;
    public final Recorder recorder = new Recorder();

    public static Answers getInstance() {
        return instance;
    }

    public static void logRecordingOff(String method) {
        Log.w("Answers", method + ": forwarding is off");
    }

    public void logCustom(CustomEvent event) {
        if (recordingOff) {
            logRecordingOff("logCustom");
        } else {
            // Events only go to this in-memory list; Answers itself queues them and uploads them
            // to its service.
            recorder.record(event);
        }
    }

    /** The events recorded so far, oldest first. */
    public static final class Recorder {
        public final List<AnswersEvent> events = new ArrayList<>();

        public void record(AnswersEvent event) {
            events.add(event);
        }
    }
}
