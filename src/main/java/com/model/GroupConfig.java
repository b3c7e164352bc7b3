package com.model;

import java.util.ArrayList;

/**
 * The groups listed in group.xml, in file order.
 */
public final class GroupConfig
{
	public ArrayList<EntryData> entries = new ArrayList<>();
}
