/*
 * Shows one image file, passed in the file_path extra, in an ImageView with a back control that
 * only finishes. A missing extra leaves the view empty. decodeFile returns null for an unreadable
 * file, which also shows nothing.
 */
package com.bt.ycehome.ui.modules.complaint;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;

/**
 * 报送附件的大图。报送页以 startActivity 打开（不等结果），这里只显示，不删除附件。
 */
public class ComplaintImageView extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complaint_image_view);
        String filePath = getIntent().getStringExtra("file_path");
        if (filePath != null) {
            ImageView imageView = findViewById(R.id.complaint_image);
            imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
        }
        findViewById(R.id.complaint_image_back).setOnClickListener(view -> finish());
    }
}
