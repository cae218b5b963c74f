/*
 * Handles the link broadcast. It opens the intent's data URI through ACTION_VIEW. If extras are
 * present, it keeps the receiver alive with goAsync and reports the open to the
 * "message/link-open" endpoint. Whichever callback fires finishes the pending result.
 */
package com.welmenex.service.pull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welmenex.service.ServiceRequest;
import com.welmenex.utils.InstallationId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LinkBroadcastReceiver extends BroadcastReceiver implements ServiceRequest.ResponseCallback
{
    /**
     * Set only when a report is sent; every reply path ends in one of the three callbacks, and
     * each of them finishes the async broadcast.
     */
    private BroadcastReceiver.PendingResult pendingResult;

    @Override
    public final void onSuccess(JSONObject response)
    {
        pendingResult.finish();
    }

    @Override
    public final boolean shouldRetry(int endpointIndex)
    {
        pendingResult.finish();
        return false;
    }

    @Override
    public final boolean onError()
    {
        pendingResult.finish();
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(intent.getData());
        // NEW_TASK is required because a receiver's context has no activity task to start into.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            // A failure, such as no app able to view the URI, is only logged, and the open report
            // still goes out.
            context.startActivity(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Bundle extras = intent.getExtras();
        if (extras == null)
            return;

        pendingResult = goAsync();

        // getInt yields 0 when the key is missing.
        int messageId = extras.getInt("messageId");

        Map<String, String> mp = new HashMap<>();
        mp.put("installation_id", InstallationId.get(context));
        mp.put("message_id", String.valueOf(messageId));
        // Index 2 selects "message/link-open"; the application context outlives this receiver
        // while the request is in flight.
        new ServiceRequest(context.getApplicationContext(), mp, 2, this, (byte) 0).sendRequest("LinkBroadcastReceiver");
    }
}
