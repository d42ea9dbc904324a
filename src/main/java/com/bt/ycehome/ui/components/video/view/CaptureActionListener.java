/*
 * Callbacks that a capture screen raises for camera switching, flash, cancel and recording start
 * or stop.
 */
package com.bt.ycehome.ui.components.video.view;

public interface CaptureActionListener
{
    void onCameraSwitched(boolean frontFacing);

    void onCancel();

    void onFlashToggled(boolean flashOn);

    void onRecordStart();

    void onRecordStop();
}
