/*
 * Stand-in for the cocos2d-x engine's Cocos2dxActivity, together with what the game's own activity
 * does around this library: it sets up in-app billing when created and hands every activity
 * result to the library's handlers. Not the engine: no GL view, no native library.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.evrinia.libtlcore.ad.AdManager;
import jp.co.evrinia.libtlcore.google.GooglePlayGameServicesManager;
import jp.co.evrinia.libtlcore.iap.IAPManager;
import jp.co.evrinia.libtlcore.image.picker.ImagePickerManager;

public class Cocos2dxActivity extends Activity {

	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		IAPManager.onCreateForGooglePlay();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AdManager.onActivityResult(requestCode, resultCode, data);
		IAPManager.onActivityResult(requestCode, resultCode, data);
		GooglePlayGameServicesManager.getInstance().onActivityResult(requestCode, resultCode);
		ImagePickerManager.onActivityResultPick(requestCode, resultCode, data);
		ImagePickerManager.onActivityResultCrop(requestCode, resultCode, data);
	}
}
