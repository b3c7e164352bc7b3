package com.base.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Random;

public final class CommonUtils
{
	private static final Random random = new Random();

	/**
	 * A count for a new entry's like and love rows, 1 to 999.
	 */
	public static int randomId()
	{
		return 1 + random.nextInt(999);
	}

	/**
	 * A number from 0 to max, both included.
	 */
	public static int randomInt(int max)
	{
		return random.nextInt(max + 1);
	}

	/**
	 * Opens the store page of the given package, or its web page when no store app answers.
	 */
	public static void openApp(Context context, String packageName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			context.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
