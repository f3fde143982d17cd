/*
 * Lets the user turn contact shielding on or off with one toggle, and keeps the switch and a tip
 * line in step with the server. loadInitData reads the current state when the screen opens. A
 * toggle tap shows a confirm dialog. Confirming runs submitPhone, which for shielding first needs
 * the contacts permission, then hashes the phone numbers and calls setContactState. When the
 * server answers that its stored hash differs, uoloadContact sends the full number list with the
 * returned sync id, and the content field carries that list from submitPhone to the upload.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.profile.ContactDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.MD5Tool;
import com.galbefen.sdk.tool.SharedPreferencesTool;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

@SuppressWarnings("all")
public class ShieldAddressBookActivity extends BaseFragmentActivity{
	@ViewInject(R.id.tg_shield_address_book)
	private ToggleButton tg_shield_address_book;
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;
	
	/**
	 * Comma-joined phone numbers built by submitPhone(true); uoloadContact sends this value, so it
	 * must be filled before the upload runs.
	 */
	private String content = null;
	
	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_shield_address_book);
	}

	@Override
	protected void initUI() {
		MyViewTool.setTitle(this, "隐私");
		
		tg_shield_address_book.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// A ToggleButton flips its checked state before onClick runs, so checked here means
			// the user is turning shielding on; each dialog's cancel button sets the switch back
			// to the state it had before the tap.
			if(tg_shield_address_book.isChecked()){//开启
					DialogCommHelper.getTwoBtnDialog(ct, "提示", "屏蔽后，你的通讯录好友只能通过扫描你的二维码或者通过你的邀请链接才能查看你的信息，是否确认屏蔽你的通讯录好友？", false, "确认", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgentUtil.onEvent(ct,"um_shielding");
							// Without the contacts permission the request goes out with code 100
							// and the flow resumes in onRequestPermissionsResult.
							if (AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.READ_CONTACTS)) {
								submitPhone(true);
							}else{
								AndPermission.with(ShieldAddressBookActivity.this)
								.requestCode(100)
								.permission(Manifest.permission.READ_CONTACTS)
								.send();
							}
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgentUtil.onEvent(ct,"um_unshielding");
							tg_shield_address_book.setChecked(false);
						}
					});
				}
				else{//关闭
					DialogCommHelper.getTwoBtnDialog(ct, "提示", "是否确认取消屏蔽通讯录？", false, "确认", "取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgentUtil.onEvent(ct,"um_unshielding");
							submitPhone(false);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MobclickAgentUtil.onEvent(ct,"um_shielding");
							tg_shield_address_book.setChecked(true);
						}
					});	
				}
			}
		});
		loadInitData();
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// AndPermission routes the result: a grant continues with submitPhone(true), a denial
		// shows a settings hint and unchecks the switch, since nothing was sent to the server.
		AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
			@Override
			public void onSucceed(int requestCode, List<String> grantPermissions) {
				submitPhone(true);
			}

			@Override
			public void onFailed(int requestCode, List<String> deniedPermissions) {
				showToast("请到设置-权限管理中打开读取通讯录权限");
				tg_shield_address_book.setChecked(false);
			}
		});
	}

	private void submitPhone(final boolean flag) {
		// The progress dialog opened here is closed by whichever callback ends the request chain,
		// in setContactState or uoloadContact.
		showDialog();
		if(flag){
			final List<String> listPhone = MyViewTool.loadPhoneContactData(this);
			// List.toString gives a bracketed form with a comma and space between items; removing
			// spaces and brackets turns [123, 456] into 123,456, the string that is hashed and
			// later uploaded. Spaces inside a number are removed too.
			content = listPhone.toString().replaceAll(" ", "");
			content = content.replaceAll("\\[", "");
			content = content.replaceAll("\\]", "");
			String md5 = MD5Tool.getMD5(content);
			LogHelper.e("phone", listPhone.toString());
			LogHelper.e("phone", content);
			LogHelper.e(md5);
			setContactState(true,md5);
		}else{
			setContactState();
		}
	}
	@Override
	protected void setUI() {}

	@Override
	protected void loadInitData() {
		// The tip is shown only while shielding is off. A status other than 1, or a transport
		// error, calls setLoadProgerss(false) instead of setProgerssDismiss.
		setLoadProgerss(true);
		Http2Service.doPost(ContactDomain.class, PathHttpApi.API_GET_CONTACT_STATE, null, new IHttpCallBack() {
			@Override
			public void successCallBack(int what, Object obj) {
				BaseDomain<ContactDomain> baseDomain = (BaseDomain<ContactDomain>)obj;
				if(baseDomain.Status==1){
					tg_shield_address_book.setChecked(baseDomain.Data.EnabledShield);
					if (baseDomain.Data.EnabledShield) 
						tv_tips.setVisibility(View.GONE);
					else
						tv_tips.setVisibility(View.VISIBLE);
					setProgerssDismiss();
				}else{
					setLoadProgerss(false);
				}
			}
			
			@Override
			public void errorCallBack(int errorCode, int what, Object obj) {
				showToast(obj+"");
				setLoadProgerss(false);
			}
		});
	}
	/**
	 * @param flag true屏蔽，false取消屏蔽
	 * @param md5  content的MD5
	 */
	private void setContactState(final boolean flag,String md5) {
		// Enable carries the wanted state; Md5 is added only for a non-empty hash, so the unshield
		// call sends Enable alone. The map is cleared first because other requests reuse it.
		mParamsMap.clear();
		mParamsMap.put("Enable", flag);
		if(!TextUtils.isEmpty(md5))
			mParamsMap.put("Md5", md5);
		request(0, PathHttpApi.API_SET_CONTACT_STATE, false, true, mParamsMap, new INoHttpCallBack<ContactDomain>() {
			@Override
			public void successCallBack(int what, ContactDomain result) {
				// The switch follows the server's EnabledShield. When shielding and Differ is true
				// the dialog stays open for the upload; otherwise the request chain ends here.
				tg_shield_address_book.setChecked(result.EnabledShield);
				if (flag) {
					if (result.Differ) {
						uoloadContact(result.SyncId);
					}else {
						DismissDialog();
						showToast("屏蔽通讯录好友成功");
						tv_tips.setVisibility(View.GONE);
					}
				}else {
					DismissDialog();
					// Unshielding clears the IsSync preference that a finished upload sets to
					// true.
					SharedPreferencesTool.setEditor(ShieldAddressBookActivity.this, "IsSync", false);
					showToast("取消屏蔽通讯录好友成功");
					tv_tips.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
				DismissDialog();
				// On failure the switch goes back to the state it had before the user tapped it.
				tg_shield_address_book.setChecked(!flag);
				showToast(obj+"");
			}
		}, ContactDomain.class);
	}
	/**
	 * Unshield form of the call: no hash is sent.
	 */
	private void setContactState() {
		setContactState(false,null);
	}
	
	/**
	 * 上传通讯录
	 * @param SyncId 服务器返回的同步ID
	 */
	private void uoloadContact(String SyncId) {
		mParamsMap.clear();
		mParamsMap.put("SyncId", SyncId);
		mParamsMap.put("PhoneNumbers", content);
		Http2Service.doPost(String.class, PathHttpApi.API_UPLOAD_CONTACT, mParamsMap, new IHttpCallBack() {
			@Override
			public void successCallBack(int what, Object obj) {
				BaseDomain<String> baseDomain = (BaseDomain<String>)obj;
				// IsSync is stored as true for any successful response, before Status is checked;
				// Status 1 keeps the switch on, any other value turns it off and shows the tip
				// again.
				SharedPreferencesTool.setEditor(ShieldAddressBookActivity.this, "IsSync", true);
				if (baseDomain.Status==1) {
					showToast("屏蔽通讯录好友成功");
					tg_shield_address_book.setChecked(true);
					tv_tips.setVisibility(View.GONE);
				}else{
					showToast("屏蔽通讯录好友失败");
					tg_shield_address_book.setChecked(false);
					tv_tips.setVisibility(View.VISIBLE);
				}
				DismissDialog();
			}
			
			@Override
			public void errorCallBack(int errorCode, int what, Object obj) {
				// A transport error closes the dialog and shows the message but leaves the switch
				// as setContactState's success callback set it.
				DismissDialog();
				showToast(obj+"");
			}
		});
	}

}
