/*
 * Sends usage events through the shared Answers instance, and every method is static. Events with
 * no built-in type become named custom events through logCustom. Search, share, sign-up and login
 * build typed events instead, then repeat the same two checks by hand. When recording is off, only
 * the method name is logged; when there is no recorder, the event is dropped silently.
 */
package com.welmenex.irib;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.ShareEvent;
import com.crashlytics.android.answers.SignUpEvent;

public final class AnalyticsLogger {

    /***
     * Logs events manually
     */

    public static void logChannelPlay(final int channelType, final int channelId, final String playType) {
        // channelType indexes AppUtils.logoPathPrefixes, so it must be 0 to 3; for example 1 is
        // logged as "rd/", and any other value throws ArrayIndexOutOfBoundsException.
        Answers.getInstance().logCustom(new CustomEvent("ChannelPlay")
                .putCustomAttribute("ChannelType", AppUtils.logoPathPrefixes[channelType])
                .putCustomAttribute("ChannelId", String.valueOf(channelId))
                .putCustomAttribute("PlayType", playType));
    }

    public static void logSearch(final String query) {
        Answers answers = Answers.getInstance();
        SearchEvent event = new SearchEvent();
        event.attributes.put("query", query);
        // When recordingOff is set, the event is never forwarded. Only the method name is logged.
        if (answers.recordingOff) {
            Answers.logRecordingOff("logSearch");
            return;
        }
        // If recorder is null the event is dropped without any error.
        if (answers.recorder != null) {
            answers.recorder.record(event);
        }
    }

    /**
     * type, name and id fill contentType, contentName and contentId, and the recording checks run
     * only after the event is filled, as in logSearch.
     */
    public static void logShare(final String type, final String name, final String id) {
        Answers answers = Answers.getInstance();
        ShareEvent event = new ShareEvent();
        event.attributes.put("contentName", name);
        event.attributes.put("contentType", type);
        event.attributes.put("contentId", id);
        if (answers.recordingOff) {
            Answers.logRecordingOff("logShare");
            return;
        }
        if (answers.recorder != null) {
            answers.recorder.record(event);
        }
    }

    /**
     * The method is fixed, as in logLogin; the OTP code itself is never sent.
     */
    public static void logLoginOtp(final String otpCode, final boolean success) {
        Answers.getInstance().logCustom(new CustomEvent("LoginOtp")
                .putCustomAttribute("Method", "Studio_Account")
                .putCustomAttribute("Success", String.valueOf(success)));
    }

    /**
     * The method is always "Studio_Account", and success is sent as the string "true" or "false".
     */
    public static void logSignUp(final boolean success) {
        Answers answers = Answers.getInstance();
        SignUpEvent event = new SignUpEvent();
        event.attributes.put("method", "Studio_Account");
        event.attributes.put("success", Boolean.toString(success));
        if (answers.recordingOff) {
            Answers.logRecordingOff("logSignUp");
            return;
        }
        if (answers.recorder != null) {
            answers.recorder.record(event);
        }
    }

    /**
     * As in logLoginOtp, only the fixed method and the success flag go into the event, and otpCode
     * is not added.
     */
    public static void logRequestOtp(final String otpCode, final boolean success) {
        Answers.getInstance().logCustom(new CustomEvent("RequestOtp")
                .putCustomAttribute("Method", "Studio_Account")
                .putCustomAttribute("Success", String.valueOf(success)));
    }

    /**
     * Same flow as logSignUp, with a LoginEvent in place of a SignUpEvent.
     */
    public static void logLogin(final boolean success) {
        Answers answers = Answers.getInstance();
        LoginEvent event = new LoginEvent();
        event.attributes.put("method", "Studio_Account");
        event.attributes.put("success", Boolean.toString(success));
        if (answers.recordingOff) {
            Answers.logRecordingOff("logLogin");
            return;
        }
        if (answers.recorder != null) {
            answers.recorder.record(event);
        }
    }

    /**
     * isLearningPage picks the Page attribute: true gives "Learning" and false gives "Movies".
     */
    public static void logFeaturedClick(final String target, final boolean isLearningPage) {
        Answers.getInstance().logCustom(new CustomEvent("FeaturedClick")
                .putCustomAttribute("Target", target)
                .putCustomAttribute("Page", isLearningPage ? "Learning" : "Movies"));
    }
}
