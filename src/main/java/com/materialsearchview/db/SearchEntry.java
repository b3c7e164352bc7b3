package com.materialsearchview.db;

/**
 * A row of table_search: an entry (pageSectionId 99999) or a section of a loaded page, with the
 * text it is found by (hint) and an optional image address.
 */
public final class SearchEntry
{
	public int drawerId;
	public int entryId;
	public int pageId;
	public int pageSectionId;
	public String hint;
	public String imageUrl;

	@Override
	public String toString()
	{
		return hint;
	}
}
