package com.f;

/**
 * One section of a page: its heading and its text.
 */
public final class PageSection
{
	public String title;
	public String text;
}
