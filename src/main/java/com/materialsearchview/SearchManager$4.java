package com.materialsearchview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.materialsearchview.db.SearchEntry;

/**
 * A long press on a suggestion shows its full text.
 */
public final class SearchManager$4 implements AdapterView.OnItemLongClickListener
{
	private final SearchManager manager;
	private final Context context;

	public SearchManager$4(SearchManager manager, Context context)
	{
		this.manager = manager;
		this.context = context;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		SearchEntry entry = (SearchEntry) parent.getItemAtPosition(position);
		Toast.makeText(context, entry.hint, Toast.LENGTH_LONG).show();
		return true;
	}
}
