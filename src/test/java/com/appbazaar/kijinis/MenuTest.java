/*
 * Drives MainActivity's options menu and back key through the AppTestBase helpers, then checks the
 * dialogs shown, the activities started and the text on the open page. menu() clicks an item and
 * returns the latest alert dialog. nextStarted() skips started intents that carry no data, so a
 * test can match just the store or web address that was opened. Each helper flushes after acting,
 * so the assertions that follow see the finished background work and redraws.
 */
package com.appbazaar.kijinis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import com.base.common.AppConfig;
import com.e.EntryListFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Text size, rate, more apps, notifications and the back key.
 */
public class MenuTest extends AppTestBase
{
	/**
	 * Returns whichever alert dialog was shown last; for items that start an activity instead,
	 * callers ignore this value.
	 */
	private AlertDialog menu(int item)
	{
		shadowOf(activity).clickMenuItem(item);
		flush();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * The address of the next activity started, past the permission requests.
	 */
	private String nextStarted()
	{
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		// An intent with no data is skipped; once the queue is empty getNextStartedActivity
		// returns null, so a test that started no addressed activity fails here with an exception.
		while (intent.getData() == null)
			intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		return intent.getData().toString();
	}

	private void press(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		flush();
	}

	private void back()
	{
		activity.onBackPressed();
		flush();
	}

	private TextView firstSectionText()
	{
		RecyclerView sections = (RecyclerView) visiblePage().getView().findViewById(R.id.recyclerView);
		// Reads the first laid-out child, so this is the first section only while the list is
		// scrolled to its top.
		return (TextView) sections.getChildAt(0).findViewById(R.id.tvSectionText);
	}

	@Test
	public void aLargerTextSizeRedrawsTheOpenPage()
	{
		startApp();
		tapRow(R.id.rcLayer, 0);
		float density = activity.getResources().getDisplayMetrics().density;
		// Text sizes come back in pixels, so the starting size of 16 is expected scaled by the
		// display density.
		assertEquals(16 * density, firstSectionText().getTextSize(), 0.01);
		// Item 3 of the size dialog is expected to set 24, which is checked both on the activity's
		// setting and on the redrawn text.
		shadowOf(menu(R.id.action_textSize)).clickOnItem(3);
		flush();
		assertEquals(24f, activity.textSize.size, 0);
		assertEquals(24 * density, firstSectionText().getTextSize(), 0.01);
	}

	@Test
	public void fiveStarsOpensTheStorePageOrElseTheWebPage()
	{
		startApp();
		menu(R.id.action_five_star);
		assertEquals("market://details?id=com.appbazaar.kijinis", nextStarted());
		String web = "http://play.google.com/store/apps/details?id=com.appbazaar.kijinis";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		// With checkActivities on, starting an intent that no activity resolves throws; only the
		// web address gets a resolver here, so the store intent fails and the web address is
		// expected next.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		shadowOf(activity.getApplication()).checkActivities(true);
		menu(R.id.action_five_star);
		assertEquals(web, nextStarted());
	}

	@Test
	public void moreAppsSearchesTheStoreForTheDeveloper()
	{
		startApp();
		menu(R.id.action_more_app);
		assertEquals("market://search?q=pub:Story Shelf Studio", nextStarted());
	}

	@Test
	public void notificationsListTheStoredAdsAndOpenTheTappedOne()
	{
		startApp();
		AlertDialog dialog = menu(R.id.action_notification);
		CharSequence[] items = shadowOf(dialog).getItems();
		// Three ads are expected to be stored after start, and row 0 joins the app name and the
		// message with a newline.
		assertEquals(3, items.length);
		assertEquals("Garden Planner\nPlan your beds season by season.", items[0].toString());
		shadowOf(dialog).clickOnItem(1);
		assertEquals("market://details?id=com.example.puzzlebox", nextStarted());
	}

	@Test
	public void backPopsTheEntryThenClosesTheDrawerThenAsksToExit()
	{
		startApp();
		// With ads off, the back presses below are expected to reach the exit confirmation, not
		// the rate dialog the last test gets with ads stored.
		AppConfig.adsEnabled = false;
		tapRow(R.id.rcLayer, 0);
		// The first press pops the entry pager back to the entry list, and the drawer is expected
		// to be open again.
		back();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof EntryListFragment);
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		back();
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Confirm Exit", shadowOf(exit).getTitle().toString());
		// The negative button dismisses without finishing; a fresh back press shows the dialog
		// again, and its positive button finishes.
		press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		back();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withAdsStoredBackOffersTheRateDialogAndLoadsTheQuitAd()
	{
		startApp();
		// Here the first back press right after start brings up the rate dialog, and the quit ad
		// is already loaded by then.
		back();
		AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Enjoying the stories?", shadowOf(rate).getTitle().toString());
		assertTrue(activity.interstitialAdManager.quitAdLoaded);
		// The positive button opens the store page; the dialog from a later back press finishes
		// the activity through its negative button.
		press(rate, DialogInterface.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.appbazaar.kijinis", nextStarted());
		back();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}
}
