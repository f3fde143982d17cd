/*
 * Stand-in for the TakePhoto library's TakePhotoImpl: picks through ACTION_GET_CONTENT image/* (several with
 * EXTRA_ALLOW_MULTIPLE, up to the limit) and takes photos through ACTION_IMAGE_CAPTURE into the given file Uri.
 * No crop or compression: the result is the image file itself (content:// images are copied to a file first).
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TakePhotoImpl implements TakePhoto {
    private static final int REQUEST_PICK = 0x2301, REQUEST_CAPTURE = 0x2302;
    private static final String KEY_OUT = "takephoto_out_uri", KEY_LIMIT = "takephoto_limit";

    private final Activity activity;
    private final TakeResultListener listener;
    private Uri outUri;
    private int limit = 1;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    public TakePhotoImpl(Activity activity, TakeResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onPickMultiple(int limit) {
        pick(limit, null);
    }

    @Override
    public void onPickMultipleWithCrop(int limit, CropOptions options) {
        // The crop options are ignored here, so every picked image comes back uncropped. The
        // TakePhoto library crops each picked image with these options.
        pick(limit, null);
    }

    @Override
    public void onPickFromGallery() {
        pick(1, null);
    }

    @Override
    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        // This stub makes no crop. The picked image is copied into outPutUri only when the image
        // is not a file Uri and outPutUri is a file Uri (see toFile). The library instead crops
        // the image into outPutUri.
        pick(1, outPutUri);
    }

    @Override
    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri);
    }

    @Override
    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        // The photo is taken without cropping, and the options are ignored. The library crops the
        // taken photo with them.
        capture(outPutUri);
    }

    @Override
    public void setTakePhotoOptions(TakePhotoOptions options) {
        // In this stub the options are stored but never read again.
        takePhotoOptions = options;
    }

    @Override
    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // This stub only stores the config: no image is compressed and no compress dialog is
        // shown. The library compresses each result with this config.
        compressConfig = config;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            outUri = savedInstanceState.getParcelable(KEY_OUT);
            limit = savedInstanceState.getInt(KEY_LIMIT, 1);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_OUT, outUri);
        outState.putInt(KEY_LIMIT, limit);
    }

    private void pick(int limit, Uri out) {
        this.limit = Math.max(1, limit);
        this.outUri = out;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        if (this.limit > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        start(intent, REQUEST_PICK);
    }

    private void capture(Uri out) {
        this.limit = 1;
        this.outUri = out;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, out), REQUEST_CAPTURE);
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (RuntimeException e) {
            listener.takeFail(TResult.of(null), String.valueOf(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK && requestCode != REQUEST_CAPTURE) return;
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel();
            return;
        }
        ArrayList<TImage> images = new ArrayList<>();
        try {
            if (requestCode == REQUEST_CAPTURE) {
                File file = outUri != null ? new File(outUri.getPath()) : null;
                if ((file == null || file.length() == 0) && data != null && data.getData() != null) file = toFile(data.getData(), outUri);
                if (file != null && file.length() > 0) images.add(TImage.of(file.getPath()));
            } else {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data != null ? data.getClipData() : null;
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                        if (clip.getItemAt(i).getUri() != null) uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data != null && data.getData() != null) {
                    uris.add(data.getData());
                }
                for (Uri uri : uris) images.add(TImage.of(toFile(uri, uris.size() == 1 ? outUri : null).getPath()));
            }
        } catch (IOException | RuntimeException e) {
            listener.takeFail(TResult.of(images), String.valueOf(e));
            return;
        }
        if (images.isEmpty()) listener.takeFail(TResult.of(images), "没有获取到图片");
        else listener.takeSuccess(TResult.of(images));
    }

    /** The image as a file: file:// Uris as they are, others copied to the target file or the cache. */
    private File toFile(Uri uri, Uri target) throws IOException {
        if ("file".equals(uri.getScheme())) return new File(uri.getPath());
        File out;
        if (target != null && "file".equals(target.getScheme())) {
            out = new File(target.getPath());
        } else {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
            out = new File(new File(activity.getCacheDir(), "takephoto"), System.nanoTime() + "." + (ext != null ? ext : "jpg"));
        }
        if (out.getParentFile() != null) out.getParentFile().mkdirs();
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) throw new IOException("cannot open " + uri);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
        }
        return out;
    }
}
