/*
 * Forwards a tap on its view to chooseChannel of the WidgetConfigActivity it was built with,
 * nothing else.
 */
package com.welmenex.irib.appwidget;

import android.view.View;

public class SetChannelClickListener implements View.OnClickListener
{
    private final WidgetConfigActivity activity;

    public SetChannelClickListener(WidgetConfigActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
	activity.chooseChannel();
    }
}
