/*
 * Wraps ProgramDatabaseHelper's connection and table for reading and replacing a channel's
 * programs. Readers call open, then getPrograms, then close. savePrograms opens and closes on its
 * own, so the connection is closed when it returns.
 */
package com.welmenex.irib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.welmenex.irib.a.ProgramDatabaseHelper;

import java.util.List;

/**
 * The programs of one type's channels, kept in the app's program database
 * (a.ProgramDatabaseHelper).
 */
public class ProgramsDatabase
{
	private final ProgramDatabaseHelper helper;
	
	private ProgramsDatabase(ProgramDatabaseHelper helper)
	{
		this.helper = helper;
	}
	
	public static ProgramsDatabase getInstance(Context context, int channelType)
	{
		return new ProgramsDatabase(ProgramDatabaseHelper.getInstance(context, channelType));
	}
	
	public void open()
	{
		helper.db = helper.getWritableDatabase();
	}
	
	public void close()
	{
		helper.closeDatabase();
	}
	
	/**
	 * The channel's programs stored on the day, already read to their first row so that they
	 * stay readable after close.
	 */
	public Cursor getPrograms(int channelId, int day)
	{
		Cursor programs = helper.db.query(helper.tableName, null, "channel_id = ? AND day = ?",
				new String[]{String.valueOf(channelId), String.valueOf(day)}, null, null, "_id");
		// For an empty day moveToFirst returns false, and the cursor is returned with no rows.
		programs.moveToFirst();
		return programs;
	}
	
	/**
	 * Replaces the channel's programs with the given rows, all or none.
	 */
	public void savePrograms(int channelId, List<ContentValues> programs)
	{
		open();
		helper.db.beginTransaction();
		try
		{
			helper.db.delete(helper.tableName, "channel_id = ?", new String[]{String.valueOf(channelId)});
			// insertOrThrow throws on a failing row, which skips setTransactionSuccessful, so
			// endTransaction rolls back the delete and the old programs stay.
			for (ContentValues program : programs) helper.db.insertOrThrow(helper.tableName, null, program);
			helper.db.setTransactionSuccessful();
		}
		finally
		{
			helper.db.endTransaction();
			close();
		}
	}
}
