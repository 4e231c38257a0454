/*
 * Overrides getTargetPackage so SocialRequest addresses one fixed package.
 */
package jp.co.evrinia.libtlcore.social.request;

/** Shares to Google+. */
public class GooglePlusRequest extends SocialRequest {

	@Override
	protected String getTargetPackage() {
		return "com.google.android.apps.plus";
	}
}
