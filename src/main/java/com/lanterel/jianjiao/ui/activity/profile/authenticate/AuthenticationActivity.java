/*
 * Lets the user enter a real name and ID number, attach front and back photos of the card, and
 * submit them for verification, while showing the state of any earlier submission. loadInitData
 * fetches the saved record into idCardDomain, and setUI fills the fields and picks a status view
 * from its AuditState. Tapping a card image either opens a photo dialog, whose result arrives in
 * takeSuccess and is stored as frontUrl or backUrl according to isFront, or previews the stored
 * images. Submitting validates the input, then posts the URLs directly when both start with
 * "http", or first uploads the local files and posts the returned URLs.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jph.takephoto.model.TResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.oss.PutObjectSamples;
import com.lanterel.jianjiao.business.photo.PhotoCustomHelper;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.IDCardDomain;
import com.lanterel.jianjiao.domain.profile.UserPhotoDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.StringTool;
import com.galbefen.sdk.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

public class AuthenticationActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.et_name)
    private EditText et_name;
    @ViewInject(R.id.et_number)
    private EditText et_number;
    @ViewInject(R.id.iv_front)
    ImageView iv_front;
    @ViewInject(R.id.iv_reverse)
    ImageView iv_reverse;

    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.rel_success)
    private RelativeLayout rel_success;
    @ViewInject(R.id.rel_submit_success)
    private RelativeLayout rel_submit_success;
    @ViewInject(R.id.rel_fail)
    private RelativeLayout rel_fail;
    @ViewInject(R.id.btn_resubmit)
    private Button btn_resubmit;
    /**
     * Verification record from the server; it stays null until loadInitData succeeds, and onClick
     * treats null as AuditState 0.
     */
    IDCardDomain idCardDomain;
    /**
     * Tells takeSuccess which image slot to fill; it is set just before the photo dialog opens, so
     * the image tapped last decides it.
     */
    private boolean isFront = true;
    /**
     * Holds either a remote URL copied from the loaded record or a local compressed-image path
     * from takeSuccess; the submit confirmation tells them apart by the "http" prefix, and
     * resubmit resets both to null.
     */
    private String frontUrl = null;
    private String backUrl = null;

    @Override
    protected boolean intentData() {
        // No extras are read and the result is always true, so the activity always proceeds.
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_authentication);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "身份认证");
        // Half the screen width less 40dp, for two images side by side; for example a 1080px
        // screen at density 3 gives (1080 - 120) / 2 = 480px.
        int width = (screenWidth - DensityUtil.dip2px(40)) / 2;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ViewTool.dip2px(ct, 100));
        // Starts the network fetch; setUI runs again from its callback once the record arrives.
        loadInitData();
        iv_front.setOnClickListener(this);
        iv_reverse.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_resubmit.setOnClickListener(this);
    }

    @Override
    protected void setUI() {
        // With no record, or AuditState 0, nothing is filled in and the layout keeps its default
        // look.
        if (idCardDomain != null && idCardDomain.AuditState != 0) {
            // States 2 and 3 lock the name and number fields, while the other states leave them
            // editable.
            if (idCardDomain.AuditState == 2 || idCardDomain.AuditState == 3) {
                et_name.setEnabled(false);
                et_number.setEnabled(false);
            }
            et_name.setText(idCardDomain.RealName);
            et_number.setText(idCardDomain.IdCode);
            // Seeding the paths with the stored URLs lets a later submit without new photos pass
            // the empty checks and take the direct-post path.
            frontUrl = idCardDomain.CardFront;
            backUrl = idCardDomain.CardBack;
            BitmapHelp.display(this, iv_front, idCardDomain.CardFront);
            BitmapHelp.display(this, iv_reverse, idCardDomain.CardBack);
            // Exactly one of the four views is made visible: the submit button for 0 or any
            // unlisted state, the submitted panel for 1 and 2, the success panel for 3 and the
            // failure panel for 4.
            switch (idCardDomain.AuditState) {
                case 0:
                    btn_submit.setVisibility(View.VISIBLE);
                    rel_fail.setVisibility(View.GONE);
                    rel_submit_success.setVisibility(View.GONE);
                    rel_success.setVisibility(View.GONE);
                    break;
                case 1:
                case 2:
                    btn_submit.setVisibility(View.GONE);
                    rel_fail.setVisibility(View.GONE);
                    rel_submit_success.setVisibility(View.VISIBLE);
                    rel_success.setVisibility(View.GONE);
                    break;
                case 3:

                    btn_submit.setVisibility(View.GONE);
                    rel_fail.setVisibility(View.GONE);
                    rel_submit_success.setVisibility(View.GONE);
                    rel_success.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    btn_submit.setVisibility(View.GONE);
                    rel_fail.setVisibility(View.VISIBLE);
                    rel_submit_success.setVisibility(View.GONE);
                    rel_success.setVisibility(View.GONE);
                    break;
                default:
                    btn_submit.setVisibility(View.VISIBLE);
                    rel_fail.setVisibility(View.GONE);
                    rel_submit_success.setVisibility(View.GONE);
                    rel_success.setVisibility(View.GONE);
                    break;
            }

        }
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // Fetches the saved record with no parameters and parses it as an IDCardDomain.
        request(0, PathHttpApi.API_GET_CERTIFICATE_VERIFY, false, false, null, new INoHttpCallBack<IDCardDomain>() {
            @Override
            public void successCallBack(int what, IDCardDomain result) {
                setProgerssDismiss();
                idCardDomain = result;
                setUI();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                setProgerssDismiss();
                // On an error whose Status is 0, setUI still runs, drawing from whatever
                // idCardDomain already holds; on a first load that is null, so nothing changes.
                if (obj.Status == 0)
                    setUI();
            }
        }, IDCardDomain.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_front:
                // no verification record yet is treated like an editable state
                switch (idCardDomain == null ? 0 : idCardDomain.AuditState) {
                    // The default branch covers 0, 4 and unlisted states; isFront is set before
                    // the dialog opens so that takeSuccess stores the picked image as the front.
                    default:
                        isFront = true;
                        DialogHelper.getPhotoDialog(ct, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog's first option passes true to doPhoto and its second
                                // passes false; all other arguments are the same.
                                PhotoCustomHelper.of(getTakePhoto(), null, null,
                                        false, 1).doPhoto(true);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhotoCustomHelper.of(getTakePhoto(), null, null,
                                        false, 1).doPhoto(false);
                            }
                        });
                        break;
                    // States 1 to 3 open the stored images in preview, starting at index 0, the
                    // front.
                    case 1:
                    case 2:
                    case 3:
                        previewNormal(0);
                        break;

                }
                break;
            case R.id.iv_reverse:
                // Mirrors the front image: the same null-as-0 mapping, but isFront is set to false
                // and the preview starts at index 1.
                switch (idCardDomain == null ? 0 : idCardDomain.AuditState) {
                    default:
                        isFront = false;
                        DialogHelper.getPhotoDialog(ct, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhotoCustomHelper.of(getTakePhoto(), null, null,
                                        false, 1).doPhoto(true);
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PhotoCustomHelper.of(getTakePhoto(), null, null,
                                        false, 1).doPhoto(false);
                            }
                        });

                        break;
                    case 1:
                    case 2:
                    case 3:
                        previewNormal(1);
                        break;
                }
                break;
            // Returns the form to its editable layout and clears both paths and placeholders, so
            // new photos must be picked before submit passes its checks; the name and number keep
            // their text and enabled state.
            case R.id.btn_resubmit:
                btn_submit.setVisibility(View.VISIBLE);
                rel_fail.setVisibility(View.GONE);
                rel_submit_success.setVisibility(View.GONE);
                rel_success.setVisibility(View.GONE);
                iv_front.setImageResource(R.drawable.smrz_zheng);
                iv_reverse.setImageResource(R.drawable.smrz_fan);
                frontUrl = null;
                backUrl = null;
                break;
            case R.id.btn_submit:
                // The checks run in order and stop at the first failure with a toast: non-empty
                // name, name passing StringTool.isChinese, non-empty ID number, at least 18
                // characters, then both photos present.
                String name = et_name.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showToast("名字不能为空");
                    break;

                }
                boolean res = StringTool.isChinese(name);
                if (!res) {
                    showToast("请输入中文");
                    break;
                }

                String ICD = et_number.getText().toString();
                if (TextUtils.isEmpty(ICD)) {
                    showToast("身份证号码不能为空");
                    break;
                }
                // Only a minimum length is checked, so 17 characters fail and 19 pass.
                if (ICD.length() < 18) {
                    showToast("身份证号码输入错误");
                    break;
                }
                if (TextUtils.isEmpty(frontUrl)) {
                    showToast("请上传身份证正面");
                    break;
                }
                if (TextUtils.isEmpty(backUrl)) {
                    showToast("请上传身份证反面");
                    break;
                }
                DialogCommHelper.getTwoBtnDialog(this, "提示", "是否确认提交身份认证信息?", false, "是", "否", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When both paths start with "http" they came from the loaded record and
                        // need no upload; if either is a local path, both are uploaded together in
                        // front-then-back order, which is the order submit(urls) reads back as
                        // indices 0 and 1.
                        if (frontUrl.startsWith("http") && backUrl.startsWith("http")) {
                            showDialog();
                            submit();
                        } else {
                            List<String> files = new ArrayList<>();
                            files.add(frontUrl);
                            files.add(backUrl);
                            upLoadImages(files);
                        }

                    }
                }, null);
                break;
            default:
                break;
        }
    }

    //查看大图
    private void previewNormal(int position) {
        // Reached from onClick only for states 1 to 3, so idCardDomain is non-null here; states 0
        // and 4 do nothing.
        switch (idCardDomain.AuditState) {
            case 0:
            case 4:

                break;
            case 1:
            case 2:
            case 3: {
                Intent intent = new Intent(this, PreviewNormalActivity.class);
                // Passes both stored images and the tapped index, 0 for the front or 1 for the
                // back.
                intent.putExtra("extra_current_photolist", getPhotoInfo());
                intent.putExtra("extra_current_position", position);
                IntentTool.startActivity(intent);
            }
            break;
            default:
                break;
        }


    }

    /**
     * Builds a two-element list, front then back, matching the indices that previewNormal passes.
     */
    private ArrayList<UserPhotoDomain> getPhotoInfo() {
        ArrayList<UserPhotoDomain> photos = new ArrayList<>();
        UserPhotoDomain photo = new UserPhotoDomain();
        photo.Img = idCardDomain.CardFront;
        photos.add(photo);
        photo = new UserPhotoDomain();
        photo.Img = idCardDomain.CardBack;
        photos.add(photo);
        return photos;
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Stores the compressed local path rather than a URL, so a later submit goes through
        // upLoadImages.
        if (result != null) {
            if (isFront) {
                frontUrl = result.getImage().getCompressPath();
                BitmapHelp.display(this, iv_front, frontUrl);
            } else {
                backUrl = result.getImage().getCompressPath();
                BitmapHelp.display(this, iv_reverse, backUrl);
            }
        }
    }

    private void upLoadImages(List<String> files) {
        showDialog();
        // On success the callback object is cast to a list of uploaded URLs and passed to
        // submit(urls); on failure the progress dialog is dismissed and a toast shown.
        new PutObjectSamples().asyncPutObjectWithServerCallback(files, 2, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                submit((List<String>) obj);
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                showToast("上传图片失败");
            }
        });
    }

    /**
     * Used after an upload; CardFront and CardBack are added only when the returned list is long
     * enough, so a one-element result sends only the front.
     */
    private void submit(List<String> urls) {
        // mParamsMap belongs to the base class, so it is cleared before each request to drop
        // entries left from earlier calls.
        mParamsMap.clear();
        mParamsMap.put("RealName", et_name.getText().toString());
        mParamsMap.put("IdCode", et_number.getText().toString());
        if (urls.size() > 0)
            mParamsMap.put("CardFront", urls.get(0));
        if (urls.size() > 1)
            mParamsMap.put("CardBack", urls.get(1));
        request(0, PathHttpApi.API_CERTIFICATE_VERIFY, false, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                showToast("提交成功");
                // On success the cached user's VerifyStatus is set to 2 and saved, the record
                // moves to state 2, the form is locked, and an event asks MineProfileActivity to
                // refresh.
                UserTool.getUser().VerifyStatus = 2;
                CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
                if (idCardDomain != null)
                    idCardDomain.AuditState = 2;
                iv_front.setEnabled(false);
                iv_reverse.setEnabled(false);
                et_number.setEnabled(false);
                btn_submit.setVisibility(View.GONE);
                rel_fail.setVisibility(View.GONE);
                rel_submit_success.setVisibility(View.VISIBLE);
                rel_success.setVisibility(View.GONE);
                sendEventBus(new EventMessage<String>(MineProfileActivity.class, "event_refresh", "event_refresh"));
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Shows the server's message from the error result.
                showToast(obj.Message);
            }
        }, String.class);
    }

    /**
     * Used when both images already have remote URLs and sends them unchanged; its success handler
     * sets VerifyStatus to 1, leaves idCardDomain as it is, sends no refresh event and blocks
     * image taps with setClickable.
     */
    private void submit() {
        mParamsMap.clear();
        mParamsMap.put("RealName", et_name.getText().toString());
        mParamsMap.put("IdCode", et_number.getText().toString());
        mParamsMap.put("CardFront", frontUrl);
        mParamsMap.put("CardBack", backUrl);
        request(0, PathHttpApi.API_CERTIFICATE_VERIFY, false, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String result) {
                showToast("提交成功");
                UserTool.getUser().VerifyStatus = 1;
                CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
                iv_front.setClickable(false);
                iv_reverse.setClickable(false);
                et_number.setEnabled(false);
                btn_submit.setVisibility(View.GONE);
                rel_fail.setVisibility(View.GONE);
                rel_submit_success.setVisibility(View.VISIBLE);
                rel_success.setVisibility(View.GONE);

            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                showToast(obj.Message);
            }
        }, String.class);
    }
}
