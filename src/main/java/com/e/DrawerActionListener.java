/*
 * Told by DrawerClosedListener once the drawer has finished closing.
 */
package com.e;

public interface DrawerActionListener
{
	void onDrawerClosed();
}
