/*
 * Bridges a Cocos2d-x game to three kinds of ad: a banner, an interstitial and a rewarded video
 * offer. Public methods post view and SDK work to the activity's UI thread and report outcomes to
 * native code on the GL thread, with 1 for success and 0 for failure. The static fields hold state
 * shared across those threads: the banner view, the interstitial and its ready flag, the pending
 * video intent, a playing flag and a retry counter. Each ad kind needs its setup call before
 * preload and show. The host activity must forward onActivityResult here so that video completion
 * is reported and the next offer is fetched.
 */
package jp.co.evrinia.libtlcore.ad;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.sponsorpay.SponsorPay;
import com.sponsorpay.publisher.SponsorPayPublisher;
import com.sponsorpay.publisher.mbe.SPBrandEngageClient;
import com.sponsorpay.publisher.mbe.SPBrandEngageClientStatusListener.SPBrandEngageClientStatus;
import com.sponsorpay.publisher.mbe.SPBrandEngageRequestListener;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AdManager {

	/**
	 * Private constructor, because the class is used only through its static members.
	 */
	private AdManager() {
	}
	
	/**
	 * Stays null until setupBanner's UI-thread task has run, and preload, show and hide do nothing
	 * while it is null.
	 */
	public static AdView adView = null;

	public static void setupBanner(final String unitId) {
		Log.i("TLCORE_AD", String.format("Called setupBanner method. unitId = %s", unitId));
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This local shadows the static field, which is assigned only after the view has
				// been added to the layout.
				AdView adView = new AdView(Cocos2dxHelper.getActivity());
				adView.setAdUnitId(unitId);
				adView.setAdSize(AdSize.BANNER);
				// Starts hidden, so a loaded ad does not appear until showBanner is called.
				adView.setVisibility(View.INVISIBLE);
				adView.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Log.i("TLCORE_AD", String.format("Banner listener called onAdLoaded."));
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.i("TLCORE_AD", String.format("Banner listener called onAdFailedToLoad. errorCode = %s", errorCode));
					}
					@Override
					public void onAdOpened() {
						Log.i("TLCORE_AD", String.format("Banner listener called onAdOpened."));
					}
					@Override
					public void onAdClosed() {
						Log.i("TLCORE_AD", String.format("Banner listener called onAdClosed."));
					}
					@Override
					public void onAdLeftApplication() {
						Log.i("TLCORE_AD", String.format("Banner listener called onAdLeftApplication."));
					}
				});
				// Bottom-center is the initial placement, and showBanner replaces these params.
				FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT, 
						FrameLayout.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				Cocos2dxHelper.getActivity().addContentView(adView, adParams);
				AdManager.adView = adView;
			}
		});	
	}

	/**
	 * The null check runs inside the queued UI task, so a preload posted from another thread right
	 * after setupBanner runs after the view exists.
	 */
	public static void preloadBanner() {
		Log.i("TLCORE_AD", "Called preloadBanner method.");
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null){
					adView.loadAd(new AdRequest.Builder().build());
				}
			}
		});	
	}

	/**
	 * A position of 0 puts the banner at the top and 1 at the bottom. Any other value keeps the
	 * current placement but still shows it.
	 */
	public static void showBanner(final int position) {
		Log.i("TLCORE_AD", String.format("Called showBanner method. position = %s", position));
		// Unlike preloadBanner, this null check runs on the calling thread before posting, so a
		// show issued before setupBanner's task has run is dropped.
		if (adView != null) {
			Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					switch(position) {
						case 0:	adView.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT, 
								FrameLayout.LayoutParams.WRAP_CONTENT, 
								Gravity.CENTER_HORIZONTAL | Gravity.TOP));
								break;
						case 1:	adView.setLayoutParams(new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT, 
								FrameLayout.LayoutParams.WRAP_CONTENT, 
								Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
								break;
					}
					adView.setVisibility(View.VISIBLE);
					// Needed so that a gravity change made by setLayoutParams takes effect.
					adView.requestLayout();
				}
			});	
		}
	}

    public static void hideBanner() {
        Log.i("TLCORE_AD", String.format("Called hideBanner method."));
    	if (adView != null) {
			Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView.setVisibility(View.INVISIBLE);
				}
			});	
		}
    }
    
    public static InterstitialAd interstitialAd = null;
    static native void nativeCallbackInterstitialAd(int result);
	/**
	 * True only between onAdLoaded and the next preload or setup. show() does not clear it, but
	 * closing the ad starts a preload that does.
	 */
	static boolean interstitialReady = false;

	public static void setupInterstitial(final String unitId) {
		Log.i("TLCORE_AD", String.format("Called setupInterstitial method. unitId = %s", unitId));
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				InterstitialAd interstitialAd = new InterstitialAd(Cocos2dxHelper.getActivity());
				interstitialAd.setAdUnitId(unitId);
				interstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						Log.i("TLCORE_AD", String.format("InterstitialAd listener called onAdLoaded."));
						interstitialReady = true;
					}
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.i("TLCORE_AD", String.format("InterstitialAd listener called onAdFailedToLoad. errorCode = %s", errorCode));
					}
					@Override
					public void onAdOpened() {
						Log.i("TLCORE_AD", String.format("InterstitialAd listener called onAdOpened."));
					}
					@Override
					public void onAdClosed() {
						Log.i("TLCORE_AD", String.format("InterstitialAd listener called onAdClosed."));
						// Closing starts loading the next ad and then reports 1 to native code on
						// the GL thread.
						preloadInterstitial();
						Cocos2dxHelper.runOnGLThread(new Runnable() {
				   				@Override
							    public void run() {
									nativeCallbackInterstitialAd(1);
								}
					   	});
					}
				});
				AdManager.interstitialAd = interstitialAd;
				// A fresh interstitial starts not ready until its first load succeeds.
				AdManager.interstitialReady = false;
			}
		});	
		// This runs on the calling thread right away, possibly before the posted interstitial
		// task.
		AppLovinSdk.initializeSdk(Cocos2dxHelper.getActivity());
	}

	public static void preloadInterstitial() {
		Log.i("TLCORE_AD", "Called preloadInterstitial method.");
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitialAd != null){
					// Cleared before loading, so canShowInterstitial returns false while a load is
					// pending or has failed.
					AdManager.interstitialReady = false;
					interstitialAd.loadAd(new AdRequest.Builder().build());
				}
			}
		});		
	} 

	public static void showInterstitial() {
		Log.i("TLCORE_AD", String.format("Called showInterstitial method."));
		// When no ad is ready, native code gets 0 at once instead of the ad being shown.
		if (canShowInterstitial()) {
			Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					interstitialAd.show();
				}
			});		
		} else {
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					nativeCallbackInterstitialAd(0);
				}
			});		
		}
	}

	public static boolean canShowInterstitial() {
		Log.i("TLCORE_AD", String.format("Called canShowInterstitial method."));
		if (interstitialAd != null) {
			return interstitialReady;
		} else {
			return false;
		}
	}
	
	/**
	 * A non-null intent means a video offer is ready to play. It is cleared after each play.
	 */
	public static Intent videoIntent = null;
	static boolean videoPlaying = false;
	/**
	 * This code lets onActivityResult recognise the result of the video activity among others.
	 */
	static int requestCode = 300001;
	public static int getRequestCode() {
		return requestCode;
	}
	/**
	 * Counts consecutive request errors. Available and not-available callbacks reset it to zero.
	 */
	static int videoFailCount = 0;
	static SPBrandEngageRequestListener videoListener = null;
	static native void nativeCallbackVideoAd(int result);

    public static void setupVideo(final String appId, final String securityToken){
		Log.i("TLCORE_AD", String.format("Called setupVideo method. appId=%s", appId));
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SPBrandEngageClient.INSTANCE.setShowRewardsNotification(false);
				SponsorPay.start(appId, null, securityToken, Cocos2dxHelper.getActivity());
			}
		});		
    }

    public static void preloadVideo(){
		Log.i("TLCORE_AD", "Called preloadVideo method.");
		Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Skips the request while an intent is already held, so a ready offer is not
				// requested again.
				if (AdManager.videoIntent == null){
					// The listener is created lazily once and then reused for every request.
					if (videoListener == null) initVideoListener();
					SponsorPayPublisher.getIntentForMBEActivity(Cocos2dxHelper.getActivity(), videoListener);
				}
			}
		});
	}

	static void initVideoListener() {
		AdManager.videoListener = new SPBrandEngageRequestListener() {
			@Override
			public void onSPBrandEngageOffersAvailable(Intent intent) {
				Log.i("TLCORE_AD", String.format("VideoAd listener video ad is available."));
				AdManager.videoIntent = intent;
				AdManager.videoFailCount = 0;
			}
			@Override
			public void onSPBrandEngageOffersNotAvailable() {
				Log.i("TLCORE_AD", String.format("VideoAd listener video ad is not available."));
				AdManager.videoFailCount = 0;
			}
			@Override
			public void onSPBrandEngageError(String errorCode) {
				Log.i("TLCORE_AD", String.format("VideoAd listener video ad has an error. errorCode=%s", errorCode));
				// Retry the request up to three times in a row
				AdManager.videoFailCount += 1;
				// Errors raise the counter to 1, 2 and 3, and each triggers preloadVideo; a fourth
				// error makes it 4 and stops. Nothing on this path resets it, so later errors
				// don't retry until an available or not-available callback zeroes it.
				if (AdManager.videoFailCount <= 3) {
					AdManager.preloadVideo();
				}
			}
		};
		
	}

	public static boolean canShowVideo() {
		Log.i("TLCORE_AD", String.format("Called canShowVideo method."));
		return videoIntent != null;
	}

	/**
	 * With no offer ready, native code is told 0 on the GL thread and no activity is started.
	 */
	public static void showVideo() {
		if (canShowVideo()) {
			Cocos2dxHelper.getActivity().runOnUiThread(new VideoStartRunnable());
			return;
		}
		Cocos2dxHelper.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				nativeCallbackVideoAd(0);
			}
		});
	}

	public static boolean isVideoPlaying() {
		Log.i("TLCORE_AD", String.format("Called isVideoPlaying method."));
		return videoPlaying;
	}

	/**
	 * The host activity must forward its results here. Results with other request codes are
	 * ignored.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
		Log.i("TLCORE_AD", String.format("Called onActivityResult method. requestCode=%s resultCode=%s", requestCode, resultCode));

		if (requestCode == getRequestCode()) {

			// Stays false for a null intent, so that case reports failure.
			boolean finished = false;
			if (intent != null) {
				final SPBrandEngageClientStatus clientStatus = SPBrandEngageClientStatus.valueOf(intent.getStringExtra("ENGAGEMENT_STATUS"));
				Log.i("TLCORE_AD", String.format("VideoAd play finished. clientStatus=%s", clientStatus.toString()));
				finished = clientStatus == SPBrandEngageClientStatus.CLOSE_FINISHED;
			}

			// Both conditions are needed. For example, RESULT_OK with a status other than
			// CLOSE_FINISHED reports 0.
			if (resultCode == Activity.RESULT_OK && finished) {
				Log.i("TLCORE_AD", String.format("VideoAd play finished. resultCode=%s", resultCode));
				Log.i("TLCORE_AD", String.format("VideoAd play successed."));
				Cocos2dxHelper.runOnGLThread(new Runnable() {
	   				@Override
				    public void run() {
						nativeCallbackVideoAd(1);
					}
				});
			} else {
				Log.i("TLCORE_AD", String.format("VideoAd play failed."));
				Cocos2dxHelper.runOnGLThread(new Runnable() {
   					@Override
				    public void run() {
						nativeCallbackVideoAd(0);
					}
				});
			}

			// Whatever the outcome, playback state and the used intent are cleared, and the next
			// offer is requested.
			videoPlaying = false;
			videoIntent = null;
			preloadVideo();
		}
	}

}
