/*
 * Shows the sections of one page as rows of heading and body text, sized from the activity's
 * shared text size. The heading gets size + 2 sp and the body gets size sp, so a size of 16 gives
 * 18 and 16. The sections list is public and is filled by its owner, who must then notify the
 * adapter. Size is read at every bind, so rebinding after a text-size change picks up the new
 * size.
 */
package com.a;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.appbazaar.kijinis.R;
import com.base.activity.MainActivity;
import com.f.PageSection;
import com.zenmevo.retrofit.database.AdDatabase;

import java.util.ArrayList;

/**
 * The sections of the open page, in the reader's text size.
 */
public final class PageAdapter extends RecyclerView.Adapter<PageAdapter.ViewHolder>
{
	public ArrayList<PageSection> sections = new ArrayList<>();
	private final MainActivity activity;
	private final AdDatabase db;
	private final String pathPrefix;

	public PageAdapter(MainActivity activity, AdDatabase db, String pathPrefix)
	{
		this.activity = activity;
		this.db = db;
		this.pathPrefix = pathPrefix;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_section, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position)
	{
		PageSection section = sections.get(position);
		holder.title.setText(section.title);
		holder.text.setText(section.text);
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize.size + 2);
		holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSize.size);
		// The custom typeface is a static on the activity and, when set, goes only on the body
		// text; headings keep the layout's font.
		if (MainActivity.customTypeface != null)
		{
			holder.text.setTypeface(MainActivity.customTypeface);
		}
	}

	@Override
	public int getItemCount()
	{
		return sections.size();
	}

	static final class ViewHolder extends RecyclerView.ViewHolder
	{
		final TextView title;
		final TextView text;

		ViewHolder(View itemView)
		{
			super(itemView);
			title = (TextView) itemView.findViewById(R.id.tvSectionTitle);
			text = (TextView) itemView.findViewById(R.id.tvSectionText);
		}
	}
}
