package com.model;

import java.util.ArrayList;

/**
 * The pages listed in one layerN/layerM/root.xml, in file order.
 */
public final class RootConfig
{
	public ArrayList<Page> pages = new ArrayList<>();
}
