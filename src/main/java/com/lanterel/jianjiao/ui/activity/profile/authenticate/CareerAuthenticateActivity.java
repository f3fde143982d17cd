/*
 * Shows the review state of the user's single career certification and lets them preview the
 * submitted image. loadInitData fetches one record into carDomain, and setUI reveals the matching
 * panel. A missing record or error code -1 shows the fail panel, whose resubmit button leads to
 * ProfessionAuthenticateTipsActivity and closes this screen. Picking a photo only updates path and
 * shows the image locally; no upload starts from this screen.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jph.takephoto.model.TResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.photo.PhotoCustomHelper;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.domain.profile.CareerAuthenticateDomain;
import com.lanterel.jianjiao.domain.profile.UserPhotoDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description:职业认证
 */

public class CareerAuthenticateActivity extends BaseFragmentActivity {

    @ViewInject(R.id.iv_photo)
    private ImageView iv_photo;
    @ViewInject(R.id.btn_resubmit)
    private Button btn_resubmit;
    @ViewInject(R.id.rel_submit_success)
    private RelativeLayout rel_submit_success;
    @ViewInject(R.id.rel_success)
    private RelativeLayout rel_success;
    @ViewInject(R.id.rel_fail)
    private RelativeLayout rel_fail;
    /**
     * Holds the career record despite the field's name. It is null until the request returns a
     * non-null result.
     */
    private CareerAuthenticateDomain carDomain;
    /**
     * Set by takeSuccess to the compressed local path of the picked photo.
     */
    private String path = null;


    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_career_authenticate);
    }


    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "职业认证");
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same rule as the vehicle screen: no record or state 0 opens the picker,
                // and any other state previews carDomain.Img.
                if (carDomain != null) {
                    switch (carDomain.AuditState) {
                        case 0:
                            takePhoto();
                            break;
                        default:
                            previewNormal();
                            break;
                    }
                } else {
                    takePhoto();
                }

            }
        });
        btn_resubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resubmitting leaves this screen for the tips screen instead of resetting it in
                // place.
                IntentTool.startActivity(ProfessionAuthenticateTipsActivity.class);
                finish();

            }
        });

        loadInitData();
    }

    /**
     * @description 图片（拍照）
     */
    private void takePhoto() {
        // Both options build the same helper and differ only in the doPhoto flag. The picked image
        // arrives in takeSuccess.
        DialogCommHelper.getTextDialog(ct, "从相册选", "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoCustomHelper.of(getTakePhoto(), null, null, false, 1).doPhoto(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoCustomHelper.of(getTakePhoto(), null, null, false, 1).doPhoto(false);
            }
        });
    }

    /**
     * @description 预览照片
     */
    private void previewNormal() {
        Intent intent = new Intent(this, PreviewNormalActivity.class);
        intent.putExtra("extra_current_photolist", getPhotoInfo());
        intent.putExtra("extra_current_position", 0);
        IntentTool.startActivity(intent);
    }

    /**
     * @description 预览用的照片列表
     */
    private ArrayList<UserPhotoDomain> getPhotoInfo() {
        ArrayList<UserPhotoDomain> arrayList = new ArrayList<>();
        UserPhotoDomain data = new UserPhotoDomain();
        // Reached only when carDomain is non-null, from the preview branch of the photo listener.
        data.Img = carDomain.Img;
        arrayList.add(data);
        return arrayList;
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result != null) {
            path = result.getImage().getCompressPath();
            BitmapHelp.display(ct, iv_photo, path);
        }
    }

    @Override
    protected void setUI() {
        // Unlike the vehicle screen, state 0 shows no panel at all, because this screen has no
        // apply button.
        switch (carDomain.AuditState) {
            case 0:
                break;
            case 2:
                rel_submit_success.setVisibility(View.VISIBLE);
                break;
            case 3:
                rel_success.setVisibility(View.VISIBLE);
                break;
            case 4:
                rel_fail.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The server image is loaded only once the record has left state 0, so an editable record
        // keeps the default picture.
        if (!TextUtils.isEmpty(carDomain.Img) && carDomain.AuditState != 0) {
            BitmapHelp.display(ct, iv_photo, carDomain.Img);
        }

    }

    @Override
    protected void loadInitData() {
        // Expects a single object, so the response is parsed with the plain class instead of a
        // list type.
        request(0, PathHttpApi.API_GET_CAREER_CERT, false, true, null, new INoHttpCallBack<CareerAuthenticateDomain>() {
            @Override
            public void successCallBack(int what, CareerAuthenticateDomain result) {
                // A null record is shown with the same fail panel as a rejected review, which
                // gives the user the resubmit button.
                if (result == null) {
                    rel_fail.setVisibility(View.VISIBLE);
                } else {
                    carDomain = result;
                    setUI();
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Other error codes leave every panel hidden.
                if (errorCode == -1) {
                    rel_fail.setVisibility(View.VISIBLE);
                }
            }
        }, CareerAuthenticateDomain.class);
    }

}
