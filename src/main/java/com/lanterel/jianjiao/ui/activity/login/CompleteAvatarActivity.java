/*
 * Lets a newly registering user take or pick a photo, uploads it, saves the returned URL as their
 * avatar, then opens the next registration screen chosen by sex. PhotoCustomHelper wires the two
 * buttons to the photo flow, and takeSuccess stores the compressed image path in the shared path
 * field before starting the upload. upLoadImages sends that file to object storage, and submit
 * posts the resulting URL, refreshes the local user and navigates on. Leaving by the title back
 * button or the hardware back key calls CommDBDAO's delUser before closing.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.jph.takephoto.model.TResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.oss.PutObjectSamples;
import com.lanterel.jianjiao.business.photo.PhotoCustomHelper;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.HttpResultDomain;

import org.xutils.view.annotation.ViewInject;

/**
 * 完善头像
 */
public class CompleteAvatarActivity extends BaseFragmentActivity {

    @ViewInject(R.id.btn_take_photo)
    private Button btn_take_photo;
    @ViewInject(R.id.btn_pick_photo)
    private Button btn_pick_photo;
    /**
     * Replaced in intentData. Value 1 routes to NearUserActivity and 2 to CompleteWishActivity;
     * any other value starts no screen after a successful upload.
     */
    private int Gender = 0;

    @Override
    protected boolean intentData() {
        // With no extra present this falls back to 1, so the default route is NearUserActivity.
        Gender = preIntent.getIntExtra("extra_int", 1);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_complete_avatar);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "完善资料", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommDBDAO.getInstance().delUser();
                finish();
            }
        });
        // Images picked or captured through these buttons come back through takeSuccess below.
        PhotoCustomHelper.of(getTakePhoto(), btn_pick_photo, btn_take_photo, true, 1);
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title back button, and returning true consumes the key so the default back
        // handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommDBDAO.getInstance().delUser();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void upLoadImages() {
        // Only the upload failure branch dismisses this dialog here; on success the flow continues
        // into submit.
        showDialog();
        new PutObjectSamples().asyncPutObjectWithServerCallback(path, 1, new IHttpCallBack() {
            @Override
            public void successCallBack(int flag, Object object) {
                // The upload callback's payload is taken to be the stored image's URL string.
                String url = (String) object;
                submit(url);
            }

            @Override
            public void errorCallBack(int errorCode, int flag, Object object) {
                DismissDialog();
                showToast("上传图片失败");
            }
        });
    }

    private void submit(String url) {
        // mParamsMap is shared with the base class, so it is cleared first and only HeadImg is
        // sent.
        mParamsMap.clear();
        mParamsMap.put("HeadImg", url);
        MobclickAgentUtil.onEvent(ct, "um_register_image");
        request(0, PathHttpApi.API_COMPLATE_HEADIMG, true, true, mParamsMap, new INoHttpCallBack<Integer>() {
            @Override
            public void successCallBack(int what, Integer response) {
                // The Integer response becomes VisitRoles and is persisted before the full user
                // record is fetched again.
                UserTool.getUser().VisitRoles = response;
                CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
                UserTool.getUser4ServiceBase(new INoHttpCallBack<NewUserDomain>() {
                    @Override
                    public void successCallBack(int what, NewUserDomain response) {
                        UserTool.updateUserDomain(response);
                        // Navigation happens only after both requests succeed; either error
                        // callback does nothing, so the user stays on this screen.
                        UserTool.logincloseActivity();
                        switch (Gender) {
                            case 1:
                                IntentTool.startActivity(NearUserActivity.class);
                                break;
                            case 2:
                                IntentTool.startActivity(CompleteWishActivity.class);
                                break;
                        }
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                    }
                });
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
            }
        }, Integer.class);
    }

    /**
     * Written by takeSuccess immediately before upLoadImages reads it.
     */
    String path;

    @Override
    public void takeSuccess(TResult result) {
        // A null result is ignored, and no upload starts.
        if (result != null) {
            path = result.getImage().getCompressPath();
            upLoadImages();
            LogHelper.d("Image Path", path);
        }
    }

}
