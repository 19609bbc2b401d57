// Stand-in for the ad service's banner (no ad service is reached here): a solid strip as high
// as its AdSize across the width; loadAd fetches nothing and reports onAdLoaded afterwards.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	AdSize boyut = AdSize.SMART_BANNER;
	AdListener dinleyici;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(0xFFFF8800);
	}
	public void setAdSize(AdSize adSize) { boyut = adSize; }
	public void setAdUnitId(String adUnitId) {}
	public void setAdListener(AdListener adListener) { dinleyici = adListener; }
	/**
	 * Always reports onAdLoaded; the real banner may fail instead.
	 */
	public void loadAd(AdRequest adRequest) {
		post(() -> { if (dinleyici != null) dinleyici.onAdLoaded(); });
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				Math.round(boyut.yukseklik * getResources().getDisplayMetrics().density));
	}
}
