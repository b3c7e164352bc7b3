/*
 * Robolectric tests of the ad features of MainActivity, each building the app through AppTestBase.
 * They cover the banner's place and its hiding offline, the resume counter and the interstitials
 * it triggers, and the interval floor. They also cover the house ad's display, its store link and
 * its rotation order, and the folder prompt. Several tests reach into shared static state
 * (AdPreferences.voiceListener, AppConfig flags, GpAdBanner fields) and into table_gpad directly.
 */
package com.appbazaar.kijinis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.activity.MainActivity;
import com.base.common.AppConfig;
import com.base.utility.FileUtils;
import com.google.android.gms.ads.AdView;
import com.materialsearchview.ads.AdPreferences;
import com.materialsearchview.c.ResumeCounter;
import com.zenmevo.ads.GpAdBanner;
import com.zenmevo.retrofit.database.AdDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The banner ad, the interstitials and the house-ad banner.
 */
public class AdsTest extends AppTestBase
{
	private View houseAd()
	{
		return activity.findViewById(R.id.llGpAdBanner);
	}

	private String adName()
	{
		return ((TextView) houseAd().findViewById(R.id.tvGpAppName)).getText().toString();
	}

	private static void goOffline()
	{
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Returns -1 when the counter key has never been written, so an unwritten counter can't pass
	 * for a reset one.
	 */
	private int resumeCount()
	{
		return AdPreferences.getInstance(activity).preferences.getInt(AdPreferences.KEY_PREFIX + "resume_count", -1);
	}

	@Test
	public void onlineTheBannerSitsInItsPlaceAndOfflineItHides()
	{
		startApp();
		ViewGroup banner = (ViewGroup) activity.findViewById(R.id.llAdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(banner.getChildAt(0) instanceof AdView);
		// With no active network, closing the search bar makes the activity hide the banner
		// container.
		goOffline();
		activity.searchManager.searchView.close();
		assertEquals(View.GONE, banner.getVisibility());
	}

	/**
	 * startApp counts as one resume, so the three resumes bring the count to four, below the
	 * interval of five. The fourth resume reaches five and loads an interstitial. The following
	 * pause shows it, which clears quitAdLoaded and uses up the loaded ad.
	 */
	@Test
	public void theFifthResumeRequestsAnInterstitialThatThePauseShows()
	{
		startApp();
		for (int i = 0; i < 3; i++)
			controller.pause().resume();
		assertFalse(activity.interstitialAdManager.quitAdLoaded);
		controller.pause().resume();
		assertTrue(activity.interstitialAdManager.quitAdLoaded);
		controller.pause();
		assertFalse(activity.interstitialAdManager.quitAdLoaded);
		assertFalse(activity.interstitialAdManager.interstitialAd.isLoaded());
	}

	@Test
	public void returningFromAPageToTheListRequestsAnInterstitialUnlessBlocked()
	{
		startApp();
		tapRow(R.id.rcLayer, 0);
		AppConfig.quitAdBlocked = true;
		activity.onPageViewed();
		assertFalse(activity.interstitialAdManager.quitAdLoaded);
		AppConfig.quitAdBlocked = false;
		// The counter restarts at 0 so the back press's own resume leaves it at exactly 1. The
		// interstitial therefore comes from the page-to-list return, not from the interval.
		AdPreferences.getInstance(activity).editor.putInt(AdPreferences.KEY_PREFIX + "resume_count", 0).commit();
		activity.onBackPressed();
		flush();
		assertTrue(activity.interstitialAdManager.quitAdLoaded);
		assertEquals(1, resumeCount());
	}

	@Test
	public void theResumeCounterAsksOnceEachIntervalAndRestartsAtEachStart()
	{
		startApp();
		int[] asked = {0};
		AdPreferences.voiceListener = () -> asked[0]++;
		// The counter starts at 1 after startApp and the loop makes nine calls: 2, 3, 4, 5→0
		// (first ask), then 1, 2, 3, 4, 5→0 (second ask), ending at 0.
		for (int i = 1; i < 10; i++)
			ResumeCounter.countResume(activity);
		assertEquals(2, asked[0]);
		assertEquals(0, resumeCount());
		AdPreferences.getInstance(activity).editor.putInt(AdPreferences.KEY_PREFIX + "resume_count", 3).commit();
		// A start sets the counter back to 0 and then counts its own resume, so the stored 3
		// becomes 1.
		startApp();
		assertEquals(1, resumeCount());
		goOffline();
		// Offline, the resume is not counted and the counter stays at 1.
		controller.pause().resume();
		assertEquals(1, resumeCount());
	}

	/**
	 * Lets a test choose the interstitial_min_count resource through minCount, so the interval
	 * computed at creation can be checked.
	 */
	public static class ConfiguredActivity extends MainActivity
	{
		static int minCount;
		private Resources resources;

		@Override
		public Resources getResources()
		{
			Resources base = super.getResources();
			// Built once and reused, so every lookup goes through the same override.
			if (resources == null)
				resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration())
				{
					@Override
					public int getInteger(int id)
					{
						return id == R.integer.interstitial_min_count ? minCount : super.getInteger(id);
					}
				};
			return resources;
		}
	}

	@Test
	public void theIntervalIsTheConfiguredCountFlooredAtFive()
	{
		ConfiguredActivity.minCount = 3;
		// A configured 3 is raised to the floor of five; 8 is used unchanged.
		assertEquals(5, Robolectric.buildActivity(ConfiguredActivity.class).create().get().interstitialAdManager.interval);
		ConfiguredActivity.minCount = 8;
		assertEquals(8, Robolectric.buildActivity(ConfiguredActivity.class).create().get().interstitialAdManager.interval);
	}

	@Test
	public void aPageShowsAStoredHouseAdThatOpensItsStorePageAndSwipesToggleIt()
	{
		startApp();
		// The fixture server serves three ads, so startApp stores three rows before any page
		// opens.
		assertEquals(3, count("select * from table_gpad"));
		assertEquals(View.GONE, houseAd().getVisibility());
		tapRow(R.id.rcLayer, 0);
		assertEquals(View.VISIBLE, houseAd().getVisibility());
		tap(houseAd());
		Uri store = shadowOf(activity.getApplication()).getNextStartedActivity().getData();
		assertEquals("market://details", store.getScheme() + "://" + store.getHost());
		String message = ((TextView) houseAd().findViewById(R.id.tvGpMessage)).getText().toString();
		// The row must match the shown name and message and the link's id parameter in the pakage
		// column, so the link points to the ad shown.
		assertEquals(1, count("select * from table_gpad where app_name = ? and message = ? and pakage = ?", adName(), message, store.getQueryParameter("id")));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Moving the pager to its second page hides the house ad and moving back shows it again.
		pager.setCurrentItem(1);
		flush();
		assertEquals(View.GONE, houseAd().getVisibility());
		pager.setCurrentItem(0);
		flush();
		assertEquals(View.VISIBLE, houseAd().getVisibility());
	}

	@Test
	public void theHouseAdHidesWhenUnpublishedOrWithoutAds() throws Exception
	{
		// The server reports the app as unpublished with ads on. The house ad stays hidden until
		// hideUnpublishedAds is turned off, then hides again once table_gpad is empty.
		Files.write(new File(serverRoot, "auth/config.json").toPath(), "{\"published\": 0, \"ads\": 1}".getBytes());
		startApp();
		AppConfig.requirePublishCheck = false;
		tapRow(R.id.rcLayer, 0);
		assertEquals(View.GONE, houseAd().getVisibility());
		AppConfig.hideUnpublishedAds = false;
		activity.adController.show();
		assertEquals(View.VISIBLE, houseAd().getVisibility());
		AdDatabase db = new AdDatabase(activity);
		db.getWritableDatabase().delete("table_gpad", null, null);
		activity.adController.show();
		assertEquals(View.GONE, houseAd().getVisibility());
		db.saveGpAd("1765300000", 0, 1, 0, "small", "Map Maker", "m", "com.example.mapmaker", "", 0, 0);
		activity.adController.showNextAd(db);
		assertEquals(View.VISIBLE, houseAd().getVisibility());
		assertEquals("Map Maker", adName());
	}

	/**
	 * ProgressDialog extends AlertDialog, so it is excluded to find the folder prompt rather than
	 * a progress dialog.
	 */
	private static AlertDialog prompt()
	{
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog))
				return (AlertDialog) dialog;
		return null;
	}

	@Test
	public void theFolderPromptShowsAtEachStartUntilAccepted()
	{
		startApp();
		// Dismissing is not accepting, so the next start shows the prompt again, naming the base
		// path and the container folder.
		prompt().dismiss();
		startApp();
		TextView message = (TextView) prompt().findViewById(android.R.id.message);
		assertTrue(message.getText().toString().contains(FileUtils.getBasePath() + activity.getString(R.string.container_folder)));
		prompt().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		flush();
		startApp();
		assertNull(prompt());
	}

	/**
	 * Reads a private static field of GpAdBanner by reflection to check the rotation state.
	 */
	private static Object rotation(String name) throws Exception
	{
		Field field = GpAdBanner.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(null);
	}

	private String nextAd(AdDatabase db)
	{
		activity.adController.showNextAd(db);
		return adName();
	}

	@Test
	public void rotationTakesPriorityTurnsAndFallsBackToARandomAdWithACounterReset() throws Exception
	{
		startApp();
		AdDatabase db = new AdDatabase(activity);
		db.getWritableDatabase().delete("table_gpad", null, null);
		// Times 0 to 7: five priority-one ads (One 0 to One 4) and three priority-zero ads (Zero 0
		// to Zero 2).
		for (int i = 0; i < 8; i++)
			db.saveGpAd("" + i, 0, i < 5 ? 1 : 0, 0, "small", i < 5 ? "One " + i : "Zero " + (i - 5), "m", "p" + i, "", 0, 0);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < 9; i++)
			shown.add(nextAd(db));
		// four of priority one, two of priority zero; the end of a list also ends its turn
		assertEquals(Arrays.asList("One 0", "One 1", "One 2", "One 3", "Zero 0", "Zero 1", "One 4", "Zero 2", "One 0"), shown);
		// Marking every ad as breaking makes the next pick a random stored ad, checked only to be
		// a real row. It also resets both cycle indexes and sets showPriorityOne back to true.
		db.getWritableDatabase().execSQL("update table_gpad set breaking = 1");
		assertEquals(1, count("select * from table_gpad where app_name = ?", nextAd(db)));
		assertEquals(0, rotation("cycleIndexFour"));
		assertEquals(0, rotation("cycleIndexTwo"));
		assertEquals(true, rotation("showPriorityOne"));
	}
}
