/*
 * Stand-in for the support library's DialogFragment: the framework's DialogFragment, shown by
 * show(manager, tag).
 */
package android.support.v4.app;

@SuppressWarnings("deprecation")
public class DialogFragment extends android.app.DialogFragment {
}
