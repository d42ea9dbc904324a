/*
 * Shows one image full screen from the file_path intent extra and closes on the back button. A
 * path containing http anywhere is loaded asynchronously through Picasso. Any other path is
 * decoded synchronously on the main thread at full size, since inSampleSize is 1. With no extra,
 * nothing is loaded and imageView stays null.
 */
package com.bt.ycehome.ui.util;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.squareup.picasso.Picasso;

public class CommonImageView extends BaseActivity {
   private ImageView imageView=null;
    /**
     * Closes the screen exactly as the img_back button listener registered in onCreate does.
     */
    public void back(View view){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_show_image_view01);
        Intent intent=getIntent();
        String imgPath=intent.getStringExtra("file_path");
        if(imgPath!=null){
            imageView=findViewById(R.id.img_view);
            // This is a substring test, so a local path with http anywhere in it, for example in a
            // folder name, also goes to Picasso.
            if (imgPath.contains("http")) {
                Picasso.with(this)
                        .load(imgPath)
                        .into(imageView);
            }else{
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 1;
                // decodeFile returns null when the file is missing or cannot be decoded, and
                // setImageBitmap(null) then leaves the view empty.
                Bitmap bmp = BitmapFactory.decodeFile(imgPath, opts);
                imageView.setImageBitmap(bmp);
            }
        }

        Button backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
