/*
 * Finishes ServerActivity on any dialog button, since which is not checked; it mirrors
 * QualityErrorListener.
 */
package com.welmenex.irib;

import android.content.DialogInterface;

/**
 * OK of ServerActivity's no-link dialog: there is nothing to play, so the screen closes.
 */
public class ServerErrorListener implements DialogInterface.OnClickListener
{
	private final ServerActivity activity;
	
	public ServerErrorListener(ServerActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
