package com.f;

import com.model.Page;

import java.util.ArrayList;

/**
 * One entry of a group (a sub-group of sub_group.xml) with the pages of its root.xml. pages stays
 * null when root.xml is missing.
 */
public final class Entry
{
	public int id;
	public int index;
	public String title;
	public String description;
	public ArrayList<Page> pages;
}
