package ru.tt.taxionline.ui.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An indeterminate ProgressDialog shown as a fragment, so it survives a configuration change.
 * The message can be changed later through the dialog itself.
 */
public class ProgressDialogFragment extends DialogFragment {

	private static final String Arg_Message = "message";

	public static ProgressDialogFragment newInstance(String message) {
		ProgressDialogFragment fragment = new ProgressDialogFragment();
		Bundle args = new Bundle();
		args.putString(Arg_Message, message);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setIndeterminate(true);
		dialog.setMessage(getArguments().getString(Arg_Message));
		return dialog;
	}
}
