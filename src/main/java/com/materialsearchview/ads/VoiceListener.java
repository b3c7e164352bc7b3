package com.materialsearchview.ads;

/**
 * The host that shows interstitials when the resume counter asks for one.
 */
public interface VoiceListener
{
	void onInterstitialRequested();
}
