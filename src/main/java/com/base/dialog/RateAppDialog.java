/*
 * Asks the user to rate the app before leaving. Rate opens this app's own store page, Exit
 * finishes the activity, and Later only dismisses the dialog.
 */
package com.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.appbazaar.kijinis.R;
import com.base.common.CommonUtils;

/**
 * Shown instead of the exit question when ads are on: rate the app, exit, or stay for later.
 */
public final class RateAppDialog
{
	private final Activity activity;

	public RateAppDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void show()
	{
		new AlertDialog.Builder(activity, R.style.AppCompact_Dialog_Alert).setTitle("Enjoying the stories?")
				.setMessage("Please rate the app before you go.")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Rating does not finish the activity, so the user comes back to it after
						// the store page.
						CommonUtils.openApp(activity, activity.getPackageName());
					}
				}).setNegativeButton("Exit", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						activity.finish();
					}
				}).setNeutralButton("Later", null).show();
	}
}
