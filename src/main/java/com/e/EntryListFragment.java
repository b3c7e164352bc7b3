/*
 * Shows a list of entries in a RecyclerView and opens a chosen entry in an EntryPagerFragment that
 * replaces it in the activity's container. A caller must set entryData and title before the view
 * is created, because onCreateView and onResume read both without checks. Each onResume copies
 * entryData.entries into the entries field through fillEntries, in the order AppConfig selects,
 * and builds a new EntryAdapter around that copy. openEntry first consults the "is_published" run
 * status in AdDatabase. When verification is still needed it runs AuthChecker and rebuilds the
 * adapter afterwards; otherwise it hands the same entries list to the pager.
 */
package com.e;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.a.EntryAdapter;
import com.appbazaar.kijinis.R;
import com.base.activity.MainActivity;
import com.base.common.AppConfig;
import com.base.common.PreferenceStore;
import com.base.utility.ActivityUtils;
import com.base.utility.FileUtils;
import com.base.utility.LogUtils;
import com.base.utility.NetworkUtils;
import com.materialsearchview.c.ResumeCounter;
import com.zenmevo.auth.AuthCallback;
import com.zenmevo.auth.AuthChecker;
import com.zenmevo.retrofit.database.AdDatabase;
import com.f.Entry;
import com.model.EntryData;

import java.util.ArrayList;

public final class EntryListFragment extends Fragment implements EntryOpener
{
	/**
	 * Set to true each time this fragment's view is created.
	 */
	public static boolean entryListVisible;
	private ArrayList<Entry> entries = new ArrayList<>();
	EntryAdapter adapter;
	RecyclerView.LayoutManager layoutManager;
	private RecyclerView recyclerView;
	MainActivity activity;
	public EntryData entryData;
	public String title;
	private static int listPosition;
	/**
	 * Becomes the pager's startPosition in openEntry; this class never assigns it, so it holds
	 * whatever a caller stored.
	 */
	public int index;
	/**
	 * Argument key that marks an arrival from search; EntryPagerFragment also tests for it.
	 */
	public static String EXTRA_FROM_SEARCH = "from_search";
	AdDatabase db;

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Writes nothing into outState; the list is rebuilt from entryData on every resume instead.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		activity = (MainActivity) getActivity();
		db = new AdDatabase(activity);
		entryListVisible = true;
		final View rootView = inflater.inflate(R.layout.fragment_entry_list, null);
		this.recyclerView = (RecyclerView) rootView.findViewById(R.id.rcLayer);
		this.layoutManager = new LinearLayoutManager(getActivity());
		this.recyclerView.setLayoutManager(this.layoutManager);
		activity.setScreenMode(0);
		final Bundle arguments = getArguments();
		if (arguments != null)
			if (arguments.containsKey(EntryListFragment.EXTRA_FROM_SEARCH) && arguments.getBoolean(EntryListFragment.EXTRA_FROM_SEARCH))
			{
				// On a search arrival the raw entryData list is used, not the fillEntries order,
				// so "entry_id" indexes the unreordered list.
				this.entries = entryData.entries;
				final Entry entry = this.entries.get(arguments.getInt("entry_id"));
				// EntryPagerFragment.onDestroy sets entryPagerClosed, so once a pager has closed,
				// search arguments no longer reopen the entry.
				if (!activity.entryPagerClosed)
				{
					openEntry(entry, arguments);
					LogUtils.log(this, "On Open Entry Bundle");
				}
			}
		return rootView;
	}

	@Override
	public void onAttach(final Context context)
	{
		super.onAttach(context);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		System.gc();
		this.activity.setToolbarTitle(this.title);
		ActivityUtils.refresh(getActivity());
		final PreferenceStore preferenceStore = PreferenceStore.getInstance(getActivity());
		// When this stored flag is true, it is reset through setPageOpened(false) and the host
		// activity is told through onPageViewed; the cast requires the activity to implement
		// PageViewedHandler. Both branches count the resume only when online.
		if (preferenceStore.preferences.getBoolean(PreferenceStore.KEY_PREFIX + preferenceStore.keySuffix, false))
		{
			PreferenceStore.getInstance(getActivity()).setPageOpened(false);
			((PageViewedHandler) getActivity()).onPageViewed();
			if (NetworkUtils.isOnline(getActivity()))
				ResumeCounter.countResume(getActivity());
		} else if (NetworkUtils.isOnline(getActivity()))
		{
			ResumeCounter.countResume(getActivity());
		}
		// Verification here passes a null callback, so the adapter is not rebuilt when it
		// finishes; the setupAdapter call below uses the current state.
		if (this.db.getRunStatus("is_published") == 0)
			new AuthChecker(getActivity()).verify(FileUtils.getBaseDirectory(), null, getResources().getString(R.string.auth_folder));
		setupAdapter();
	}

	/**
	 * Also runs as the AuthCallback after verification in openEntry, replacing the adapter with
	 * one built over a fresh ordering.
	 */
	private void setupAdapter()
	{
		fillEntries(this.entryData.entries);
		adapter = new EntryAdapter((MainActivity) getActivity(), this.entries, db, this);
		recyclerView.setAdapter(adapter);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Always builds a new list, so the previous adapter and any earlier pager keep their old list.
	 * With 5 entries, the reverse order gives 4,3,2,1,0. The split order uses half = 5/2-1 = 1,
	 * which gives 1,0 and then 4,3,2. An empty input leaves an empty list in every mode, because
	 * half = -1 skips both loops.
	 */
	private void fillEntries(final ArrayList<Entry> entriesParam)
	{
		this.entries = new ArrayList<>();
		if (AppConfig.reverseEntryOrder)
		{
			// i and j fall together, so i walks from the last index down to 0.
			int i = entriesParam.size() - 1;
			int j = entriesParam.size() - 1;
			for (; j >= 0; --j)
			{
				this.entries.add(entriesParam.get(i));
				--i;
			}
			return;
		}
		if (AppConfig.splitReverseEntryOrder)
		{
			// the first half is added in reverse, then the second half in reverse
			final int half = entriesParam.size() / 2 - 1;
			int k = half;
			int m = half;
			for (; m >= 0; --m)
			{
				this.entries.add(entriesParam.get(k));
				--k;
			}
			int n = entriesParam.size() - 1;
			for (m = entriesParam.size() - 1; m > half; --m)
			{
				this.entries.add(entriesParam.get(n));
				--n;
			}
			return;
		}
		for (int x = 0; x < entriesParam.size(); x++)
			this.entries.add(entriesParam.get(x));
	}

	@Override
	public void openEntry(final Entry entryParam, final Bundle bundle)
	{
		// An entry opens only when the status is already 1 or the check is switched off by
		// AppConfig. When online, a verification starts and the method returns without opening
		// anything; success only rebuilds the adapter, so the user must tap again. When offline, a
		// message is shown and nothing opens.
		if ((db.getRunStatus("is_published") != 1) && (AppConfig.requirePublishCheck))
		{
			if (NetworkUtils.isOnline(getActivity()))
			{
				FileUtils.showMessage(getActivity(), "Please wait...");
				new AuthChecker(getActivity()).verify(FileUtils.getBaseDirectory(), new AuthCallback()
				{
					@Override
					public void onVerified()
					{
						EntryListFragment.this.setupAdapter();
					}
				}, getResources().getString(R.string.auth_folder));
				return;
			}
			FileUtils.showMessage(getActivity(), "Please check your internet connection");
		} else
		{
			EntryPagerFragment pagerFragment = new EntryPagerFragment();
			pagerFragment.entries = this.entries;
			pagerFragment.startPosition = this.index;
			pagerFragment.entry = entryParam;
			final FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
			// Pops the topmost back-stack entry before the new replace is added to the back stack.
			fragmentManager.popBackStack();

			// Forwarding the bundle lets the pager see the search keys and the target page and
			// section ids.
			if (bundle != null)
				pagerFragment.setArguments(bundle);
			// commitAllowingStateLoss lets the transaction go through even after the activity has
			// saved its state.
			fragmentManager.beginTransaction().setCustomAnimations(R.anim.fadein, R.anim.fadeout, R.anim.fadein, R.anim.fadeout).replace(R.id.container_body, pagerFragment).addToBackStack(null).commitAllowingStateLoss();
		}
	}
}
