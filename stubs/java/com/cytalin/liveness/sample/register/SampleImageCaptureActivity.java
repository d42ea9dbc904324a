// Stand-in for the face-liveness SDK's sample capture screen (com.cytalin.liveness.sample.register): the app only
// takes its class name as a log tag (TakeIDCardActivity, which does the capturing).
package com.cytalin.liveness.sample.register;

import android.app.Activity;

public class SampleImageCaptureActivity extends Activity {
}
