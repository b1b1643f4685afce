package com.lanvalio.hongjie.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one modal wait dialog of the app: a new one replaces the one showing.
 */
public class DialogUtil {
    private static ProgressDialog sDialog;

    public static void WaitDialog(Context context, String msg) {
        // Closes any dialog still showing, so at most one is open.
        dimss();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(msg);
        // Back cannot close the dialog; only dimss does.
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void dimss() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        // The reference is dropped even when the dialog was not showing.
        sDialog = null;
    }
}
