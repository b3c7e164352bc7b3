package com.materialsearchview;

import android.view.View;
import android.widget.AdapterView;

import com.materialsearchview.db.SearchEntry;

/**
 * A tapped suggestion closes the bar and opens its target.
 */
public final class SearchManager$3 implements AdapterView.OnItemClickListener
{
	private final SearchManager manager;

	public SearchManager$3(SearchManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		SearchEntry entry = (SearchEntry) parent.getItemAtPosition(position);
		manager.searchView.close();
		manager.searchView.searchViewListener.onSearchEntryClicked(entry);
	}
}
