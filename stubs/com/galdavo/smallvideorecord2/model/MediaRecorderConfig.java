/* Stand-in for the small-video-record library's MediaRecorderConfig: recording settings and the result type for the over-activity. */
package com.galdavo.smallvideorecord2.model;

import java.io.Serializable;

public class MediaRecorderConfig implements Serializable {
    private boolean fullScreen;
    private int smallVideoWidth, smallVideoHeight, recordTimeMax, recordTimeMin, maxFrameRate, videoBitrate,
            captureThumbnailsTime, type;

    /** Longest recording in milliseconds (0 = no limit). */
    public int getRecordTimeMax() {
        return recordTimeMax;
    }

    /** The type handed to the over-activity as "video_type". */
    public int getType() {
        return type;
    }

    /**
     * In this stub, only recordTimeMax and type are ever read from what this builder sets.
     */
    public static class Buidler {
        private final MediaRecorderConfig config = new MediaRecorderConfig();

        public Buidler fullScreen(boolean fullScreen) {
            config.fullScreen = fullScreen;
            return this;
        }

        public Buidler smallVideoWidth(int width) {
            config.smallVideoWidth = width;
            return this;
        }

        public Buidler smallVideoHeight(int height) {
            config.smallVideoHeight = height;
            return this;
        }

        public Buidler recordTimeMax(int millis) {
            config.recordTimeMax = millis;
            return this;
        }

        public Buidler recordTimeMin(int millis) {
            config.recordTimeMin = millis;
            return this;
        }

        public Buidler maxFrameRate(int rate) {
            config.maxFrameRate = rate;
            return this;
        }

        public Buidler videoBitrate(int bitrate) {
            config.videoBitrate = bitrate;
            return this;
        }

        public Buidler captureThumbnailsTime(int time) {
            config.captureThumbnailsTime = time;
            return this;
        }

        /** Sets the result type (the name is the library's). */
        public Buidler getType(int type) {
            config.type = type;
            return this;
        }

        public MediaRecorderConfig build() {
            return config;
        }
    }
}
