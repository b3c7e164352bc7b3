package com.model;

/**
 * One page of an entry. The id packs group, sub-group and page (see LoadDrawerTask), and
 * storyPath is the asset that holds its sections.
 */
public final class Page
{
	public int id;
	public String storyPath;
}
