/*
 * Builds its dialog in onCreateDialog from the argument Bundle rather than from fields. A fragment
 * re-created through the empty constructor therefore shows the same icon, text and launch target.
 * Every way the dialog can go away passes through onDismiss.
 */
package jp.co.evrinia.libtlcore.notification.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * The alert dialog of a local notification: icon, title and message; the positive button opens
 * the app's launcher activity, the negative one only closes. The activity finishes when it goes.
 */
public class AlertDialogFragment extends DialogFragment {

	/** For the framework, which re-creates the fragment from its arguments. */
	public AlertDialogFragment() {
	}

	public AlertDialogFragment(String title, String message, String packageName,
			String launcherActivityName, int iconId) {
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("packageName", packageName);
		args.putString("launcherActivityName", launcherActivityName);
		args.putInt("iconId", iconId);
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Final so the click listener can still read the same Bundle after onCreateDialog has
		// returned.
		final Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setIcon(args.getInt("iconId"))
				.setTitle(args.getString("title"))
				.setMessage(args.getString("message"))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Without a launcher activity name, the positive button only closes the
						// dialog.
						String name = args.getString("launcherActivityName");
						if (name != null) {
							Intent intent = new Intent();
							intent.setClassName(args.getString("packageName"), name);
							// REORDER_TO_FRONT brings an already running instance of that activity
							// forward instead of stacking a new one.
							intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(intent);
						}
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// getActivity is null once the fragment is detached, and then there is nothing to finish.
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
		}
	}
}
