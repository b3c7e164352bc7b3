package com.model;

import com.f.Entry;

import java.util.ArrayList;

/**
 * One group of the drawer, read from group.xml. Its entries are the sub-groups of
 * layerN/sub_group.xml.
 */
public final class EntryData
{
	public String title;
	public int index;
	public boolean selected;
	public ArrayList<Entry> entries = new ArrayList<>();
}
