package com.base.common;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the entry pager's side indicators once their fade has ended.
 */
public final class IndicatorFadeListener implements Animation.AnimationListener
{
	private final View view;

	public IndicatorFadeListener(View view)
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
