/*
 * Base activity for photo screens. On create it picks a writable directory under rootDir, on
 * external storage when mounted or in the app's internal files directory otherwise, creates it,
 * and then calls the onSavePathReady hook for subclasses. It also holds shared photo state: a
 * fixed ten-slot path array and a click listener whose behaviour is chosen by the static
 * clickMode.
 */
package com.bt.ycehome.ui.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.util.AttachAdapter;
import com.bt.ycehome.ui.util.CommonImageView;
import com.bt.ycehome.ui.util.dialog.AlertDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoActivity extends BaseActivity {

    /**
     * Because this is static, the value is shared by every instance; 0 opens the tapped image full
     * screen and 1 shows a view/delete dialog.
     */
    protected static int clickMode;
    protected LinearLayout layout;
    protected boolean sdCardAvailable = true;
    protected String savePath = "";
    protected String rootDir = "/ycehome/";
    protected Context hostContext = null;
    protected String currentPath = null;
    protected ProgressDialog progressDialog = null;
    protected View placeholderView = null;
    protected String pendingPath = "";
    /**
     * Fixed at ten slots; the tags of clicked image views are used as indexes into this array.
     */
    protected String[] photoPaths = new String[10];
    protected int photoCount = 0;
    protected String photoName = "";
    protected int photoIndex = 0;
    private AttachAdapter uploader = null;
    private List<String> photoList = new ArrayList<String>();
    private List<String> selectedList = new ArrayList<String>();
    private AlertDialogHelper dialogHelper = null;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only views whose toString contains "ImageView" after the first character react; all
            // other clicks are ignored.
            if (v.toString().indexOf("ImageView") > 0) {
                switch (clickMode) {
                    case 0:
                        Intent intent2picture = new Intent(hostContext, CommonImageView.class);
                        // The view tag must hold a decimal index from 0 to 9, otherwise parseInt
                        // or the array access throws.
                        intent2picture.putExtra("file_path", photoPaths[Integer.parseInt("" + v.getTag())]);
                        startActivity(intent2picture);
                        break;
                    case 1:
                        dialogHelper.showDialog(R.mipmap.ic_launcher, "操作提示", "", "查看", "删除", "" + v.getTag(), v.getContentDescription() + "", v);
                        break;
                }
            }
        }
    };

    /**
     * sdCardAvailable is only ever cleared here, which records that the internal fallback
     * directory was used.
     */
    public void initSavePath() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            savePath = Environment.getExternalStorageDirectory().toString() + rootDir;
        else {
            savePath = getFilesDir().getPath() + rootDir;
            sdCardAvailable = false;
        }
        File f = new File(savePath);
        if (!f.exists())
            f.mkdirs();

        onSavePathReady();
    }

    // Hook for subclasses, called once the save directory exists
    protected void onSavePathReady() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // hostContext and progressDialog are set before initSavePath so that onSavePathReady
        // overrides can already use them.
        hostContext = this;
        progressDialog = new ProgressDialog(this);
        initSavePath();
    }
}
