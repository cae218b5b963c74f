/*
 * A cursor adapter that passes every bound text through ChannelActivity.prepareText before the
 * standard binding, so every column gets the same reshaping.
 */
package com.welmenex.irib;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Rows of ChannelActivity's program list, texts through prepareText.
 */
public class ProgramsAdapter extends SimpleCursorAdapter
{
	private final ChannelActivity owner;
	
	public ProgramsAdapter(Context context, ChannelActivity owner, int layout, Cursor c, String[] from, int[] to, int flags)
	{
		super(context, layout, c, from, to, flags);
		this.owner = owner;
	}
	
	@Override
	public void setViewText(TextView v, String text)
	{
		super.setViewText(v, owner.prepareText(text));
	}
}
