/*
 * Stand-in for the support library's FragmentActivity: an activity whose
 * getSupportFragmentManager() gives the framework's fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

public class FragmentActivity extends Activity {

	@SuppressWarnings("deprecation")
	public FragmentManager getSupportFragmentManager() {
		return getFragmentManager();
	}
}
