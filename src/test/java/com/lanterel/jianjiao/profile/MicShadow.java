package com.lanterel.jianjiao.profile;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;

/**
 * The microphone: Robolectric's MediaRecorder keeps its settings and writes nothing; this one also writes audio bytes
 * to the output file once recording starts and hears the user as loud as a test says.
 */
@Implements(MediaRecorder.class)
public class MicShadow extends ShadowMediaRecorder {
    /** Peak amplitude (0–32767) the microphone hears. */
    static int loudness;

    @Implementation
    protected int getMaxAmplitude() {
        return loudness;
    }

    @Implementation
    @Override
    protected void start() {
        super.start();
        try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
            byte[] audio = new byte[2048];
            new java.util.Random(getOutputPath().hashCode()).nextBytes(audio);
            out.write(audio);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
