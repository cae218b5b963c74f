/*
 * Configures one home-screen widget. The user picks a channel through ChannelsListActivity and a
 * background colour through the picker. Saving draws the logo and colour into the widget, makes a
 * tap on the logo open ChannelActivity for that channel, and returns RESULT_OK to the widget host.
 * The widget id comes from the launching intent, and channelId 0 means no channel has been chosen
 * yet.
 */
package com.welmenex.irib;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;

import ir.common.BaseActivity;

public class WidgetConfigActivity extends BaseActivity implements ColorPicker.OnColorChangedListener
{
	/**
	 * This stays invalid when the launching intent carries no extras.
	 */
	private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private int channelId = 0;
	private String channelIcon = "0";
	/**
	 * The colour starts white and follows the picker through onColorChanged.
	 */
	private int backgroundColor = Color.WHITE;
	
	ImageView logoView; 
	
	private void setChannel(int cId, String cIcon)
	{
		// The logo is drawn as type 0, and the choice reaches the widget only on save.
		logoView.setImageBitmap(Utils.channelLogoBitmap(this, cIcon, 0));
		channelId = cId;
		channelIcon = cIcon;
	}
	
	final void chooseChannel()
	{
		Intent chooseChannelIntent = new Intent(this, ChannelsListActivity.class);
		chooseChannelIntent.putExtra("CalledFromWidget", true);
		// No chType extra is sent, so the list opens with its default type 0, and request code 0
		// is matched in onActivityResult.
		startActivityForResult(chooseChannelIntent, 0);
		showCustomToast(R.layout.toast, R.id.toast_text, R.string.widget_config_toast_choose, Toast.LENGTH_LONG);
	}
	
	final void saveWidget()
	{
		if (channelId == 0)
		{
			showCustomToast(R.layout.toast, R.id.toast_text, R.string.widget_config_empty_channel, Toast.LENGTH_SHORT);
		}
		else
		{
			Intent channelIntent = new Intent(getBaseContext(), ChannelActivity.class);
			channelIntent.putExtra("chID", channelId);
			// The widget always opens the channel as type 0.
			channelIntent.putExtra("chType", 0);
			// The widget id serves as the request code, so each widget gets its own PendingIntent,
			// and FLAG_UPDATE_CURRENT replaces the extras of an existing one with this channel.
			PendingIntent activityPendingIntent = PendingIntent.getActivity(getBaseContext(), widgetId, channelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());
			
			RemoteViews widgetViews = new RemoteViews(getBaseContext().getPackageName(), R.layout.widget_layout);
			
			widgetViews.setImageViewBitmap(R.id.widget_channel_logo, Utils.channelLogoBitmap(getBaseContext(), String.valueOf(channelIcon), 0));
			widgetViews.setInt(R.id.widget_container, "setBackgroundColor", backgroundColor);
			widgetViews.setOnClickPendingIntent(R.id.widget_channel_logo, activityPendingIntent);
			
			appWidgetManager.updateAppWidget(widgetId, widgetViews);
			Intent resultValue = new Intent();
			// The host adds the widget only with RESULT_OK and this id.
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
			setResult(RESULT_OK, resultValue);
			finish();
		}
	}

	@Override
	public void onColorChanged(int color)
	{
		logoView.setBackgroundColor(color);
		backgroundColor = color;
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK)
		{
			// A result without chID falls back to channel 1.
			setChannel(data.getIntExtra("chID", 1), data.getStringExtra("chIcon"));
		}
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_widget_config);
		
		Button chooseChannelBtn = (Button)findViewById(R.id.widget_config_set_channel);
		Button okBtn = (Button)findViewById(R.id.widget_config_ok);
		logoView = (ImageView)findViewById(R.id.widget_config_image);
		
		ChooseChannelListener chooseChannel = new ChooseChannelListener(this);
		SaveWidgetListener saveWidget = new SaveWidgetListener(this);
		
		Bundle widgetBundle = getIntent().getExtras();
		
		if (widgetBundle != null)
		{
			widgetId = widgetBundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		}
		
		chooseChannelBtn.setOnClickListener(chooseChannel);
		okBtn.setOnClickListener(saveWidget);
		
		ColorPicker colorPicker = (ColorPicker)findViewById(R.id.widget_config_colorpicker); 
		SVBar svBar = (SVBar)findViewById(R.id.widget_config_svbar);
		OpacityBar opacityBar = (OpacityBar)findViewById(R.id.widget_config_opacitybar);
		
		colorPicker.addSVBar(svBar);
		colorPicker.addOpacityBar(opacityBar);
		// The picker starts at the stored colour, and this activity receives each change.
		colorPicker.setColor(backgroundColor);
		colorPicker.setOnColorChangedListener(this);
		colorPicker.setShowOldCenterColor(false);
	}
}
