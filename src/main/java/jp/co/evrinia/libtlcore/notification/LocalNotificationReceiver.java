/*
 * Turns a broadcast into a status-bar notification whose tap brings the app's launcher activity
 * forward. It then wakes the screen and, when the user is away from the app, also opens
 * AlertDialogActivity with the same title and message. The text, the notification ID and the
 * resource IDs for the app name and icons come from intent extras. findLauncherActivity supplies
 * the component for the tap intent, and isUserAway decides whether the dialog is shown. Both query
 * PackageManager and system services on every broadcast.
 */
package jp.co.evrinia.libtlcore.notification;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;

import jp.co.evrinia.libtlcore.notification.dialog.AlertDialogActivity;

public class LocalNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {

        // Posting with an ID that is already shown replaces that notification. Broadcasts without
        // the extra all use ID 0 and overwrite one another.
        int notificationID = intent.getIntExtra("notification_id", 0);
        String contentText = intent.getStringExtra("message");
        // These extras are resource IDs resolved against this context's resources. A missing
        // app_name leaves 0, which names no string resource and makes getString throw.
        int resourceString = intent.getIntExtra("app_name", 0);
        int resourceIcon = intent.getIntExtra("icon", 0);
        int resourceIconNotification = intent.getIntExtra("ic_stat_notify", 0);

        Intent startIntent = new Intent();
        ComponentName componentName = new ComponentName(context.getPackageName(),
                findLauncherActivity(context));
        startIntent.setComponent(componentName);
        startIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications
        // and updates it in place.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, startIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String strAppName = context.getString(resourceString);
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                resourceIcon);

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(strAppName);
        builder.setContentText(contentText);
        builder.setSmallIcon(resourceIconNotification);
        builder.setLargeIcon(icon);
        builder.setTicker(contentText);
        builder.setAutoCancel(true);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();
        notificationManager.notify(notificationID, notification);

        PowerManager powerManager = (PowerManager) context
                .getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK is deprecated, hence the suppression. ACQUIRE_CAUSES_WAKEUP turns the
        // screen on when the lock is acquired, and ON_AFTER_RELEASE keeps it on briefly after
        // release.
        @SuppressWarnings( "deprecation" )
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
                PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE, strAppName);
        // The timeout releases the lock by itself after 10 seconds; nothing releases it
        // explicitly.
        wakeLock.acquire(10000);

        if ( isUserAway( context ) ) {
            Intent alertDialogIntent = new Intent(context, AlertDialogActivity.class);
            alertDialogIntent.putExtra("title", strAppName);
            alertDialogIntent.putExtra("message", contentText);

            // Shares request code 0 with the tap intent but targets a different component, so the
            // two PendingIntents stay distinct. FLAG_UPDATE_CURRENT refreshes the title and
            // message extras on reuse.
            PendingIntent pi = PendingIntent.getActivity(context, 0, alertDialogIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // PendingIntent実行
            try {
                // Starts the dialog activity at once from the receiver, without the user tapping
                // the notification.
                pi.send();
            } catch ( PendingIntent.CanceledException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * アプリ起動用のActivityを取得する
     */
    private String findLauncherActivity( Context context ) {
        // Stays null when no declared activity matches a launcher entry.
        String sResult = null;

        PackageManager pm = context.getPackageManager();
        ActivityInfo[] listActivity = null;

        // パッケージ情報を取得する
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            listActivity = pi.activities;
        } catch ( PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //アクティビティが含まれない場合
        if ( listActivity.length < 1 ) {
            return sResult;
        }

        // LAUNCHER用Activityを取得
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // queryIntentActivities returns launcher activities of all installed apps, so each is
        // checked against this package's own activity names. The first match in the returned order
        // wins.
        List<ResolveInfo> launchables = pm.queryIntentActivities(mainIntent, PackageManager.GET_RESOLVED_FILTER);

        launchableloop:
        for ( int i = 0; i < launchables.size(); i++ ) {
            // ランチャーが指定するActivityを取得
            String launchable = launchables.get(i).activityInfo.name;

            for ( int c = 0; c < listActivity.length; c++ ) {
                String activity = listActivity[c].name;

                if ( launchable.equals(activity) ) {
                    // 起動Activityが見つかった
                    sResult = activity;
                    break launchableloop;
                }
            }
        }

        return sResult;
    }

    /**
     * ホーム画面が前面にある、画面がオフ、またはロック中であればtrueを返す
     */
    private boolean isUserAway(Context context) {

        // Stays empty when no home app resolves, or when there are several and none has a
        // preferred entry.
        String launcherPackageName = "";
        // ランチャーアプリを取得
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_HOME);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> launchers = pm.queryIntentActivities(launcherIntent, 0);
        // With one home app, its package is taken. With several, the package of the first
        // preferred activity registered for one of them is taken.
        if (launchers.size() == 1) {
            launcherPackageName = launchers.get(0).activityInfo.packageName;
        } else if (2 <= launchers.size()) {
            for (ResolveInfo launcher : launchers) {
                List<IntentFilter> intentFilters = new ArrayList<IntentFilter>();
                List<ComponentName> components = new ArrayList<ComponentName>();
                pm.getPreferredActivities(intentFilters, components, launcher.activityInfo.packageName);
                if (0 < components.size()) {
                    launcherPackageName = components.get(0).getPackageName();
                    break;
                }
            }
        }

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        // The home screen counts as in front only when a launcher process has
        // IMPORTANCE_FOREGROUND.
        for (ActivityManager.RunningAppProcessInfo runningAppProcess : list) {
            if (runningAppProcess.processName.equals(launcherPackageName)) {
                if (runningAppProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }

        PowerManager pm2 = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Each check is wrapped so that a method missing on the running platform throws
        // NoSuchMethodError and is skipped. The first check that reports true returns early.
        try {
            if (pm2.isInteractive() == false) {
                return true;
            }
        } catch (NoSuchMethodError e) {
            // do nothing and go to the next one
        }
        try {
            if (pm2.isScreenOn() == false) {
                return true;
            }
        } catch (NoSuchMethodError e) {
            // do nothing and go to the next one
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        try {
            if (km.isKeyguardLocked() == true) {
                return true;
            }
        } catch (NoSuchMethodError e) {
            // do nothing and go to the next one
        }
        try {
            if (km.isDeviceLocked() == true) {
                return true;
            }
        } catch (NoSuchMethodError e) {
            // do nothing
        }

        // Reached only when the launcher is not in front, no screen-off state was detected and no
        // lock was reported.
        return false;
    }
}
