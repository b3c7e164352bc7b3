/*
 * Implemented by the activity that shows the search bar; SearchManager.ViewListener forwards both
 * events to it.
 */
package com.materialsearchview;

import com.materialsearchview.db.SearchEntry;

public interface SearchViewListener
{
	void onSearchEntryClicked(SearchEntry entry);

	void onSearchViewClosed();
}
