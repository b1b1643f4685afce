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

public class EnableUpdateDialog extends DialogFragment {

	public static final String TAG = EnableUpdateDialog.class.getSimpleName();

	public interface onClickListener {

        public void onEnableUpdate();
        public void onCancel();
	}
	
	private onClickListener listener;
	
	/**
	 * Use {@link #newInstance} to create instances of this dialog fragment.
	 */
	public EnableUpdateDialog() {
		// The user can't dismiss the dialog by back press or outside touch; only one of the two
		// buttons closes it.
		setCancelable(false);
	}

	/**
	 * The listener is set only here; a fragment rebuilt by the system through the empty
	 * constructor has a null listener, and its buttons then only close it.
	 */
	public static EnableUpdateDialog newInstance(final onClickListener listener) {
		EnableUpdateDialog fragment = new EnableUpdateDialog();
		fragment.setOnClickListener(listener);
		return fragment;
	}
	
	private void setOnClickListener(final onClickListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
			.setTitle(null)
			.setMessage(R.string.dialog_enable_update)
			.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					// Fired when the positive button is pressed; the dialog closes afterwards.
					if (listener != null) listener.onEnableUpdate();
				}
			})
            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    if (listener != null) listener.onCancel();
                }
            })
			.create();
	}
}
