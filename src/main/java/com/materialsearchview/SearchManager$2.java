package com.materialsearchview;

import com.materialsearchview.db.SearchEntry;

/**
 * Hands the search bar's events on to the activity that shows it.
 */
public final class SearchManager$2 implements SearchViewListener
{
	private final SearchManager manager;

	public SearchManager$2(SearchManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onSearchEntryClicked(SearchEntry entry)
	{
		((SearchViewListener) manager.activity).onSearchEntryClicked(entry);
	}

	@Override
	public void onSearchViewClosed()
	{
		((SearchViewListener) manager.activity).onSearchViewClosed();
	}
}
