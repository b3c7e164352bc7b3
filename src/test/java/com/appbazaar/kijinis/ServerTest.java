/*
 * Tests the ad sync against the local server's files. The alarm receiver fetches the ad list,
 * stores new ads and notifies those newer than the stored notification time, while the config file
 * sets the ads and publish flags. serve() appends ads to the served JSON. fire() calls
 * StatusReceiver directly and drains the paused background executor, counting the tasks run.
 * status() reads one run status column from AdDatabase. Tests that skip startApp begin without the
 * start-up sync.
 */
package com.appbazaar.kijinis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.base.common.AppConfig;
import com.base.common.PreferenceStore;
import com.base.components.StatusReceiver;
import com.base.utility.FileUtils;
import com.e.EntryPagerFragment;
import com.materialsearchview.ads.AdPreferences;
import com.zenmevo.retrofit.api.FetchCallback;
import com.zenmevo.retrofit.database.AdDatabase;
import com.zenmevo.retrofit.request.ApiClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Ad sync, notifications, ads config, publish state, and the publish gate of opening an entry.
 */
public class ServerTest extends AppTestBase
{
	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Appends an ad per time to the server's list, its package named after the time.
	 */
	private void serve(String... times) throws Exception
	{
		File list = new File(serverRoot, "ads/ads.json");
		String json = new String(Files.readAllBytes(list.toPath()), "UTF-8").trim();
		// Cuts the closing bracket so objects can be appended. This expects the file to end with
		// "]" and to already hold an ad, because each addition begins with a comma.
		json = json.substring(0, json.length() - 1);
		for (String time : times)
			json += ",{\"time\": \"" + time + "\", \"breaking\": 0, \"priority\": 0, \"style\": 0, \"size\": \"small\", \"app_name\": \"Ad " + time
					+ "\", \"message\": \"New.\", \"package\": \"com.example.t" + time + "\", \"icon_url\": \"\", \"gallery\": 0, \"back\": 0}";
		Files.write(list.toPath(), (json + "]").getBytes("UTF-8"));
	}

	/**
	 * Fires the alarm, lets the fetch run and waits for the notifier thread; returns the tries.
	 */
	private int fire(Intent intent) throws Exception
	{
		new StatusReceiver().onReceive(context, intent);
		int tries = 0;
		// Each pass runs every queued task, including any retries they queue, then idles the main
		// looper so posted callbacks can queue more. The loop ends on the first pass that runs
		// nothing, so with the server down the sum counts the tries.
		for (int ran; (ran = background.runAll()) > 0; )
		{
			tries += ran;
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Notifications are posted from a separate thread whose class name ends in
		// NotificationThread, so such threads are joined before the test reads the notification
		// manager.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().endsWith("NotificationThread"))
				thread.join();
		return tries;
	}

	private int fire() throws Exception
	{
		return fire(new Intent(context, StatusReceiver.class));
	}

	private int status(String column)
	{
		return new AdDatabase(context).getRunStatus(column);
	}

	/**
	 * The store pages that the shown notifications open.
	 */
	private Set<String> notified()
	{
		Set<String> pages = new HashSet<>();
		for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			pages.add(shadowOf(notification.contentIntent).getSavedIntent().getDataString());
		return pages;
	}

	@Test
	public void theAlarmNotifiesANewerAdWhoseNotificationOpensItsStorePage() throws Exception
	{
		startApp();
		// The start-up sync is expected to store the three served ads, set the baseline to
		// 1765200000 and mark the first download done, with nothing notified.
		assertEquals(3, count("select * from table_gpad"));
		assertEquals(1765200000, status("last_notification_time"));
		assertEquals(1, status("gp_ad_frist_time_download"));
		assertTrue(notified().isEmpty());
		serve("1765300000");
		// The app schedules a repeating alarm every ALARM_INTERVAL_MINUTES; firing its saved
		// intent runs the same receiver the system would.
		ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AppConfig.ALARM_INTERVAL_MINUTES * 60 * 1000L, alarm.getIntervalMs());
		fire(shadowOf(alarm.operation).getSavedIntent());
		// Only the added ad at 1765300000 is newer than the baseline, so it is the one
		// notification and the baseline moves to its time.
		assertEquals(new HashSet<>(Arrays.asList("market://details?id=com.example.t1765300000")), notified());
		assertEquals(1765300000, status("last_notification_time"));
	}

	@Test
	public void theFirstSyncOnAFreshDatabaseRecordsItsBaseline() throws Exception
	{
		// With no startApp, the receiver alone performs the first sync and records the same
		// baseline and first-download flag.
		fire();
		assertEquals(1765200000, status("last_notification_time"));
		assertEquals(1, status("gp_ad_frist_time_download"));
	}

	@Test
	public void onlyAdsStrictlyNewerThanTheBaselineAreNotifiedAndItMovesToTheNewest() throws Exception
	{
		startApp();
		// Lowering the baseline to 1765100000 makes weathernotes the only stored ad expected to be
		// notified. Both served ads are notified too, whatever their order in the file, and the
		// baseline moves to the largest time, 1765400000.
		new AdDatabase(context).setRunStatusText("last_notification_time", "1765100000");
		serve("1765400000", "1765300000");
		fire();
		assertEquals(new HashSet<>(Arrays.asList("market://details?id=com.example.weathernotes", "market://details?id=com.example.t1765400000",
				"market://details?id=com.example.t1765300000")), notified());
		assertEquals(1765400000, status("last_notification_time"));
	}

	@Test
	public void aDownServerGetsFiveTriesOnEachAlarmAndEitherFetch() throws Exception
	{
		// With the server stopped, each fire is expected to run five tries and leave sync
		// inactive. The third fire comes after an ad is saved, so the count is checked both with
		// and without stored ads.
		server.stop();
		assertEquals(5, fire());
		assertFalse(PreferenceStore.getInstance(context).isSyncActive());
		assertEquals(5, fire());
		new AdDatabase(context).saveGpAd("1765000000", 0, 1, 0, "small", "Garden Planner", "m", "com.example.gardenplanner", "", 0, 0);
		assertEquals(5, fire());
		assertFalse(PreferenceStore.getInstance(context).isSyncActive());
	}

	@Test
	public void apiClientStoresOnlyAdsNewerThanTheNewestStoredBeforeItAnswers() throws Exception
	{
		startApp();
		// Of the two served ads only 1765300000 is newer than the newest one stored. The callback
		// should see one ad in the response and four rows, which shows the ad was stored before
		// the callback ran.
		serve("1765150000", "1765300000");
		final List<Integer> answer = new ArrayList<>();
		ApiClient.getInstance(context).fetch(new FetchCallback()
		{
			@Override
			public void onSuccess(Object response)
			{
				answer.add(((List<?>) response).size());
				answer.add(count("select * from table_gpad"));
			}

			@Override
			public void onFailure()
			{
			}
		}, FileUtils.getBasePath(), "ads", null);
		flush();
		assertEquals(Arrays.asList(1, 4), answer);
		// A single row with the new time shows the ad was stored once.
		assertEquals(1, count("select * from table_gpad where time = ?", "1765300000"));
	}

	@Test
	public void theConfigFileTurnsAdsOnAndStoresThePublishState()
	{
		startApp();
		// The config file read at start is expected to turn ads on in both the database and the
		// interstitial manager, and to mark the app published.
		assertEquals(1, status("is_ad_enabled"));
		assertTrue(AdPreferences.interstitialAdManager.adsEnabled);
		assertEquals(1, status("is_published"));
	}

	@Test
	public void anUnpublishedAppWarnsOfflineAndChecksOnlineBeforeAnEntryOpens()
	{
		startApp();
		// Offline, the tap is only expected to show a toast. Back online, the tap checks the
		// publish state, stores it as published and rebuilds the list adapter, but does not open
		// the entry; the following tap opens the pager. The network info is saved first so it can
		// be restored.
		new AdDatabase(context).setRunStatusInt("is_published", 0);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		tapRow(R.id.rcLayer, 0);
		assertEquals("Please check your internet connection", ShadowToast.getTextOfLatestToast());
		shadowOf(connectivity).setActiveNetworkInfo(network);
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcLayer);
		RecyclerView.Adapter<?> before = list.getAdapter();
		tapRow(R.id.rcLayer, 0);
		assertEquals("Please wait...", ShadowToast.getTextOfLatestToast());
		assertEquals(1, status("is_published"));
		assertNotSame(before, list.getAdapter());
		assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof EntryPagerFragment);
		tapRow(R.id.rcLayer, 0);
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof EntryPagerFragment);
	}
}
