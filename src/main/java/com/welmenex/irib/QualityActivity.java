/*
 * Offers up to six stream qualities for a non-radio channel and plays the one the user taps.
 * onCreate loads the links from ChannelsDatabase, then hides the button of each null link and
 * counts the hidden ones. With exactly one link left it plays that link at once, and with none
 * left it shows an error dialog. playUrl and showMessageDialog are inherited from StreamActivity.
 */
package com.welmenex.irib;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenex.irib.db.ChannelsDatabase;
import com.welmenex.irib.db.QualityLinks;

public class QualityActivity extends StreamActivity implements View.OnClickListener 
{
	private int channelId;
	private int channelType;
	private String channelName = "";
	/**
	 * These empty defaults are replaced in loadChannelQualities, where a null value means that
	 * quality is absent.
	 */
	private String veryLowUrl = "";
	private String lowUrl = "";
	private String normalUrl = "";
	private String highUrl = "";
	private String veryHighUrl = "";
	private String ultraUrl = "";
	private String channelIcon;
	
	private void loadChannelQualities()
	{
		ChannelsDatabase dbInterface = ChannelsDatabase.getInstance(this, channelType);
		dbInterface.open();
		QualityLinks qualities = dbInterface.getQualities(channelId);
		dbInterface.close();
		
		channelName = qualities.getName();
		veryLowUrl = qualities.getVeryLowUrl();
		lowUrl = qualities.getLowUrl();
		normalUrl = qualities.getNormalUrl();
		highUrl = qualities.getHighUrl();
		veryHighUrl = qualities.getVeryHighUrl();
		ultraUrl = qualities.getUltraUrl();
	}
	
	public void onClick(View view)
	{
		// An unmatched view id leaves url as "".
		String url = "";
		switch (view.getId())
		{
		case R.id.quality_verylow_btn: url = veryLowUrl; break;
		case R.id.quality_low_btn: url = lowUrl; break;
		case R.id.quality_normal_btn: url = normalUrl; break;
		case R.id.quality_high_btn: url = highUrl; break;
		case R.id.quality_veryhigh_btn: url = veryHighUrl; break;
		case R.id.quality_ultra1_btn: url = ultraUrl; break;
		}
		
		// A tapped choice passes false, while the automatic single-link play passes true.
		playUrl(url, false);
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_quality);
		
		channelId = getIntent().getExtras().getInt("chID");
		channelIcon = getIntent().getExtras().getString("chIcon");
		channelType = getIntent().getExtras().getInt("chType", 0);
		
		loadChannelQualities();
		
		// This counts hidden buttons: 5 means exactly one link remains and 6 means none does.
		int ignoredQualities = 0;
		
		if (veryLowUrl == null)
		{
			findViewById(R.id.quality_verylow_btn).setVisibility(View.GONE);
			ignoredQualities++;
		}
		if (lowUrl == null)
		{
			findViewById(R.id.quality_low_btn).setVisibility(View.GONE);
			ignoredQualities++;
		}
		if (normalUrl == null)
		{
			findViewById(R.id.quality_normal_btn).setVisibility(View.GONE);
			ignoredQualities++;
		}
		if (highUrl == null)
		{
			findViewById(R.id.quality_high_btn).setVisibility(View.GONE);
			ignoredQualities++;
		}
		if (veryHighUrl == null)
		{
			findViewById(R.id.quality_veryhigh_btn).setVisibility(View.GONE);
			ignoredQualities++;
		}
		if (ultraUrl == null)
		{
			findViewById(R.id.quality_ultra1_btn).setVisibility(View.GONE);
			ignoredQualities++;
		}
		
		((ImageView)findViewById(R.id.quality_channel_logo)).setImageDrawable(Utils.channelLogo(this, channelIcon, channelType));
		((TextView)findViewById(R.id.quality_channel_name)).setText(prepareText(channelName));
		
		if (ignoredQualities == 5)
		{
			// The chain walks the qualities from lowest to highest and keeps the first non-null
			// one. For example, with only highUrl set, veryLowUrl, lowUrl and normalUrl are null,
			// so onlyUrl ends as highUrl.
			String onlyUrl = veryLowUrl == null ? lowUrl : veryLowUrl;
			
			if (onlyUrl == null)
			{
				onlyUrl = normalUrl;
			}
			
			if (onlyUrl == null)
			{
				onlyUrl = highUrl;
			}
			
			if (onlyUrl == null)
			{
				onlyUrl = veryHighUrl;
			}
			
			if (onlyUrl == null)
			{
				onlyUrl = ultraUrl;
			}
			
			playUrl(onlyUrl, true);
		}
		else if (ignoredQualities > 5)
		{
			showMessageDialog(0, R.string.dialog_error_noplaylink, R.string.dialog_ok, 0, 0, new QualityErrorListener(this), null, null, true);
		}
	}
}
