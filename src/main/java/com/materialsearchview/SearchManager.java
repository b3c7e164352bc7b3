package com.materialsearchview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.materialsearchview.db.SearchEntry;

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

	/**
	 * The query listener: each change of the typed text filters the suggestions.
	 */
	public static final class QueryListener implements SearchBarView.OnQueryTextListener
	{
		private final SearchManager manager;

		public QueryListener(SearchManager manager)
		{
			this.manager = manager;
		}

		@Override
		public void onQueryTextChange(String query)
		{
			manager.searchView.filterSuggestions(query);
		}
	}

	/**
	 * Hands the search bar's events on to the activity that shows it.
	 */
	public static final class ViewListener implements SearchViewListener
	{
		private final SearchManager manager;

		public ViewListener(SearchManager manager)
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

	/**
	 * A tapped suggestion closes the bar and opens its target.
	 */
	public static final class ItemClickListener implements AdapterView.OnItemClickListener
	{
		private final SearchManager manager;

		public ItemClickListener(SearchManager manager)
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

	/**
	 * A long press on a suggestion shows its full text.
	 */
	public static final class ItemLongClickListener implements AdapterView.OnItemLongClickListener
	{
		private final SearchManager manager;
		private final Context context;

		public ItemLongClickListener(SearchManager manager, Context context)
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

	/**
	 * The mic button: asks the speech recognizer for the query; the activity receives request 42.
	 */
	public static final class VoiceClickListener implements View.OnClickListener
	{
		public static final int REQUEST_VOICE = 42;
		private final SearchManager manager;
		private final Context context;

		public VoiceClickListener(SearchManager manager, Context context)
		{
			this.manager = manager;
			this.context = context;
		}

		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak to search");
			try
			{
				manager.activity.startActivityForResult(intent, REQUEST_VOICE);
			}
			catch (ActivityNotFoundException e)
			{
				Toast.makeText(context, "Voice search is not available", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
