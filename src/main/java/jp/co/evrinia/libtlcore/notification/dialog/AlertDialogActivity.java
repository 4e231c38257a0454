/*
 * Shows an alert dialog whose title and message come from the launching intent's "title" and
 * "message" extras. onCreate reads an icon resource id from the application's "alert.dialog.icon"
 * metadata and finds this package's launcher activity with getLauncherActivityName. It then passes
 * both, with the package name, to an AlertDialogFragment shown under the tag "alert_dialog".
 */
package jp.co.evrinia.libtlcore.notification.dialog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import java.util.List;

public class AlertDialogActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays 0 when the package lookup fails or the application has no metadata, so the dialog
		// then gets no icon from the "alert.dialog.icon" metadata.
		int iconId = 0;

		try {
			Bundle metaData = getPackageManager()
					.getApplicationInfo(getPackageName(),
							PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				iconId = metaData.getInt("alert.dialog.icon");
			}
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(AlertDialogActivity.class.getSimpleName(), e.getMessage());
			for (StackTraceElement element : e.getStackTrace()) {
				Log.e(AlertDialogActivity.class.getSimpleName(), "  " + element.toString());
			}
		}
		// getStringExtra yields null for a missing extra, so the fragment can receive a null title
		// or message.
		AlertDialogFragment dialog = new AlertDialogFragment(getIntent()
				.getStringExtra("title"), getIntent().getStringExtra("message"),
				getPackageName(), getLauncherActivityName(), iconId);
		dialog.show(getSupportFragmentManager(), "alert_dialog");
	}

	private String getLauncherActivityName() {
		ActivityInfo[] activities = null;

		PackageManager manager = getPackageManager();
		String launcherClassName = null;
		try {
			PackageInfo packageInfo = manager.getPackageInfo(
					getPackageName(), PackageManager.GET_ACTIVITIES);
			activities = packageInfo.activities;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (activities.length >= 1) {
			Intent i = new Intent(Intent.ACTION_MAIN, null);
			i.addCategory(Intent.CATEGORY_LAUNCHER);
			// The launcher query covers every installed app, so each result's class name is
			// checked against this package's own declared activities; the order of the query
			// results decides which match wins.
			List<ResolveInfo> resolveinfoList = manager
					.queryIntentActivities(i, PackageManager.GET_RESOLVED_FILTER);

			for (int nIndex = 0; nIndex < resolveinfoList.size(); nIndex++) {
				launcherClassName = resolveinfoList.get(nIndex).activityInfo.name;
				for (int nIndex2 = 0; nIndex2 < activities.length; nIndex2++) {
					String className = activities[nIndex2].name;
					if (launcherClassName.equals(className)) {
						return className;
					}
				}
			}
		}
		// Reached when no launcher activity of this package is found among the query results.
		return null;
	}

}
