/*
 * Shows a car-certification image under a waiting-for-review title, and marks the cached user's
 * CarStatus as 2 on entry. The image comes from the EXTRA_IMG extra when it is present; otherwise
 * loadInitData fetches the certification list, shows the first entry, copies its AuditState into
 * CarStatus and saves the user again.
 */
package com.lanterel.jianjiao.ui.activity.profile.authenticate;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.profile.CarCertificationDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.galbefen.sdk.domain.BaseDomain;

import org.xutils.view.annotation.ViewInject;

public class CarAuditActivity extends BaseFragmentActivity {

    /**
     * Intent extra key for an image URL to show directly, skipping the network fetch.
     */
    public static final String EXTRA_IMG = "_img";

    @ViewInject(R.id.btn_exit)
    private Button btn_exit;

    @ViewInject(R.id.iv_photo)
    private ImageView iv_photo;

    private String url = null;

    @Override
    protected boolean intentData() {
        // Always returns true, so a missing extra leaves url null, which triggers the fetch.
        url = preIntent.getStringExtra(EXTRA_IMG);
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_car_audit);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "等待审核");
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // CarStatus is set to 2 and saved before any fetch; it changes again only when the server
        // returns at least one entry.
        UserTool.getUser().CarStatus = 2;
        CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
        if (!TextUtils.isEmpty(url)) {
            BitmapHelp.display(this, iv_photo, url);
        } else {
            // The dialog shown here is dismissed in both callbacks of loadInitData.
            showDialog();
            loadInitData();
        }

    }

    @Override
    protected void setUI() {
    }

    @Override
    protected void loadInitData() {
        // Posts with no parameters; the result is cast to a BaseDomain wrapping an array.
        Http2Service.doPost(CarCertificationDomain[].class, PathHttpApi.API_GET_CAR_AUTHTICATION, null, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                BaseDomain<CarCertificationDomain[]> baseDomain = (BaseDomain<CarCertificationDomain[]>) obj;
                // Status 1 with an empty or null array shows nothing and no toast, while any other
                // Status shows the failure toast.
                if (baseDomain.Status == 1) {
                    if (baseDomain.Data != null && baseDomain.Data.length > 0) {
                        BitmapHelp.display(ct, iv_photo, baseDomain.Data[0].Img);
                        UserTool.getUser().CarStatus = baseDomain.Data[0].AuditState;
                        CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
                    }
                } else {
                    showToast("获取车辆信息失败");
                }
                DismissDialog();
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                showToast("获取车辆信息失败");
            }
        });
    }
}
