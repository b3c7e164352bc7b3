/*
 * Holds build switches and values as static fields filled from resources, so any code can read
 * them without a Context. The fields keep their Java defaults (false, 0, null) until an AppConfig
 * is constructed, and each construction reads all of them again. Construction also keeps the
 * application context in a static field, which other helpers read, for example to find the cache
 * folder.
 */
package com.base.common;

import android.content.Context;
import android.content.res.Resources;

import com.appbazaar.kijinis.R;

/**
 * The build's settings, read from res/values (config.xml and strings.xml) into static fields when
 * the activity or the alarm receiver starts.
 */
public final class AppConfig
{
	/**
	 * Minutes between alarm runs; a compile-time constant, not read from resources.
	 */
	public static final int ALARM_INTERVAL_MINUTES = 30;

	public static Context context;
	public static boolean debugEnabled;
	public static boolean reverseOrder;
	public static boolean centerOrder;
	public static boolean reverseEntryOrder;
	public static boolean splitReverseEntryOrder;
	public static boolean splitReversePageOrder;
	public static boolean requirePublishCheck;
	public static boolean swipeBetweenEntries;
	public static boolean showAdOnPageResume;
	public static boolean hideUnpublishedAds;
	public static boolean coloredAdBackground;
	public static boolean rainbowAdTitle;
	public static boolean folderPromptEnabled;
	public static boolean adsEnabled;
	public static boolean quitAdEnabled;
	public static boolean quitAdBlocked;
	public static boolean statusReceiverEnabled;
	public static int publishedFlag;
	public static int interstitialMinCount;
	public static String adAppId;
	public static String adSecret;
	public static String serverUrl;

	public AppConfig(Context context)
	{
		// The application context is kept instead of the passed one, so the static field does not
		// hold on to an activity after that activity is destroyed.
		AppConfig.context = context.getApplicationContext();
		Resources res = context.getResources();
		debugEnabled = res.getBoolean(R.bool.debug_enabled);
		reverseOrder = res.getBoolean(R.bool.reverse_order);
		centerOrder = res.getBoolean(R.bool.center_order);
		reverseEntryOrder = res.getBoolean(R.bool.reverse_entry_order);
		splitReverseEntryOrder = res.getBoolean(R.bool.split_reverse_entry_order);
		splitReversePageOrder = res.getBoolean(R.bool.split_reverse_page_order);
		requirePublishCheck = res.getBoolean(R.bool.require_publish_check);
		swipeBetweenEntries = res.getBoolean(R.bool.swipe_between_entries);
		showAdOnPageResume = res.getBoolean(R.bool.show_ad_on_page_resume);
		hideUnpublishedAds = res.getBoolean(R.bool.hide_unpublished_ads);
		coloredAdBackground = res.getBoolean(R.bool.colored_ad_background);
		rainbowAdTitle = res.getBoolean(R.bool.rainbow_ad_title);
		folderPromptEnabled = res.getBoolean(R.bool.folder_prompt_enabled);
		adsEnabled = res.getBoolean(R.bool.ads_enabled);
		quitAdEnabled = res.getBoolean(R.bool.quit_ad_enabled);
		quitAdBlocked = res.getBoolean(R.bool.quit_ad_blocked);
		statusReceiverEnabled = res.getBoolean(R.bool.status_receiver_enabled);
		// getInteger, like the getBoolean and getString calls, throws Resources.NotFoundException
		// if its entry is missing from the build's resources.
		publishedFlag = res.getInteger(R.integer.published_flag);
		interstitialMinCount = res.getInteger(R.integer.interstitial_min_count);
		adAppId = res.getString(R.string.ad_app_id);
		adSecret = res.getString(R.string.ad_secret);
		serverUrl = res.getString(R.string.server_url);
	}
}
