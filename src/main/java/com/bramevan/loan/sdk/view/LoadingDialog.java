/*
 * Builds a dialog with a transparent theme that cannot be cancelled by back or an outside touch
 * and shows the loading layout; each create call stores the new dialog in a static field,
 * replacing the previous one.
 */
package com.bramevan.loan.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.bramevan.loan.sdk.R;

public class LoadingDialog extends AlertDialog {

    /**
     * Each create replaces this reference, which holds the dialog and through it the Context it
     * was built with.
     */
    private static LoadingDialog instance = null;

    public static LoadingDialog create(Context context){
        instance = new LoadingDialog(context, R.style.TransparentDialog);
        instance.setCancelable(false);
        instance.setCanceledOnTouchOutside(false);
        return instance;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set in onCreate, which runs when the dialog is first shown.
        setContentView(R.layout.ut_dialog_loading);
    }

    @Override
    public void show() {
        super.show();
    }
}
