/*
 * Stand-in for the support library's FragmentActivity, under the (obfuscated) member name the
 * library calls: an activity whose e() gives the framework's fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

	/** The fragment manager. */
	@SuppressWarnings("deprecation")
	public FragmentManager e() {
		return getFragmentManager();
	}
}
