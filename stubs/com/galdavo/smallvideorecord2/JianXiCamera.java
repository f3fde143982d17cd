/* Stand-in for the small-video-record library's JianXiCamera: keeps the folder recorded videos are stored in. */
package com.galdavo.smallvideorecord2;

import java.io.File;

public class JianXiCamera {
    private static String videoCachePath;

    public static void setVideoCachePath(String path) {
        videoCachePath = path;
    }

    public static String getVideoCachePath() {
        return videoCachePath;
    }

    /** Prepares the video folder; the stand-in keeps no log, so logPath is unused. */
    public static void initialize(boolean debug, String logPath) {
        if (videoCachePath != null) new File(videoCachePath).mkdirs();
    }
}
