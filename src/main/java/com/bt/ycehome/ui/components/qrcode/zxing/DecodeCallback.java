/*
 * Reports a decode's ZXing result and Bundle, or its failure exception.
 */
package com.bt.ycehome.ui.components.qrcode.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecodeSuccess(Result result, Bundle bundle);
    void onDecodeError(Exception e);
}
