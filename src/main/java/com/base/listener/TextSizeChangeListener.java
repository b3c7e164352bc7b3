/*
 * Called by TextSizeDialog after a new text size is stored.
 */
package com.base.listener;

public interface TextSizeChangeListener
{
	void onTextSizeChanged();
}
