/*
 * Lists the channels of one type, from RadioDatabase for type 1 or from ChannelsDatabase
 * otherwise, with a text box that filters the list. Tapping a row opens ChannelActivity. When the
 * activity was started with the CalledFromWidget flag, tapping instead returns the chosen id and
 * icon to the caller and closes. The database is opened in onCreate, closed in onPause and
 * reopened in onResume.
 */
package com.welmenex.irib;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.welmenex.irib.db.ChannelsDatabase;
import com.welmenex.irib.db.RadioDatabase;

import ir.common.BaseActivity;

public class ChannelsListActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	ChannelsDatabase tvDb;
	RadioDatabase radioDb;
	
	ChannelsAdapter channelsAdapter;
	
	int channelType;
	EditText filterEdit;
	
	private void loadChannels(int type)
	{
		// The matching database must be open here, and onCreate opens it before this call.
		Cursor channelsListCursor = type == 1 ? radioDb.getChannels() : tvDb.getChannels();
		
		String from[] = new String[]{"name", "intro", "icon"};
		int to[] = new int[]{R.id.channel_name, R.id.channel_intro, R.id.channel_logo};
		
		channelsAdapter = new ChannelsAdapter(this, this, R.layout.channels_row, channelsListCursor, from, to, 0);
		
		// The filter provider is chosen by the same type test, so filtering queries the same
		// source the list came from.
		if (type == 1) channelsAdapter.setFilterQueryProvider(new RadioFilterProvider(this));
		else channelsAdapter.setFilterQueryProvider(new ChannelFilterProvider(this));
		
		filterEdit.addTextChangedListener(new FilterTextWatcher(this));
		
		ListView channelsList = (ListView)findViewById(R.id.list_channels);
		channelsList.setCacheColorHint(Color.TRANSPARENT);
		channelsList.setOnItemClickListener(this);
		channelsList.setAdapter(channelsAdapter);
	}
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_channels_list);
		
		channelType = getIntent().getExtras().getInt("chType", 0);
		
		filterEdit = (EditText)findViewById(R.id.list_filter_edit);
		
		if (channelType == 1)
		{
			// The end-side icon marks the type: 1 is radio, 0 is TV and any other value is webcam.
			filterEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rd_bw, 0);
			radioDb = RadioDatabase.getInstance(this);
			radioDb.open();
		}
		else 
		{
			tvDb = ChannelsDatabase.getInstance(this, channelType);
			tvDb.open();
			if (channelType == 0) filterEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.tv_bw, 0);
			else filterEdit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.webcam_bw, 0);
		}
		
		loadChannels(channelType);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Cursor clicked = (Cursor)parent.getItemAtPosition(position);
		Intent channelIntent = new Intent();
		channelIntent.putExtra("chType", channelType);
		channelIntent.putExtra("chID", clicked.getInt(clicked.getColumnIndex("_id")));
		
		// On the widget path the icon is added as well, because WidgetConfigActivity reads chIcon
		// from this result to draw the logo.
		if (getIntent().getBooleanExtra("CalledFromWidget", false))
		{
			channelIntent.putExtra("chIcon", clicked.getString(clicked.getColumnIndex("icon")));
			setResult(RESULT_OK, channelIntent);
			finish();
		}
		else
		{
			channelIntent.setClass(this, ChannelActivity.class);
			startActivity(channelIntent);
		}
	}
	
	protected void onPause()
	{
		// Only the database for this type was opened, so only that one is closed here and reopened
		// in onResume.
		if (channelType == 1) radioDb.close();
		else tvDb.close();
		
		super.onPause();
	}
	
	protected void onResume() 
	{
		super.onResume();
		
		if (channelType == 1) radioDb.open();
		else tvDb.open();
	}
}
