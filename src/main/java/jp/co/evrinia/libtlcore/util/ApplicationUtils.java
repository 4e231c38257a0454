/*
 * Reports this app's version name and version code, builds its Google Play store page address from
 * the package name, and checks whether apps listed in TLApplication are installed. Each method
 * looks packages up through the package manager of the current activity from Cocos2dxHelper, and
 * returns a fallback value when the lookup throws NameNotFoundException.
 */
package jp.co.evrinia.libtlcore.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import org.cocos2dx.lib.Cocos2dxHelper;

/** アプリケーション関連ユーテリティ */
public class ApplicationUtils {

	/** 現在インストールされているバージョン(外部) */
	public static String getCurrentExternalVersion() {
		Activity activity = Cocos2dxHelper.getActivity();
		try {
			PackageInfo packageInfo = activity
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							activity.getApplicationContext().getPackageName(),
							0);
			return packageInfo.versionName;

		} catch (NameNotFoundException e) {
		}
		return "";
	}

	/** 現在インストールされているバージョン(内部) */
	public static String getCurrentInternalVersion() {
		Activity activity = Cocos2dxHelper.getActivity();
		try {
			PackageInfo packageInfo = activity
					.getApplicationContext()
					.getPackageManager()
					.getPackageInfo(
							activity.getApplicationContext().getPackageName(),
							0);
			// The integer version code is returned as a decimal string, e.g. 12 gives "12"; on
			// lookup failure the result is "0".
			return String.valueOf(packageInfo.versionCode);

		} catch (NameNotFoundException e) {
		}
		return String.valueOf(0);
	}

	/** アプリのストアへのURL */
	public static String getApplicationStoreUrl() {
		return "https://play.google.com/store/apps/details?id=" + getCurrentPackageName();
	}

	/** パッケージ名の取得 */
	private static String getCurrentPackageName() {
		Activity activity = Cocos2dxHelper.getActivity();
		String packageName = null;
		try {
			// The package name is taken from the running activity's own component info; it stays
			// null if the lookup throws.
			packageName = activity.getPackageManager().getActivityInfo(
					activity.getComponentName(),
					PackageManager.GET_META_DATA).packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

	/** インストールされているアプリケーションかを判定する */
	public static boolean isInstalled(final int id) {
		final Activity activity = Cocos2dxHelper.getActivity();
		boolean ret = false;
		try {
			// The lookup succeeds only when the package is installed; the exception path leaves
			// ret false. Ids without a constant map to SIZE, whose package name is empty.
			activity.getPackageManager().getApplicationInfo(TLApplication.valueOf(id).getPackageName(), 0);
			ret = true;
		} catch (NameNotFoundException e) {
		}
		return ret;
	}

	enum TLApplication {
		/** ブレインウォーズ */
		BRAIN_WARS(0),
		/** ブレインドット */
		BRAIN_DOTS(1),
		/** 該当なし */
		SIZE(2)
		;

		/**
		 * Linear search by id, e.g. 1 gives BRAIN_DOTS, while an unlisted id such as 7 falls back
		 * to SIZE.
		 */
		public static TLApplication valueOf(final int id) {
			for (final TLApplication val : TLApplication.values()) {
				if (val.getId() == id) {
					return val;
				}
			}
			return TLApplication.SIZE;
		}

		TLApplication(final int id) {

			this.id = id;
		}

		public int getId() {
			return this.id;
		}

		private final int id;

		public String getPackageName() {
			// Ids are distinct, so valueOf(this.id) returns this constant itself.
			switch (valueOf(this.id)) {
			case BRAIN_WARS:			/** ブレインウォーズ */
				return "jp.co.evrinia.brainwars";
			case BRAIN_DOTS:			/** ブレインドット */
				return "jp.co.evrinia.braindots";
			default:
				return "";
			}
		}
	}

}
