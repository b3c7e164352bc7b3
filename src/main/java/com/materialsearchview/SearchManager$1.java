package com.materialsearchview;

/**
 * The query listener: each change of the typed text filters the suggestions.
 */
public final class SearchManager$1 implements SearchBarView.OnQueryTextListener
{
	private final SearchManager manager;

	public SearchManager$1(SearchManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onQueryTextChange(String query)
	{
		manager.searchView.filterSuggestions(query);
	}
}
