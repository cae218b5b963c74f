/*
 * Handles widget update broadcasts with an empty onUpdate. The widget's views are set by
 * WidgetConfigActivity's confirm step.
 */
package com.welmenex.irib.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

public class WidgetProvider extends AppWidgetProvider
{
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {}
}
