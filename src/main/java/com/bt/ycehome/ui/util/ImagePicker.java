/*
 * Launches the system image chooser; the pick comes back through the calling Activity's
 * onActivityResult under the given request code. Nothing happens when the Context is not an
 * Activity, because startActivityForResult exists only on Activity.
 */
package com.bt.ycehome.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;

public class ImagePicker {


    public static void openImagePicker(Context context, int requestCode) {
        startPicker(context, requestCode, "image/*", false);
    }

    private static void startPicker(Context context, int requestCode, String mimeType, boolean allowMultiple) {
        if (context instanceof Activity) {
            Intent intent;
            // From KITKAT on, the request is ACTION_PICK against the external images collection;
            // older versions use ACTION_GET_CONTENT instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            } else {
                intent = new Intent(Intent.ACTION_GET_CONTENT);
            }
            intent.setType(mimeType);
            // The chooser wrapper, here with a null title, makes the system ask which app to use
            // every time instead of going to a default app.
            Intent wrapperIntent = Intent.createChooser(intent, null);
            ((Activity) context).startActivityForResult(wrapperIntent, requestCode);
        }
    }

    private static final int[] durations = new int[]{
            0, 5, 10, 15, 20, 30, 40, 50, 60, 90, 120
    };

}
