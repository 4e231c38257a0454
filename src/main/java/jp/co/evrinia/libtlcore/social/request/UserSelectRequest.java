/*
 * Returns an empty package, unlike the subclasses that name one app.
 */
package jp.co.evrinia.libtlcore.social.request;

/** Lets the user choose the app: no fixed target. */
public class UserSelectRequest extends SocialRequest {

	@Override
	protected String getTargetPackage() {
		return "";
	}
}
