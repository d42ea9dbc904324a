/*
 * Asks the user to confirm logout; on confirm it clears the stored login state and closes the
 * current activity.
 */
package com.bt.ycehome.ui.util.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.bt.ycehome.ui.core.MyApplication;
import com.bt.ycehome.ui.util.PrefKeys;

/**
 * Logout confirmation dialog and performs the actual logout logic when confirmed.
 */
public class LogoutDialog {

    public static void showLogoutConfirm(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        // The negative button, labelled 是, runs performLogout, while the positive one, labelled 否,
        // goes to onCancel, which does nothing and lets the dialog close.
        builder.setMessage("是否退出登录？")
            .setPositiveButton("否", (dialog, which) -> onCancel(dialog, which))
            .setNegativeButton("是", (dialog, which) -> performLogout(context, dialog, which));
        
        AlertDialog alert = builder.create();
        alert.show();
    }

    private static void performLogout(Context context, DialogInterface dialog, int which) {
        SharedPreferences preferences = context.getSharedPreferences("setForm", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        boolean isLogged = preferences.getBoolean(PrefKeys.isLoggedKey,false);
        // The login fields are reset only while the user is still marked logged in, and apply
        // writes them in the background. reloadHomePage and logEnabled are set either way, and
        // context must be an Activity whose application is MyApplication.
        if (isLogged) {
            editor.putBoolean(PrefKeys.isLoggedKey, false);
            editor.putString(PrefKeys.msspIdKey, "");
            editor.putInt(PrefKeys.faceCheckNumKey, 0);
            editor.apply();

            MyApplication.unreadBillCount = 0;
        }

        ((MyApplication) context.getApplicationContext()).reloadHomePage = true;
        MyApplication.logEnabled = true;
        
        ((Activity) context).finish();
    }

    private static void onCancel(DialogInterface dialog, int which) {
        // no-op
    }
}
