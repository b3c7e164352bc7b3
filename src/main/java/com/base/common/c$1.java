package com.base.common;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the entry pager's side indicators once their fade has ended.
 */
public final class c$1 implements Animation.AnimationListener
{
	private final View view;

	public c$1(View view)
	{
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
		view.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}
}
