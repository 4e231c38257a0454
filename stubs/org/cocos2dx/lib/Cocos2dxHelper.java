/*
 * Stand-in for the cocos2d-x engine's Cocos2dxHelper: the running activity, and a "GL thread"
 * that is the main looper, since this stand-in has no GL thread of its own.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

	public static Activity getActivity() {
		return (Activity) Cocos2dxActivity.getContext();
	}

	public static void runOnGLThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
