/*
 * Callback run when a page has been viewed.
 */
package com.e;

public interface PageViewedHandler
{
	void onPageViewed();
}
