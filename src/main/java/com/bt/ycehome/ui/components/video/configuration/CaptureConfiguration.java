/*
 * Serializable capture settings that the recording screen receives through an Intent extra. The
 * constructor is private, so instances come only from CaptureConfigurationBuilder. The builder
 * derives the size and bitrate from a resolution and a quality, then optionally sets the limits
 * and the switch flag.
 */
package com.bt.ycehome.ui.components.video.configuration;

import java.io.Serializable;

/**
 * 录像参数，随Intent交给录像页面
 */
public class CaptureConfiguration implements Serializable {
    private int videoWidth;
    private int videoHeight;
    /**
     * Bits per second, computed by the builder as width*height*bitsPerPixel.
     */
    private int videoBitrate;
    // 最长录制时间（秒）
    private int maxDuration = -1;
    // 最大文件大小（MB）
    private int maxFileSize = -1;
    private boolean cameraSwitchingEnabled = true;

    private CaptureConfiguration() {
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getMaxFileSize() {
        return maxFileSize;
    }

    public boolean isCameraSwitchingEnabled() {
        return cameraSwitchingEnabled;
    }

    public static class CaptureConfigurationBuilder {
        /**
         * The builder fills this one instance in place, and build returns it without copying, so a
         * setter called after build also changes configurations already handed out.
         */
        private final CaptureConfiguration configuration = new CaptureConfiguration();

        public CaptureConfigurationBuilder(PredefinedCaptureConfigurations.CaptureResolution resolution,
                                           PredefinedCaptureConfigurations.CaptureQuality quality) {
            configuration.videoWidth = resolution.width;
            configuration.videoHeight = resolution.height;
            // Example: RES_1080P with HIGH gives 1920*1080*4 = 8,294,400, well within int range.
            configuration.videoBitrate = resolution.width * resolution.height * quality.bitsPerPixel;
        }

        public CaptureConfigurationBuilder maxDuration(int seconds) {
            configuration.maxDuration = seconds;
            return this;
        }

        public CaptureConfigurationBuilder maxFileSize(int megabytes) {
            configuration.maxFileSize = megabytes;
            return this;
        }

        /**
         * Without this call the switch control stays enabled.
         */
        public CaptureConfigurationBuilder noCameraToggle() {
            configuration.cameraSwitchingEnabled = false;
            return this;
        }

        public CaptureConfiguration build() {
            return configuration;
        }
    }
}
