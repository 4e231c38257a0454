package jp.co.evrinia.libtlcore.ad.applovin;

import android.app.Activity;

import com.applovin.adview.c;
import com.applovin.adview.d;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.b;
import com.applovin.sdk.f;
import com.applovin.sdk.m;
import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * Adapter that answers mediation interstitial requests. A loaded ad is kept in the ad field until
 * it is shown or destroy() clears it.
 */
public class AdMobMediationInterEvent implements CustomEventInterstitial {
    AppLovinAd ad;
    private Activity activity;
    CustomEventInterstitialListener listener;

    @Override
    public void requestInterstitialAd(
            CustomEventInterstitialListener listener, Activity activity,
            String label, String serverParameter,
            MediationAdRequest mediationAdRequest,
            Object customEventExtra)
    {
        this.activity = activity;
        this.listener = listener;

        // These callbacks report to the listener argument captured here, not the field, so
        // clearing the field in destroy() does not stop them.
        m.b(activity).d().a(f.c, new com.applovin.sdk.d() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                ad = appLovinAd;
                listener.onReceivedAd();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Every load error code is reported as NO_FILL.
                listener.onFailedToReceiveAd(AdRequest.ErrorCode.NO_FILL);
            }
        });
    }

    @Override
    public void showInterstitial() {
        // Showing does nothing before an ad has loaded or after destroy(). The listener gets no
        // failure event in that case.
        if (ad == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        d adDialog = c.a(m.b(activity), activity);
        adDialog.a(new b() {
            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                listener.onDismissScreen();
            }

            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                listener.onPresentScreen();
            }
        });
        adDialog.a(ad);
    }

    @Override
    public void destroy() {
        ad = null;
        activity = null;
        listener = null;
    }
}
