/*
 * Serves both a report form and a general feedback form, chosen by which intent extra is present,
 * with up to three attached photos. Photo paths live in datas, where empty strings are
 * placeholders drawn as an add tile; selectPhoto, takeSuccess and the delete dialog change datas,
 * and setImageGroup redraws the tiles from it. Pressing submit drops the placeholders, uploads any
 * real paths through PutObjectSamples, and then submit checks the text and phone fields and posts
 * everything to API_FEED_BACK.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.Manifest;
import android.support.annotation.NonNull;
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

public class FeedbackActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Ordered photo paths; empty strings are placeholders, and each cleanup below drops them all
     * at once because removeAll removes every element equal to any in the given list.
     */
    private LinkedList<String> datas = new LinkedList<>();

    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.rel_advice)
    private RelativeLayout rel_advice;
    @ViewInject(R.id.rel_select_photo) RelativeLayout rel_select_photo;
    @ViewInject(R.id.et_content) EditText et_content;
    @ViewInject(R.id.ll_image_group) private LinearLayout ll_image_group;
    @ViewInject(R.id.tv_content_count)  TextView tv_content_count;

    @ViewInject(R.id.et_phone) EditText et_phone;
    @ViewInject(R.id.et_phone2) EditText et_phone2;

    ArrayList<PhotoInfo> photoInfos;
    int imageIndex;
    /**
     * 2, 3 or 5 for a report, depending on which extra held the id, and 4 for general feedback.
     */
    private int sourceType;
    private String sourceId;

    /**
     * Extras are checked in the order extra_id, extra_flag, extra_string, and the first non-empty
     * one wins. If only extra_string is set, sourceType becomes 5 and sourceId that value; if none
     * is set, sourceType is 4 and sourceId keeps the last lookup's null or empty result.
     */
    @Override
    protected boolean intentData() {
        sourceId = preIntent.getStringExtra("extra_id");
        sourceType = 2;
        if (TextUtils.isEmpty(sourceId)) {
            sourceId = preIntent.getStringExtra("extra_flag");
            sourceType = 3;
            if (TextUtils.isEmpty(sourceId)) {
                sourceId = preIntent.getStringExtra("extra_string");
                sourceType = 5;
                if (TextUtils.isEmpty(sourceId)) {
                    sourceType = 4;
                }
            }
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initUI() {
        // Every type except 4 is a report and shows et_phone; feedback (4) shows rel_advice
        // instead, and submit reads et_phone2 for the phone in that case.
        if (sourceType != 4) {
            MyViewTool.setTitle(this,"返回","举报");
            et_content.setHint("请描述您举报的内容");
            rel_advice.setVisibility(View.GONE);
            et_phone.setVisibility(View.VISIBLE);
        }else {
            MyViewTool.setTitle(this,"返回","意见反馈");
            et_content.setHint("请填写问题以及意见反馈");
            rel_advice.setVisibility(View.VISIBLE);
            et_phone.setVisibility(View.GONE);
        }
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("提交");
        tv_right.setOnClickListener(this);
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the current length over 100 after each change.
                tv_content_count.setText(s.length() + "/100");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Seeds one placeholder so the first draw shows the add tile.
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
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_right:
                List<String> list = new ArrayList<>();
                for (String s : datas) {
                    if (TextUtils.isEmpty(s)) {
                        list.add(s);
                    }
                }
                List<String> paths = new ArrayList<>(datas);
                paths.removeAll(list);
                if (paths == null || paths.size() == 0) {
                    // With no photos the upload is skipped and submit gets null, so no Imgs
                    // parameter is sent.
                    submit(null);
                }else {
                    // The dialog opened here is closed by submit or by the upload's error
                    // callback.
                    showDialog();
                    upLoadImages(paths);
                }

                break;
        }
    }

    /**
     * Opens a two-option dialog, album first and camera second. Both branches strip placeholders
     * and then ask the picker for at most 3 minus the photos already held, so 2 photos leave room
     * for 1; each then appends a placeholder that takeSuccess strips again.
     */
    private void selectPhoto() {
        DialogCommHelper.getTextDialog(ct, "从相册选", "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<>();
                for (String s : datas) {
                    if (TextUtils.isEmpty(s)) {
                        list.add(s);
                    }
                }
                datas.removeAll(list);
                PhotoCustomHelper.of(getTakePhoto(), null, null, false, 3 - datas.size()).doPhoto(true);
                datas.add("");
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //拍照:需要相机权限
                if(!AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.CAMERA)){
                    // Without camera permission only the request with code 801 is sent;
                    // onRequestPermissionsResult does nothing on a grant, so the camera opens on
                    // the user's next tap.
                    AndPermission.with(FeedbackActivity.this)
                            .requestCode(801)
                            .permission(Manifest.permission.CAMERA)
                            .send();
                }else {
                    List<String> list = new ArrayList<>();
                    for (String s : datas) {
                        if (TextUtils.isEmpty(s)) {
                            list.add(s);
                        }
                    }
                    datas.removeAll(list);
                    if (datas.size() >= 3) {
                        showToast("图片最多3张");
                    }else {
                        PhotoCustomHelper.of(getTakePhoto(), null, null, false, 3 - datas.size()).doPhoto(false);
                        datas.add("");
                    }
                }

            }
        });

    }

    /**
     * Uploads the local paths with PutObjectSamples; the success value is cast to a list of
     * strings and passed to submit as the image list, while a failure closes the dialog and stops
     * there.
     */
    private void upLoadImages(List<String> filePathList) {
        PutObjectSamples putObject = new PutObjectSamples();
        putObject.asyncPutObjectWithServerCallback(filePathList, 5, new IHttpCallBack() {
            @Override
            public void successCallBack(int type, Object domain) {
                submit((List<String>) domain);
            }

            @Override
            public void errorCallBack(int code, int type, Object obj) {
                DismissDialog();
                showToast("上传图片失败");
            }
        });
    }

    /**
     * Checks run in order: content must not be blank, then each phone field, when not empty, must
     * pass StringTool.matePhoneNumber. Both phone fields are checked whichever one the form shows.
     * A non-empty phone closes the dialog even when valid; it is reopened before the post.
     */
    private void submit(List<String> imgs) {
        if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
            DismissDialog();
            if (sourceType != 4) {
                showToast("举报内容不能为空");
            }else {
                showToast("问题以及意见反馈不能为空");
            }

            return;
        }
        if (!TextUtils.isEmpty(et_phone.getText().toString())) {
            DismissDialog();
            if (!StringTool.matePhoneNumber(et_phone.getText().toString())) {
                showToast("请输入正确的手机号");
                return;
            }
        }
        if (!TextUtils.isEmpty(et_phone2.getText().toString())) {
            DismissDialog();
            if (!StringTool.matePhoneNumber(et_phone2.getText().toString())) {
                showToast("请输入正确的手机号");
                return;
            }
        }
        showDialog();
        mParamsMap.clear();
        // SourceId goes only with report types, Imgs only when the upload returned at least one
        // entry, and Content is sent untrimmed.
        mParamsMap.put("SourceType", sourceType);
        if (sourceType != 4) {
            mParamsMap.put("SourceId", sourceId);
            mParamsMap.put("Phone", et_phone.getText().toString());
        }else {
            mParamsMap.put("Phone", et_phone2.getText().toString());
        }
        if (imgs != null && imgs.size() > 0) {
            mParamsMap.put("Imgs", imgs);
        }
        mParamsMap.put("Content", et_content.getText().toString());
        Http2Service.doPost(String.class, PathHttpApi.API_FEED_BACK, mParamsMap, new IHttpCallBack() {
            @Override
            public void successCallBack(int type, Object domain) {
                DismissDialog();
                UiUtils.onHideInputSoftKeyboard(FeedbackActivity.this);
                // The response is read as BaseDomain: Status 1 means accepted and closes the
                // screen, and any other status shows the server's Message.
                BaseDomain<String> baseDomain = (BaseDomain) domain;
                if (baseDomain.Status == 1) {
                    showToast("提交成功");
                    finish();
                }else {
                    showToast(baseDomain.Message);
                }
            }

            @Override
            public void errorCallBack(int code, int type, Object obj) {
                DismissDialog();
                showToast((String)obj);
            }
        });
    }

    /**
     * New compressed paths are appended, placeholders stripped, and one placeholder added back
     * while fewer than 4 entries remain. Example: from ["a"] plus the placeholder selectPhoto
     * added, picking b and c gives ["a","","b","c"], then ["a","b","c"], then a trailing
     * placeholder; setImageGroup draws only the first three, so the add tile is hidden.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result != null) {
            ArrayList<TImage> images = result.getImages();
            for (TImage photoInfo : images) {
                datas.add(photoInfo.getCompressPath());
            }

            List<String> list = new ArrayList<>();
            for (String s : datas) {
                if (TextUtils.isEmpty(s)) {
                    list.add(s);
                }
            }
            datas.removeAll(list);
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
        // Tile side is a quarter of the screen width left after 55dp, and each tile also gets a
        // 10dp right and bottom margin.
        int imageWith = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(55))/4;
        int size = datas.size();
        for (imageIndex = 0; imageIndex < size; imageIndex++){
            ImageView imageView = new ImageView(ct);
            // Caps drawing at three tiles, so a fourth entry, such as a trailing placeholder, is
            // never shown.
            if (imageIndex > 2) {
                break;
            }
            final String tempPhoto = datas.get(imageIndex);
            // Since only indexes 0 to 2 reach here, only index 0 starts a row, and tempNum equals
            // the position in datas that the delete below removes.
            final int tempNum = imageIndex%4;
            if (tempNum == 0) {
                tempView = new LinearLayout(ct);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                tempView.setOrientation(LinearLayout.HORIZONTAL);
                tempView.setLayoutParams(params);

                ll_image_group.addView(tempView);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWith, imageWith);
            lp.setMargins(0,0,DensityUtil.dip2px(10),DensityUtil.dip2px(10));
            imageView.setLayoutParams(lp);
            // The add tile gets no listener of its own, so its click reaches the row listener
            // below; photo tiles handle their own click with the delete dialog.
            if (TextUtils.isEmpty(tempPhoto)) {
                imageView.setImageResource(R.drawable.update_picture);
            }else {
                BitmapHelp.display(this, imageView, tempPhoto);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UiUtils.onHideInputSoftKeyboard(et_content);
                        UiUtils.onHideInputSoftKeyboard(et_phone);
                        DialogCommHelper.getTwoBtnDialog(ct, "提示", "删除图片？", true, "是", "否", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Removes by position and redraws. With three photos and a
                                // trailing placeholder, deleting one leaves the placeholder at
                                // index 2, where it now shows.
                                datas.remove(tempNum);
                                setImageGroup();

                            }
                        }, null);
                    }
                });
            }

            tempView.addView(imageView);

            // The same row gets this listener on every pass; picking is allowed while datas holds
            // fewer than 4 entries, so three photos plus a placeholder shows the limit toast.
            tempView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.onHideInputSoftKeyboard(et_content);
                    UiUtils.onHideInputSoftKeyboard(et_phone);
                    if (datas.size() < 4) {
                        selectPhoto();
                    }else {
                        showToast("图片最多3张");
                    }
                }
            });
        }
    }

    /**
     * Hands the result to AndPermission; a denial shows a toast pointing to the settings screen,
     * and a grant does nothing further.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults,
                new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {

                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        showToast("请到设置-权限管理中打开相机权限");
                    }
                });
    }


}
