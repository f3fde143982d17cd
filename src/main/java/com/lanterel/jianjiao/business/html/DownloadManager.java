/*
 * Keeps two download queues, one for video items and one for voice items, plus a one-off voice
 * fetch, and saves all of them into the PathFile.CACHEVIDEO folder. A caller enqueues through
 * startUnLoadVoice. If nothing is in flight the item starts at once; otherwise it waits, and each
 * success or failure callback starts the next head, so one chain of callbacks drains a queue. A
 * file counts as cached when md5.mp4 exists and hashing it gives the expected MD5. Every download
 * shares one Callback.Cancelable, the two queues share one error counter, and results reach
 * screens through EventBus messages or a VoiceDownListener.
 */
package com.lanterel.jianjiao.business.html;

import android.content.Context;
import android.text.TextUtils;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MediaPlayerUtil;
import com.lanterel.jianjiao.domain.base.VideoFileDomain;
import com.lanterel.jianjiao.domain.base.VoiceFileDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.home.HomeDynamicFragment;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateMineActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateOtherActivity;
import com.lanterel.jianjiao.ui.activity.profile.authenticate.VideoAuthenticateSuccessActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.VoiceRecordActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.activity.video.VideoPlayerActivity;
import com.galbefen.sdk.tool.FileTool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;

/**
 * 下载管理
 */

public class DownloadManager {

    //====下载状态
    public static final int DOWNLOAD_STATUS_UNLOAD = 0;
    public static final int DOWNLOAD_STATUS_PAUSE = 1;
    public static final int DOWNLOAD_STATUS_LOADING = 2;
    public static final int DOWNLOAD_STATUS_LOADED = 3;
    /**
     * Context from the first constructor call; it is replaced if the constructor runs again.
     */
    private static Context ct;

    private static DownloadManager instance;
    /**
     * Video waiting queue with its head at index 0; the item being fetched is removed from it and
     * held in donwLoading.
     */
    private static List<VideoFileDomain> unLoadVoice;

    /**
     * Voice waiting queue with the same rules as unLoadVoice, with donwLoadingVoiceFile as the
     * item in flight.
     */
    private static List<VoiceFileDomain> unLoadVoiceFile;
    private static VoiceFileDomain donwLoadingVoiceFile;
    /**
     * Non-null while a video download is in flight; startUnLoadVoice uses it to choose between
     * queueing and starting at once.
     */
    private static VideoFileDomain donwLoading;
    private static int errorNum = 0;

    /**
     * Resets both queues to empty lists, so calling it directly rather than through getInstance
     * drops anything already waiting.
     */
    public DownloadManager(Context ct) {
        DownloadManager.ct = ct;
        unLoadVoice = new ArrayList<VideoFileDomain>();
        unLoadVoiceFile = new ArrayList<VoiceFileDomain>();
    }

    /**
     * Only the first call constructs; later calls ignore their Context and return the same object.
     */
    public static synchronized DownloadManager getInstance(Context ct) {
        // 当单例对象不存在是创建新的对象，否则将已存在的对象返回
        if (instance == null) {
            instance = new DownloadManager(ct);
        }
        return instance;
    }

    public static synchronized void startUnLoadVoice(VideoFileDomain vieeFile) {
        // The lazy list lets enqueueing work even if getInstance was never called.
        if (unLoadVoice == null) {
            unLoadVoice = new ArrayList<VideoFileDomain>();
        }
        // A null item, an empty URL or an already cached file with a matching MD5 is dropped
        // without any callback or event.
        if (vieeFile == null ||
                TextUtils.isEmpty(vieeFile.Url) ||
                checkFileExit(vieeFile.Md5)) {
            //====无效地址、无需下载
        } else if (donwLoading != null) {
            // Example: with C downloading and queue [A, B], adding A gives [B, A], adding C again
            // changes nothing, and adding a new D gives [B, A, D].
            if (!donwLoading.Url.equals(vieeFile.Url)) {
                for (VideoFileDomain file : unLoadVoice) {
                    if (vieeFile.Url.equals(file.Url)) {//====如果队列中存在则先移除再加入队尾
                        unLoadVoice.remove(file);
                        break;
                    }
                }
                unLoadVoice.add(vieeFile);
            }
        } else {

            // Idle case: the item is queued first so startDownLoading can take it as the head.
            unLoadVoice.add(vieeFile);
            startDownLoading();
        }
    }

    /**
     * Returns true only when md5.mp4 exists and the hash of its contents matches md5, ignoring
     * case; a missing file, a mismatch or an IOException while hashing gives false, which leads to
     * a fresh download.
     */
    public static boolean checkFileExit(final String md5) {
        String filePath = PathFile.CACHEVIDEO + md5 + ".mp4";
        File oldFile = new File(filePath);
        if (oldFile.exists()) {
            try {
                String fileMD5 = FileTool.getFileMD5(filePath);
                if (fileMD5.equalsIgnoreCase(md5))//====如果MD5相同测不需要下载
                    return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * One handle for every download this class starts; starting any new download cancels whichever
     * one is in flight, whether video or voice.
     */
    static Callback.Cancelable mHttpHandler;

    /**
     * Does nothing on an empty queue, which ends the chain of callbacks.
     */
    private static void startDownLoading() {
        if (unLoadVoice != null && unLoadVoice.size() > 0) {
            donwLoading = unLoadVoice.get(0);
            unLoadVoice.remove(donwLoading);
            if (mHttpHandler != null)
                mHttpHandler.cancel();
            // Naming the file by its MD5 is what lets checkFileExit find it later.
            final String filePath = PathFile.CACHEVIDEO + donwLoading.Md5 + ".mp4";
            final String mp4Md5 = donwLoading.Md5;
            LogHelper.e("Http2Service", "正在下载" + filePath + " URL=:" + donwLoading.Url);
            mHttpHandler = HttpResultTool.baseDownload(donwLoading.Url, filePath, null, 0, new IHttpCallBack() {
                @Override
                public void successCallBack(int what, Object object) {
                    // Any success resets the failure count.
                    errorNum = 0;
                    if (donwLoading != null) {
                        LogHelper.e("Http2Service", "下载成功" + filePath);
                        // Refresh events for the screens that show videos; the VideoPlayerActivity
                        // event carries the MD5 of the finished file.
                        EventBus.getDefault().post(new EventMessage<MainTabFragmentActivity>(MainTabFragmentActivity.class));
                        EventBus.getDefault().post(new EventMessage<HomeDynamicFragment>(HomeDynamicFragment.class, "adapter"));
                        EventBus.getDefault().post(new EventMessage<VideoAuthenticateSuccessActivity>(VideoAuthenticateSuccessActivity.class));
                        EventBus.getDefault().post(new EventMessage<VideoAuthenticateMineActivity>(VideoAuthenticateMineActivity.class, "start", "start"));
                        EventBus.getDefault().post(new EventMessage<VideoAuthenticateOtherActivity>(VideoAuthenticateOtherActivity.class, "start", "start"));
                        EventBus.getDefault().post(new EventMessage<VideoPlayerActivity>(VideoPlayerActivity.class, mp4Md5));
                        donwLoading = null;
                    }
                    // Runs even when donwLoading was already null, so the queue keeps draining.
                    startDownLoading();
                }

                @Override
                public void errorCallBack(int status, int what, Object object) {
                    // errorNum counts failures since the last success, in both queues. Past three
                    // the current file is dropped, the count starts again and the queue goes on.
                    errorNum++;
                    LogHelper.e("Http2Service", "下载失败" + filePath);
                    // Example with one item alone in the queue and errorNum at 0: failures 1 to 3
                    // put it back at the tail and retry it, and the fourth drops it, so it is
                    // tried four times.
                    if (donwLoading != null && errorNum <= 3) {    //====自动尝试3遍
                        unLoadVoice.add(donwLoading);
                        donwLoading = null;
                        startDownLoading();
                    } else {
                        donwLoading = null;
                        errorNum = 0;
                        startDownLoading();
                    }
                }
            });
        }
    }

    /**
     * URL last passed to downLoadingVoice; it is set to a non-empty value before each one-off
     * voice download.
     */
    private static String voiceLoading;

    /**
     * 开始下载音频文件
     *
     * @param url
     */
    public static synchronized void startLoadVoice(String url) {
        // Empty URL: the three profile screens get a flag event with no file, and
        // OtherProfileActivity also gets the R.string.file resource id.
        if (TextUtils.isEmpty(url)) {
            EventBus.getDefault().post(new EventMessage<VoiceRecordActivity>(VoiceRecordActivity.class, "extra_flag"));
            EventBus.getDefault().post(new EventMessage<MineProfileActivity>(MineProfileActivity.class, "extra_flag"));
            EventBus.getDefault().post(new EventMessage<OtherProfileActivity>(OtherProfileActivity.class, "extra_flag", R.string.file));
        } else {
            // The last path segment becomes the local file name, e.g. a/b/c.amr is saved as c.amr
            // in CACHEVIDEO; a URL with no slash posts nothing.
            String[] spl = url.split("/");
            if (spl.length >= 2) {
                final String filePath = PathFile.CACHEVIDEO + spl[spl.length - 1];
                LogHelper.e("------> filePath:" + filePath);
                File file = new File(filePath);
                // No hash check here: any existing file with that name counts as done.
                if (file.exists()) {
                    EventBus.getDefault().post(new EventMessage<VoiceRecordActivity>(VoiceRecordActivity.class, "extra_flag", file));
                    EventBus.getDefault().post(new EventMessage<MineProfileActivity>(MineProfileActivity.class, "extra_flag", file));
                    EventBus.getDefault().post(new EventMessage<OtherProfileActivity>(OtherProfileActivity.class, "extra_flag", file));
                } else {
                    downLoadingVoice(url, file);
                }
            }
        }
    }

    /**
     * Single download with no queue and no retry; on failure the screens get events with no file,
     * and OtherProfileActivity gets an empty voice_sign path.
     */
    private static void downLoadingVoice(String url, final File file) {
        voiceLoading = url;
        if (mHttpHandler != null)
            mHttpHandler.cancel();
        LogHelper.e("正在下载" + file.getAbsolutePath() + " URL=:" + url);
        mHttpHandler = HttpResultTool.baseDownload(url, file.getAbsolutePath(), null, 0, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object object) {
                if (voiceLoading != null) {
                    donwLoading = null;
                    LogHelper.e("Http2Service", "下载成功" + file.getAbsolutePath());
                    EventBus.getDefault().post(new EventMessage<VoiceRecordActivity>(VoiceRecordActivity.class, "extra_flag", file));
                    EventBus.getDefault().post(new EventMessage<MineProfileActivity>(MineProfileActivity.class, "extra_flag", file));
                    // OtherProfileActivity gets the absolute path under voice_sign rather than the
                    // File itself.
                    EventBus.getDefault().post(new EventMessage<OtherProfileActivity>(OtherProfileActivity.class, "voice_sign", file.getAbsolutePath()));
                }
            }

            @Override
            public void errorCallBack(int status, int what, Object object) {
                LogHelper.e("Http2Service", "下载失败" + file.getAbsolutePath());
                EventBus.getDefault().post(new EventMessage<VoiceRecordActivity>(VoiceRecordActivity.class, "extra_flag"));
                EventBus.getDefault().post(new EventMessage<MineProfileActivity>(MineProfileActivity.class, "extra_flag"));
                EventBus.getDefault().post(new EventMessage<OtherProfileActivity>(OtherProfileActivity.class, "voice_sign", ""));
            }
        });
    }

    /**
     * MD5Path is set before the checks, so even a cached or ignored request updates it, and a null
     * item sets it to null. The listener is only kept when this call starts the chain; items
     * queued behind a running download are reported to that earlier listener.
     */
    public static synchronized void startUnLoadVoice(VoiceFileDomain vieeFile, VoiceDownListener listener) {
        MediaPlayerUtil.MD5Path = vieeFile == null ? null : vieeFile.Md5;
        if (unLoadVoiceFile == null) {
            unLoadVoiceFile = new ArrayList<VoiceFileDomain>();
        }
        if (vieeFile == null ||
                TextUtils.isEmpty(vieeFile.Url) ||
                checkFileExit(vieeFile.Md5)) {
            //====无效地址、无需下载
        } else if (donwLoadingVoiceFile != null) {
            if (!donwLoadingVoiceFile.Url.equals(vieeFile.Url)) {
                for (VoiceFileDomain file : unLoadVoiceFile) {
                    if (vieeFile.Url.equals(file.Url)) {//====如果队列中存在则先移除再加入队尾
                        unLoadVoiceFile.remove(file);
                        break;
                    }
                }
                unLoadVoiceFile.add(vieeFile);
            }
        } else {
            unLoadVoiceFile.add(vieeFile);
            startDownLoadingVoice(listener);
        }
    }

    /**
     * Mirror of startDownLoading for voice items; it also saves as md5.mp4 under CACHEVIDEO, so
     * checkFileExit covers voice files too.
     */
    private static void startDownLoadingVoice(final VoiceDownListener listener) {
        if (unLoadVoiceFile != null && unLoadVoiceFile.size() > 0) {
            donwLoadingVoiceFile = unLoadVoiceFile.get(0);
            unLoadVoiceFile.remove(donwLoadingVoiceFile);
            if (mHttpHandler != null)
                mHttpHandler.cancel();
            final String filePath = PathFile.CACHEVIDEO + donwLoadingVoiceFile.Md5 + ".mp4";
            final String mp4Md5 = donwLoadingVoiceFile.Md5;
            LogHelper.e("Http2Service", "语音正在下载" + filePath + " URL=:" + donwLoadingVoiceFile.Url);
            mHttpHandler = HttpResultTool.baseDownload(donwLoadingVoiceFile.Url, filePath, null, 0, new IHttpCallBack() {
                @Override
                public void successCallBack(int what, Object object) {
                    errorNum = 0;
                    if (donwLoadingVoiceFile != null) {
                        LogHelper.e("Http2Service", "语音下载成功" + filePath);
                        // The listener gets the MD5 captured when this download began, not a path.
                        listener.finish(mp4Md5);//====通知完成
                        donwLoadingVoiceFile = null;
                    }
                    startDownLoadingVoice(listener);
                }

                @Override
                public void errorCallBack(int status, int what, Object object) {
                    errorNum++;
                    LogHelper.e("Http2Service", "下载失败" + filePath);
                    // Same retry rule as the video queue: up to three requeues before the item is
                    // dropped and the count resets.
                    if (donwLoadingVoiceFile != null && errorNum <= 3) {    //====自动尝试3遍
                        unLoadVoiceFile.add(donwLoadingVoiceFile);
                        donwLoadingVoiceFile = null;
                        startDownLoadingVoice(listener);
                    } else {
                        donwLoadingVoiceFile = null;
                        errorNum = 0;
                        startDownLoadingVoice(listener);
                    }
                }
            });
        }
    }

    /**
     * Callback for the voice queue; finish receives the MD5 of a file that has just been saved.
     */
    public interface VoiceDownListener {
        //==完成
        void finish(String md5);
    }
}
