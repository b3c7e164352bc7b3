/*
 * Told when a group row in the drawer is tapped.
 */
package com.drawer.listener;

public interface DrawerItemClickListener
{
	void onDrawerItemClick();
}
