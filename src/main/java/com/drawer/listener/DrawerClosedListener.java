package com.drawer.listener;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.base.activity.MainActivity;
import com.e.DrawerActionListener;

/**
 * Listens to the drawer and to its rows: a closed drawer and a tapped group are both handed on
 * to the activity.
 */
public final class DrawerClosedListener extends DrawerLayout.SimpleDrawerListener implements View.OnClickListener
{
	private final DrawerActionListener actionListener;
	private final DrawerItemClickListener itemClickListener;

	public DrawerClosedListener(MainActivity activity)
	{
		actionListener = activity;
		itemClickListener = activity;
	}

	@Override
	public void onDrawerClosed(View drawerView)
	{
		actionListener.onDrawerClosed();
	}

	@Override
	public void onClick(View v)
	{
		itemClickListener.onDrawerItemClick();
	}
}
