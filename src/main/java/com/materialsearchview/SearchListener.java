package com.materialsearchview;

import com.materialsearchview.db.SearchEntry;

/**
 * Told of each search entry that AdDatabase.saveSearchEntry stores.
 */
public interface SearchListener
{
	void onEntrySaved(SearchEntry entry);
}
