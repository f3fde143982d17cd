/*
 * Wraps a chat message whose first element is an image, covering both sending and display. The
 * path constructors build an outgoing message from a local file at original or compressed level.
 * showMessage picks the view by send status. While sending, it shows a local, EXIF-rotated
 * thumbnail from getThumb. Once sent, showThumb loads the server thumbnail, wires a tap to preview
 * the original URL, and wires a long press to a ChatActivity menu event. save downloads the
 * original into the cache under its UUID.
 */
package com.lanterel.jianjiao.tencentim.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.tencentim.adapter.ChatAdapter;
import com.lanterel.jianjiao.tencentim.utils.FileUtil;
import com.lanterel.jianjiao.tencentim.utils.IMImage;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;

import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ImageMessage extends Message {
    private final static String TAG = "ImageMessage";

    private boolean isDownloading;

    /**
     * Used for received or stored messages. Element 0 is cast to TIMImageElem, since
     * MessageFactory only routes Image elements here.
     */
    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // Clearing first means a recycled holder loses the previous bubble contents and click
        // handler, even when a revoked message returns on the next line.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        TIMImageElem e = (TIMImageElem) message.getElement(0);

        // Only Sending and SendSucc draw an image. Any other status, including SendFail, leaves
        // the bubble empty and just logs the status, while showStatus below still updates the
        // indicators.
        switch (message.status()) {
            case Sending:
                // The local file is used because the message has no server image list until the
                // send completes. If getThumb returns null, an empty ImageView is still added.
                ImageView imageView = new ImageView(MyApplication.getContext());
                Bitmap thumb = getThumb(e.getPath());
                if (thumb != null) {
                    // Framed with message_qipao4, the same drawable showThumb uses for the user's
                    // own images.
                    imageView.setImageBitmap(IMImage.getInstance().getbitmap(com.lanterel.jianjiao.R.drawable.message_qipao4, thumb, 1));
                }
                // Clearing again right before adding keeps a single image view in the bubble; a
                // tap during sending only shows a toast.
                clearView(viewHolder);
                getBubbleView(viewHolder).addView(imageView);
                getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtils.showToast("图片正在发送中...");
                    }
                });
                break;
            case SendSucc:
                showThumb(viewHolder, e.getImageList());
                break;
            default:
                LogHelper.e("图片发送：" + message.status());
                break;
        }

        showStatus(viewHolder);
    }

    /**
     * Defaults to level 1, since isOri is false.
     */
    public ImageMessage(String path) {
        this(path, false);
    }

    /**
     * isOri true sends level 0 and false sends level 1. The path is stored on the element as
     * given.
     */
    public ImageMessage(String path, boolean isOri) {
        message = new TIMMessage();
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(path);
        elem.setLevel(isOri ? 0 : 1);
        message.addElement(elem);
    }

    @Override
    public String getSummary() {
        // A revoked message reports the revoke wording from Message; otherwise the summary_image
        // resource is returned.
        String ret = getRevokeSummary();
        if (ret == null) ret = MyApplication.getContext().getString(com.lanterel.jianjiao.R.string.summary_image);
        return ret;
    }

    @Override
    public void save() {
        // Only the Original entry of the image list is saved, to the cache file <uuid>.jpg.
        TIMImageElem e = (TIMImageElem) message.getElement(0);
        for (TIMImage image : e.getImageList()) {
            if (image.getType() != TIMImageType.Original) continue;

            final String fileName = image.getUuid();
            // An existing cached file shows the save_exist toast and ends the loop without
            // downloading.
            if (FileUtil.isCacheFileExist(fileName + ".jpg")) {
                Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(com.lanterel.jianjiao.R.string.save_exist), Toast.LENGTH_SHORT).show();
                break;
            }
            // The download is asynchronous: success shows save_succ, while failure only logs the
            // error code and message.
            image.getImage(FileUtil.getCacheFilePath(fileName + ".jpg"), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    Log.e(TAG, "getFile failed. code: " + i + " errmsg: " + s);
                }

                @Override
                public void onSuccess() {
                    Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(com.lanterel.jianjiao.R.string.save_succ), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Decodes a local file into a thumbnail sized around a 198-pixel longer side. A bounds-only
     * decode gives the dimensions first, so the full image is never loaded at full resolution.
     */
    private Bitmap getThumb(String path) {
        int targetW;
        int targetH;
        int targetSize = 198;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Get the dimensions of the bitmap
        int photoW = options.outWidth;
        int photoH = options.outHeight;
        // A non-positive size means the file could not be read as an image, so there is no
        // thumbnail.
        if (photoW <= 0 || photoH <= 0) {
            return null;
        }
        // The longer side gets 198 and the other is scaled by integer division; for example, 4000
        // wide by 3000 tall gives 198 by 148.
        if (photoW > photoH) {
            targetW = targetSize;
            targetH = targetSize * photoH / photoW;
        } else {
            targetH = targetSize;
            targetW = targetSize * photoW / photoH;
        }
        // Determine how much to scale down the image

        int scaleFactor = 1;

        // Doubles the sample factor while both half-dimensions divided by it exceed the targets.
        // Example for 4000x3000 (halves 2000 and 1500, targets 198x148): factors 1, 2, 4 and 8 all
        // pass (at 8: 250>198 and 187>148), and 16 fails (93 is not above 148). So inSampleSize is
        // 16 and the decode is about 250x187.
        if ((photoH > targetH) || (photoW > targetW)) {
            int halfHeight = photoH / 2;
            int halfWidth = photoW / 2;
            // Calculate the largest inSampleSize value that is a power of 2
            // and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / scaleFactor > targetH) && (halfWidth / scaleFactor > targetW)) {
                scaleFactor *= 2;
            }
        }
        Bitmap bitmap = null;
        try {
            options.inSampleSize = scaleFactor;
            options.inJustDecodeBounds = false;
            Matrix mat = new Matrix();

            Bitmap source = BitmapFactory.decodeFile(path, options);
            // Only the EXIF 90 and 180 degree tags rotate the matrix; any other orientation value
            // leaves it as identity.
            ExifInterface exif = new ExifInterface(path);
            int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    mat.postRotate(90);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    mat.postRotate(180);
                    break;
            }
            // Builds the final bitmap from the sampled source with the rotation applied; filter
            // true smooths the rotated pixels.
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), mat, true);
        } catch (IOException e) {
        }
        // An IOException while reading EXIF leaves bitmap null, which showMessage treats as having
        // no thumbnail.
        return bitmap;
    }

    /**
     * Builds one ImageView from the server image list and adds it to the bubble at once, so it
     * stays empty until the thumbnail download completes.
     */
    private void showThumb(ChatAdapter.ViewHolder viewHolder, List<TIMImage> images) {
        final ImageView imageView = new ImageView(MyApplication.getContext());
        for (final TIMImage image : images) {
            // The Thumb entry is fetched by URL and framed with message_qipao4 for own messages or
            // message_qipao1 for others. The Original entry's URL becomes the tap target for the
            // preview; a list without an Original leaves tapping unhandled.
            if (image.getType() == TIMImageType.Thumb) {
                BitmapHelp.display(image.getUrl(), new SimpleTarget<BitmapDrawable>() {
                    @Override
                    public void onResourceReady(BitmapDrawable resource, Transition<? super BitmapDrawable> transition) {
                        if (message.isSelf()) {
                            imageView.setImageBitmap(IMImage.getInstance().getbitmap(com.lanterel.jianjiao.R.drawable.message_qipao4, resource.getBitmap(), 1));
                        } else {
                            imageView.setImageBitmap(IMImage.getInstance().getbitmap(com.lanterel.jianjiao.R.drawable.message_qipao1, resource.getBitmap(), 1));
                        }
                    }
                }, false);
            } else if (image.getType() == TIMImageType.Original) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navToImageview(image.getUrl());
                    }
                });
            }
        }

        // A long press posts the underlying TIMMessage to ChatActivity under extra_menu and
        // returns true so the event is consumed.
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                EventBus.getDefault().post(new EventMessage<>(ChatActivity.class, "extra_menu", ImageMessage.this.message));
                return true;
            }
        });


        getBubbleView(viewHolder).addView(imageView);
    }


    /**
     * 设置点击预览图片
     *
     * @param fileName 缓存文件名
     */
    private void setImageEvent(ChatAdapter.ViewHolder viewHolder, final String fileName, Context context) {
        // Opens PreviewNormalActivity on the local cache file for fileName, with the same extras
        // as navToImageview.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UiUtils.getContext(),
                        PreviewNormalActivity.class);
                intent.putExtra("extra_current_photolist",
                        UITool.getPhotoInfo(FileUtil.getCacheFilePath(fileName)));
                intent.putExtra("extra_current_position", 0);
                intent.putExtra("extra_title",
                        "");
                intent.putExtra("extra_title_back",
                        "");
                IntentTool.startActivity(intent);
            }
        });
    }

    /**
     * Starts PreviewNormalActivity with a one-photo list built from the URL, position 0 and empty
     * title strings.
     */
    private void navToImageview(final String url) {
        Intent intent = new Intent(UiUtils.getContext(),
                PreviewNormalActivity.class);
        intent.putExtra("extra_current_photolist",
                UITool.getPhotoInfo(url));
        intent.putExtra("extra_current_position", 0);
        intent.putExtra("extra_title",
                "");
        intent.putExtra("extra_title_back",
                "");
        IntentTool.startActivity(intent);
    }

}
