package com.base.utility;

import android.app.Activity;

public final class ActivityUtils
{
	/**
	 * Rebuilds the options menu of the activity that shows the fragment.
	 */
	public static void refresh(Activity activity)
	{
		activity.invalidateOptionsMenu();
	}
}
