/*
 * A shared base that gives both link choosers one playUrl. It starts the app's player with an
 * empty title and a null last argument, and closes the chooser when asked.
 */
package com.welmenex.irib;

import ir.common.BaseActivity;

/**
 * Base of the link choosers QualityActivity and ServerActivity.
 */
public abstract class StreamActivity extends BaseActivity
{
	/**
	 * Plays url in the app's player. onlyLink is set when the channel has just this one link,
	 * which plays at once: the chooser then has nothing left to offer and closes.
	 */
	protected void playUrl(String url, boolean onlyLink)
	{
		AppUtils.startPlayer(this, "", url, null);
		// The player starts first, so finishing the chooser afterwards leaves the player on top.
		if (onlyLink) finish();
	}
}
