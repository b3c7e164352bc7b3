package com.base.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * The app's own flags in SharedPreferences: whether a page was opened since the list last
 * showed, whether an ad sync is running, and whether the ads folder prompt was accepted.
 */
public final class PreferenceStore
{
	public static final String KEY_PREFIX = "page_opened_";
	public static final String PROMPT_SHOWN_KEY = "folder_prompt_shown_";
	private static final String SYNC_ACTIVE_KEY = "sync_active";

	public SharedPreferences preferences;
	public String keySuffix = "flag";

	private PreferenceStore(Context context)
	{
		preferences = context.getApplicationContext().getSharedPreferences("store", Context.MODE_PRIVATE);
	}

	public static PreferenceStore getInstance(Context context)
	{
		return new PreferenceStore(context);
	}

	public void setPageOpened(boolean opened)
	{
		preferences.edit().putBoolean(KEY_PREFIX + keySuffix, opened).commit();
	}

	public void setSyncActive(boolean active)
	{
		preferences.edit().putBoolean(SYNC_ACTIVE_KEY, active).commit();
	}

	public boolean isSyncActive()
	{
		return preferences.getBoolean(SYNC_ACTIVE_KEY, false);
	}

	public String getSdCardPath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
}
