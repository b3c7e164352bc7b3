package com.materialsearchview.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.appbazaar.kijinis.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The banner and interstitial ads of the activity, with the unit ids stored in AdPreferences.
 * interval is the number of fragment resumes between two interstitial requests.
 */
public final class InterstitialAdManager
{
	public AdView adView;
	public InterstitialAd interstitialAd;
	public boolean adsEnabled;
	public boolean quitAdLoaded;
	public final int interval;
	private final Activity activity;
	private final AdPreferences preferences;

	public InterstitialAdManager(Activity activity, int interval, AdPreferences preferences)
	{
		this.activity = activity;
		this.interval = interval;
		this.preferences = preferences;
		adsEnabled = preferences.preferences.getBoolean(AdPreferences.KEY_PREFIX + preferences.adsEnabledKey, false);
	}

	/**
	 * Puts the banner into the container, creating and loading it the first time.
	 */
	public void attachBanner(LinearLayout container)
	{
		if (adView == null)
		{
			adView = new AdView(activity);
			adView.setAdUnitId(preferences.preferences.getString(AdPreferences.KEY_PREFIX + preferences.bannerIdKey, null));
			adView.loadAd(new AdRequest.Builder().build());
		}
		if (adView.getParent() != container)
		{
			if (adView.getParent() != null)
			{
				((ViewGroup) adView.getParent()).removeView(adView);
			}
			container.addView(adView);
		}
	}

	public void setBannerVisibility(int visibility)
	{
		View container = activity.findViewById(R.id.llAdView);
		container.setVisibility(visibility);
	}

	/**
	 * Loads an interstitial; quitAdLoaded turns true once it has loaded.
	 */
	public void loadInterstitial()
	{
		interstitialAd = new InterstitialAd(activity);
		interstitialAd.setAdUnitId(preferences.preferences.getString(AdPreferences.KEY_PREFIX + preferences.interIdKey, null));
		interstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				quitAdLoaded = true;
			}
		});
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	public void showInterstitial()
	{
		if (interstitialAd != null && interstitialAd.isLoaded())
		{
			interstitialAd.show();
		}
		quitAdLoaded = false;
	}
}
