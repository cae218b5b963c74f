/*
 * Answers the list filter from the activity's radioDb, the radio counterpart of
 * ChannelFilterProvider, returning a new cursor for every filter pass.
 */
package com.welmenex.irib;

import android.database.Cursor;
import android.widget.FilterQueryProvider;

/**
 * The radio channels whose name holds the typed text.
 */
public class RadioFilterProvider implements FilterQueryProvider
{
	private final ChannelsListActivity activity;
	
	public RadioFilterProvider(ChannelsListActivity activity)
	{
		this.activity = activity;
	}
	
	public Cursor runQuery(CharSequence constraint)
	{
		return activity.radioDb.getChannels(constraint);
	}
}
