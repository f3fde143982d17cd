/*
 * Gives recording tests a sound level and a file. getMaxAmplitude reads the shared static
 * amplitude, start writes the file, and install sets the player's duration for every source.
 * Because amplitude is static, a value a test sets stays until something sets it again.
 */
package com.lanterel.jianjiao;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The microphone of the tests: Robolectric's MediaRecorder answers every level read with 0 and writes nothing; this one
 * hears the user as loud as a test says, and each recording leaves a small file (an AMR header and 2 KB of audio bytes)
 * at the output path once it starts.
 */
@Implements(MediaRecorder.class)
public class LoudMic extends ShadowMediaRecorder {
    /** Peak amplitude (0–32767) the microphone hears: 30000 is about 90 dB as the app measures it, 0 is silence. */
    public static int amplitude = 30000;

    /** The decoder: every recording plays for three seconds. */
    public static void install() {
        // The 3000 ms duration applies to any source, so playing a recording needs no real
        // decoding.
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
        // With no output path set, only the base start runs and no file is written.
        if (getOutputPath() == null) return;
        File f = new File(getOutputPath());
        f.getParentFile().mkdirs();
        byte[] audio = new byte[2048];
        // Seeding the generator with the path's hash gives the same bytes for the same path on
        // every run.
        new java.util.Random(getOutputPath().hashCode()).nextBytes(audio);
        System.arraycopy(new byte[]{'#', '!', 'A', 'M', 'R', '\n'}, 0, audio, 0, 6);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(audio);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
