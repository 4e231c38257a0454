/*
 * Schedules and cancels local notifications through AlarmManager broadcasts to
 * LocalNotificationReceiver. setLocalNotification derives a request code from the message, cancels
 * any alarm with that code, and sets a wake-up alarm delaySec seconds ahead. The codes are kept in
 * scheduledIds so that clearAllLocalNotifications can cancel them in one pass.
 */
package jp.co.evrinia.libtlcore.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import jp.co.evrinia.libtlcore.notification.LocalNotificationReceiver;
import jp.co.evrinia.libtlcore.resource.ResourceIdHolder;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/** ローカルプッシュ通知のをセットするクラス */
public class LocalNotificationUtils {
	
	/**
	 * Request codes set since the last clear; null until the first alarm, and duplicates are kept
	 * when a message is scheduled twice.
	 */
	private static List<Integer> scheduledIds = null;

	/** ローカルプッシュ通知のセット */
	public static void setLocalNotification(final String msg, final int delaySec) {

		byte[] msgBytes = msg.getBytes();

		int requestCode = 0;
		// Sums the signed bytes of the message in the default charset: "ab" gives 97 + 98 = 195,
		// so the same message always yields the same code and replaces its earlier alarm.
		for (int i = 0; i < msgBytes.length; i++) {
			requestCode += msgBytes[i];
		}

		cancelAlarm(requestCode);

		PendingIntent contentIntent = createNotificationIntent(msg, requestCode);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.add(Calendar.SECOND, delaySec);

		Context context = Cocos2dxHelper.getActivity();
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), contentIntent);

		if (scheduledIds == null) {
			scheduledIds = new ArrayList<Integer>();
		}

		scheduledIds.add(requestCode);
	}

	/** ローカルプッシュ通知をキャンセル（未来分） */
	public static void clearAllLocalNotifications()
	{
		if (scheduledIds != null) {
			AlarmManager am = (AlarmManager)Cocos2dxActivity.getContext().getSystemService(Context.ALARM_SERVICE);
			for (Integer id : scheduledIds) {
				try {
					// The cancel intent carries different extras, but PendingIntent matching
					// ignores extras, so the same receiver class and request code find the
					// scheduled alarm.
					PendingIntent intent = createFireDelayIntent(null, id);
					am.cancel(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			scheduledIds = null;
		}

	}	
	
	/** ローカルプッシュ通知の作成 */
	private static PendingIntent createNotificationIntent(final String msg,	int request) {
		Intent intent = new Intent(Cocos2dxHelper.getActivity().getApplicationContext(),LocalNotificationReceiver.class);
		intent.putExtra("notification_id", request);
		intent.putExtra("message", msg);
		intent.putExtra("app_name", ResourceIdHolder.getInstance().getAppName());
		intent.putExtra("icon", ResourceIdHolder.getInstance().getIcon());
		intent.putExtra("ic_stat_notify", ResourceIdHolder.getInstance().getIcStatNotify());
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
		// request code.
		return PendingIntent.getBroadcast(Cocos2dxHelper.getActivity(), request, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/** ローカルプッシュ通知のキャンセル */
	private static void cancelAlarm(int request) {
		AlarmManager manager = (AlarmManager) Cocos2dxHelper.getActivity().getSystemService(Context.ALARM_SERVICE);

		try {
			PendingIntent intent = createFireDelayIntent(null, request);
			manager.cancel(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/** 遅延実行インテントの作成 */
	private static PendingIntent createFireDelayIntent(final String data, final int requestCode) {
		Intent intent = new Intent(Cocos2dxActivity.getContext(),LocalNotificationReceiver.class);
		intent.putExtra("message", data);
		intent.putExtra("fireDelay", requestCode);
		return PendingIntent.getBroadcast(Cocos2dxActivity.getContext(),requestCode,intent,PendingIntent.FLAG_UPDATE_CURRENT);
	}	
}
