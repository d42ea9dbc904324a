/*
 * Shows a non-cancelable spinner dialog with a message and returns it; back presses and outside
 * taps won't close it, so the caller must keep it and pass it to dismissProgressDialog.
 */
package com.bt.ycehome.ui.util.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogHelper {
    public static ProgressDialog showProgressDialog(Context mainCtx,String message) {
        ProgressDialog dialog = new ProgressDialog(mainCtx);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(false);
        dialog.setCancelable(false);
        dialog.setMessage(message);
        dialog.show();
        return dialog;
    }
    public static void dismissProgressDialog(ProgressDialog dialog) {
        dialog.dismiss();
    }
}
