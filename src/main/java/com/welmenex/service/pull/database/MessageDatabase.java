/*
 * SQLite helper for messages.db at version 1; open only builds the helper, and openDatabase must
 * run before the public db field is used.
 */
package com.welmenex.service.pull.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The received messages that have a body, in the table messages. */
public class MessageDatabase extends SQLiteOpenHelper {
    public SQLiteDatabase db;

    private MessageDatabase(Context context) {
        super(context, "messages.db", null, 1);
    }

    public static MessageDatabase open(Context context) {
        return new MessageDatabase(context);
    }

    public void openDatabase() {
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet; MessageActivity sets message_read
        // to 1 when a message is opened.
        db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER,"
                + " title TEXT, headline TEXT, thumb TEXT, image TEXT, link TEXT, body TEXT, survey TEXT,"
                + " competition TEXT, receive_time INTEGER, message_read INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
