/*
 * Reads the message row whose message_id matches the intent extra, fills the three text views,
 * sets message_read to 1, and sends the installation id and message id to the server. The response
 * callbacks do nothing, and both shouldRetry and onError return false.
 */
package com.welmenex.service.pull;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.TextView;

import com.welmenex.service.ServiceRequest;
import com.welmenex.service.pull.database.MessageDatabase;
import com.welmenex.services.R;
import com.welmenex.utils.InstallationId;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Opens a pulled message with a body (action com.welmenex.service.MESSAGE_OPEN, extra messageId):
 * shows it as MessageDatabase keeps it, marks it read and reports the open.
 */
public class MessageActivity extends Activity implements ServiceRequest.ResponseCallback
{
    @Override
    public final void onSuccess(JSONObject response)
    {
    }

    @Override
    public final boolean shouldRetry(int endpointIndex)
    {
        return false;
    }

    @Override
    public final boolean onError()
    {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        // A missing extra gives "0"; the same one-element array serves as the selection argument
        // for both the query and the update.
        String[] messageId = {String.valueOf(getIntent().getIntExtra("messageId", 0))};
        MessageDatabase db = MessageDatabase.open(this);
        db.openDatabase();
        Cursor message = db.db.query("messages", new String[]{"title", "headline", "body"}, "message_id = ?", messageId, null, null, null);
        // With no matching row the layout's own texts stay; the update below then changes nothing,
        // but the report is still sent.
        if (message.moveToFirst())
        {
            ((TextView) findViewById(R.id.message_title)).setText(message.getString(0));
            ((TextView) findViewById(R.id.message_headline)).setText(message.getString(1));
            ((TextView) findViewById(R.id.message_body)).setText(message.getString(2));
        }
        message.close();

        ContentValues values = new ContentValues();
        values.put("message_read", 1);
        db.db.update("messages", values, "message_id = ?", messageId);
        db.close();

        Map<String, String> mp = new HashMap<>();
        mp.put("installation_id", InstallationId.get(this));
        mp.put("message_id", messageId[0]);
        // The application context keeps the request from holding this activity after it finishes.
        new ServiceRequest(getApplicationContext(), mp, 1, this, (byte) 0).sendRequest("MessageActivity");
    }
}
