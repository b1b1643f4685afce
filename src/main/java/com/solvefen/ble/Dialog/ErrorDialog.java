package com.solvefen.ble.Dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.solvefen.ble.R;

/**
 * DFU Dialog.
 */

public class ErrorDialog extends DialogFragment {

	public static final String TAG = ErrorDialog.class.getSimpleName();

	public interface onClickListener {
		/**
		 * Method called when the user confirms the error message.
		 */
		public void onDismiss();
	}

	private static final String MESSAGE = "message";

	private onClickListener listener;

	/**
	 * Use {@link #newInstance} to create instances of this dialog fragment.
	 */
	public ErrorDialog() {
	}

	private void setOnClickListener(final onClickListener listener) {
		this.listener = listener;
	}

	public static ErrorDialog newInstance(final onClickListener listener, final int messageResId, final boolean cancelable) {
		final ErrorDialog fragment = new ErrorDialog();
		// Held in the arguments, so it is kept when the system recreates the fragment.
		final Bundle args = new Bundle();
		args.putInt(MESSAGE, messageResId);
		fragment.setArguments(args);
		// Whether back press or outside touch may close the dialog without calling onDismiss.
		fragment.setCancelable(cancelable);
		fragment.setOnClickListener(listener);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(null)
				.setMessage(getArguments().getInt(MESSAGE))
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int id) {
						// Called only from the OK button; a cancel by back press skips it.
						if (listener != null) listener.onDismiss();
					}
				})
				.create();
	}
}
