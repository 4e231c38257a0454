/*
 * Stand-in for the Google Mobile Ads banner view: an empty view whose load reports to its listener
 * on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {

	private String adUnitId;
	private AdListener listener;
	/** Test hook: loadAd calls. */
	public int loads;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * The size is ignored here, while the real AdView needs a size set before loadAd.
	 */
	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Reports onAdLoaded, or onAdFailedToLoad when no ad unit id was set. */
	public void loadAd(AdRequest request) {
		loads++;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (adUnitId == null) {
				listener.onAdFailedToLoad(AdRequest.NO_AD_UNIT_ID);
			} else {
				listener.onAdLoaded();
			}
		});
	}
}
