// Stand-in for the face-liveness SDK's image capture library (com.cytalin.libimagecapture): a screen part that takes
// a picture. It shows the device camera's preview where there is a camera and takes the picture from it; without a
// camera, or when the camera gives no picture, the user picks an image file instead. The image (a JPEG/PNG file's
// bytes, shrunk when large) goes to the OnImageCapturedEventListener.
package com.cytalin.libimagecapture;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cytalin.libimagecapture.datatype.DetectedRect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CaptureImageFragment extends Fragment implements SurfaceHolder.Callback {
    public static final String TAG = "CaptureImageFragment";
    private static final String ARG_CAPTURE_MODE = "capture_mode";
    private static final int PICK_IMAGE = 0x11;
    private static final int MAX_SIDE = 1280;

    private OnImageCapturedEventListener listener;
    private SurfaceView preview;
    private Camera camera;
    private boolean previewing;

    public static CaptureImageFragment newInstance(int captureMode) {
        CaptureImageFragment fragment = new CaptureImageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CAPTURE_MODE, captureMode);
        fragment.setArguments(args);
        return fragment;
    }

    public void setArgs(Activity activity, OnImageCapturedEventListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (Camera.getNumberOfCameras() > 0) {
            preview = new SurfaceView(context);
            preview.getHolder().addCallback(this);
            root.addView(preview, new LinearLayout.LayoutParams(-1, 0, 1));
        }
        Button capture = new Button(context);
        capture.setText("拍照");
        capture.setOnClickListener(v -> capture());
        root.addView(capture, new LinearLayout.LayoutParams(-1, -2));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (preview != null) {
            try {
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null; // no access to the camera: pictures are picked
            }
            if (camera != null && preview.getHolder().getSurface().isValid()) {
                surfaceCreated(preview.getHolder());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            previewing = false;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    private void capture() {
        if (camera == null || !previewing) {
            pick();
            return;
        }
        previewing = false;
        camera.takePicture(null, null, (data, cam) -> {
            cam.startPreview();
            previewing = true;
            if (data != null && data.length > 0) {
                deliver(data);
            } else {
                pick();
            }
        });
    }

    private void pick() {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        try (InputStream in = getActivity().getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            deliver(bytes.toByteArray());
        } catch (IOException | RuntimeException e) {
            Toast.makeText(getActivity(), "无法读取图片", Toast.LENGTH_SHORT).show();
        }
    }

    private void deliver(byte[] image) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            Toast.makeText(getActivity(), "无法读取图片", Toast.LENGTH_SHORT).show();
            return;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        if (sample > 1) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            image = out.toByteArray();
        }
        if (listener != null) {
            listener.OnImageCaptured(image, new DetectedRect());
        }
    }
}
