// Stand-in for the ad service's banner sizes (no ad service is reached here): a height in dp.
package com.google.android.gms.ads;

public class AdSize {
	/**
	 * Fixed 50 dp, unlike the real smart banner's screen-dependent height.
	 */
	public static final AdSize SMART_BANNER = new AdSize(50);
	final int yukseklik;
	AdSize(int yukseklik) { this.yukseklik = yukseklik; }
}
