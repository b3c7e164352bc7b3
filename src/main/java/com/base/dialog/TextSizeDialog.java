/*
 * Shows the four text sizes as a single-choice list with the current one checked. The choice is
 * stored in the shared FontSizeSetting, and then the activity's text-size listener, if set, is
 * told.
 */
package com.base.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.appbazaar.kijinis.R;
import com.base.activity.MainActivity;

/**
 * Lets the reader choose the text size of the story pages; the open page reloads in it.
 */
public final class TextSizeDialog
{
	/**
	 * Must be set before show is called, since show reads fontSize.size at once.
	 */
	public FontSizeSetting fontSize;
	private final MainActivity activity;

	public TextSizeDialog(MainActivity activity)
	{
		this.activity = activity;
	}

	public void show()
	{
		// Stays 0 (Small) if the current size matches none of SIZES.
		int checked = 0;
		for (int i = 0; i < FontSizeSetting.SIZES.length; i++)
		{
			if (FontSizeSetting.SIZES[i] == fontSize.size)
			{
				checked = i;
			}
		}
		new AlertDialog.Builder(activity, R.style.AppCompact_Dialog_Alert).setTitle("Text size")
				.setSingleChoiceItems(FontSizeSetting.NAMES, checked, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						fontSize.size = FontSizeSetting.SIZES[which];
						dialog.dismiss();
						if (activity.textSizeListener != null)
						{
							activity.textSizeListener.onTextSizeChanged();
						}
					}
				}).show();
	}
}
