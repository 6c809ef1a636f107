/*
 * Shows a blocking "Please wait..." spinner as a support DialogFragment. The back key and touches
 * outside cannot dismiss it, so callers must pair showCustomDialog with removeCustomDialog on the
 * same instance. Both use commitAllowingStateLoss, so they do not throw after the activity has
 * saved its state, but the change may be lost when that state is restored.
 */
package app.rentafen.com.freakyMessenger.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

public class CustomProgressDialogFragment extends DialogFragment {

	public static final String CLASSTAG = CustomProgressDialogFragment.class.getSimpleName();

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage("Please wait...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public void showCustomDialog(FragmentActivity activity) {
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.add(this, CLASSTAG);
		ft.commitAllowingStateLoss();
	}

	public void removeCustomDialog(FragmentActivity activity) {
		// A null activity, as when the caller has already been detached, makes removal do nothing.
		if (activity == null) return;
		FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
		ft.remove(this);
		ft.commitAllowingStateLoss();
	}
}
