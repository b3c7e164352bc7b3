package com.model;

import android.content.Context;
import android.util.Xml;

import com.base.activity.MainActivity;
import com.base.utility.LogUtils;
import com.f.Entry;
import com.f.PageResult;
import com.f.PageSection;
import com.materialsearchview.db.SearchEntry;
import com.zenmevo.retrofit.database.AdDatabase;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Reads the story XML files from the assets: group.xml, layerN/sub_group.xml,
 * layerN/layerM/root.xml and the story files. Each loader returns null when its file is missing or
 * cannot be parsed.
 */
public final class PageLoader
{
	public static GroupConfig loadGroupConfig(String path, Context context)
	{
		ArrayList<String[]> rows = readElements(path, context, "group", "title");
		if (rows == null)
		{
			return null;
		}
		GroupConfig config = new GroupConfig();
		for (String[] row : rows)
		{
			EntryData group = new EntryData();
			group.title = row[0];
			config.entries.add(group);
		}
		return config;
	}

	public static SubGroupConfig loadSubGroupConfig(String path, Context context)
	{
		ArrayList<String[]> rows = readElements(path, context, "subgroup", "title", "description");
		if (rows == null)
		{
			return null;
		}
		SubGroupConfig config = new SubGroupConfig();
		for (String[] row : rows)
		{
			Entry entry = new Entry();
			entry.title = row[0];
			entry.description = row[1];
			config.subGroups.add(entry);
		}
		return config;
	}

	public static RootConfig loadRootConfig(String path, Context context)
	{
		ArrayList<String[]> rows = readElements(path, context, "page");
		if (rows == null)
		{
			return null;
		}
		RootConfig config = new RootConfig();
		for (int i = 0; i < rows.size(); i++)
		{
			config.pages.add(new Page());
		}
		return config;
	}

	/**
	 * Reads the sections of one story file and stores a search entry for each. The packed page id
	 * holds the group (id / 100000 - 1), the sub-group ((id / 100) % 1000) and the page
	 * (id % 100 - 1), which become the search entry's drawer, entry and page ids.
	 */
	public static PageResult load(String path, MainActivity activity, int pageIndex, int pageIdPacked, int entryIdValue, int pageId)
	{
		ArrayList<String[]> rows = readElements(path, activity, "section", "title");
		if (rows == null)
		{
			return null;
		}
		PageResult result = new PageResult();
		AdDatabase db = new AdDatabase(activity);
		for (int n = 0; n < rows.size(); n++)
		{
			PageSection section = new PageSection();
			section.title = rows.get(n)[0];
			section.text = rows.get(n)[1];
			result.sections.add(section);
			SearchEntry entry = new SearchEntry();
			entry.drawerId = pageIdPacked / 100000 - 1;
			entry.entryId = (pageIdPacked / 100) % 1000;
			entry.pageId = pageIdPacked % 100 - 1;
			entry.pageSectionId = n;
			entry.hint = section.title + ": " + section.text;
			db.saveSearchEntry(entry, activity.searchManager == null ? null : activity.searchManager.searchView);
		}
		LogUtils.log(activity, "page " + pageIndex + " of entry " + entryIdValue + ": " + rows.size() + " sections");
		return result;
	}

	/**
	 * Returns, for each element named tag, the given attributes followed by the element's text.
	 */
	private static ArrayList<String[]> readElements(String path, Context context, String tag, String... attributes)
	{
		ArrayList<String[]> rows = new ArrayList<>();
		try
		{
			InputStream stream = context.getAssets().open(path);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(stream, "UTF-8");
			while (parser.next() != XmlPullParser.END_DOCUMENT)
			{
				if (parser.getEventType() == XmlPullParser.START_TAG && tag.equals(parser.getName()))
				{
					String[] row = new String[attributes.length + 1];
					for (int i = 0; i < attributes.length; i++)
					{
						row[i] = parser.getAttributeValue(null, attributes[i]);
					}
					row[attributes.length] = parser.nextText().trim();
					rows.add(row);
				}
			}
			stream.close();
		}
		catch (Exception e)
		{
			LogUtils.log(context, "cannot read " + path + ": " + e);
			return null;
		}
		return rows;
	}
}
