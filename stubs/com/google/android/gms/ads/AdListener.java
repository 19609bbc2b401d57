// Stand-in for the ad service's listener (no ad service is reached here): loadAd reports onAdLoaded to it.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {}
}
