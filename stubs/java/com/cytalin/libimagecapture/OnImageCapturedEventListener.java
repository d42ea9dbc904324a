// Stand-in for the face-liveness SDK's image capture library (com.cytalin.libimagecapture): told of each image
// CaptureImageFragment takes.
package com.cytalin.libimagecapture;

import com.cytalin.libimagecapture.datatype.DetectedRect;

public interface OnImageCapturedEventListener {
    void OnImageCaptured(byte[] imageBuffer, DetectedRect detectedRect);
}
