/*
 * Lets the user file a report with required text, an optional phone number and up to three photos,
 * then posts it to the feedback endpoint. Chosen image paths live in datas, which holds an empty
 * string as the "add picture" placeholder. Every step that counts or uploads images first strips
 * that placeholder. setImageGroup redraws the tile row from datas. The submit button checks the
 * input, shows a dialog, and uploads any local images through PutObjectSamples before submit sends
 * the form. Without images it calls submit directly, and submit's callbacks close the dialog.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.Manifest;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.oss.PutObjectSamples;
import com.lanterel.jianjiao.business.photo.PhotoCustomHelper;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.base.PhotoInfo;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.tool.StringTool;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

/**
 * @description : 举报，意见反馈
 */
public class ReportActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.ll_image_group)
    private LinearLayout ll_image_group;
    @ViewInject(R.id.rel_select_photo)
    RelativeLayout rel_select_photo;
    @ViewInject(R.id.et_content)
    EditText et_content;
    @ViewInject(R.id.tv_content_count)
    TextView tv_content_count;
    int imageIndex;//setImageGroup 中当前图片的位置
    ArrayList<PhotoInfo> photoInfos;
    @ViewInject(R.id.et_phone)
    EditText et_phone;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    /**
     * Local compressed paths of the chosen images, plus an empty string standing for the
     * add-picture tile; code that adds or counts images removes every empty entry first and then
     * appends one back.
     */
    private LinkedList<String> datas = new LinkedList<>();
    private String sourceId;
    private int sourceType;

    @Override
    protected boolean intentData() {
        // The id read here is sent as SourceId in submit; intentData always returns true.
        sourceId = preIntent.getStringExtra("extra_id");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_report);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "举报");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        tv_right.setOnClickListener(this);
        et_content.addTextChangedListener(
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Only updates the "n/100" counter from the current length; this listener
                        // does not cut input at 100.
                        tv_content_count.setText(charSequence.length() + "/100");
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
        // Starting with just the placeholder makes the add-picture tile the only thing drawn at
        // first.
        datas.add("");
        setImageGroup();
    }

    @Override
    protected void setUI() {
    }

    @Override
    protected void loadInitData() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // Checks run in order: empty content stops first, then a malformed phone; the
                // phone is optional, so an empty field passes.
                if (TextUtils.isEmpty(et_content.getText().toString())) {
                    showToast("举报内容不能为空");
                } else if (!TextUtils.isEmpty(et_phone.getText().toString()) && !StringTool.matePhoneNumber(et_phone.getText().toString())) {
                    showToast("请输入正确的手机号");
                } else {
                    // The dialog stays up until submit's callbacks or the upload error callback
                    // dismiss it.
                    showDialog();
                    List<String> list = new ArrayList<>();
                    for (String item : datas) {
                        if (TextUtils.isEmpty(item)) {
                            list.add(item);
                        }
                    }
                    // Filters a copy so datas keeps its placeholder for the grid if the upload
                    // fails.
                    List<String> paths = new ArrayList<>(datas);
                    paths.removeAll(list);
                    if (paths == null || paths.size() == 0) {
                        // With no real images the upload step is skipped and the form is posted
                        // without Imgs.
                        submit(null);
                    } else {
                        upLoadImages(paths);
                    }
                }
                break;
        }
    }

    //选择照片
    private void selectPhoto() {
        DialogCommHelper.getTextDialog(ct, "从相册选", "拍照", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        List<String> list = new ArrayList<>();
                        for (String item : datas) {
                            if (TextUtils.isEmpty(item)) {
                                list.add(item);
                            }
                        }
                        datas.removeAll(list);
                        // The album limit is 3 minus the images already held; with one chosen the
                        // user may pick two more. The placeholder is put back at once, and
                        // takeSuccess strips it again when results arrive.
                        PhotoCustomHelper.of(getTakePhoto(), null, null, false, 3 - datas.size()).doPhoto(true);
                        datas.add("");
                    }
                }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Without camera permission this asks for it with request code 801 and
                        // returns; the user must tap the camera option again after granting, and a
                        // denial is handled in onRequestPermissionsResult.
                        if (!AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.CAMERA)) {
                            AndPermission.with(ReportActivity.this).requestCode(801)
                                    .permission(Manifest.permission.CAMERA)
                                    .send();
                            return;
                        }
                        List<String> list = new ArrayList<>();
                        for (String item : datas) {
                            if (TextUtils.isEmpty(item)) {
                                list.add(item);
                            }
                        }
                        datas.removeAll(list);
                        // Only the camera branch refuses when three images are already held.
                        if (datas.size() >= 3) {
                            showToast("图片最多3张");
                        } else {
                            PhotoCustomHelper.of(getTakePhoto(), null, null, false, 3 - datas.size()).doPhoto(false);
                            datas.add("");
                        }
                    }
                }

        );

    }

    private void upLoadImages(List<String> ossImages) {
        // Hands the local paths and the literal 5 to the uploader; on success the list it returns
        // replaces the local paths in the submitted form.
        new PutObjectSamples().asyncPutObjectWithServerCallback(ossImages, 5, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                // 最终的图片集
                List<String> tempList = (List<String>) obj;
                submit(tempList);
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                showToast("上传图片失败");
            }
        });
    }

    private void submit(List<String> imgs) {
        // mParamsMap is shared, so it is cleared to drop keys left by any earlier request.
        mParamsMap.clear();
        // SourceType is always the literal 1 here.
        mParamsMap.put("SourceType", 1);
        mParamsMap.put("SourceId", sourceId);//目标id
        mParamsMap.put("Phone", et_phone.getText().toString());
        // Imgs is added only for a non-empty list, so submit(null) sends no image key at all.
        if (imgs != null && imgs.size() > 0) {
            mParamsMap.put("Imgs", imgs);//图片集合
        }
        mParamsMap.put("Content", et_content.getText().toString());
        Http2Service.doPost(String.class, PathHttpApi.API_FEED_BACK, mParamsMap, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                DismissDialog();
                BaseDomain<String> tempDomain = (BaseDomain<String>) obj;
                // Status 1 means accepted and closes the screen; any other status shows the
                // server's Message and keeps the form for another try.
                if (tempDomain.Status == 1) {
                    showToast("举报成功");
                    finish();
                } else {
                    showToast(tempDomain.Message);
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                // The error payload is shown as a String.
                showToast((String) obj);
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result != null) {
            ArrayList<TImage> images = result.getImages();
            for (TImage photoInfo : images) {
                // The compressed path, not the original, is what gets displayed and later
                // uploaded.
                datas.add(photoInfo.getCompressPath());
            }
            List<String> list = new ArrayList<>();
            for (String item : datas) {
                if (TextUtils.isEmpty(item)) {
                    list.add(item);
                }
            }
            datas.removeAll(list);
            // Three images give a size of 3, which is still under 4, so the placeholder is
            // appended and datas holds 4 entries. setImageGroup then draws only three tiles, so
            // the placeholder is hidden, and the row's click check sees 4 entries and refuses.
            if (datas.size() < 4) {
                datas.add("");
            }
            setImageGroup();
        }
    }

    private void setImageGroup() {
        ll_image_group.setVisibility(View.VISIBLE);
        ll_image_group.removeAllViews();
        LinearLayout tempView = null;
        // Four tiles share the screen width less 55dp; if the screen is 1080px and dip2px(55)
        // gives 165, each tile is (1080 - 165) / 4 = 228px square.
        int imageWith = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(55)) / 4;
        for (imageIndex = 0; imageIndex < datas.size(); ++imageIndex) {
            ImageView imageView = new ImageView(ct);
            // Stops after index 2, so at most three tiles are drawn even when datas also holds a
            // trailing placeholder.
            if (imageIndex > 2) {
                break;
            } else {
                String tempPhoto = datas.get(imageIndex);
                // A new horizontal row starts every fourth tile; since the loop stops at index 2,
                // only one row is ever created.
                int tempNum = imageIndex % 4;
                if (tempNum == 0) {
                    tempView = new LinearLayout(ct);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, DensityUtil.dip2px(10), 0, 0);
                    tempView.setOrientation(LinearLayout.HORIZONTAL);
                    tempView.setLayoutParams(params);
                    ll_image_group.addView(tempView);
                }

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWith, imageWith);
                lp.setMargins(0, 0, DensityUtil.dip2px(10), DensityUtil.dip2px(10));
                imageView.setLayoutParams(lp);
                if (TextUtils.isEmpty(tempPhoto)) {
                    imageView.setImageResource(R.drawable.update_picture);
                } else {
                    BitmapHelp.display(this, imageView, tempPhoto);
                }
                tempView.addView(imageView);
                // The listener is set on the whole row and re-set on each pass, so a tap anywhere
                // in the row opens the picker.
                tempView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Under 4 entries means fewer than three real images, because of how
                        // takeSuccess appends the placeholder.
                        if (datas.size() < 4) {
                            selectPhoto();
                        } else {
                            showToast("图片最多3张");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Lets AndPermission dispatch the result; a grant does nothing here, and only a denial
        // shows the settings hint.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {

            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                showToast("请到设置-权限管理中打开相机权限");
            }
        });
    }
}
