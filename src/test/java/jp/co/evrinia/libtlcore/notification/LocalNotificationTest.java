/*
 * Tests how LocalNotificationUtils schedules alarms aimed at LocalNotificationReceiver. When
 * fired, an alarm posts notification 131 and takes a wake lock, and with the screen off it also
 * opens AlertDialogActivity, whose buttons are tested too. Alarms are cleared before each test so
 * that the counts returned by set() start from zero. fire() sets the screen state, schedules and
 * fires one alarm, and returns any activity that the receiver started.
 */
package jp.co.evrinia.libtlcore.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.List;

import jp.co.evrinia.libtlcore.R;
import jp.co.evrinia.libtlcore.notification.dialog.AlertDialogActivity;
import jp.co.evrinia.libtlcore.util.LocalNotificationUtils;
import jp.co.evrinia.nativeside.GameTest;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSystem;

public class LocalNotificationTest extends GameTest {

	private ShadowAlarmManager alarms;

	@Before
	public void clearAlarms() {
		LocalNotificationUtils.clearAllLocalNotifications();
		alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Schedules each message 60 s ahead and returns every scheduled alarm, earlier ones included.
	 */
	private List<ScheduledAlarm> set(String... msgs) {
		for (String msg : msgs) {
			LocalNotificationUtils.setLocalNotification(msg, 60);
		}
		return alarms.getScheduledAlarms();
	}

	private Intent fire(boolean screenOn) {
		// A non-interactive power state stands for the screen being off.
		shadowOf((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).setIsInteractive(screenOn);
		// Fires the saved PendingIntent directly. idle() lets the receiver finish, and because a
		// receiver has no activity, its starts are recorded on the application.
		alarms.fireAlarm(set("AB").get(0));
		idle();
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	private Notification posted() {
		// 131 is the notification id that setLocalNotification puts in the alarm intent, as
		// setsAlarm checks.
		return shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(131);
	}

	@Test
	public void setsAlarm() {
		ScheduledAlarm alarm = set("AB").get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
		// The shadow clock stands still, so the trigger time is exactly now plus 60 s, that is, 60
		// × 1000 = 60000 ms.
		assertEquals(ShadowSystem.currentTimeMillis() + 60000, alarm.triggerAtTime);
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(LocalNotificationReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals("AB", intent.getStringExtra("message"));
		assertEquals(131, intent.getIntExtra("notification_id", 0));
		// The receiver gets the title and both icons as int resource ids in extras.
		assertEquals(R.string.app_name, intent.getIntExtra("app_name", 0));
		assertEquals(R.drawable.icon, intent.getIntExtra("icon", 0));
		assertEquals(R.drawable.ic_stat_notify, intent.getIntExtra("ic_stat_notify", 0));
	}

	@Test
	public void sameMessageReplacesItsAlarmOthersAdd() {
		// A repeated message replaces its own alarm, leaving 1. A new message adds one beside the
		// kept AB alarm, making 2.
		assertEquals(1, set("AB", "AB").size());
		assertEquals(2, set("CD").size());
	}

	@Test
	public void clearsAll() {
		set("AB", "CD");
		LocalNotificationUtils.clearAllLocalNotifications();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void firePostsNotificationWakesAndOpensDialogWhenScreenOff() {
		Intent dialog = fire(false);
		Notification n = posted();
		String app = activity.getString(R.string.app_name);
		assertEquals(app, n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("AB", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("AB", n.tickerText.toString());
		assertEquals(R.drawable.ic_stat_notify, n.getSmallIcon().getResId());
		// A large icon is required, and the notification must auto-cancel when tapped.
		assertTrue(n.getLargeIcon() != null && (n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertEquals(Cocos2dxActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(AlertDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals(app, dialog.getStringExtra("title"));
		assertEquals("AB", dialog.getStringExtra("message"));
	}

	@Test
	public void fireWithUserInAppOpensNoDialog() {
		// With the screen on, no dialog starts, but the notification is still posted.
		assertNull(fire(true));
		assertTrue(posted() != null);
	}

	@Test
	public void dialogShowsAndItsButtonsOpenAppOrClose() {
		// Builds a fresh dialog activity for each button. The positive button opens
		// Cocos2dxActivity and the negative one opens nothing; both finish the dialog activity.
		for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
			Intent intent = new Intent(activity, AlertDialogActivity.class)
					.putExtra("title", "T").putExtra("message", "M");
			AlertDialogActivity da = Robolectric.buildActivity(AlertDialogActivity.class, intent).setup().get();
			idle();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("T", shadowOf(d).getTitle().toString());
			assertEquals("M", shadowOf(d).getMessage().toString());
			assertEquals(R.drawable.icon, shadowOf(d).getIconId());
			d.getButton(button).performClick();
			idle();
			Intent started = shadowOf(da).getNextStartedActivity();
			assertEquals(button == AlertDialog.BUTTON_POSITIVE ? Cocos2dxActivity.class.getName() : null,
					started == null ? null : started.getComponent().getClassName());
			assertTrue(da.isFinishing());
		}
	}

	@Test
	public void dialogShowsWithoutIconWhenAppHasNoMetaData() {
		// Without application meta-data the dialog still shows, with icon id 0; no title is given
		// here either.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = null;
		Robolectric.buildActivity(AlertDialogActivity.class, new Intent().putExtra("message", "M")).setup();
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("M", shadowOf(d).getMessage().toString());
		assertEquals(0, shadowOf(d).getIconId());
	}
}
