// Stand-in for the face-liveness SDK's ID card result screen (com.cytalin.liveness.sample.idcard_captor): the app's
// Distinguish_Task hands it the OCR server's answer, which it shows.
package com.cytalin.liveness.sample.idcard_captor;

import android.app.Activity;
import android.widget.TextView;

public class SampleIdcardResult extends Activity {

    public void getresult(String result) {
        TextView view = new TextView(this);
        view.setText(result);
        setContentView(view);
    }
}
