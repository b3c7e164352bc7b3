package com.a;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.e.EntryNotFoundFragment;
import com.e.PageFragment;
import com.f.Entry;

import java.util.ArrayList;

/**
 * One page slot per entry: a PageFragment over the entry's pages, or EntryNotFoundFragment when
 * its pages did not load. The search targets (entry index, page, section) open that entry at that
 * page and section.
 */
public final class EntryPagerAdapter extends FragmentStatePagerAdapter
{
	public ArrayList<Entry> entries = new ArrayList<>();
	public Fragment[] fragments = new Fragment[0];
	public int currentPosition;
	public int startPosition;
	public int entryId = -1;
	public int pageId;
	public int sectionId;

	public EntryPagerAdapter(FragmentManager manager, int startPosition)
	{
		super(manager);
		this.startPosition = startPosition;
	}

	@Override
	public Fragment getItem(int position)
	{
		Entry entry = entries.get(position);
		Fragment fragment;
		if (entry.pages == null || entry.pages.isEmpty())
		{
			fragment = new EntryNotFoundFragment();
		}
		else
		{
			PageFragment pageFragment = new PageFragment();
			pageFragment.setPages(entry.pages);
			pageFragment.entryIdValue = entry.id;
			if (entry.index == entryId)
			{
				pageFragment.currentPage = pageId;
				pageFragment.pageId = pageId;
				pageFragment.sectionIndex = sectionId;
			}
			Bundle arguments = new Bundle();
			arguments.putBoolean("is_first_item", position == currentPosition);
			pageFragment.setArguments(arguments);
			fragment = pageFragment;
		}
		fragments[position] = fragment;
		return fragment;
	}

	@Override
	public int getCount()
	{
		return entries.size();
	}
}
