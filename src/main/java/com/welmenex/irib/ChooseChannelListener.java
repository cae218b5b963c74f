/*
 * Forwards any click on its view to WidgetConfigActivity.chooseChannel, without checking which
 * view was clicked.
 */
package com.welmenex.irib;

import android.view.View;

public class ChooseChannelListener implements View.OnClickListener
{
	private final WidgetConfigActivity activity;
	
	public ChooseChannelListener(WidgetConfigActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View view)
	{
		activity.chooseChannel();
	}
}
