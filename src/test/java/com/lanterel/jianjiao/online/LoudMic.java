package com.lanterel.jianjiao.online;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The microphone while the user screams into it: the recorder reports a loud peak (about 86 dB). */
@Implements(MediaRecorder.class)
public class LoudMic extends ShadowMediaRecorder {
    @Implementation
    protected int getMaxAmplitude() {
        return 20000;
    }
}
