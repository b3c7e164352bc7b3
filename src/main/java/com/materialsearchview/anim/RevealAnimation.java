package com.materialsearchview.anim;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.AlphaAnimation;

public final class RevealAnimation
{
	/**
	 * Reveals the view in a circle growing from its right end, where the search item sits.
	 */
	@TargetApi(21)
	public static void circularReveal(View view)
	{
		int width = view.getWidth();
		int height = view.getHeight();
		Animator animator = ViewAnimationUtils.createCircularReveal(view, width, height / 2, 0, (float) Math.hypot(width, height));
		animator.setDuration(300);
		animator.start();
	}

	public static void fadeIn(View view)
	{
		view.setVisibility(View.VISIBLE);
		AlphaAnimation animation = new AlphaAnimation(0f, 1f);
		animation.setDuration(300);
		view.startAnimation(animation);
	}
}
