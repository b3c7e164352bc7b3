/*
 * Hides the soft keyboard using the focused view's window token; if nothing has focus, there is no
 * token, so nothing happens.
 */
package com.base.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class KeyboardUtils
{
	public static void hide(Activity activity)
	{
		View focus = activity.getCurrentFocus();
		if (focus != null)
		{
			InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
