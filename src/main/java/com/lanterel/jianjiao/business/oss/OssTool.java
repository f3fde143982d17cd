/*
 * Supplies what Alibaba Cloud OSS uploads need: suffixes that ask for resized or styled images, a
 * key built from a file's content hash, and a client factory. The client uses the temporary access
 * key, secret, security token and endpoint stored on the user from UserTool.getUser(), so that
 * user must be loaded with those fields before getOss runs.
 */
package com.lanterel.jianjiao.business.oss;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.galbefen.sdk.tool.FileTool;
import com.galbefen.sdk.tool.MD5SHA1Tool;

import java.io.IOException;

public class OssTool {
    public static String imageUrlHead = "http://oss.example/";
    public static String IMAGEURLEND_SAMLL = "!small";
    public static String IMAGEURLEND_MIDDLE = "!large";
    public static String IMAGEURLEND_MEDIUM = "!medium";
    public static String IMAGEURLEND_LARGE = "!large";
    /**
     * Query suffixes ask OSS image processing to resize and fill the stated height and width in
     * pixels; the GIF variant also converts the result to JPEG.
     */
    public static final String IMAGE_DYNAMIC = "?x-oss-process=image/resize,m_fill,h_242,w_242";
    public static final String IMAGE_400_400 = "?x-oss-process=image/resize,m_fill,h_400,w_400";
    public static final String IMAGE_440_440 = "?x-oss-process=image/resize,m_fill,h_424,w_440";
    public static final String IMAGE_DYNAMIC_GIF = "?x-oss-process=image/resize,m_fill,h_242,w_242/format,jpg";
    public static final String IMAGE_HEAD = "?x-oss-process=image/resize,m_fill,h_166,w_166";

    public static final String IMAGE_190_190 = "!android_190_190";
    public static final String IMAGE_380_380 = "!android_380_380";
    public static final String IMAGE_428_428 = "!android_428_428";
    public static final String IMAGE_570_570 = "!android_570_570";
    public static final String IMAGE_325_575 = "!android_325_575";
    public static final String IMAGE_575_325 = "!android_575_325";
    public static final String IMAGE_863_488 = "!android_863_488";
    public static final String IMAGE_488_863 = "!android_488_863";
    public static final String IMAGE_285_285 = "!android_285_285";

    public static final String IMAGE_285_285_2 = "!android_285_285";

    /**
     * Returns mold + "/" + an MD5 of the file's bytes. A path containing .jpg, .gif or .GIF
     * anywhere keeps only the first 16 characters of the hash, so "/sd/a.jpg" under "jj/user/42"
     * gives "jj/user/42/" plus 16 characters; other paths keep the whole hash. Identical files
     * therefore get identical keys; the caller appends the extension.
     */
    public static StringBuilder getObjectKey(String mold, String filePath) {
        StringBuilder objectKey;
        try {
            if (filePath.contains(".jpg") || filePath.contains(".gif")||filePath.contains(".GIF")) {
                objectKey = new StringBuilder(mold + "/" + FileTool.getFileMD5(filePath).substring(0, 16));
            } else {
                objectKey = new StringBuilder(mold + "/" + FileTool.getFileMD5(filePath));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // If the file cannot be read, the key is hashed from the time, device uuid and path
            // instead, so it no longer follows file content.
            objectKey = new StringBuilder(mold + "/" + MD5SHA1Tool.getMD5(MyViewTool.getCurrentTime() + MyViewTool.getDeviceInfo().uuid + filePath));
        }
        return objectKey;
    }

    /**
     * Builds a new client on each call: 15 second connect and socket timeouts, at most 5
     * concurrent requests, and up to 2 retries of a failed one.
     */
    public static OSS getOss() {


        UserTool.getUser();

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(UserTool.getUser().AccessKeyId, UserTool.getUser().AccessKeySecret, UserTool.getUser().SecurityToken);


        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);

        OSSLog.enableLog();

        return new OSSClient(UiUtils.getContext(), UserTool.getUser().Endpoint, credentialProvider, conf);
    }
}
