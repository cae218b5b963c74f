/*
 * Serves as the app widget provider, and its onUpdate leaves every widget untouched when the
 * system asks for an update.
 */
package com.welmenex.irib;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class WidgetProvider extends AppWidgetProvider
{
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		
	}
}
