/*
 * Copies a channel's name and six play links out of the cursor's current row at construction,
 * through ServerLinks.column, so later cursor moves don't change it. ChannelsDatabase.getQualities
 * builds it from getChannel.
 */
package com.welmenex.irib.db;

import android.database.Cursor;

/**
 * A channel's name and play links by quality; null marks a quality it does not offer.
 */
public class QualityLinks
{
	private final String name;
	private final String veryLowUrl;
	private final String lowUrl;
	private final String normalUrl;
	private final String highUrl;
	private final String veryHighUrl;
	private final String ultraUrl;
	
	/**
	 * The cursor must already be on the channel's row, as getChannel leaves it, and a NULL cell
	 * gives a null link.
	 */
	QualityLinks(Cursor channel)
	{
		name = ServerLinks.column(channel, "name");
		veryLowUrl = ServerLinks.column(channel, "verylow");
		lowUrl = ServerLinks.column(channel, "low");
		normalUrl = ServerLinks.column(channel, "normal");
		highUrl = ServerLinks.column(channel, "high");
		veryHighUrl = ServerLinks.column(channel, "veryhigh");
		ultraUrl = ServerLinks.column(channel, "ultra");
	}
	
	public String getName() { return name; }
	public String getVeryLowUrl() { return veryLowUrl; }
	public String getLowUrl() { return lowUrl; }
	public String getNormalUrl() { return normalUrl; }
	public String getHighUrl() { return highUrl; }
	public String getVeryHighUrl() { return veryHighUrl; }
	public String getUltraUrl() { return ultraUrl; }
}
