/*
 * Shows a fixed "entry not found" layout, sets the static notFoundShown flag when its view is
 * built, and on each resume refreshes the activity and counts the resume through ResumeCounter
 * only when the device is online.
 */
package com.e;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.appbazaar.kijinis.R;
import com.base.utility.ActivityUtils;
import com.base.utility.BaseFragment;
import com.base.utility.NetworkUtils;
import com.materialsearchview.c.ResumeCounter;

public final class EntryNotFoundFragment extends BaseFragment
{
	/**
	 * Set to true on view creation and never cleared in this class.
	 */
	public static boolean notFoundShown;
	private View rootView;

	public EntryNotFoundFragment()
	{
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	/**
	 * Saves nothing into outState.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		notFoundShown = true;
		rootView = inflater.inflate(R.layout.fragment_entry_not_found, null);
		return rootView;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		ActivityUtils.refresh(getActivity());
		if (NetworkUtils.isOnline(getActivity()))
			ResumeCounter.countResume(getActivity());
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}
}
