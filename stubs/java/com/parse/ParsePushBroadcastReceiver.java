package com.parse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Parse's push receiver (parse-android, not served): a push service, not rebuilt,
 * only a plain stand-in. It hands a received push (action com.parse.push.intent.RECEIVE, the
 * push data as JSON in the extra com.parse.Data) to a(Context, Intent), which the app overrides.
 */
public abstract class ParsePushBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.parse.push.intent.RECEIVE".equals(intent.getAction())) {
            a(context, intent);
        }
    }

    protected abstract void a(Context context, Intent intent);
}
