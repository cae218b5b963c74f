/*
 * Offers a low and a normal stream link for a radio channel, read from RadioDatabase. A button is
 * hidden for each null link. When one link is missing the other plays at once, and when both are
 * missing an error dialog is shown.
 */
package com.welmenex.irib;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenex.irib.db.RadioDatabase;
import com.welmenex.irib.db.ServerLinks;

public class ServerActivity extends StreamActivity implements View.OnClickListener
{
	private int channelId;
	private String channelName = "";
	private String lowUrl = "";
	private String normalUrl = "";
	private String channelIcon;
	
	private void loadServerLinks()
	{
		RadioDatabase dbInterface = RadioDatabase.getInstance(this);
		dbInterface.open();
		ServerLinks playLinks = dbInterface.getServerLinks(channelId);
		dbInterface.close();
		
		channelName = playLinks.getName();
		lowUrl = playLinks.getLowUrl();
		normalUrl = playLinks.getNormalUrl();
	}
	
	public void onClick(View view) 
	{
		String url = "";
		// An id other than the two buttons plays "".
		switch (view.getId())
		{
		case R.id.quality_low_btn:
			url = lowUrl;
			break;
			
		case R.id.quality_normal_btn:
			url = normalUrl;
			break;
		}
		
		playUrl(url, false);
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_server);
		
		channelId = getIntent().getExtras().getInt("chID");
		channelIcon = getIntent().getExtras().getString("chIcon");
		
		loadServerLinks();
		
		int ignoredServers = 0;
		
		if (lowUrl == null)
		{
			findViewById(R.id.quality_low_btn).setVisibility(View.GONE);
			ignoredServers++;
		}
		
		if (normalUrl == null)
		{
			findViewById(R.id.quality_normal_btn).setVisibility(View.GONE);
			ignoredServers++;
		}
		
		((ImageView)findViewById(R.id.quality_channel_logo)).setImageDrawable(Utils.channelLogo(this, channelIcon, 1));
		((TextView)findViewById(R.id.quality_channel_name)).setText(prepareText(channelName));
		
		if (ignoredServers == 1)
		{
			// With one link missing the other is taken, so a null lowUrl gives normalUrl.
			String onlyUrl = lowUrl == null ? normalUrl : lowUrl;
			playUrl(onlyUrl, true);
		}
		else if  (ignoredServers > 1)
		{
			showMessageDialog(0, R.string.dialog_error_noplaylink, R.string.dialog_ok, 0, 0, new ServerErrorListener(this), null, null, true);
		}
	}
}
