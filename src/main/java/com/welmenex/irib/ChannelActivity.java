/*
 * Shows one channel's details and its program schedule, and opens its player or its info screens.
 * onCreate reads the channel row into fields, and onStart calls refreshPrograms. That method
 * either loads the programs straight from ProgramsDatabase when they were already fetched today,
 * or starts a ProgramsUpdateTask. onUpdateResult then records the day and loads the list, or shows
 * an error message that the user can tap to retry. The day of the last fetch is kept per channel
 * in the activity's private preferences, and a running task is cancelled in onStop.
 */
package com.welmenex.irib;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenex.irib.db.ChannelsDatabase;
import com.welmenex.irib.db.ProgramsDatabase;
import com.welmenex.irib.db.RadioDatabase;

import ir.common.BaseActivity;

public class ChannelActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
	private int channelType;
	private int channelId;
	private String channelIcon;
	private String channelName;
	private String aboutText;
	private String freqText;
	/**
	 * These four keep their defaults when the channel row is not found, and flags 0 then makes
	 * refreshPrograms report the schedule as not available.
	 */
	private String programsUrl = "";
	private String programsSelect = "";
	private int programsFlags = 0;
	private String programsCookie = "";
	
	ProgramsDatabase programsDb;
	
	ProgramsUpdateTask updateTask;
	
	private ProgramsAdapter programsAdapter;
	
	/**
	 * These are string resource ids passed to onUpdateResult and shown by showDescription when an
	 * update fails.
	 */
	int noConnectionMsg = R.string.program_update_no_connection;
	int notAvailableMsg = R.string.program_update_not_available;
	int cantConnectMsg = R.string.program_update_cant_connect;
	int cantFetchMsg = R.string.program_update_cant_fetch;
	int noElementMsg = R.string.program_update_no_element;
	int databaseErrorMsg = R.string.program_update_database_error;
	
	private void loadPrograms(int lastUpdate)
	{
		// The database is closed right after the query, and the returned cursor becomes the
		// adapter's data; lastUpdate receives a day-of-year value.
		programsDb = ProgramsDatabase.getInstance(this, channelType);
		programsDb.open();
		Cursor programsCursor = programsDb.getPrograms(channelId, lastUpdate);
		programsDb.close();
		
		String from[] = new String[]{"program_name", "start_time", "length"};
		int to[] = new int[]{R.id.program_info_name, R.id.program_info_time, R.id.program_info_length};
		// The cursor of the list being replaced is closed first.
		if (programsAdapter != null) programsAdapter.getCursor().close();
		programsAdapter = new ProgramsAdapter(this, this, R.layout.program_info, programsCursor, from, to, 0);
		
		ListView programsList = (ListView)findViewById(R.id.programs_list);
		programsList.setCacheColorHint(Color.TRANSPARENT);
		programsList.setAdapter(programsAdapter);
		programsList.setOnItemClickListener(this);
	}
	
	private void refreshPrograms(boolean forceUpdate)
	{
		// today is a day-of-year number, and the preference key joins type and id, so channel 5 of
		// type 0 reads "LastUpdatePrograms_0_5", with -1 when nothing is stored.
		int today = AppUtils.getDayOfYear();
		
		if (programsUrl != null && programsSelect != null && programsFlags >= 1)
		{
			// A forced refresh, or a stored day that differs from today, goes to the network; a
			// match means today's schedule is already in the database.
			if (forceUpdate || today != getPreferences(MODE_PRIVATE).getInt("LastUpdatePrograms_"+channelType+"_"+channelId, -1))
			{
				if (AppUtils.isNetworkConnected(this))
				{
					try
					{
						programsDb = ProgramsDatabase.getInstance(this, channelType);
						updateTask = new ProgramsUpdateTask(this, channelId, programsFlags, today);
						// The three parameters go in the order url, select, cookie, and the cookie
						// stays "" for non-radio channels.
						updateTask.execute(programsUrl, programsSelect, programsCookie);
					}
					catch (Exception e)
					{
						
					}
				}
				else onUpdateResult(false, noConnectionMsg, today);
			}
			else
			{
				// On the cached path the spinner is hidden here, because no onUpdateResult call
				// follows.
				findViewById(R.id.channel_program_progress).setVisibility(View.GONE);
				findViewById(R.id.channel_refresh_btn).setVisibility(View.VISIBLE);
				loadPrograms(today);
			}
		}
		else onUpdateResult(false, notAvailableMsg, today);
	}
	
	private void openPlayer()
	{
		// Type 1 goes to the server chooser and any other type to the quality chooser; both read
		// chType, chID and chIcon.
		Intent openPlayer = new Intent(this, channelType == 1 ? ServerActivity.class : QualityActivity.class);
		openPlayer.putExtra("chType", channelType);
		openPlayer.putExtra("chID", channelId);
		openPlayer.putExtra("chIcon", channelIcon);
		startActivity(openPlayer);
	}
	
	private void openInfo(String infoText)
	{
		Intent openInfo = new Intent(this, InfoActivity.class);
		openInfo.putExtra("info", prepareText(infoText));
		startActivity(openInfo);
	}
	
	/**
	 * If url holds '>', the text after it is split on '|' and the piece picked by the current day
	 * of the week is appended to the text before it, so "base>a|b|c" yields "base" plus one of a,
	 * b or c. Without '>' the url is returned unchanged.
	 */
	static String dayUrl(String url)
	{
		String urlStart = AppUtils.substringBefore(url, '>');
		if (urlStart.length() != url.length())
		{
			String dayParts = AppUtils.substringAfter(url, '>');
			return urlStart + AppUtils.splitAndGet(dayParts, AppUtils.getDayOfWeek(), "\\|");
		}
		else return url;
	}
	
	/**
	 * A message id of 0 or less leaves the view as it is. Hiding the refresh button leaves the
	 * description as the way to retry, and a click on it runs an unforced refresh in onClick.
	 */
	private void showDescription(int msg)
	{
		TextView descText = (TextView)findViewById(R.id.channel_program_desc);
		if (msg > 0)
		{
			descText.setText(messageText(msg));
			descText.setVisibility(View.VISIBLE);
			findViewById(R.id.channel_refresh_btn).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Empty text is returned as it is.
	 */
	static String replaceDayPlaceholders(String text)
	{
		if (text.length() >= 1)
		{
			// Everything from the first '&' on is dropped before substitution.
			String cleaned = AppUtils.substringBefore(text, '&');
			// The check runs on the uncut text and needs DAY to appear after its first character.
			if (text.indexOf("DAY") >= 1) 
			{
				// DAY++ must be replaced before DAY, or the plain replacement would leave the
				// number followed by "++". With a next day of 3, "DAY++" becomes "4" and "DAY"
				// becomes "3".
				cleaned = cleaned.replace("DAY++", String.valueOf(AppUtils.getNextDayOfWeek() + 1));
				cleaned = cleaned.replace("DAY", String.valueOf(AppUtils.getNextDayOfWeek()));
			}
			return cleaned;
		}
		else return text;
	}
	
	/**
	 * On success the day value is stored, so later refreshes on the same day skip the network, and
	 * the same value is passed to loadPrograms.
	 */
	public void onUpdateResult(Boolean success, int msg, int updated)
	{
		findViewById(R.id.channel_program_progress).setVisibility(View.GONE);
		
		if (success)
		{
			getPreferences(MODE_PRIVATE).edit().putInt("LastUpdatePrograms_"+channelType+"_"+channelId, updated).commit();
			findViewById(R.id.channel_program_desc).setVisibility(View.GONE);
			findViewById(R.id.channel_refresh_btn).setVisibility(View.VISIBLE);
			loadPrograms(updated);
		}
		else showDescription(msg);
	}
	
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// The refresh button forces a fetch, while tapping the error description fetches only
			// if today's fetch is still missing.
			case R.id.channel_refresh_btn:
				findViewById(R.id.channel_program_progress).setVisibility(View.VISIBLE);
				refreshPrograms(true);
				break;
			case R.id.channel_playonline_btn:
				openPlayer();
				break;
			case R.id.channel_freq_btn:
				openInfo(freqText);
				break;
			case R.id.channel_about_btn:
				openInfo(aboutText);
				break;
			case R.id.channel_program_desc:
				findViewById(R.id.channel_program_progress).setVisibility(View.VISIBLE);
				refreshPrograms(false);
				break;
		}
	}
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_channel);
		
		// Missing extras default to type 0 and channel id 1, but getExtras() itself must be
		// non-null.
		channelType = getIntent().getExtras().getInt("chType", 0);
		channelId = getIntent().getExtras().getInt("chID", 1);
		
		Cursor channelCursor;
		
		ChannelsDatabase tvDb = null;
		RadioDatabase radioDb = null;
		
		if (channelType == 1)
		{
			radioDb = RadioDatabase.getInstance(this);
			radioDb.open();
			channelCursor = radioDb.getChannel(channelId);
		}
		else
		{
			tvDb = ChannelsDatabase.getInstance(this, channelType);
			tvDb.open();
			channelCursor = tvDb.getChannel(channelId);
		}
		
		if (channelCursor != null)
		{
			channelName = channelCursor.getString(channelCursor.getColumnIndex("name"));
			String introText = channelCursor.getString(channelCursor.getColumnIndex("intro"));
			
			((TextView)findViewById(R.id.channel_menu_name)).setText(prepareText(channelName));
			((TextView)findViewById(R.id.channel_menu_intro)).setText(prepareText(introText));
			
			aboutText = channelCursor.getString(channelCursor.getColumnIndex("about"));
			freqText = channelCursor.getString(channelCursor.getColumnIndex("freq"));
			
			// The about and frequency buttons are disabled when their column is null.
			findViewById(R.id.channel_about_btn).setEnabled(aboutText != null);
			findViewById(R.id.channel_freq_btn).setEnabled(freqText != null);
			
			programsUrl = channelCursor.getString(channelCursor.getColumnIndex("programs_url"));
			programsSelect = channelCursor.getString(channelCursor.getColumnIndex("programs_select"));
			programsFlags = channelCursor.getInt(channelCursor.getColumnIndex("programs_flags"));
			
			channelIcon = channelCursor.getString(channelCursor.getColumnIndex("icon"));
			
			if (channelType == 1)
			{
				// Only radio rows supply a cookie, and other types keep "".
				programsCookie = channelCursor.getString(channelCursor.getColumnIndex("programs_cookie"));
			}
			channelCursor.close();
		}
		// The database is closed whether or not the channel was found.
		if (channelType == 1) radioDb.close();
		else tvDb.close();
		
		((ImageView)findViewById(R.id.channel_menu_logo)).setImageDrawable(Utils.channelLogo(this, channelIcon, channelType));
	}
	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Each list item is the cursor moved to that row, so its columns are read directly.
		Cursor clicked = (Cursor)parent.getItemAtPosition(position);
		String programName = clicked.getString(clicked.getColumnIndex("program_name"));
		String programTime = clicked.getString(clicked.getColumnIndex("start_time"));
		
		// The toast text is built from the program name, the channel name and the start time.
		Utils.showToast(this, "'" + programName + "' \u0627\u0632 " + channelName + " \u0633\u0627\u0639\u062a " + programTime + " \u067e\u062e\u0634 \u0645\u06cc\u0634\u0647.");
	}
	
	protected void onStart()
	{
		super.onStart();
		// This runs on every return to the foreground, and a return on the same day takes the
		// cached branch.
		refreshPrograms(false);
	}
	
	protected void onStop() 
	{
		// cancel(true) may interrupt the worker thread, and a task that has finished or not yet
		// started is left alone.
		if (updateTask != null && updateTask.getStatus() == AsyncTask.Status.RUNNING)
			updateTask.cancel(true);
		
		super.onStop();
	}
}
