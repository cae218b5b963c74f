/*
 * Sets up a home-screen widget for one channel. onCreate takes the widget id from the launching
 * intent and wires the channel button, the confirm button and a colour picker with saturation and
 * opacity bars. Choosing a channel opens ChannelsActivity with request code 0, and its result
 * stores the channel id and icon and shows the icon in the preview. Colour changes update both the
 * preview background and the stored colour. Confirming pushes RemoteViews holding the icon, the
 * colour and a tap intent for ChannelActivity, then returns RESULT_OK with the widget id.
 */
package com.welmenex.irib.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.welmenex.irib.R;
import com.welmenex.irib.channel.ChannelActivity;
import com.welmenex.irib.channels.ChannelsActivity;
import com.welmenex.irib.UiUtils;

import ir.base.BaseActivity;
import ir.base.ToastType;

public class WidgetConfigActivity extends BaseActivity implements ColorPicker.OnColorChangedListener
{
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no widget id.
     */
    private int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * 0 means no channel has been chosen yet, and confirmWidget refuses to finish in that state.
     */
    private int channelId = 0;
    /**
     * Icon key handed to the UiUtils icon loaders for the preview and for the widget bitmap.
     */
    private String channelIcon = "0";

    /**
     * Also the picker's starting colour, so an untouched picker gives a white widget.
     */
    private int backgroundColor = Color.WHITE;

    ImageView previewImage;

    private void setChannel(int chID, String chIcon)
    {
	Drawable drawable = UiUtils.loadChannelIcon(this, chIcon, 0);
	previewImage.setImageDrawable(drawable);

	channelId = chID;
	channelIcon = chIcon;
    }

    /**
     * Request code 0 is the one onActivityResult checks. The calledFromWidget extra tells the
     * channel list it was opened for selection. The toast appears as the chooser is being started.
     */
    final void chooseChannel()
    {
	Intent intent = new Intent(this, ChannelsActivity.class);
	intent.putExtra("chType", 0);
	intent.putExtra("calledFromWidget", true);
	this.startActivityForResult(intent, 0);
	
	this.showToast(R.string.widget_config_toast_choose, Toast.LENGTH_LONG, ir.base.ToastType.TOAST_INFO);
    }

    final void confirmWidget()
    {
	if (channelId == 0)
	{
	    this.showToast(R.string.widget_config_empty_channel, Toast.LENGTH_SHORT, ir.base.ToastType.TOAST_WARNING);
	}
	else
	{
	    Intent launchChannel = new Intent(getBaseContext(), ChannelActivity.class);
	    launchChannel.putExtra("chID", channelId);
	    launchChannel.putExtra("chType", 0);

	    // The widget id is used as the request code so each widget gets its own PendingIntent.
	    // FLAG_UPDATE_CURRENT replaces the extras when that intent already exists.
	    PendingIntent pendingIntent = PendingIntent.getActivity(getBaseContext(), appWidgetId,
		    launchChannel, PendingIntent.FLAG_UPDATE_CURRENT);

	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getBaseContext());

	    RemoteViews views = new RemoteViews(getBaseContext().getPackageName(),
		    R.layout.widget_layout);
	    
	    views.setImageViewBitmap(R.id.widget_channel_logo, UiUtils.loadChannelIconBitmap(
		    getBaseContext(), String.valueOf(channelIcon), 0));
	    // RemoteViews calls setBackgroundColor on the container inside the widget host's process.
	    views.setInt(R.id.widget_container, "setBackgroundColor", backgroundColor);
	    views.setOnClickPendingIntent(R.id.widget_channel_logo, pendingIntent);

	    appWidgetManager.updateAppWidget(appWidgetId, views);

	    // The widget host expects RESULT_OK carrying EXTRA_APPWIDGET_ID before it keeps the new
	    // widget.
	    Intent resultValue = new Intent();
	    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	    setResult(RESULT_OK, resultValue);
	    finish();
	}
    }

    @Override
    public void onColorChanged(int color)
    {
	previewImage.setBackgroundColor(color);
	backgroundColor = color;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
	super.onActivityResult(requestCode, resultCode, data);

	if ((requestCode == 0) && (resultCode == RESULT_OK))
	{
	    // If the chID extra is missing, the channel id falls back to 1.
	    setChannel(data.getIntExtra("chID", 1), data.getStringExtra("chIcon"));
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.activity_widget_config);

	Button button = (Button) findViewById(R.id.widget_config_set_channel);
	Button ok = (Button) findViewById(R.id.widget_config_ok);
	previewImage = ((ImageView) findViewById(R.id.widget_config_image));

	SetChannelClickListener listener1 = new SetChannelClickListener(this);

	ConfirmWidgetClickListener listener2 = new ConfirmWidgetClickListener(this);

	Bundle extras = getIntent().getExtras();
	if (extras != null)
	{
	    appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
	}

	button.setOnClickListener(listener1);
	ok.setOnClickListener(listener2);

	ColorPicker picker = (ColorPicker) findViewById(R.id.widget_config_colorpicker);
	SVBar svBar = (SVBar) findViewById(R.id.widget_config_svbar);
	OpacityBar opacityBar = (OpacityBar) findViewById(R.id.widget_config_opacitybar);
	picker.addSVBar(svBar);
	picker.addOpacityBar(opacityBar);

	// Sets the initial colour before the listener is attached below.
	picker.setColor(backgroundColor);

	picker.setOnColorChangedListener(this);
	picker.setShowOldCenterColor(false);
    }
}
