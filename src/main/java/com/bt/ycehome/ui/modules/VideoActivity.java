/*
 * Opens the video capture screen as soon as it is created and, when a recording comes back,
 * uploads the file as a multipart form to a fixed server endpoint. onCreate builds the capture
 * settings and starts capture for a result. onActivityResult takes the output path from the
 * returned intent and stops on cancel or capture error. Otherwise it posts the file asynchronously
 * with OkHttp and only logs the outcome.
 */
package com.bt.ycehome.ui.modules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bt.ycehome.ui.R;
import com.bt.ycehome.ui.base.activity.BaseActivity;
import com.bt.ycehome.ui.components.video.VideoCaptureActivity;
import com.bt.ycehome.ui.components.video.configuration.CaptureConfiguration;
import com.bt.ycehome.ui.components.video.configuration.PredefinedCaptureConfigurations;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class VideoActivity extends BaseActivity {

    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        context = this;
        CaptureConfiguration captureConfiguration = createCaptureConfiguration();

        Intent intent = new Intent(this, VideoCaptureActivity.class);
        intent.putExtra(VideoCaptureActivity.EXTRA_CAPTURE_CONFIGURATION, captureConfiguration);
        // An empty output name is passed in; the name that is used comes back in the result intent
        // under the same key.
        intent.putExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME, "");

        startActivityForResult(intent, 101);
    }

    /**
     * Capture settings are 1080p at high quality, with maxDuration 5 and maxFileSize 15 passed as
     * given and the camera toggle hidden.
     */
    private CaptureConfiguration createCaptureConfiguration() {
        PredefinedCaptureConfigurations.CaptureResolution resolution = PredefinedCaptureConfigurations.CaptureResolution.RES_1080P;
        PredefinedCaptureConfigurations.CaptureQuality quality = PredefinedCaptureConfigurations.CaptureQuality.HIGH;
        CaptureConfiguration.CaptureConfigurationBuilder builder = new CaptureConfiguration.CaptureConfigurationBuilder(resolution,
                quality);
        builder.maxDuration(5);
        builder.maxFileSize(15);
        builder.noCameraToggle();
        return builder.build();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // filename stays empty unless a RESULT_OK intent supplies one. Cancel and capture-error
        // results return early and upload nothing.
        String filename = "";
        try{
            if (requestCode != 1) {
                if (resultCode == RESULT_OK) {
                    filename = data.getStringExtra(VideoCaptureActivity.EXTRA_OUTPUT_FILENAME);
                } else {
                    if (resultCode == RESULT_CANCELED) {
                        Log.i("recorder","取消拍摄");
                        return;
                    }
                    // result code reported by the capture screen on a recording error
                    if (resultCode == VideoCaptureActivity.RESULT_ERROR) {
                        Log.i("recorder","拍摄异常");
                        return;
                    }
                }
            }
            Log.i("ddd",filename);
            String VIDEO_TYPE="application/octet-stream";
            File videoFile=new File(filename);
            MediaType.parse(VIDEO_TYPE);
            // The whole file is sent as an octet-stream part named MyHeadPicture under its own
            // file name, alongside a plain form field sfzhm.
            RequestBody fileBody = RequestBody.create(MediaType.parse(VIDEO_TYPE), videoFile);
            MultipartBody multipartBody = new  MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("MyHeadPicture", videoFile.getName(), fileBody).addFormDataPart("sfzhm","sfzhm")
                    .build();
            Request request = new Request.Builder()
                    .url("http://203.0.113.10:8002/smej3.3/uploadport.ashx")
                    .header("Content-Type","text/html; charset=utf-8;")
                    .post(multipartBody)
                    .build();
            OkHttpClient client= new OkHttpClient();
            // enqueue runs the call on an OkHttp worker thread, so both callbacks run off the main
            // thread and must not touch views. A failure or a response is only logged.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i("dddd","failure"+e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.i("dddd","onResponse"+response.isSuccessful());
                    if (response.isSuccessful()){

                        Log.i("dddd",response.body().toString());

                    }
                }
            });

            // super runs only on the upload path, since the cancel and error branches return
            // first. Any exception while building the request is caught and printed.
            super.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
