/*
 * Checks the screen right after start: the drawer lists three groups with Sea Stories first and is
 * left open, the toolbar shows that group, and the entry list holds its two entries.
 */
package com.appbazaar.kijinis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;

public class StartTest extends AppTestBase
{
	@Test
	public void startShowsDrawerGroupsAndFirstGroupsEntries()
	{
		startApp();
		RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.RecyclerView);
		// getItemCount counts every group, while getChildAt(0) reads only the first laid-out row.
		assertEquals(3, drawer.getAdapter().getItemCount());
		assertEquals("Sea Stories", ((TextView) drawer.getChildAt(0).findViewById(R.id.tvGroupTitle)).getText().toString());
		assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));
		assertEquals("Sea Stories", ((Toolbar) activity.findViewById(R.id.toolBar)).getTitle().toString());
		RecyclerView list = (RecyclerView) activity.findViewById(R.id.rcLayer);
		assertEquals(2, list.getAdapter().getItemCount());
		assertEquals("The Lighthouse Keeper", ((TextView) list.getChildAt(0).findViewById(R.id.tvEntryName)).getText().toString());
	}
}
