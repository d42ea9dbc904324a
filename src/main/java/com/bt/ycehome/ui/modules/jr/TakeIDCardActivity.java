/*
 * Shows a camera capture screen for an ID card and returns the captured image to the caller as a
 * Base64 string. onCreate sets the package name before the parent is created and then attaches a
 * capture fragment, reusing one that already exists after recreation. The fragment calls
 * OnImageCaptured, which encodes the image, echoes the capture_mode extra back and finishes with
 * captureResultCode.
 */
package com.bt.ycehome.ui.modules.jr;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.util.CommonUtil;
import com.cytalin.libcommon.utility.PackageNameManager;
import com.cytalin.libimagecapture.CaptureImageFragment;
import com.cytalin.libimagecapture.OnImageCapturedEventListener;
import com.cytalin.libimagecapture.datatype.DetectedRect;
import com.cytalin.liveness.sample.register.SampleImageCaptureActivity;

/**
 * 描述:用于身份证的识别
 */
public class TakeIDCardActivity extends Activity implements OnImageCapturedEventListener {
    public static final String TAG = SampleImageCaptureActivity.class.getSimpleName();
    private CaptureImageFragment mCaptureFragment;

    private int mCaptureMode;
    private int captureResultCode = 1118485;

    /**
     * The fragment is looked up by its tag first, so a fragment the system restored after
     * recreation is reused instead of a second one being stacked onto the layout.
     */
    private void initCaptureFragment() {
        // find or new fragment
        FragmentManager fm = getFragmentManager();
        CaptureImageFragment captureFragment =
                (CaptureImageFragment) fm.findFragmentByTag(CaptureImageFragment.TAG);
        if (captureFragment == null) {
            // getExtras() must be non-null here, so the launcher has to supply extras.
            // mCaptureMode is set only when a new fragment is created.
            mCaptureMode = getIntent().getExtras().getInt("capture_mode", 0);
            Log.i("ddd--", mCaptureMode + "captureType");
            // create new fragment
            captureFragment = CaptureImageFragment.newInstance(mCaptureMode);
            // add fragment
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.imageCaptureMainLayout, captureFragment, CaptureImageFragment.TAG);
            transaction.commit();
        } else if (captureFragment.isAdded()) {
            Log.i(TAG, "user image register fragment already attached");
        }

        // The listener is set on new and reused fragments alike, so a restored fragment reports to
        // this activity instance and not to a destroyed one.
        captureFragment.setArgs(this, this);
        mCaptureFragment = captureFragment;
    }

    @Override
    protected void onCreate(Bundle icicle) {
        if (!PackageNameManager.isPackageNameSet()) {
            PackageNameManager.setPackageName(getPackageName());
        }
        PackageNameManager.setPackageName(PackageNameManager.getPackageName());
        super.onCreate(icicle);
        setContentView(R.layout.activity_sample_image_capture);
        // init capture fragment
        initCaptureFragment();
    }

    @Override
    public void OnImageCaptured(byte[] imageBuffer, DetectedRect detectedRect) {
        Intent intent = new Intent();
        // The buffer is decoded into a Bitmap and then encoded to Base64. A buffer that
        // BitmapFactory cannot decode yields null.
        String base64 = CommonUtil.bitmapToBase64(
                BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length));
        intent.putExtra("image_content", base64);

        // The mode is read again from the launching intent, not from mCaptureMode, so the result
        // is correct even when the fragment was reused.
        intent.putExtra("capture_mode",
                getIntent().getExtras().getInt("capture_mode", 0));
        setResult(captureResultCode, intent);
        finish();
    }
}
