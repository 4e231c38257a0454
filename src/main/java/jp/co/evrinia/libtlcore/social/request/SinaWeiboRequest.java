/*
 * Gives SocialRequest a fixed target package through getTargetPackage.
 */
package jp.co.evrinia.libtlcore.social.request;

/** Shares to Sina Weibo. */
public class SinaWeiboRequest extends SocialRequest {

	@Override
	protected String getTargetPackage() {
		return "com.sina.weibo";
	}
}
