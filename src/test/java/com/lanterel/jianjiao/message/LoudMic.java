package com.lanterel.jianjiao.message;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;

/** The microphone of the tests: a user screaming at a set level; each recording leaves a 3-second clip. */
@Implements(MediaRecorder.class)
public class LoudMic extends ShadowMediaRecorder {
    /** Peak amplitude the microphone hears (30000 is about 90 dB as the app measures it). */
    static int amplitude = 30000;

    static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    @Implementation
    protected int getMaxAmplitude() {
        return amplitude;
    }

    @Override
    @Implementation
    protected void start() {
        super.start();
        if (getOutputPath() == null) return;
        File f = new File(getOutputPath());
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
