/*
 * Fixed resolution and quality choices from which CaptureConfigurationBuilder computes the video
 * size and bitrate; each enum currently has a single constant.
 */
package com.bt.ycehome.ui.components.video.configuration;

public class PredefinedCaptureConfigurations {

    /** 录像分辨率 */
    public enum CaptureResolution {
        RES_1080P(1920, 1080);

        public final int width;
        public final int height;

        CaptureResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** 录像质量：每像素的码率（bit/s） */
    public enum CaptureQuality {
        HIGH(4);

        public final int bitsPerPixel;

        CaptureQuality(int bitsPerPixel) {
            this.bitsPerPixel = bitsPerPixel;
        }
    }
}
