/*
 * Uploads local files to OSS for the current user and returns the public URL of each stored object
 * to an IHttpCallBack on the main thread. Every single-file upload ends in doOss: the type picks
 * the folder, extension and content type, OssTool.getObjectKey supplies a content-hash name, and
 * the request asks OSS to notify the user's callback URL once the object is stored. The list
 * method starts one upload per path and collects the URLs in input order, while a timer reports
 * failure if they do not all arrive. uploadVideo uploads a JPEG thumbnail first and then the video
 * itself.
 */
package com.lanterel.jianjiao.business.oss;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.BitmapUtil;
import com.lanterel.jianjiao.comm.tools.PhotoTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.galbefen.sdk.business.log.LogHelper;
import com.galbefen.sdk.tool.MD5Tool;
import com.galbefen.sdk.tool.TimeTool;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PutObjectSamples {


    /**
     * One client per instance, built in the constructor from the user's current temporary
     * credentials.
     */
    private OSS oss;
    public static final int TYPE_HEAD = 1, TYPE_IMAGE = 2, TYPE_VIDEO = 3, TYPE_RAIDEO = 4, TYPE_JUBAO = 5;
    /**
     * Count of list uploads still outstanding, and a flag set once the list has been answered;
     * both are instance fields, so an instance serves one list upload at a time.
     */
    int totalPath;
    boolean success = false;

    public PutObjectSamples() {
        this.success = false;
        oss = OssTool.getOss();
    }

    /**
     * Each URL is stored at its input index, so the list passed on follows path order even when
     * uploads finish out of order. An empty list starts no uploads, so only the timer answers,
     * with a failure after 30 seconds.
     */
    public void asyncPutObjectWithServerCallback(final List<String> path, final int type, final IHttpCallBack iHttpCallBack) {
        totalPath = path.size();
        final String[] imageUrls = new String[totalPath];
        int size = path.size();
        for (int i = 0; i < size; i++) {
            final String pathStr = (path.get(i));
            final int finalI = i;
            asyncPutObjectWithServerCallback(pathStr, type, new IHttpCallBack() {
                @Override
                public void successCallBack(int what, Object result) {
                    imageUrls[finalI] = (String) result;
                    totalPath = totalPath - 1;
                    LogHelper.i("Http2Service", "upload List success " + totalPath + "/" + path.size());
                    if (totalPath == 0) {
                        iHttpCallBack.successCallBack(0, Arrays.asList(imageUrls));
                        success = true;
                    }
                }

                @Override
                public void errorCallBack(int what, int error, Object result) {
                    // A failure is passed on without detail and marks the list as answered, which
                    // keeps the timer silent.
                    iHttpCallBack.errorCallBack(0, 0, null);
                    success = true;
                }
            });
        }

        // Report a failure if the uploads have not finished in time
        UiUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay is 30 seconds plus 10 per file, in milliseconds: 3 files give (30 +
                // 30) * 1000 = 60000. Once success is set, by completion or by error, the timer
                // does nothing.
                if (!success) {
                    iHttpCallBack.errorCallBack(0, 0, null);
                    success = true;
                }
            }
        }, (30 + size * 10) * 1000);

    }


    /**
     * Uploads a thumbnail taken from the video as .jpg, then the video itself as TYPE_VIDEO; only
     * the video's URL reaches the caller. When the video's hash can be read, both keys share the
     * same folder and hash name and differ only in extension.
     */
    public void uploadVideo(final String uploadFilePath, final IHttpCallBack iHttpCallBack) {
        NewUserDomain user = UserTool.getUser();
        if (user == null) {
            iHttpCallBack.errorCallBack(0, 0, null);
            return;
        }
        Bitmap videoThumbnail = PhotoTool.getVideoThumbnail(uploadFilePath);
        String imgePath = null;
        try {
            // The thumbnail is cached under a name hashed from the video path; if saving throws,
            // the trace is printed and imgePath stays null.
            imgePath = BitmapUtil.saveToSD(videoThumbnail, PathFile.PHOTOCACHEPIC, MD5Tool.getMD5(uploadFilePath));
        } catch (IOException e) {
            e.printStackTrace();
        }

        String userId = user.Id.replace("-", "");
        final StringBuilder filePath = new StringBuilder();
        // Outside production mode, objects go under a test/ prefix.
        if (!"Production".equals(MyViewTool.getGlobalSettings().ProductMode)) {
            filePath.append("test/");
        }
        filePath.append("jj/user/" + userId);
        StringBuilder objectKey = OssTool.getObjectKey(filePath.toString(), uploadFilePath);
        String contentType = null;

        objectKey.append(".jpg");
        contentType = "image/jpeg";

        doOss(imgePath, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object result) {
                // The thumbnail's URL is dropped; the video upload answers the caller.
                asyncPutObjectWithServerCallback(uploadFilePath, TYPE_VIDEO, iHttpCallBack);
            }

            @Override
            public void errorCallBack(int what, int error, Object result) {
                iHttpCallBack.errorCallBack(0, 0, null);
            }
        }, user, filePath, objectKey, contentType);
    }

    public void asyncPutObjectWithServerCallback(final String uploadFilePath, final int type, final IHttpCallBack iHttpCallBack) {
        asyncPutObjectWithServerCallback(uploadFilePath, null, type, iHttpCallBack);
    }

    /**
     * suffix is used only for TYPE_RAIDEO, where it goes between the hash name and .mp4. A type
     * other than the five constants gets no extension and a null content type.
     */
    public void asyncPutObjectWithServerCallback(final String uploadFilePath, String suffix, final int type, final IHttpCallBack iHttpCallBack) {

        NewUserDomain user = UserTool.getUser();
        if (user == null) {
            iHttpCallBack.errorCallBack(0, 0, null);
            return;
        }
        String userId = user.Id.replace("-", "");
        final StringBuilder filePath = new StringBuilder();
        if (!"Production".equals(MyViewTool.getGlobalSettings().ProductMode)) {
            filePath.append("test/");
        }
        if (TYPE_JUBAO == type) {
            // Report images go to a dated temp folder instead of the user's folder, so their key
            // has no user id.
            filePath.append("jj/temp/" + TimeTool.getTimeYMD(MyViewTool.getCurrentTime()));
        } else {
            filePath.append("jj/user/" + userId);
        }

        StringBuilder objectKey = OssTool.getObjectKey(filePath.toString(), uploadFilePath);
        String contentType = null;

        if (TYPE_HEAD == type) {
            contentType = "image/jpeg";
            objectKey.append(".jpg");
        } else if (TYPE_IMAGE == type) {
            contentType = "image/jpeg";
            // A path ending in .gif or .GIF keeps a .gif extension; any other image gets .jpg.
            if (uploadFilePath.endsWith(".gif") || uploadFilePath.endsWith(".GIF")) {
                objectKey.append(".gif");
            } else {
                objectKey.append(".jpg");
            }
        } else if (TYPE_JUBAO == type) {
            contentType = "image/jpeg";
            objectKey.append(".jpg");
        } else if (TYPE_VIDEO == type) {
            contentType = "video/mp4";
            objectKey.append(".mp4");
        } else if (TYPE_RAIDEO == type) {
            contentType = "video/3gpp";
            if (!TextUtils.isEmpty(suffix)) {
                objectKey.append(suffix);
            }
            objectKey.append(".mp4");
        }
        doOss(uploadFilePath, iHttpCallBack, user, filePath, objectKey, contentType);
    }

    /**
     * Stores the file at uploadFilePath in the user's bucket under objectKey; filePath and
     * objectKey are only read here, as text for the callback body.
     */
    public void doOss(final String uploadFilePath, final IHttpCallBack iHttpCallBack, final NewUserDomain user, final StringBuilder filePath, final StringBuilder objectKey, String contentType) {
        PutObjectRequest put = new PutObjectRequest(user.Bucket, objectKey.toString(), uploadFilePath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(contentType);
        put.setMetadata(metadata);

        final StringBuilder userID = new StringBuilder();

        if (user != null) {
            userID.append(user.Id);
        }

        // Once the object is stored, OSS posts to the user's callback URL. OSS fills the ${...}
        // placeholders with the bucket, object name, etag and size, and the self_ fields carry the
        // key, image host, folder and user id set here.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", user.CallbackUrl);
                put("callbackBody", "bucket=${bucket}&object=${object}&etag=${etag}&size=${size}&self_fileid=" + objectKey.toString()
                        + "&self_fileserver=" + user.ImageUrlHead + "&self_changetype=" + filePath.toString()
                        + "&self_userid=" + userID.toString());
                put("calbackBodyType", "application/json");
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i("Http2Service", "UploadSuccess");
                result.getServerCallbackReturnBody();
                Log.i("Http2Service", "success: " + user.ImageUrlHead + String.valueOf(objectKey));
                // The reported URL is the user's image host plus the object key. The SDK answers on its own
                // thread; the callers update views, so the answer is handed to the main thread.
                UiUtils.runOnUiThread(() -> iHttpCallBack.successCallBack(0, user.ImageUrlHead + String.valueOf(objectKey)));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Client and service exceptions are only logged; the caller gets a bare failure on
                // the main thread.
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    Log.i("Http2Service", serviceException.getErrorCode());
                    Log.i("Http2Service", serviceException.getRequestId());
                    Log.i("Http2Service", serviceException.getHostId());
                    Log.i("Http2Service", serviceException.getRawMessage());
                }
                UiUtils.runOnUiThread(() -> iHttpCallBack.errorCallBack(0, 0, null));
            }
        });
    }

}
