/*
 * Forwards any click to WidgetConfigActivity.saveWidget, whichever view the listener was attached
 * to.
 */
package com.welmenex.irib;

import android.view.View;

public class SaveWidgetListener implements View.OnClickListener
{
	private final WidgetConfigActivity activity;
	
	public SaveWidgetListener(WidgetConfigActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(View view)
	{
		activity.saveWidget();
	}
}
