/*
 * Collects a career type and a certificate photo, uploads the photo, then submits both as a career
 * certification request. The "extra_id" extra sets the mode for the whole screen. When it is
 * empty, the user types a career. Otherwise the children of that code are offered in a
 * three-column grid. takeSuccess records the photo path. upLoadImages sends the file to object
 * storage and passes the returned URL to submit only on success. A successful submit sets the
 * stored user's CareerStatus to 2, notifies two other screens and closes this one.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicCareerDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.adapter.ProfessionAuthenticateAdapter;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ProfessionAuthenticateSubmitActivity extends BaseFragmentActivity {
    @ViewInject(R.id.iv_profession)
    private ImageView iv_profession;
    @ViewInject(R.id.et_career)
    private EditText et_career;
    @ViewInject(R.id.btn_apply)
    private Button btn_apply;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    /**
     * Parent career code from the intent. Null or empty selects free-text mode and leaves adapter
     * null, so any use of adapter must stay behind a non-empty parentCode check.
     */
    private String parentCode = null;
    private ProfessionAuthenticateAdapter adapter = null;
    /**
     * Compressed path of the chosen photo. It stays null until takeSuccess runs, and the apply
     * handler reads that as no image added.
     */
    private String path = null;

    @Override
    protected boolean intentData() {
        parentCode = preIntent.getStringExtra("extra_id");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_profession_authenticate_submit);
    }

    /**
     * Loads the child careers of parentCode and sets tag 2 on the first one before the adapter
     * sees them. A null or empty list is returned unchanged, which leaves the grid with nothing to
     * select.
     */
    private List<BasicCareerDomain> getData() {
        List<BasicCareerDomain> list = MyViewTool.getChildCareer(parentCode);
        if (list != null && list.size() > 0) {
            BasicCareerDomain basic = list.get(0);
            basic.tag = 2;
            list.set(0, basic);
        }
        return list;
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "上传证件照片");
        // Exactly one of the grid and the text field is shown, and the apply handler below takes
        // the matching branch.
        if (TextUtils.isEmpty(parentCode)) {
            recyclerview.setVisibility(View.GONE);
            et_career.setVisibility(View.VISIBLE);
        } else {
            recyclerview.setVisibility(View.VISIBLE);
            et_career.setVisibility(View.GONE);
            recyclerview.setLayoutManager(new GridLayoutManager(this, 3));
            adapter = new ProfessionAuthenticateAdapter(getData(), false);
            recyclerview.setAdapter(adapter);
        }
        iv_profession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dialog options build the helper with the same arguments and differ only in
                // the flag passed to doPhoto.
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
        });
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: career, then format, then photo, so only the first problem
                // is reported. For example, an empty career with no photo shows only the career
                // message.
                if (TextUtils.isEmpty(parentCode)) {
                    String career = et_career.getText().toString();
                    if (TextUtils.isEmpty(career)) {
                        showToast("请填写职业类型");
                    } else if (!FormatTool.isEnCh(career)) {
                        showToast("职业类型只包含字母与汉字");
                    } else if (TextUtils.isEmpty(path)) {
                        showToast("请添加图片");
                    } else {
                        upLoadImages(career);
                    }
                } else {
                    // Only the first selected item's Content is sent; any further selections are
                    // ignored.
                    List<BasicCareerDomain> data = adapter.getSelectList();
                    if (data == null || data.size() == 0) {
                        showToast("请选择职业类型");
                    } else {
                        String career = data.get(0).Content;
                        if (TextUtils.isEmpty(path)) {
                            showToast("请添加图片");
                        } else {
                            upLoadImages(career);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result != null) {
            path = result.getImage().getCompressPath();
            BitmapHelp.display(ct, iv_profession, path);
        }
    }

    /**
     * Shows the progress dialog, then uploads with type 2. The upload error path dismisses the
     * dialog itself, while success goes on to submit with the dialog still shown.
     */
    private void upLoadImages(String career) {
        MobclickAgentUtil.onEvent(UiUtils.getContext(), "um_Personal_profession_submit");
        showDialog();
        PutObjectSamples samples = new PutObjectSamples();
        samples.asyncPutObjectWithServerCallback(path, 2, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                // The success object is cast to a String and used as the uploaded image's URL.
                String imageUrl = (String) obj;
                submit(career, imageUrl);
            }

            @Override
            public void errorCallBack(int reCode, int what, Object object) {
                DismissDialog();
                showToast("上传图片失败");
            }
        });
    }

    private void submit(String career, String imageUrl) {
        // mParamsMap is shared by the activity's requests, so it is cleared first to keep earlier
        // keys out of this one.
        mParamsMap.clear();
        mParamsMap.put("Career", career);
        mParamsMap.put("Img", imageUrl);
        request(0, PathHttpApi.API_CAREER_CERTIFICATE, false, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void errorCallBack(int reCode, int what, HttpResultDomain err) {

            }

            @Override
            public void successCallBack(int what, String result) {
                showToast("提交成功");
                // Updating and saving the stored user lets screens that read from the database see
                // CareerStatus 2 without reloading.
                NewUserDomain user = UserTool.getUser();
                user.CareerStatus = 2;
                CommDBDAO.getInstance().setUserDomainNew(user);
                // Sent before finish, so the earlier authentication screen closes too and the
                // profile screen refreshes.
                sendEventBus(new EventMessage(ProfessionAuthenticateActivity.class, "event_finish", "event_finish"));
                sendEventBus(new EventMessage(MineProfileActivity.class, "event_refresh", "event_refresh"));
                finish();
            }
        }, String.class);

    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }
}
