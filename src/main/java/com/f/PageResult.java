package com.f;

import java.util.ArrayList;

/**
 * The sections read from one story file.
 */
public final class PageResult
{
	public ArrayList<PageSection> sections = new ArrayList<>();
}
