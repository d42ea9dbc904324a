// Stand-in for the face-liveness SDK's image capture library (com.cytalin.libimagecapture): the region found in a
// captured image. The stand-in detects nothing, so it is the whole image.
package com.cytalin.libimagecapture.datatype;

public class DetectedRect {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public DetectedRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
