/*
 * Explains video authentication and, after checking permissions, opens the video recorder. The
 * button checks storage, camera and audio permissions together. If any is missing, it requests all
 * three under code 802; onRequestPermissionsResult then opens the recorder on success or shows a
 * toast naming the permissions on failure. loadInitData refreshes the user and sends users whose
 * video status is pending or approved to the matching screen.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.Manifest;
import android.view.View;
import android.widget.Button;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class VideoAuthenticateTipsActivity extends BaseFragmentActivity {
    @ViewInject(R.id.btn_take_photo)
    private Button btn_take_photo;
    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_video_authenticate_tips);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "视频认证");
        btn_take_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three permissions must be granted at once; if even one is missing, all three
                // are requested again.
                if (!AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                    AndPermission.with(VideoAuthenticateTipsActivity.this)
                            .requestCode(802)
                            .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)
                            .send();
                } else {
                    // Mode 1 is passed to the recorder, and this screen is finished so that going
                    // back from the recorder skips it.
                    MyViewTool.startRecord(VideoAuthenticateTipsActivity.this, 1);
                    finish();
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // AndPermission matches the result to the request code. Only 802 is requested here, so the
        // success switch handles only that code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                switch (requestCode) {
                    case 802:
                        MyViewTool.startRecord(VideoAuthenticateTipsActivity.this, 1);
                        finish();
                        break;
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // The default text covers any code not listed. Codes 802, 1001 and 1002 share the
                // camera-and-audio message.
                String strToast = "请到设置-权限管理中开打权限";
                switch (requestCode) {
                    case 801:
                        strToast = "请到设置-权限管理中开打相机权限";
                        break;
                    case 802:
                        strToast = "请到设置-权限管理中开打相机，录音权限";
                        break;
                    case 800:
                        strToast = "请到设置-权限管理中开打录音权限";
                        break;
                    case 1001:
                    case 1002:
                        strToast = "请到设置-权限管理中开打相机，录音权限";
                        break;
                }
                showToast(strToast);
            }
        });
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {
        // Status 0 or 4 keeps this screen and dismisses the progress indicator. Status 1 or 2
        // opens the pending screen, and 3 opens the approved screen, without finishing this one.
        // Any other status does nothing.
        UserTool.getUser4BaseAuth(new INoHttpCallBack<NewUserDomain>() {
            @Override
            public void successCallBack(int what, NewUserDomain result) {
                UserTool.updateUserDomain(result);
                switch (result.VideoStatus){
                    case 0:
                    case 4:
                        setProgerssDismiss();
                        break;
                    case 1:
                    case 2:
                        IntentTool.startActivity(VideoAuthenticateSuccessActivity.class);
                        break;
                    case 3:
                        IntentTool.startActivity(VideoAuthenticateMineActivity.class);
                        break;
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        });
    }

}
