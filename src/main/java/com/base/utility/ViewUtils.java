/*
 * Starts the given animation on the given view.
 */
package com.base.utility;

import android.view.View;
import android.view.animation.Animation;

public final class ViewUtils
{
	public static void applyEffect(View view, Animation animation)
	{
		view.startAnimation(animation);
	}
}
