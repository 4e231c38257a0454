/*
 * Marks the video as playing, then launches the held offer intent under AdManager's request code.
 */
package jp.co.evrinia.libtlcore.ad;

import org.cocos2dx.lib.Cocos2dxHelper;

final class VideoStartRunnable implements Runnable {

	public void run() {
		AdManager.videoPlaying = true;
    	Cocos2dxHelper.getActivity().startActivityForResult(AdManager.videoIntent, AdManager.getRequestCode());   
	}
}
