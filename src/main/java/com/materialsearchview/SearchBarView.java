/*
 * Builds the search bar in code. A hidden outer layout holds a vertical container with the input
 * row (text box and mic button) above a suggestion list. Each edit updates currentQuery and is
 * passed to the query listener. Suggestions are filtered only when filterSuggestions is called,
 * against the full list set by setSuggestions or grown by onEntrySaved. close, resume and destroy
 * set visibility from isOpen, and of these only close reports to the SearchViewListener.
 */
package com.materialsearchview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.appbazaar.kijinis.R;
import com.materialsearchview.db.SearchEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The search bar: a text box with a mic button and, below it, the stored search entries whose
 * text holds the typed query. It stays hidden until it is opened.
 */
public class SearchBarView extends FrameLayout implements SearchListener
{
	public interface OnQueryTextListener
	{
		void onQueryTextChange(String query);
	}

	public final LinearLayout searchLayout;
	public final LinearLayout revealContainer;
	public final LinearLayout searchBar;
	public final EditText searchInput;
	public final Button voiceButton;
	public final ListView suggestionList;
	public boolean animateSearchView = true;
	/**
	 * Whether the bar counts as shown; resume uses it to choose visibility, and close and destroy
	 * clear it.
	 */
	public boolean isOpen;
	/**
	 * The latest input text, kept by the text watcher; setSuggestions refilters with it.
	 */
	public String currentQuery = "";
	public boolean shouldKeepHistory;
	SearchViewListener searchViewListener;
	private OnQueryTextListener queryListener;
	/**
	 * Every stored entry; matches holds the filtered subset that the list shows.
	 */
	private final ArrayList<SearchEntry> suggestions = new ArrayList<>();
	private final ArrayList<SearchEntry> matches = new ArrayList<>();
	/**
	 * Backed by matches, so the list changes by clearing and refilling matches and then notifying.
	 */
	private final ArrayAdapter<SearchEntry> adapter;

	public SearchBarView(Context context)
	{
		super(context);
		searchLayout = new LinearLayout(context);
		searchLayout.setVisibility(View.GONE);
		revealContainer = new LinearLayout(context);
		revealContainer.setOrientation(LinearLayout.VERTICAL);
		searchBar = new LinearLayout(context);
		searchBar.setBackgroundColor(ContextCompat.getColor(context, R.color.toolbarColor));
		searchInput = new EditText(context);
		searchInput.setSingleLine(true);
		searchInput.setHint("Search stories");
		voiceButton = new Button(context);
		voiceButton.setText("Mic");
		suggestionList = new ListView(context);
		suggestionList.setBackgroundColor(Color.WHITE);
		searchBar.addView(searchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		searchBar.addView(voiceButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		revealContainer.addView(searchBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		revealContainer.addView(suggestionList, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		searchLayout.addView(revealContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(searchLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Each row shows the item's toString, cut to one line with an ellipsis at the end.
		adapter = new ArrayAdapter<SearchEntry>(context, android.R.layout.simple_list_item_1, matches)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				TextView row = (TextView) super.getView(position, convertView, parent);
				row.setSingleLine(true);
				row.setEllipsize(TextUtils.TruncateAt.END);
				return row;
			}
		};
		suggestionList.setAdapter(adapter);
		searchInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// This runs after every change, including the reset to an empty string in close,
				// so the listener also hears that empty query.
				currentQuery = s.toString();
				if (queryListener != null)
				{
					queryListener.onQueryTextChange(currentQuery);
				}
			}
		});
	}

	/**
	 * A slightly darker shade of the given colour, for the bar on the toolbar's colour.
	 */
	public static int adjustColor(int color)
	{
		// Red, green and blue are each scaled to nine tenths with integer division, and alpha is
		// kept; for example, 200, 100, 51 becomes 180, 90, 45.
		return Color.argb(Color.alpha(color), Color.red(color) * 9 / 10, Color.green(color) * 9 / 10, Color.blue(color) * 9 / 10);
	}

	/**
	 * Shows the stored entries whose text holds the query, ignoring case; an empty query shows none.
	 */
	public void filterSuggestions(String query)
	{
		matches.clear();
		// The query is trimmed and lowercased once; a query of only spaces becomes empty, so
		// nothing is added and the list hides.
		String needle = query == null ? "" : query.trim().toLowerCase();
		for (SearchEntry entry : suggestions)
		{
			// A case-insensitive substring test on hint, and entries with a null hint never match;
			// for example, the query " Fox " matches the hint "The Red Fox".
			if (needle.length() > 0 && entry.hint != null && entry.hint.toLowerCase().contains(needle))
			{
				matches.add(entry);
			}
		}
		adapter.notifyDataSetChanged();
		suggestionList.setVisibility(matches.isEmpty() ? View.GONE : View.VISIBLE);
	}

	public void setSuggestions(List entries)
	{
		suggestions.clear();
		for (Object entry : entries)
		{
			// The raw List is cast one element at a time, and any element that is not a
			// SearchEntry throws ClassCastException here.
			suggestions.add((SearchEntry) entry);
		}
		// Refiltering at once keeps the shown list in step with text already typed.
		filterSuggestions(currentQuery);
	}

	/**
	 * Called from the loaders' worker threads; the entry joins the suggestions on the UI thread.
	 */
	@Override
	public void onEntrySaved(final SearchEntry entry)
	{
		// suggestions is an unsynchronized list that is also read on the UI thread, so the add is
		// posted to the main looper. The shown matches change only at the next filterSuggestions
		// call.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				suggestions.add(entry);
			}
		});
	}

	public void setOnQueryTextListener(OnQueryTextListener listener)
	{
		queryListener = listener;
	}

	public void setSearchViewListener(SearchViewListener listener)
	{
		searchViewListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener)
	{
		suggestionList.setOnItemClickListener(listener);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener)
	{
		suggestionList.setOnItemLongClickListener(listener);
	}

	public void setOnVoiceClickedListener(View.OnClickListener listener)
	{
		voiceButton.setOnClickListener(listener);
	}

	public void setHintTextColor(int color)
	{
		searchInput.setHintTextColor(color);
	}

	public void setTextColor(int color)
	{
		searchInput.setTextColor(color);
		voiceButton.setTextColor(color);
	}

	public void setShouldKeepHistory(boolean keepHistory)
	{
		shouldKeepHistory = keepHistory;
	}

	/**
	 * Hides the bar and its suggestions and tells the listener.
	 */
	public void close()
	{
		searchInput.setText("");
		hideKeyboard();
		searchLayout.setVisibility(View.GONE);
		isOpen = false;
		if (searchViewListener != null)
		{
			searchViewListener.onSearchViewClosed();
		}
	}

	/**
	 * Shows the bar again in a new activity when it was open.
	 */
	public void resume()
	{
		searchLayout.setVisibility(isOpen ? View.VISIBLE : View.GONE);
	}

	/**
	 * The activity that showed the bar is gone: the bar closes without telling anyone.
	 */
	public void destroy()
	{
		hideKeyboard();
		searchLayout.setVisibility(View.GONE);
		isOpen = false;
	}

	private void hideKeyboard()
	{
		InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// clearFocus then takes focus off the text box so it no longer holds the cursor.
		manager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
		searchInput.clearFocus();
	}
}
