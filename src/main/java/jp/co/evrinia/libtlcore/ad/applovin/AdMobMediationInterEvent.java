/*
 * Bridges AppLovin interstitials into AdMob's legacy custom-event mediation. requestInterstitialAd
 * loads the next AppLovin interstitial and reports fill or failure to AdMob's listener.
 * showInterstitial renders the stored ad in an AppLovin dialog and relays the display and hide
 * events. destroy drops all three fields, which carry state between these calls, so
 * showInterstitial does nothing until a load has delivered an ad and nothing after destroy.
 */
package jp.co.evrinia.libtlcore.ad.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;
import com.google.ads.AdRequest;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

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

        // The load is asynchronous: this method returns at once, and the outcome arrives later
        // through the anonymous listener.
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                ad = appLovinAd;
                // Here listener is the method parameter, not the field, so the callback reaches
                // the listener given to this request even if destroy has since cleared the field.
                listener.onReceivedAd();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                // Every AppLovin failure is reported to AdMob as NO_FILL, and errorCode is
                // dropped.
                listener.onFailedToReceiveAd(AdRequest.ErrorCode.NO_FILL);
            }
        });
    }

    @Override
    public void showInterstitial() {
        // No ad has loaded yet, or destroy has run; the call returns without notifying AdMob.
        if (ad == null) {
            return;
        }

        if (activity == null) {
            return;
        }

        if (listener == null) {
            return;
        }

        AppLovinInterstitialAdDialog adDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        adDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                listener.onDismissScreen();
            }

            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                listener.onPresentScreen();
            }
        });
        adDialog.showAndRender(ad);
    }

    @Override
    public void destroy() {
        ad = null;
        activity = null;
        listener = null;
    }
}
