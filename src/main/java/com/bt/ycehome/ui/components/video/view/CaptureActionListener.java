package com.bt.ycehome.ui.components.video.view;

public abstract interface CaptureActionListener
{
    public abstract void onCameraSwitched(boolean frontFacing);

    public abstract void onCancel();

    public abstract void onFlashToggled(boolean flashOn);

    public abstract void onRecordStart();

    public abstract void onRecordStop();
}
