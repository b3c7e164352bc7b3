/*
 * Shows the entries of a group as rows, each with the entry's title and a line of like and love
 * counts looked up by entry id in the ad database at bind time. Tapping a row hands that entry to
 * the EntryOpener. The list is held by reference, so after the caller changes it, the caller must
 * notify the adapter.
 */
package com.a;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appbazaar.kijinis.R;
import com.base.activity.MainActivity;
import com.e.EntryOpener;
import com.f.Entry;
import com.zenmevo.retrofit.database.AdDatabase;

import java.util.ArrayList;

/**
 * The entries of one group with their like and love counts; a tapped entry is opened.
 */
public final class EntryAdapter extends RecyclerView.Adapter<EntryAdapter.ViewHolder>
{
	private final MainActivity activity;
	private final ArrayList<Entry> entries;
	private final AdDatabase db;
	private final EntryOpener opener;

	public EntryAdapter(MainActivity activity, ArrayList<Entry> entries, AdDatabase db, EntryOpener opener)
	{
		this.activity = activity;
		this.entries = entries;
		this.db = db;
		this.opener = opener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_entry, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		final Entry entry = entries.get(position);
		holder.name.setText(entry.title);
		// The lookup runs on every bind, so the counts reflect the database when the row comes
		// into view; a null result leaves the line blank rather than printing null.
		Pair likeLove = db.getLikeLove(entry.id);
		holder.likeLove.setText(likeLove == null ? "" : "Likes " + likeLove.first + "   Loves " + likeLove.second);
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// entry is captured at each bind, so a recycled holder opens the entry it was last
				// bound to, and the bundle is always null from here.
				opener.openEntry(entry, null);
			}
		});
	}

	@Override
	public int getItemCount()
	{
		return entries.size();
	}

	static final class ViewHolder extends RecyclerView.ViewHolder
	{
		final TextView name;
		final TextView likeLove;

		ViewHolder(View itemView)
		{
			super(itemView);
			name = (TextView) itemView.findViewById(R.id.tvEntryName);
			likeLove = (TextView) itemView.findViewById(R.id.tvLikeLove);
		}
	}
}
