/*
 * Lists the drawer's groups with the selected one highlighted, and makes a tapped group the
 * activity's single selection. On a tap, the flag of the previous currentItem is cleared, the
 * tapped item is marked, every row is rebound, and then the DrawerClosedListener is told of the
 * click. Each item's selected flag must agree with activity.currentItem, because the old flag is
 * cleared only through currentItem.
 */
package com.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appbazaar.kijinis.R;
import com.base.activity.MainActivity;
import com.drawer.listener.DrawerClosedListener;
import com.model.EntryData;

import java.util.ArrayList;

/**
 * The groups in the drawer. A tapped group becomes the activity's selected currentItem.
 */
public final class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.ViewHolder>
{
	public ArrayList<EntryData> entries;
	private final MainActivity activity;
	private final DrawerClosedListener listener;

	public DrawerAdapter(MainActivity activity, ArrayList<EntryData> entries, DrawerClosedListener listener)
	{
		this.activity = activity;
		this.entries = entries;
		this.listener = listener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drawer, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		final EntryData item = entries.get(position);
		holder.title.setText(item.title);
		// The background is set in both cases on every bind, so a recycled row that was
		// highlighted goes back to transparent.
		holder.itemView.setBackgroundResource(item.selected ? R.color.drawerSelected : android.R.color.transparent);
		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (activity.currentItem != null)
				{
					activity.currentItem.selected = false;
				}
				activity.currentItem = item;
				item.selected = true;
				// A full rebind is needed because the old and the new selected rows can be
				// anywhere in the list.
				notifyDataSetChanged();
				listener.onClick(v);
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
		final TextView title;

		ViewHolder(View itemView)
		{
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tvGroupTitle);
		}
	}
}
