package com.parse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Parse's push receiver, a push service that is not rebuilt: a plain stand-in, written
 * from the app's caller and not from Parse's code. parse-android 1.13.1 is served, but its receiver
 * opens a tapped push only after Parse.initialize against Parse's server, which the app never
 * makes. It hands a received push (action com.parse.push.intent.RECEIVE, the push data as JSON in
 * the extra com.parse.Data) to onPushReceive(Context, Intent), which the app overrides, as the
 * library's receiver does; on a tapped push (action com.parse.push.intent.OPEN) it starts the
 * app's launch activity with the push's extras.
 */
public abstract class ParsePushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.parse.push.intent.RECEIVE".equals(intent.getAction())) {
            onPushReceive(context, intent);
        } else if ("com.parse.push.intent.OPEN".equals(intent.getAction())) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launch.putExtras(intent.getExtras());
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }

    /**
     * Abstract here; Parse's receiver has a default that shows a notification for the push.
     */
    protected abstract void onPushReceive(Context context, Intent intent);
}
