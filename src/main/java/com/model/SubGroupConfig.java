package com.model;

import com.f.Entry;

import java.util.ArrayList;

/**
 * The entries listed in one layerN/sub_group.xml, in file order.
 */
public final class SubGroupConfig
{
	public ArrayList<Entry> subGroups = new ArrayList<>();
}
