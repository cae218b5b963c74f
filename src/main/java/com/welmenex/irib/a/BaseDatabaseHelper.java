/*
 * Keeps the open and close steps shared by the program-schedule helpers. Every subclass uses the
 * same file name and version, and callers store the connection they open in db.
 */
package com.welmenex.irib.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's database of program schedules; db is the connection a caller opened last. */
public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "programs.db";
    private static final int DATABASE_VERSION = 1;
    public SQLiteDatabase db;

    public BaseDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /** Closes db if a caller opened it. */
    public void closeDatabase() {
        // db stays set after closing, and the isOpen check makes a second call do nothing.
        if (db != null && db.isOpen()) {
            db.close();
        }
    }
}
