/*
 * Static helpers that read the locale, time zone, device build fields and a push token, and that
 * open URLs, the mailer or the home screen through the current Cocos2dx activity. They also keep a
 * per-install random ID in the default shared preferences.
 */
package jp.co.evrinia.libtlcore.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.b.a_2;

import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import jp.co.evrinia.libtlcore.resource.ResourceIdHolder;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * デバイスのID、モデル情報を取得する。<br>
 * 
 */
public class DeviceUtils {

	/** 言語コード (Language code) エミュレーター・デバイス共通 */
	public static String getLanguageCode() {
		String language = Locale.getDefault().getLanguage();
		
		/** 中国語は zh-Hant / zh-Hans に変更 */
		if(language.equals("zh")) {
			// Only Taiwan gets the traditional script: zh_TW gives "zh-Hant", while zh_CN or zh_HK
			// give "zh-Hans".
			if(Locale.getDefault().getCountry().equals("TW")) {
				language += "-Hant";
			} else {
				language += "-Hans";
			}
		}
		
		return language;
	}
	
	/** UTCオフセットの取得 */
	public static int getUtcOffsetInMilliseconds(){
		// The raw offset excludes daylight saving; for UTC+9 it is 32400000.
		return TimeZone.getDefault().getRawOffset();
	}
	
	/** 国コード (Country code)  */
	public static String getCountryCode()
	{
		final String cc = Locale.getDefault().getCountry().toUpperCase();
		return (cc == null || cc.isEmpty())? "": cc;
	}	
	
	/** URLを開く */
	public static void openUrl(String url) {
		final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		Cocos2dxHelper.getActivity().startActivity(intent);
	}	
	
	/** メーラーを開く */
	public static void openMailer(String address, String title, String message) {
		// Address, subject and body are joined as given, without encoding, and the result is
		// parsed as one URI.
		String url = "mailto:" + address + "?subject=" + title + "&body=" + message;
		openUrl(url);
	}
	
	/**アプリの終了 */
	public static void exitApplication() {
		// Starting the home screen as a new task moves the app to the background; no activity is
		// finished here.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Cocos2dxHelper.getActivity().startActivity(i);

	}	
	
	/** デバイストークンの取得 */
	public static String getDeviceToken() {
		final Activity activity = Cocos2dxHelper.getActivity();
		try {
			final Context context = activity.getApplicationContext();
			final a_2 instanceID =
                    a_2.a(context);
			final String authorizedEntity = context.getString(
					ResourceIdHolder.getInstance().getAuthorizedEntityId());
			return instanceID.a(authorizedEntity);
		} catch (Exception e) {
            // Any exception while fetching the token is logged line by line, and the method then
            // returns an empty string.
            Log.e(DeviceUtils.class.getSimpleName(), String.valueOf(e.getMessage()));
            for (StackTraceElement element : e.getStackTrace()) {
                Log.e(DeviceUtils.class.getSimpleName(), element.toString());
            }
        }
		return "";
	}
	
	/** モデル名の取得 */
	public static String getModel() {
		return android.os.Build.MODEL;
	}
	
	/** マニュファクチャー名の取得 */
	public static String getManufacturer() {
		return android.os.Build.MANUFACTURER;
	}
	
	/** OSバージョンの取得 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/** デバイスごとのユニークなIDの取得 */
	public static String getUUID() {
		final Context context = Cocos2dxHelper.getActivity().getApplicationContext();
		final SharedPreferences preferences =
				PreferenceManager.getDefaultSharedPreferences(context);

		final String id_key = "braindots_uuid";

		// The ID is created once on the first call and reused afterwards; it survives restarts but
		// not a clearing of app data.
		String uuid = preferences.getString(id_key, "");

		if (uuid.isEmpty()) {
			uuid = UUID.randomUUID().toString();
			final SharedPreferences.Editor editor = preferences.edit();
			editor.putString(id_key, uuid);
			// commit writes synchronously, so the new ID is stored before it is returned.
			editor.commit();
		}
		return uuid;
	}
	
}
