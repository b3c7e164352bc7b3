/*
 * Covers reading through the UI: the first-run seeding of the database, the drawer and its
 * ordering settings, the entry list, the entry pager with its page controller, and the search rows
 * stored when a page loads. Ordering tests set AppConfig flags either before the drawer loads,
 * through startApp's callback, or after start and before a pickGroup that rebuilds the list.
 * Assertions read laid-out rows, section titles from the visible page's adapter, and row counts
 * through SQL on AdDatabase.
 */
package com.appbazaar.kijinis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.base.activity.MainActivity;
import com.base.common.AppConfig;
import com.e.EntryNotFoundFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * Start, drawer, entry list, opening an entry, the entry pager and reading a page.
 */
public class StoryTest extends AppTestBase
{
	private String toolbarTitle()
	{
		return ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle().toString();
	}

	@Test
	public void firstRunSeedsStatusSearchLikesAndGalleryOnce()
	{
		startApp();
		// The first start is expected to seed one run status row with id 0, eight search rows and
		// eight like rows, and one gallery row for the fox image.
		assertEquals(1, count("select * from table_run_status where id = 0 and app_first_run = 1"));
		assertEquals(8, count("select * from table_search where page_section_id = 99999"));
		assertEquals(8, count("select * from table_like_love"));
		assertEquals(1, count("select * from table_gallery where gallery_url = ? and entry_or_page_section_id = 2000", "assets://images/fox.png"));
		// A second activity over the same database is expected to seed nothing more, leaving eight
		// search rows and one status row.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		flush();
		assertEquals(8, count("select * from table_search"));
		assertEquals(1, count("select * from table_run_status"));
	}

	/**
	 * Returns a new, empty AssetManager, so none of the assets the app reads are found; a failure
	 * to construct it is rethrown unchecked.
	 */
	public static class NoStoriesActivity extends MainActivity
	{
		@Override
		public AssetManager getAssets()
		{
			try
			{
				return AssetManager.class.newInstance();
			}
			catch (Exception e)
			{
				throw new RuntimeException(e);
			}
		}
	}

	@Test
	public void withoutGroupsTheDrawerOpensEmptyAndClosesWithNoList()
	{
		// Built without startApp; flush still draws frames because activity is set first.
		activity = Robolectric.buildActivity(NoStoriesActivity.class).setup().get();
		flush();
		DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		assertEquals(0, ((RecyclerView) activity.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
		// Closing the empty drawer is expected to leave the container with no fragment.
		drawer.closeDrawers();
		flush();
		assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.container_body));
	}

	@Test
	public void pickingAGroupShowsItsEntriesWithCounts()
	{
		startApp();
		pickGroup(1);
		assertEquals("Forest Tales", toolbarTitle());
		assertEquals(Arrays.asList("The Fox Who Counted Stars", "Moss Lantern", "The Old Oak"), rowTexts(R.id.rcLayer, R.id.tvEntryName));
		// Like and love counts are not fixed, so only the label format is checked.
		assertTrue(rowTexts(R.id.rcLayer, R.id.tvLikeLove).get(0).matches("Likes \\d+   Loves \\d+"));
	}

	@Test
	public void groupOrderFollowsTheSettings()
	{
		// Each startApp builds a new activity. reverseOrder is still set when centerOrder is
		// added, so the second list reflects both flags.
		startApp(() -> AppConfig.reverseOrder = true);
		assertEquals(Arrays.asList("City Nights", "Forest Tales", "Sea Stories"), rowTexts(R.id.RecyclerView, R.id.tvGroupTitle));
		startApp(() -> AppConfig.centerOrder = true);
		assertEquals(Arrays.asList("Sea Stories", "City Nights", "Forest Tales"), rowTexts(R.id.RecyclerView, R.id.tvGroupTitle));
	}

	@Test
	public void entryOrderFollowsTheSettings()
	{
		startApp();
		// The split flag keeps the first entry and reverses the rest. reverseEntryOrder is then
		// added while the split flag is still set, and the whole list comes out reversed.
		AppConfig.splitReverseEntryOrder = true;
		pickGroup(1);
		assertEquals(Arrays.asList("The Fox Who Counted Stars", "The Old Oak", "Moss Lantern"), rowTexts(R.id.rcLayer, R.id.tvEntryName));
		AppConfig.reverseEntryOrder = true;
		pickGroup(1);
		assertEquals(Arrays.asList("The Old Oak", "Moss Lantern", "The Fox Who Counted Stars"), rowTexts(R.id.rcLayer, R.id.tvEntryName));
	}

	@Test
	public void tappingAnEntryOpensItsFirstPage()
	{
		startApp();
		tapRow(R.id.rcLayer, 0);
		assertEquals("The Lighthouse Keeper", toolbarTitle());
		assertEquals(Arrays.asList("Night Watch", "A Distant Light", "The Gull at the Window"), sectionTitles());
		// The spinner label shows the page number and the page count, here 1 of 3.
		assertEquals("1/3", ((TextView) visiblePage().getView().findViewById(R.id.spinner)).getText().toString());
	}

	@Test
	public void prevAndNextWrapAroundAndTheSpinnerJumps()
	{
		startApp();
		tapRow(R.id.rcLayer, 0);
		View page = visiblePage().getView();
		// Prev from the first page wraps to the last page, whose first section is The Winter
		// Storm, and next wraps back.
		tap(page.findViewById(R.id.btnPrev));
		assertEquals("The Winter Storm", sectionTitles().get(0));
		tap(page.findViewById(R.id.btnNext));
		assertEquals("Night Watch", sectionTitles().get(0));
		// Tapping the spinner opens a popup whose list is found by walking its views; item 1 reads
		// Page 2, and choosing it jumps there.
		tap(page.findViewById(R.id.spinner));
		ListView choices = findList(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
		assertEquals("Page 2", choices.getAdapter().getItem(1));
		choices.performItemClick(null, 1, 1);
		flush();
		assertEquals("Fog Rolls In", sectionTitles().get(0));
		assertEquals("2/3", ((TextView) page.findViewById(R.id.spinner)).getText().toString());
	}

	/**
	 * Searches depth-first and returns the first ListView at or under view, or null; a view that
	 * is not a group ends the loop at once.
	 */
	private static ListView findList(View view)
	{
		if (view instanceof ListView)
			return (ListView) view;
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			ListView list = findList(((ViewGroup) view).getChildAt(i));
			if (list != null)
				return list;
		}
		return null;
	}

	@Test
	public void swipingReachesTheNextEntryWhoseSinglePageHidesTheController()
	{
		startApp();
		tapRow(R.id.rcLayer, 0);
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		flush();
		assertEquals("Salt and Silver", toolbarTitle());
		assertEquals("Low Tide Treasures", sectionTitles().get(0));
		assertEquals(View.GONE, visiblePage().getView().findViewById(R.id.llPageController).getVisibility());
	}

	@Test
	public void anEntryWithoutPagesShowsTheNotFoundScreen()
	{
		startApp();
		pickGroup(2);
		// Entry 2 of group 2 is expected to have no pages; the not-found fragment may sit anywhere
		// in the manager's list as long as it is visible.
		tapRow(R.id.rcLayer, 2);
		boolean shown = false;
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
			shown |= fragment instanceof EntryNotFoundFragment && fragment.isVisible();
		assertTrue(shown);
	}

	@Test
	public void splitReversePageOrderReordersTheEntrysPages()
	{
		startApp();
		// The flag is set after start but before the entry opens. The first page stays first, and
		// next then reaches The Winter Storm, which is the last page without the flag.
		AppConfig.splitReversePageOrder = true;
		tapRow(R.id.rcLayer, 0);
		assertEquals("Night Watch", sectionTitles().get(0));
		tap(visiblePage().getView().findViewById(R.id.btnNext));
		assertEquals("The Winter Storm", sectionTitles().get(0));
	}

	@Test
	public void aLoadedPageStoresSearchEntriesUnderItsPackedIds()
	{
		startApp();
		pickGroup(1);
		tapRow(R.id.rcLayer, 1);
		tap(visiblePage().getView().findViewById(R.id.btnNext));
		assertEquals("The Water Line", sectionTitles().get(0));
		// The second page's sections are expected as three rows under drawer 1, entry 1 and
		// page_id 1 with section ids below 3, and their hints begin with the section title and a
		// colon.
		assertEquals(3, count("select * from table_search where drawer_id = 1 and entry_id = 1 and page_id = 1 and page_section_id < 3"));
		assertFalse(count("select * from table_search where hint like ?", "The Water Line:%") == 0);
	}
}
