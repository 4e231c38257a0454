/*
 * Stand-in for the Google Mobile Ads interstitial: its load reports to its listener on the main
 * looper; showing a loaded ad opens it, and the viewer closes it right away.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

	private final Handler main = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Reports onAdLoaded, or onAdFailedToLoad when no ad unit id was set. */
	public void loadAd(AdRequest request) {
		// The real loadAd throws IllegalStateException without an ad unit id; here failure is
		// reported.
		main.post(() -> {
			loaded = adUnitId != null;
			if (loaded) {
				listener.onAdLoaded();
			} else {
				listener.onAdFailedToLoad(AdRequest.NO_AD_UNIT_ID);
			}
		});
	}

	/** Shows a loaded ad once: onAdOpened now, onAdClosed when the viewer closes it. Else nothing. */
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		listener.onAdOpened();
		main.post(listener::onAdClosed);
	}
}
