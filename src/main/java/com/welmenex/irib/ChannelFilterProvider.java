/*
 * Answers the channel list's filter by querying the activity's tvDb with the typed text, returning
 * a fresh cursor for every filter pass.
 */
package com.welmenex.irib;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

/**
 * The TV and webcam channels whose name holds the typed text.
 */
public class ChannelFilterProvider implements FilterQueryProvider
{
	private final ChannelsListActivity activity;
	
	public ChannelFilterProvider(ChannelsListActivity activity)
	{
		this.activity = activity;
	}
	
	public Cursor runQuery(CharSequence constraint)
	{
		// Filter runs this on its worker thread, and the adapter then swaps in the returned
		// cursor.
		return activity.tvDb.getChannels(constraint);
	}
}
