/*
 * Forwards a tap on its view to confirmWidget of the WidgetConfigActivity it was built with, and
 * holds no other state.
 */
package com.welmenex.irib.appwidget;

import android.view.View;

public class ConfirmWidgetClickListener implements View.OnClickListener
{
    private final WidgetConfigActivity activity;

    public ConfirmWidgetClickListener(WidgetConfigActivity activity)
    {
	this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
	activity.confirmWidget();
    }
}
