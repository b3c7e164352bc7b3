package com.base.dialog;

import android.content.Context;

/**
 * The text size of the story pages in sp, chosen in TextSizeDialog.
 */
public final class FontSizeSetting
{
	public static final float[] SIZES = {14f, 16f, 20f, 24f};
	public static final String[] NAMES = {"Small", "Medium", "Large", "Extra large"};

	public float size = SIZES[1];

	public FontSizeSetting(Context context)
	{
	}
}
