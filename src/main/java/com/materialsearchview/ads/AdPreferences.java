package com.materialsearchview.ads;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad settings and counters in SharedPreferences, each stored under KEY_PREFIX and its key.
 * The static fields hold the shared interstitial manager and the host that is asked for ads.
 */
public final class AdPreferences
{
	public static final String KEY_PREFIX = "ads_";
	public static VoiceListener voiceListener;
	public static InterstitialAdManager interstitialAdManager;

	public final String shownCountKey = "shown_count";
	public final String resetKey = "resume_count";
	public final String bannerIdKey = "banner_id";
	public final String interIdKey = "inter_id";
	public final String adsEnabledKey = "enabled";
	public final SharedPreferences preferences;
	public final SharedPreferences.Editor editor;

	private AdPreferences(Context context)
	{
		preferences = context.getApplicationContext().getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public static AdPreferences getInstance(Context context)
	{
		return new AdPreferences(context);
	}

	/**
	 * How many times the app has started.
	 */
	public int getShownCount()
	{
		return preferences.getInt(KEY_PREFIX + shownCountKey, 0);
	}

	public void setAdsEnabled(boolean enabled)
	{
		editor.putBoolean(KEY_PREFIX + adsEnabledKey, enabled);
		editor.commit();
	}
}
