/*
 * Supplies SocialRequest with the package name of the target app.
 */
package jp.co.evrinia.libtlcore.social.request;

/** Shares to Facebook. */
public class FacebookRequest extends SocialRequest {

	@Override
	protected String getTargetPackage() {
		return "com.facebook.katana";
	}
}
