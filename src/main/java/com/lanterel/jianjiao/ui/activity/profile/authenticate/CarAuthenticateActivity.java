/*
 * Lets the user submit one vehicle photo for review and shows how far that review has got.
 * loadInitData fetches the stored records, keeps the first one in carDomain, and setUI reveals the
 * panel that matches its AuditState. Picking a photo through takeSuccess fills path. The apply
 * button then asks for confirmation, uploads the file, and posts the returned string as Img. On
 * success the local user record gets CarStatus 2 and an event is sent to MineProfileActivity.
 * carDomain and path are shared by the click listeners and the network callbacks, so each handler
 * reads whatever the last callback left there.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.reflect.TypeToken;
import com.jph.takephoto.model.TResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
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
import com.lanterel.jianjiao.domain.profile.AuthenticateCarDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.UserPhotoDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.domain.HttpResultDomain;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * @Description:车辆认证
 */

public class CarAuthenticateActivity extends BaseFragmentActivity {

    @ViewInject(R.id.iv_photo)
    private ImageView iv_photo;
    @ViewInject(R.id.btn_apply)
    private Button btn_apply;
    @ViewInject(R.id.btn_resubmit)
    private Button btn_resubmit;
    @ViewInject(R.id.rel_submit_success)
    private RelativeLayout rel_submit_success;
    @ViewInject(R.id.rel_success)
    private RelativeLayout rel_success;
    @ViewInject(R.id.rel_fail)
    private RelativeLayout rel_fail;
    /**
     * Holds the first record from the server, or a record built locally after a successful submit;
     * it stays null when the server has none. Its AuditState decides what a tap on the photo does:
     * 0 opens the picker, and any other value previews the stored image.
     */
    private AuthenticateCarDomain carDomain;
    /**
     * Compressed local path of the last picked photo. It is null until takeSuccess runs, and each
     * new pick overwrites it.
     */
    private String path = null;


    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_car_authenticate);
    }


    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "返回", "上传车辆");
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting needs a locally picked photo; a server image in carDomain.Img does
                // not count.
                if (path == null) {
                    showToast("请添加车辆信息");
                } else {
                    // The upload only starts from the first button's listener, so dismissing or
                    // choosing the second button leaves everything as it was.
                    DialogCommHelper.getTwoBtnDialog(ct, "提示", "是否确认提交车辆认证信息？", false, "是", "否", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            upLoadImages();
                        }
                    }, null);

                }

            }
        });
        iv_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (carDomain != null) {
                    // A record in state 0 can still be edited, so the tap offers a new photo.
                    // States 2, 3, 4 or any other value only preview what was already sent.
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
                // Puts the screen back into editing mode: it hides the fail panel, shows apply,
                // and restores the placeholder picture. Setting AuditState to 0 makes the next
                // photo tap open the picker instead of the preview.
                rel_fail.setVisibility(View.GONE);
                btn_apply.setVisibility(View.VISIBLE);
                iv_photo.setImageResource(R.drawable.pic_caraccreditation);
                carDomain.AuditState = 0;

            }
        });

        // Runs after every listener is attached, so the panels revealed by the response are
        // already interactive.
        loadInitData();
    }

    /**
     * @description 图片（拍照）
     */
    private void takePhoto() {
        DialogCommHelper.getTextDialog(ct, "从相册选", "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two dialog options build the helper with identical arguments and differ only
                // in the flag passed to doPhoto. The result comes back through takeSuccess.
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
        // The preview always gets a one-item list, so position 0 is the only valid index.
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
        // Uses the server image rather than the local path. This is reached only from the preview
        // branch, where carDomain is non-null.
        data.Img = carDomain.Img;
        arrayList.add(data);
        return arrayList;
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result != null) {
            // Replaces any earlier pick and shows it at once, so the image on screen is what apply
            // will upload.
            path = result.getImage().getCompressPath();
            BitmapHelp.display(ct, iv_photo, path);
        }
    }

    @Override
    protected void setUI() {
        // Only makes panels visible and never hides one. A repeated call therefore adds panels
        // rather than swapping them, and states outside 0, 2, 3 and 4 show nothing.
        switch (carDomain.AuditState) {
            case 0:
                btn_apply.setVisibility(View.VISIBLE);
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
        // Leaves the image alone in state 0 so the placeholder or a freshly picked photo stays on
        // screen. Example: AuditState 2 with a non-empty Img loads that URL, while AuditState 0
        // with the same Img does not.
        if (!TextUtils.isEmpty(carDomain.Img)&&carDomain.AuditState!=0) {
            BitmapHelp.display(ct, iv_photo, carDomain.Img);
        }

    }

    @Override
    protected void loadInitData() {
        // Expects a list; a null or empty result means no submission exists yet, so only the apply
        // button appears.
        request(0, PathHttpApi.API_GET_CAR_AUTHTICATION, false, true, null, new INoHttpCallBack<List<AuthenticateCarDomain>>() {
            @Override
            public void successCallBack(int what, List<AuthenticateCarDomain> result) {
                if (result == null || result.size() == 0) {
                    btn_apply.setVisibility(View.VISIBLE);
                } else {
                    // Any record after the first is ignored.
                    carDomain = result.get(0);
                    setUI();
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Only error code -1 is handled like "no record". Other errors leave every panel
                // hidden.
                if (errorCode == -1) {
                    btn_apply.setVisibility(View.VISIBLE);
                }
            }
        }, new TypeToken<List<AuthenticateCarDomain>>() {
        }.getType());
    }


    /**
     * @description 上传照片后提交后台
     */
    private void upLoadImages() {
        // The progress dialog stays up across both network steps. It is dismissed on upload
        // failure and in either of submit's callbacks.
        showDialog();
        new PutObjectSamples().asyncPutObjectWithServerCallback(path, 2, new IHttpCallBack() {  //上传照片
            @Override
            public void successCallBack(int what, Object obj) {
                // The upload's success object is cast to String and becomes the Img value sent to
                // the server.
                submit((String) obj);
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                showToast("上传图片失败");
            }
        });
    }

    /**
     * 提交后台保存
     */
    private void submit(final String path) {
        // mParamsMap is shared through the base class, so clearing it keeps parameters from
        // earlier requests out of this post.
        mParamsMap.clear();
        mParamsMap.put("Img", path);
        Http2Service.doPost(String.class, PathHttpApi.API_CAR_AUTHTICATION, mParamsMap, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                DismissDialog();
                rel_submit_success.setVisibility(View.VISIBLE);
                // Mirrors the server state locally as "submitted" (2) with the uploaded path. A
                // later photo tap then previews that path instead of reopening the picker.
                if (carDomain != null) {
                    carDomain.AuditState = 2;
                    carDomain.Img = path;
                } else {
                    carDomain = new AuthenticateCarDomain();
                    carDomain.AuditState = 2;
                    carDomain.Img = path;
                }

                // CarStatus is set to the same value 2 and saved to the local database.
                // MineProfileActivity is notified with a "CarUI" event so it can refresh without a
                // new request.
                NewUserDomain userDomain = UserTool.getUser();
                userDomain.CarStatus = 2;
                CommDBDAO.getInstance().setUserDomainNew(userDomain);
                sendEventBus(new EventMessage<String>(MineProfileActivity.class, "CarUI", "CarUI"));
                btn_apply.setVisibility(View.GONE);
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                // On failure only the dialog closes; path and the apply button stay as they were,
                // so the user can try again.
                DismissDialog();
            }

        });
    }


}
