/*
 * Each instance builds its own SQLiteOpenHelper on channels.db and reads channel rows from the one
 * table chosen by the type. The first open on a device creates all three tables and fills them
 * from the seed file in one go. Callers must run open before any query and close afterwards, and
 * they own the cursors returned.
 */
package com.welmenex.irib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The channels of one type in the local database channels.db: table "tv" for type 0, "radio" for
 * type 1 and "webcam" for every other type. The database is filled on creation from the seed
 * file assets/channels.json, an array of rows per table with the columns as keys.
 */
public class ChannelsDatabase
{
	private static final String[] TABLES = {"tv", "radio", "webcam"};
	private static final String COLUMNS = "_id INTEGER PRIMARY KEY, name TEXT, intro TEXT, icon TEXT, about TEXT, "
			+ "freq TEXT, programs_url TEXT, programs_select TEXT, programs_flags INTEGER, low TEXT, normal TEXT";
	
	private final SQLiteOpenHelper helper;
	private final String table;
	private SQLiteDatabase db;
	
	ChannelsDatabase(final Context context, int channelType)
	{
		// Types above 2 fold to index 2, so for example type 5 reads webcam.
		table = TABLES[Math.min(channelType, 2)];
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "channels.db", null, 1)
		{
			// Runs once, on the first open when the file does not yet exist. SQLiteOpenHelper
			// wraps it in a transaction, so a seed failure leaves no tables and the next open
			// tries again.
			public void onCreate(SQLiteDatabase db)
			{
				// Radio has two server links and a cookie for its program page, the others six
				// qualities.
				String qualities = ", verylow TEXT, high TEXT, veryhigh TEXT, ultra TEXT)";
				db.execSQL("CREATE TABLE tv (" + COLUMNS + qualities);
				db.execSQL("CREATE TABLE webcam (" + COLUMNS + qualities);
				db.execSQL("CREATE TABLE radio (" + COLUMNS + ", programs_cookie TEXT)");
				loadSeed(context, db);
			}
			
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
			{
			}
		};
	}
	
	private static void loadSeed(Context context, SQLiteDatabase db)
	{
		try
		{
			InputStream in = context.getAssets().open("channels.json");
			JSONObject seed = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			for (String table : TABLES)
			{
				// getJSONArray throws when a table's key is missing, and the catch below turns
				// that into the IllegalStateException.
				JSONArray rows = seed.getJSONArray(table);
				for (int i = 0; i < rows.length(); i++)
				{
					ContentValues values = new ContentValues();
					for (Iterator<String> keys = rows.getJSONObject(i).keys(); keys.hasNext(); )
					{
						String key = keys.next();
						// Every value is put as text; the INTEGER affinity of _id and
						// programs_flags turns numeric text back into numbers.
						values.put(key, rows.getJSONObject(i).getString(key));
					}
					// insert returns -1 rather than throwing when a row breaks a constraint or
					// names an unknown column, so such a row is skipped.
					db.insert(table, null, values);
				}
			}
		}
		catch (IOException | JSONException e)
		{
			throw new IllegalStateException("bad seed file channels.json", e);
		}
	}
	
	public static ChannelsDatabase getInstance(Context context, int channelType)
	{
		return new ChannelsDatabase(context, channelType);
	}
	
	public void open()
	{
		// The first call on a device triggers onCreate, and until open runs db is null.
		db = helper.getWritableDatabase();
	}
	
	public void close()
	{
		helper.close();
	}
	
	public Cursor getChannels()
	{
		return getChannels("");
	}
	
	/**
	 * The channels whose name holds the text, in id order.
	 */
	public Cursor getChannels(CharSequence nameFilter)
	{
		// The filter is wrapped in %, so an empty filter matches every row whose name is not NULL.
		// A % or _ typed in the filter acts as a wildcard.
		return db.query(table, null, "name LIKE ?", new String[]{"%" + nameFilter + "%"}, null, null, "_id");
	}
	
	/**
	 * The channel's row, on its first and only line, or null when there is no such channel.
	 */
	public Cursor getChannel(int channelId)
	{
		Cursor channel = db.query(table, null, "_id = ?", new String[]{String.valueOf(channelId)}, null, null, null);
		if (channel.moveToFirst()) return channel;
		channel.close();
		return null;
	}
	
	public QualityLinks getQualities(int channelId)
	{
		return new QualityLinks(getChannel(channelId));
	}
}
