/*
 * Finishes QualityActivity on any dialog button, since which is not checked.
 */
package com.welmenex.irib;

import android.content.DialogInterface;

/**
 * OK of QualityActivity's no-link dialog: there is nothing to play, so the screen closes.
 */
public class QualityErrorListener implements DialogInterface.OnClickListener
{
	private final QualityActivity activity;
	
	public QualityErrorListener(QualityActivity activity)
	{
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
