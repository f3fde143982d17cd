/*
 * Routes the result of a video recording according to the "video_type" extra and finishes on every
 * path, showing only a transparent layout. Type 0 is treated as missing camera or audio
 * permission: it shows a hint and closes the dynamic-publishing screen. Types 2, 3 and 4 forward
 * the "video_uri" extra as a "Video" event to the publishing, profile and completion screens. Type
 * 1 starts the video certification submit screen with the path under "_path". Any other type just
 * finishes.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.content.Intent;
import android.text.TextUtils;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.EditCompleteActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;

public class ReceiveVideoActivity extends BaseFragmentActivity {
    private String videoUri, videoScreenshot;
    private int type = 0;

    @Override
    protected boolean intentData() {
        type = preIntent.getIntExtra("video_type", 0);
        if (type == 0) {
            showToast("请到设置-权限管理中打开相机，录音权限");
            sendEventBus(new EventMessage(PublicDynamicActivity.class, "event_finish", "event_finish"));
            finish();
        } else {
            videoUri = preIntent.getStringExtra("video_uri");
            if (type == 2) {
                // For type 2, an empty URI closes the publishing screen instead of sending an
                // empty video.
                if (TextUtils.isEmpty(videoUri)) {
                    sendEventBus(new EventMessage(PublicDynamicActivity.class, "event_finish", "event_finish"));
                } else {
                    sendEventBus(new EventMessage(PublicDynamicActivity.class, "Video", videoUri));
                }
            } else if (type == 1) {
                Intent intent = new Intent(ct,VideoAuthenticateSubmitActivity.class);
                intent.putExtra("_path",videoUri);
                IntentTool.startActivity(intent);
            } else if (type == 3) {
                sendEventBus(new EventMessage(MineProfileActivity.class, "Video", videoUri));
            } else if (type == 4) {
                sendEventBus(new EventMessage(EditCompleteActivity.class, "Video", videoUri));
            }
            finish();
        }
        // Returns false on every path, after finish has already been called.
        return false;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_transparent);
    }

    @Override
    protected void initUI() {

    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }
}
