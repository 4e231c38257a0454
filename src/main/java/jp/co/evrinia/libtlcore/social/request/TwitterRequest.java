/*
 * Names the single app package this share request is aimed at.
 */
package jp.co.evrinia.libtlcore.social.request;

/** Shares to Twitter. */
public class TwitterRequest extends SocialRequest {

	@Override
	protected String getTargetPackage() {
		return "com.twitter.android";
	}
}
