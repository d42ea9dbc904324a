/*
 * Tells whether the device exposes more than one camera; a single-camera device gives false.
 */
package com.bt.ycehome.ui.components.video.camera;

import android.hardware.Camera;

public class CameraSupport {

    // 有前后两个摄像头时才能切换
    public static boolean hasMultipleCameras() {
        return Camera.getNumberOfCameras() > 1;
    }
}
