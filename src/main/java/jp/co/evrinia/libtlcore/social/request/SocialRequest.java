/*
 * Posts text and an optional image to a social app through an ACTION_SEND intent. The static share
 * and hasActivity map a type code to a concrete subclass with createRequest, and each subclass
 * supplies getTargetPackage, a string matched against activity class names. shareContent builds
 * the intent and optionally copies and attaches the image. launchIntent then either pins the
 * intent to the first matching activity or, when that string is empty, starts it with no component
 * set.
 */
package jp.co.evrinia.libtlcore.social.request;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

abstract public class SocialRequest {

	/**
	 * タイプ指定からリクエストインスタンスを生成する
	 * 
	 * @param share_type
	 *            ソーシャルタイプのコード
	 * @return リクエスト、該当なしの場合は null
	 */
	private static SocialRequest createRequest(int share_type) {
		// Type codes that match none of these cases leave the switch and yield null, which share
		// ignores and hasActivity reports as false.
		switch (SocialType.getByTypeCode(share_type)) {
		case USER_SELECT:
			return new UserSelectRequest();
		case FACEBOOK:
			return new FacebookRequest();
		case TWITTER:
			return new TwitterRequest();
		case LINE:
			return new LineRequest();
		case SINA_WEIBO:
			return new SinaWeiboRequest();
		case GOOGLE_PLUS:
			return new GooglePlusRequest();
		}
		return null;
	}

	/**
	 * アクティビティが参照可能か
	 * 
	 * @param shareType
	 *            ソーシャルタイプのコード
	 */
	public static boolean hasActivity(int shareType) {
		SocialRequest request = SocialRequest.createRequest(shareType);
		if (request == null) {
			return false;
		}

		return request.isTargetAvailable();
	}

	/**
	 * ソーシャルメディアにコンテンツ（テキスト、写真)を投稿する
	 * 
	 * @param prefix
	 *            本文の前半
	 * @param suffix
	 *            本文の後半
	 * @param image_path
	 *            添付ファイルのパス
	 * @param image_name
	 *            添付ファイル名
	 * @param shareType
	 *            ソーシャルタイプのコード
	 */
	public static void share(String prefix, String suffix, String image_path, String image_name, int shareType) {
		SocialRequest request = SocialRequest.createRequest(shareType);
		if (request != null) {
			request.shareContent(prefix, suffix, image_path, image_name);
		}
	}

	/** コンテントを投稿する */
	private final void shareContent(String prefix, String suffix, String image_path, String image_name) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");

		// Prefix and suffix are joined with a newline only when both are non-empty: "Hi" and "url"
		// give "Hi\nurl", while a null prefix and "url" give "url".
		String text_content = "";
		if (prefix != null && prefix.isEmpty() == false) {
			text_content += prefix;
		}
		if (suffix != null && suffix.isEmpty() == false) {
			if (text_content.isEmpty() == false) {
				text_content += "\n";
			}
			text_content += suffix;
		}

		if (image_path != null && image_path.isEmpty() == false) {
			// If copying throws IOException, no stream extra is added and the type stays
			// text/plain, so the share goes ahead with text only.
			try {
				this.attachImage(intent, image_path);
				intent.setType("image/jpeg");
			} catch (IOException e) {
			}
		}

		if (text_content.isEmpty() == false) {
			this.setTextExtra(intent, text_content);
		}

		this.launchIntent(intent);
	}

	/** テキストを設定する */
	private final void setTextExtra(Intent intent, String content) {
		intent.putExtra(Intent.EXTRA_TEXT, content);
	}

	/** 添付画像を挿入する */
	private final void attachImage(Intent intent, String imagePath) throws IOException {
		// The copy keeps the source file name inside the app's external Pictures directory, so
		// sharing another file with the same name overwrites it.
		File file = new File(imagePath);
		File save_file = new File(Cocos2dxHelper.getActivity()
				.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath()
				+ "/" + file.getName());

		try (InputStream is = new FileInputStream(file);
				OutputStream os = new FileOutputStream(save_file)) {
			// 入出力
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the copy loop.
			while ((len = is.read(buf)) > 0) {
				os.write(buf, 0, len);
			}
		}

		Uri uriPath = Uri.fromFile(save_file);
		intent.putExtra(Intent.EXTRA_STREAM, uriPath);
	}

	/** インテントを起動する */
	private final void launchIntent(Intent intent) {
		if (this.getTargetPackage().isEmpty() == false) {
			ComponentName component = this.findTargetComponent(intent,
					this.getTargetPackage());
			// With no matching activity installed, the share is dropped without starting anything.
			if (component == null) {
				return;
			}
			intent.setComponent(component);
		}
		Context context = Cocos2dxHelper.getActivity();
		context.startActivity(intent);
	}

	/**
	 * 指定のソーシャルメディアでインテントを実行するコンポーネントを探す
	 * 
	 * @param intent
	 *            実行するインテント
	 * @param targetPackage
	 *            アクティビティ名に含まれる文字列
	 * @return 見つかったコンポーネント、なければ null
	 */
	private final ComponentName findTargetComponent(Intent intent,
			String targetPackage) {
		if (this.getTargetPackage().isEmpty() == false) {
			Activity activity = Cocos2dxHelper.getActivity();
			final List<ResolveInfo> activities = activity.getPackageManager()
					.queryIntentActivities(intent, 0);
			for (int i = 0; i < activities.size(); i++) {
				ResolveInfo info = activities.get(i);
				// The match is a substring test on the activity class name, and the first resolved
				// activity that contains the string is used.
				if (info.activityInfo.name.contains(targetPackage)) {
					return new ComponentName(
							info.activityInfo.applicationInfo.packageName,
							info.activityInfo.name);
				}
			}
		}
		return null;
	}

	protected abstract String getTargetPackage();

	/**
	 * アクティビティが参照可能か
	 */
	private final boolean isTargetAvailable() {
		// An empty target string means any app may handle the share, so availability is true;
		// otherwise it is probed with a text/plain send intent.
		if (this.getTargetPackage().isEmpty() == false) {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			return this.findTargetComponent(intent, this.getTargetPackage()) != null;
		}

		return true;
	}

}
