/*
 * Returns ids from the library's R class through one eagerly created instance. The private
 * constructor makes getInstance the only way to reach it.
 */
package jp.co.evrinia.libtlcore.resource;

import jp.co.evrinia.libtlcore.R;

/**
 * Hands the library's resource ids to code that passes them on (alarm extras, the push sender).
 */
public class ResourceIdHolder {

	private static final ResourceIdHolder instance = new ResourceIdHolder();

	private ResourceIdHolder() {
	}

	public static ResourceIdHolder getInstance() {
		return instance;
	}

	public int getAppName() {
		return R.string.app_name;
	}

	public int getIcon() {
		return R.drawable.icon;
	}

	public int getIcStatNotify() {
		return R.drawable.ic_stat_notify;
	}

	public int getAuthorizedEntityId() {
		return R.string.authorized_entity_id;
	}
}
