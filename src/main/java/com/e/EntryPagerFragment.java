/*
 * Shows entries as swipeable pages in a ViewPager backed by EntryPagerAdapter. Before the view is
 * created, a caller such as EntryListFragment.openEntry sets entries, entry and startPosition.
 * onCreateView chooses the pager's list: the whole list when AppConfig.swipeBetweenEntries is set,
 * otherwise just the current entry. It then finds the current entry's index, hides edge indicators
 * and fades the indicator bar. The fragment registers itself as the activity's text-size listener,
 * and onTextSizeChanged reloads the PageFragment that PageChangeListener last recorded as
 * selected. onDestroy raises entryPagerClosed on the activity.
 */
package com.e;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.a.EntryPagerAdapter;
import com.appbazaar.kijinis.R;
import com.base.activity.MainActivity;
import com.base.common.AppConfig;
import com.base.common.IndicatorFadeListener;
import com.base.listener.TextSizeChangeListener;
import com.base.utility.ActivityUtils;
import com.base.utility.LogUtils;
import com.base.utility.NetworkUtils;
import com.materialsearchview.c.ResumeCounter;
import com.zenmevo.retrofit.database.AdDatabase;
import com.f.Entry;

import java.util.ArrayList;

public final class EntryPagerFragment extends Fragment implements TextSizeChangeListener
{
	private EntryPagerAdapter pagerAdapter;
	/**
	 * Passed to the EntryPagerAdapter constructor; the shown index comes from the search below,
	 * not from this value.
	 */
	int startPosition;
	MainActivity activity;
	Entry entry;
	ArrayList<Entry> entries;
	PageChangeListener pageListener;
	public static boolean initialized;
	private ViewPager viewPager;
	AdDatabase db;

	public EntryPagerFragment()
	{
		entries = new ArrayList<>();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		LogUtils.log(this, "onCreateView");
		db = new AdDatabase(getActivity());
		activity = ((MainActivity) getActivity());
		activity.textSizeListener = this;
		initialized = true;
		View rootView = inflater.inflate(R.layout.fragment_view_pager_entries, null);
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		pagerAdapter = new EntryPagerAdapter(getActivity().getSupportFragmentManager(), startPosition);
		final Bundle arguments = getArguments();
		// Only the presence of the search key is tested here, not its boolean value; missing ints
		// read as 0.
		if (arguments != null && arguments.containsKey(EntryListFragment.EXTRA_FROM_SEARCH))
		{
			final int entryId = arguments.getInt("entry_id");
			final int pageId = arguments.getInt("page_id");
			final int sectionId = arguments.getInt("page_section_id");
			// When page_section_id equals 99999, the adapter's entry, page and section targets are
			// left unset.
			if (sectionId != 99999)
			{
				pagerAdapter.entryId = entryId;
				pagerAdapter.sectionId = sectionId;
				pagerAdapter.pageId = pageId;
			}
		}
		int presentEntryIndex = 0;
		ArrayList<Entry> pagerEntries = entries;
		LogUtils.log(this, "setViewPager");
		viewPager.setAdapter(pagerAdapter);
		pageListener = new PageChangeListener();
		viewPager.addOnPageChangeListener(pageListener);
		// Searches by id. For ids [7,3,9] with entry.id 9, the index is 2. If no id matches, the
		// loop ends at size and the index falls back to 0.
		if (AppConfig.swipeBetweenEntries)
		{
			presentEntryIndex = 0;
			for (; presentEntryIndex < pagerEntries.size(); presentEntryIndex++)
			{
				Entry candidate = pagerEntries.get(presentEntryIndex);
				if (candidate.id == entry.id)
					break;
			}
			// fall back to the first entry when the current one is not in the list
			if (presentEntryIndex == pagerEntries.size())
				presentEntryIndex = 0;
		} else
		{
			// The pager then holds a single page, so the index stays 0.
			pagerEntries = new ArrayList<>();
			pagerEntries.add(entry);
		}
		pagerAdapter.entries = pagerEntries;
		// Sized to the pager's list; onTextSizeChanged reads a slot from it by the selected
		// position.
		pagerAdapter.fragments = new Fragment[pagerEntries.size()];
		pagerAdapter.currentPosition = presentEntryIndex;
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(presentEntryIndex);
		// An empty list skips the offscreen limit.
		if (pagerEntries.size() > 0)
			viewPager.setOffscreenPageLimit(1);
		LinearLayout leftIndicator = (LinearLayout) rootView.findViewById(R.id.llLeftIndicator);
		LinearLayout rightIndicator = (LinearLayout) rootView.findViewById(R.id.llRightIndicator);
		RelativeLayout indicatorContainer = (RelativeLayout) rootView.findViewById(R.id.rlIndicatorContainer);
		// Indicators follow the pager's list, and the side with no neighbour is hidden.
		if (pagerEntries.size() < 2)
		{
			leftIndicator.setVisibility(View.GONE);
			rightIndicator.setVisibility(View.GONE);
		} else
		{
			// With 3 entries and index 2, only the right indicator is hidden; with index 0, only
			// the left one is. Lists of two or more never hide both.
			if (presentEntryIndex == 0)
				leftIndicator.setVisibility(View.GONE);
			else if (presentEntryIndex == pagerEntries.size() - 1)
				rightIndicator.setVisibility(View.GONE);
		}
		// Fades the whole indicator container from opaque to clear over 2 seconds, speeding up as
		// it goes; IndicatorFadeListener receives the container for the animation's callbacks.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
		alphaAnimation.setInterpolator(new AccelerateInterpolator());
		alphaAnimation.setDuration(2000L);
		final IndicatorFadeListener animationListener = new IndicatorFadeListener(indicatorContainer);
		alphaAnimation.setAnimationListener(animationListener);
		indicatorContainer.startAnimation(alphaAnimation);
		LogUtils.log(this, "entries size: " + entries.size());
		activity.setScreenMode(0);
		activity.setToolbarTitle(entry.title);
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		LogUtils.log(this, "onResume");
		System.gc();
		ActivityUtils.refresh(getActivity());
		if (NetworkUtils.isOnline(getActivity()))
			ResumeCounter.countResume(getActivity());
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		// EntryListFragment reads this flag to stop reopening a searched entry from its arguments.
		activity.entryPagerClosed = true;
		super.onDestroy();
	}

	/**
	 * selectedPosition starts at 0 and changes only in onPageSelected. The slot is cast to
	 * PageFragment, and that fragment reloads its own currentPage so the new text size applies.
	 */
	@Override
	public void onTextSizeChanged()
	{
		PageFragment pageFragment = (PageFragment) pagerAdapter.fragments[pageListener.selectedPosition];
		pageFragment.loadPage(pageFragment.currentPage);
		LogUtils.log(pageFragment, "text size change");
	}

	public final class PageChangeListener extends ViewPager.SimpleOnPageChangeListener
	{
		int selectedPosition;

		public PageChangeListener()
		{
		}

		/**
		 * The title is read from the fragment's entries field, indexed by the pager position.
		 */
		@Override
		public void onPageSelected(final int position)
		{
			activity.setTitle(entries.get(position).title);
			selectedPosition = position;
			// In swipe mode each selection toggles the ad: a visible ad is hidden, otherwise one
			// is shown.
			if (AppConfig.swipeBetweenEntries)
			{
				if (activity.adController.isShowing)
				{
					activity.adController.hide();
					return;
				}
				activity.adController.show();
			}
		}
	}
}
