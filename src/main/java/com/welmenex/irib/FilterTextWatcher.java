/*
 * Hands each new text in the filter field to the channels adapter's filter. The filter runs the
 * query off the main thread and then refreshes the list. Only onTextChanged does anything.
 */
package com.welmenex.irib;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the channel list by the text typed in list_filter_edit.
 */
public class FilterTextWatcher implements TextWatcher
{
	private final ChannelsListActivity activity;
	
	public FilterTextWatcher(ChannelsListActivity activity)
	{
		this.activity = activity;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// A new request drops any request still pending, so fast typing filters by the latest
		// text.
		activity.channelsAdapter.getFilter().filter(s);
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	public void afterTextChanged(Editable s)
	{
	}
}
