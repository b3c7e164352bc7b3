package com.materialsearchview.c;

import android.app.Activity;

import com.materialsearchview.ads.AdPreferences;
import com.materialsearchview.ads.InterstitialAdManager;

/**
 * The resume counter of the interstitial ads.
 */
public final class ResumeCounter
{
	/**
	 * Counts one resume; when the count reaches the manager's interval it starts again from 0 and
	 * the host is asked for an interstitial.
	 */
	public static void countResume(Activity activity)
	{
		AdPreferences preferences = AdPreferences.getInstance(activity);
		InterstitialAdManager manager = AdPreferences.interstitialAdManager;
		int count = preferences.preferences.getInt(AdPreferences.KEY_PREFIX + preferences.resetKey, 0) + 1;
		boolean due = manager != null && count >= manager.interval;
		preferences.editor.putInt(AdPreferences.KEY_PREFIX + preferences.resetKey, due ? 0 : count);
		preferences.editor.commit();
		if (due && AdPreferences.voiceListener != null)
		{
			AdPreferences.voiceListener.onInterstitialRequested();
		}
	}
}
