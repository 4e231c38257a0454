/*
 * Returns the fixed package name SocialRequest uses as its target.
 */
package jp.co.evrinia.libtlcore.social.request;

/** Shares to LINE. */
public class LineRequest extends SocialRequest {

	@Override
	protected String getTargetPackage() {
		return "jp.naver.line.android";
	}
}
