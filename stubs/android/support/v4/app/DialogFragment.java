/*
 * Stand-in for the support library's DialogFragment, under the (obfuscated) member name the
 * library calls: the framework's DialogFragment, shown by a(manager, tag).
 */
package android.support.v4.app;

import android.app.FragmentManager;

@SuppressWarnings("deprecation")
public class DialogFragment extends android.app.DialogFragment {

	/** Shows the dialog. */
	public void a(FragmentManager manager, String tag) {
		show(manager, tag);
	}
}
