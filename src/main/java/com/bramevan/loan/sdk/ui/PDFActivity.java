/*
 * Shows one image, given by the "path" intent extra, in a zoomable view: Glide downloads the
 * source to a local file and that file's URI is handed to the subsampling image view. If the extra
 * is missing or empty, a toast is shown and the activity finishes without setting up the image
 * view. The back button only finishes the activity.
 */
package com.bramevan.loan.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.bramevan.loan.sdk.R;
import com.bramevan.loan.sdk.utils.TagLogger;

import java.io.File;

public class PDFActivity extends Activity {

	private static final TagLogger logger = TagLogger.create(PDFActivity.class.getName());

	private TextView titleText;
	private ImageView backButton;
	private SubsamplingScaleImageView imageView;
	private String imagePath;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar color call exists only from Lollipop on, and the
		// draws-system-bar-backgrounds flag must be set for that color to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.ut_color_top_status));
		}
		setContentView(R.layout.ut_activity_pdf);
		context = this;
		backButton = findViewById(R.id.imageViewBack);
		titleText = findViewById(R.id.textViewTitle);
		titleText.setText(R.string.ut_title_pdf);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		// When the extra is absent imagePath stays null, which the emptiness check below treats
		// the same as an empty string.
		if (intent.hasExtra("path")){
			imagePath = intent.getStringExtra("path");
		}

		if (TextUtils.isEmpty(imagePath)){
			Toast.makeText(context, "查询信息不全", Toast.LENGTH_SHORT).show();
			// finish() does not return from onCreate; the else branch is what keeps the image
			// setup from running afterwards.
			finish();
		}else{
			imageView = findViewById(R.id.imageView);
			// Center-inside with a minimum scale of 1 and a maximum of 10 lets the user zoom up to
			// ten times.
			imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
			imageView.setMinScale(1f);
			imageView.setMaxScale(10f);

			//下载图片文件后交给大图控件显示
			Glide.with(this)
					.load(imagePath)
					.downloadOnly(new SimpleTarget<File>() {
						@Override
						public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
							// The initial state asks for scale 1.0 centred on source point (0,0)
							// with no rotation; the view applies its own scale limits on top of
							// this.
							imageView.setImage(ImageSource.uri(Uri.fromFile(resource))
							, new ImageViewState(1.0f, new PointF(0, 0), 0));
						}
					});
		}
	}
}
