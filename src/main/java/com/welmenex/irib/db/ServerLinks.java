/*
 * Copies the name and the two links out of the channel cursor's current row when built, through
 * RadioDatabase.getServerLinks.
 */
package com.welmenex.irib.db;

import android.database.Cursor;

/**
 * A radio channel's name and its two server links; null marks a missing one.
 */
public class ServerLinks
{
	private final String name;
	private final String lowUrl;
	private final String normalUrl;
	
	ServerLinks(Cursor channel)
	{
		name = column(channel, "name");
		lowUrl = column(channel, "low");
		normalUrl = column(channel, "normal");
	}
	
	static String column(Cursor channel, String column)
	{
		// Looks the column up by name on the current row; a NULL cell comes back as null.
		return channel.getString(channel.getColumnIndex(column));
	}
	
	public String getName() { return name; }
	public String getLowUrl() { return lowUrl; }
	public String getNormalUrl() { return normalUrl; }
}
