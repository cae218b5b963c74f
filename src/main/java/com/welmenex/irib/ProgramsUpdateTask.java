/*
 * An AsyncTask that fetches one day's program page with jsoup in the background. It turns each
 * selected element into a row of column values and saves the rows for the channel. On the main
 * thread it reports success, a message id and the day back to the activity. Every failure path
 * sets msg before returning false; on success msg stays 0.
 */
package com.welmenex.irib;

import android.content.ContentValues;
import android.database.SQLException;
import android.os.AsyncTask;

import com.welmenex.irib.a.ProgramDatabaseHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import ir.yrajabi.AppConfig;

/**
 * Downloads a channel's program page, executed with its URL, select string and cookie
 * ("name|value"), and stores the programs it selects in ChannelActivity.programsDb, stamped
 * with the day. The result goes to ChannelActivity.onUpdateResult, with a message on failure.
 */
public class ProgramsUpdateTask extends AsyncTask<String, Void, Boolean>
{
	private final ChannelActivity activity;
	private final int channelId;
	private final int programsFlags;
	private final int day;
	/**
	 * A message id taken from the activity, set only on failure paths.
	 */
	private int msg;
	
	public ProgramsUpdateTask(ChannelActivity activity, int channelId, int programsFlags, int day)
	{
		this.activity = activity;
		this.channelId = channelId;
		this.programsFlags = programsFlags;
		this.day = day;
	}
	
	/**
	 * The part of the select string before '&' picks one element per program, the part after it
	 * the program's fields inside it (its children when there is none).
	 */
	protected Boolean doInBackground(String... params)
	{
		List<ContentValues> programs = new ArrayList<ContentValues>();
		try
		{
			Connection connection = Jsoup.connect(AppConfig.apiUrl(ChannelActivity.dayUrl(params[0])));
			// A cookie of two characters or fewer is skipped, so "a|b", at three characters, is
			// the shortest cookie that is sent.
			if (params[2] != null && params[2].length() > 2)
				connection.cookie(AppUtils.substringBefore(params[2], '|'), AppUtils.substringAfter(params[2], '|'));
			String fieldSelect = AppUtils.getQueryAfterAmpersand(params[1]);
			// Elements are selected with the full select string after its day placeholders are
			// replaced, while the field part was taken from the string as given.
			for (Element element : connection.get().select(ChannelActivity.replaceDayPlaceholders(params[1])))
			{
				ContentValues program = new ContentValues();
				program.put("channel_id", channelId);
				program.put("day", day);
				// Each non-empty field takes the next digit of the flags, lowest first: a 1-based
				// index into PROGRAM_COLUMNS, where 0 drops the field.
				int flags = programsFlags;
				for (Element field : fieldSelect == null ? element.children() : element.select(fieldSelect))
				{
					if (field.text().length() == 0) continue;
					// A digit larger than the length of PROGRAM_COLUMNS throws, and that exception
					// ends in the cantFetchMsg path below.
					if (flags % 10 > 0) program.put(ProgramDatabaseHelper.PROGRAM_COLUMNS[flags % 10 - 1], field.text());
					flags /= 10;
				}
				programs.add(program);
			}
		}
		catch (IOException e)
		{
			// Connection and read failures land here. This catch must come before the general
			// Exception catch for the code to compile.
			msg = activity.cantConnectMsg;
			return false;
		}
		catch (Exception e)
		{
			// Anything else, such as a selector that does not parse, becomes the fetch message.
			msg = activity.cantFetchMsg;
			return false;
		}
		
		// A page that matched nothing writes nothing, so the stored programs are left as they
		// were.
		if (programs.isEmpty())
		{
			msg = activity.noElementMsg;
			return false;
		}
		try
		{
			// Still on the background thread, and programs holds at least one row at this point.
			activity.programsDb.savePrograms(channelId, programs);
		}
		catch (SQLException e)
		{
			msg = activity.databaseErrorMsg;
			return false;
		}
		return true;
	}
	
	protected void onPostExecute(Boolean success)
	{
		// Runs on the main thread, so the activity may update its views here.
		activity.onUpdateResult(success, msg, day);
	}
}
