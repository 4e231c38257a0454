/*
 * Maps the code passed by the game to a share target by scanning values() for a matching typeCode.
 * For example, 3 gives LINE, while an unmatched code such as 7 or -1 falls back to SIZE.
 */
package jp.co.evrinia.libtlcore.social.request;

/**
 * Share targets by the code the game passes. Unknown codes give SIZE, which has no request.
 */
public enum SocialType {
	/** ユーザーが選択 */
	USER_SELECT(0),
	/** Facebook */
	FACEBOOK(1),
	/** Twitter */
	TWITTER(2),
	/** LINE */
	LINE(3),
	/** Sina Weibo */
	SINA_WEIBO(4),
	/** Google+ */
	GOOGLE_PLUS(5),
	/** 該当なし */
	SIZE(6)
	;

	public static SocialType getByTypeCode(final int typeCode) {
		for (final SocialType val : SocialType.values()) {
			if (val.typeCode == typeCode) {
				return val;
			}
		}
		return SocialType.SIZE;
	}

	SocialType(final int typeCode) {
		this.typeCode = typeCode;
	}

	private final int typeCode;
}
