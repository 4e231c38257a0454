/*
 * Sends screen views and events through one static analytics Tracker, which initializeSDK creates
 * from the given tracking id. sendScreen and sendEvent both use that tracker, so initializeSDK
 * must run first.
 */
package jp.co.evrinia.libtlcore.util;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.cocos2dx.lib.Cocos2dxActivity;

/** 統計情報収集時の処理 */
public class AnalyticsUtils {

	/** トラッカー */
	private static Tracker tracker;

	/**
	 * 	初期化処理
	 * @param trackingId トラッキングID、他のアプリと区別するのに必須。
	 */
	public static void initializeSDK(final String trackingId) {
		final Context context = Cocos2dxActivity.getContext();
        final GoogleAnalytics instance = GoogleAnalytics.getInstance(context);
        // A later call replaces the tracker, so subsequent hits go to the new tracking id.
        AnalyticsUtils.tracker = instance.newTracker(trackingId);
	}

	/**
	 * 	画面遷移情報送信処理
	 * @param screenName 画面遷移情報名、ゲームでの場合画面名
	 */
	public static void sendScreen(final String screenName) {
		// Null or empty screen names send nothing.
		if (screenName != null && screenName.isEmpty() == false) {
			tracker.setScreenName(screenName);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	/**
	 * 	イベント発生時情報送信処理
	 * @param category ゲーム上のイベントカテゴリ
	 * @param action  ゲーム上のアクション
	 * @param label  ゲーム上のアクション対象（ラベル）
	 * @param value  ゲーム上のアクションの値
	 */
	public static void sendEvent(final String category, final String action, final String label, final int value) {
		// Each call sends one event hit carrying all four fields.
		tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value).build());
	}

}
