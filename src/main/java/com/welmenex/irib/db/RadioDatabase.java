/*
 * Fixes ChannelsDatabase to type 1, the radio table, and adds the server-links lookup, which reads
 * the radio row's low and normal columns.
 */
package com.welmenex.irib.db;

import android.content.Context;

/**
 * The radio channels (type 1) of the local database.
 */
public class RadioDatabase extends ChannelsDatabase
{
	private RadioDatabase(Context context)
	{
		super(context, 1);
	}
	
	public static RadioDatabase getInstance(Context context)
	{
		return new RadioDatabase(context);
	}
	
	public ServerLinks getServerLinks(int channelId)
	{
		return new ServerLinks(getChannel(channelId));
	}
}
