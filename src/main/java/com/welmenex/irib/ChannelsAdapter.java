/*
 * A cursor adapter that passes every bound text through ChannelsListActivity.prepareText. It turns
 * the value of the image column into a bundled logo, using the activity's channelType at bind time
 * to choose the logo folder.
 */
package com.welmenex.irib;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

/**
 * Rows of ChannelsListActivity: texts through prepareText, and the "icon" column as the
 * channel's logo.
 */
public class ChannelsAdapter extends SimpleCursorAdapter
{
	private final ChannelsListActivity owner;
	
	public ChannelsAdapter(Context context, ChannelsListActivity owner, int layout, Cursor c, String[] from, int[] to, int flags)
	{
		super(context, layout, c, from, to, flags);
		this.owner = owner;
	}
	
	@Override
	public void setViewText(TextView v, String text)
	{
		super.setViewText(v, owner.prepareText(text));
	}
	
	@Override
	public void setViewImage(ImageView v, String icon)
	{
		// When no logo exists, Utils.channelLogo wraps a null bitmap, so the view shows nothing
		// instead of throwing.
		v.setImageDrawable(Utils.channelLogo(owner, icon, owner.channelType));
	}
}
