/*
 * Tests the search bar opened from the options menu. Typed text filters the suggestion list, a
 * chosen suggestion opens its group, entry and section, the back key closes the bar, and a speech
 * result fills the box. type() sets the input, flushes so the filtering finishes, and reads each
 * suggestion's hint from the adapter. choose() clicks a row by its position. The bar is read from
 * activity.searchManager after the menu click.
 */
package com.appbazaar.kijinis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.base.common.AppConfig;
import com.materialsearchview.SearchBarView;
import com.materialsearchview.db.SearchEntry;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The search bar, its suggestions and the voice search.
 */
public class SearchTest extends AppTestBase
{
	private SearchBarView openSearch()
	{
		shadowOf(activity).clickMenuItem(R.id.action_search);
		flush();
		return activity.searchManager.searchView;
	}

	/**
	 * Collects the hints of every adapter item, not only the rows laid out on screen.
	 */
	private List<String> type(SearchBarView bar, String query)
	{
		bar.searchInput.setText(query);
		flush();
		List<String> hints = new ArrayList<>();
		for (int i = 0; i < bar.suggestionList.getAdapter().getCount(); i++)
			hints.add(((SearchEntry) bar.suggestionList.getAdapter().getItem(i)).hint);
		return hints;
	}

	private void choose(SearchBarView bar, int position)
	{
		// The view is null because the click reaches the list's item listener with only the
		// position and id.
		bar.suggestionList.performItemClick(null, position, position);
		flush();
	}

	private String toolbarTitle()
	{
		return ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle().toString();
	}

	@Test
	public void typingFiltersTheSuggestions()
	{
		startApp();
		SearchBarView bar = openSearch();
		assertTrue(bar.isOpen);
		assertEquals(View.VISIBLE, bar.searchLayout.getVisibility());
		// Matching is expected to ignore case and to match anywhere in the title, so "OLD O" finds
		// The Old Oak, while an empty query lists nothing.
		assertEquals(Arrays.asList("Moss Lantern"), type(bar, "lantern"));
		assertEquals(Arrays.asList("The Old Oak"), type(bar, "OLD O"));
		assertEquals(Arrays.asList(), type(bar, "no such story"));
		assertEquals(Arrays.asList(), type(bar, ""));
	}

	@Test
	public void anEntrySuggestionOpensItsGroupAndEntry()
	{
		startApp();
		SearchBarView bar = openSearch();
		type(bar, "old oak");
		choose(bar, 0);
		assertFalse(bar.isOpen);
		// The entry's group becomes the current item, and the toolbar and the first section show
		// the entry itself.
		assertEquals("Forest Tales", activity.currentItem.title);
		assertEquals("The Old Oak", toolbarTitle());
		assertEquals("Three Hundred Rings", sectionTitles().get(0));
	}

	@Test
	public void anEntrySuggestionOpensItsOwnGroupWhateverTheDrawerOrder()
	{
		// The reversed order is set before the drawer loads, so the group rows move and the
		// suggestion must still find Sea Stories.
		startApp(() -> AppConfig.reverseOrder = true);
		SearchBarView bar = openSearch();
		type(bar, "salt and");
		choose(bar, 0);
		assertEquals("Sea Stories", activity.currentItem.title);
		assertEquals("Salt and Silver", toolbarTitle());
	}

	@Test
	public void aSectionSuggestionOpensItsPageAndSection()
	{
		startApp();
		// The first entry is opened and paged forward once. After backing out, group 2 is picked,
		// so the later suggestion has to switch back to Sea Stories.
		tapRow(R.id.rcLayer, 0);
		tap(visiblePage().getView().findViewById(R.id.btnNext));
		activity.onBackPressed();
		flush();
		pickGroup(2);
		SearchBarView bar = openSearch();
		List<String> hints = type(bar, "lost fishing");
		assertEquals(1, hints.size());
		assertTrue(hints.get(0).startsWith("The Lost Fishing Boat: "));
		// A long press shows the full hint as a toast; the listener is called directly with a null
		// view.
		bar.suggestionList.getOnItemLongClickListener().onItemLongClick(bar.suggestionList, null, 0, 0);
		assertEquals(hints.get(0), ShadowToast.getTextOfLatestToast());
		choose(bar, 0);
		assertEquals("Sea Stories", activity.currentItem.title);
		assertEquals("Fog Rolls In", sectionTitles().get(0));
		// sectionIndex counts from 0 while the spinner label counts from 1, so both point to the
		// second of three pages.
		assertEquals(1, visiblePage().sectionIndex);
		assertEquals("2/3", ((TextView) visiblePage().getView().findViewById(R.id.spinner)).getText().toString());
	}

	@Test
	public void aSearchAfterReadingAnEntryStillOpensIt()
	{
		startApp();
		// Entry 1 is read and closed first, so the search runs after the pager has already been
		// shown once.
		tapRow(R.id.rcLayer, 1);
		activity.onBackPressed();
		flush();
		SearchBarView bar = openSearch();
		type(bar, "salt and");
		choose(bar, 0);
		assertEquals("Salt and Silver", toolbarTitle());
		assertEquals("Low Tide Treasures", sectionTitles().get(0));
	}

	@Test
	public void backClosesTheOpenBarFirst()
	{
		startApp();
		((DrawerLayout) activity.findViewById(R.id.drawer_layout)).closeDrawers();
		flush();
		tapRow(R.id.rcLayer, 0);
		SearchBarView bar = openSearch();
		activity.onBackPressed();
		flush();
		assertFalse(bar.isOpen);
		assertEquals(View.GONE, bar.searchLayout.getVisibility());
		assertEquals("Night Watch", sectionTitles().get(0));
	}

	@Test
	public void theMicAsksForSpeechAndItsResultFillsTheBox()
	{
		startApp();
		SearchBarView bar = openSearch();
		bar.voiceButton.performClick();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.intent.getAction());
		assertEquals(42, request.requestCode);
		ArrayList<String> spoken = new ArrayList<>(Arrays.asList("moss lantern"));
		// The result is delivered as a speech recognizer would send it, with phrases in
		// EXTRA_RESULTS. The first phrase is expected to become both the box text and
		// currentQuery, and to filter the list to one suggestion.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, spoken));
		flush();
		assertEquals("moss lantern", bar.searchInput.getText().toString());
		assertEquals("moss lantern", bar.currentQuery);
		assertEquals(1, bar.suggestionList.getAdapter().getCount());
	}
}
