/*
 * Stand-in for the small-video-record library's MediaRecorderActivity (a camera): records through the system's
 * ACTION_VIDEO_CAPTURE; on success starts the over-activity with extras "video_uri" (the video file path, copied
 * into JianXiCamera's video folder) and "video_type" (the config's type), then finishes; on cancel it just finishes.
 * When no camera app can be started, the over-activity gets video_type 0 (camera unavailable).
 */
package com.galdavo.smallvideorecord2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.galdavo.smallvideorecord2.model.MediaRecorderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MediaRecorderActivity extends Activity {
    public static final String OVER_ACTIVITY_NAME = "over_activity_name";
    public static final String MEDIA_RECORDER_CONFIG_KEY = "media_recorder_config_key";
    private static final int REQUEST_VIDEO = 1;

    public static void goSmallVideoRecorder(Activity activity, String overActivityName, MediaRecorderConfig config) {
        activity.startActivity(new Intent(activity, MediaRecorderActivity.class)
                .putExtra(OVER_ACTIVITY_NAME, overActivityName)
                .putExtra(MEDIA_RECORDER_CONFIG_KEY, config));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return; // the capture is already running
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        MediaRecorderConfig config = config();
        // Of the config's settings, only the maximum time reaches the system camera here. The
        // library records in its own camera screen and also applies the size, frame rate, bitrate
        // and minimum time.
        if (config != null && config.getRecordTimeMax() > 0) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, config.getRecordTimeMax() / 1000);
        }
        try {
            startActivityForResult(capture, REQUEST_VIDEO);
        } catch (RuntimeException e) {
            over(null, 0);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_VIDEO) return;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                MediaRecorderConfig config = config();
                over(toFile(data.getData()).getPath(), config != null ? config.getType() : 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    private MediaRecorderConfig config() {
        return (MediaRecorderConfig) getIntent().getSerializableExtra(MEDIA_RECORDER_CONFIG_KEY);
    }

    private void over(String videoPath, int type) {
        String over = getIntent().getStringExtra(OVER_ACTIVITY_NAME);
        if (over == null) return;
        Intent intent = new Intent().setClassName(this, over).putExtra("video_type", type);
        if (videoPath != null) intent.putExtra("video_uri", videoPath);
        startActivity(intent);
    }

    /** The recorded video as a file: file:// Uris as they are, others copied into the video folder. */
    private File toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        String dir = JianXiCamera.getVideoCachePath();
        File out = new File(dir != null ? new File(dir) : getCacheDir(), System.currentTimeMillis() + ".mp4");
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        return out;
    }
}
