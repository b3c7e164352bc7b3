/*
 * Opens an entry; EntryAdapter always passes a null bundle.
 */
package com.e;

import android.os.Bundle;

import com.f.Entry;

public interface EntryOpener
{
	void openEntry(Entry entry, Bundle bundle);
}
