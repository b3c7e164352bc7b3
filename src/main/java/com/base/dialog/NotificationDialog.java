/*
 * Reads every stored ad from a new AdDatabase each time show is called and offers them as a list
 * dialog, one line of name and message per ad. A tap opens the tapped ad's package through
 * CommonUtils.openApp.
 */
package com.base.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.appbazaar.kijinis.R;
import com.base.common.CommonUtils;
import com.zenmevo.retrofit.database.AdDatabase;
import com.zenmevo.retrofit.model.AdItem;

import java.util.List;

/**
 * Lists the stored house ads, name and message; tapping one opens its store page.
 */
public final class NotificationDialog
{
	private final Activity activity;

	public NotificationDialog(Activity activity)
	{
		this.activity = activity;
	}

	public void show()
	{
		final List<AdItem> ads = new AdDatabase(activity).getAllAds();
		String[] lines = new String[ads.size()];
		for (int i = 0; i < lines.length; i++)
		{
			lines[i] = ads.get(i).appName + "\n" + ads.get(i).message;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompact_Dialog_Alert).setTitle("Notifications")
				.setNegativeButton("Close", null);
		if (lines.length == 0)
		{
			builder.setMessage("No notifications yet");
		}
		builder.setItems(lines, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// which is the tapped row index, and it matches the ads list because lines was
				// built in the same order.
				CommonUtils.openApp(activity, ads.get(which).packageName);
			}
		}).show();
	}
}
