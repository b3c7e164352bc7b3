package com.materialsearchview;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Holds the one search bar that every activity instance shares, and the activity that shows it.
 */
public final class SearchManager
{
	private static SearchManager instance;
	public Context context;
	public Activity activity;
	public SearchBarView searchView;

	private SearchManager(Context context)
	{
		this.context = context.getApplicationContext();
	}

	public static SearchManager getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new SearchManager(context);
		}
		return instance;
	}

	/**
	 * Moves the search bar into the given container.
	 */
	public void attach(ViewGroup container)
	{
		if (searchView.getParent() == container)
		{
			return;
		}
		if (searchView.getParent() != null)
		{
			((ViewGroup) searchView.getParent()).removeView(searchView);
		}
		container.addView(searchView);
	}
}
