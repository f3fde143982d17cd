/*
 * Takes a cash-out amount, payment account and real name, checks them against the balance and
 * fixed limits, and after the user accepts the fee sends a cash-out request. The balance arrives
 * in the intent in cents and every amount comparison uses cents. A text watcher keeps the amount
 * field numeric, onClick validates in order, and on success the screen opens
 * WithDrawalSuccessActivity and closes.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.widgets.TextSizeEditText;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.StringTool;

import org.xutils.view.annotation.ViewInject;

/**
 * WithDrawalActivity 提现
 * 
 */
@SuppressWarnings("all")
public class WithDrawalActivity extends BaseFragmentActivity implements View.OnClickListener {
	@ViewInject(R.id.tv_remain_money)
	private TextView tv_remain_money;
	@ViewInject(R.id.et_money)
	private TextSizeEditText et_money;
	@ViewInject(R.id.et_alipay_account)
	private EditText et_alipay_account;
	@ViewInject(R.id.et_name)
	private EditText et_name;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.tv_charge_tip)
	private TextView tv_charge_tip;// 收取手续费

	/**
	 * Available balance in cents, read from extra_int; it is 0 when the extra is missing, and then
	 * any non-zero amount fails the balance check.
	 */
	private int balance = 0;

	@Override
	protected boolean intentData() {
		balance = preIntent.getIntExtra("extra_int", 0);
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_with_drawal);
	}

	@Override
	protected void initUI() {
		MyViewTool.setTitle(WithDrawalActivity.this, "现金账户", "提现");
		tv_remain_money.setText("￥" + FormatTool.fen2Yuan(balance));
		// ServiceCharge is a fraction; a value of 0.01 is shown as 1.0%.
		tv_charge_tip.setText("1-3个工作日到账，收取" + String.format("%.1f", MyViewTool.getGlobalSettings().ServiceCharge * 100) + "%的手续费");
		btn_submit.setOnClickListener(this);
		et_money.addTextChangedListener(new TextWatcher() {
			String before = "";

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Keeps the text from before each edit so afterTextChanged can restore it.
				before = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// An edit that leaves text StringTool.isNumber rejects is undone and the cursor
				// moved to the end; an empty field is allowed and caught later on submit.
				if (!TextUtils.isEmpty(s)) {
					String content = s.toString();
					if (!StringTool.isNumber(content)) {
						et_money.setText(before);
						et_money.setSelection(et_money.getText().length());
					}
				}
			}
		});
	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void loadInitData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			if (TextUtils.isEmpty(et_money.getText())) {
				showToast("请填写提现金额");
				return;
			}
			if (TextUtils.isEmpty(et_alipay_account.getText())) {
				showToast("请填写支付宝账号");
				return;
			}
			// An account that fails matchAliAccount gets the same prompt as an empty one.
			if (!StringTool.matchAliAccount(et_alipay_account.getText().toString())) {
				showToast("请填写支付宝账号");
				return;
			}
			if (TextUtils.isEmpty(et_name.getText())) {
				showToast("请填写支付宝姓名");
				return;
			}
			String money = et_money.getText().toString();
			// Yuan are turned into whole cents: 150.5 becomes 15050. The checks then run in order:
			// over the balance, under 10000 cents (100 yuan), over 1000000 cents (10000 yuan).
			final double doubMoney = Math.round(Double.valueOf(money) * 100);
			if (doubMoney > balance) {
				showToast("余额不足");
				return;
			}
			if (doubMoney < 10000) {
				showToast("单笔提现最低100元");
				return;
			}
			if (doubMoney > 1000000) {
				showToast("单笔提现最高1万元");
				return;
			}
			// The dialog shows the amount left after the fee in yuan: with 20000 cents and a
			// charge of 0.01, 20000 * 0.99 / 100 gives 198.00.
			DialogCommHelper.getTwoBtnDialog(ct, "提示", "平台将收取" + String.format("%.1f", MyViewTool.getGlobalSettings().ServiceCharge * 100) + "%的手续费，实际到账金额为"
					+ String.format("%.2f", doubMoney * (1 - MyViewTool.getGlobalSettings().ServiceCharge) / 100) + "元，是否确认提现.", false, "确定", "取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mParamsMap.clear();
					mParamsMap.put("PayAccount", et_alipay_account.getText().toString());
					mParamsMap.put("TrueName", et_name.getText().toString());
					// ActualMoney is sent in cents and is the amount before the fee; CashOutWay is
					// fixed at 3.
					mParamsMap.put("CashOutWay", 3);
					mParamsMap.put("ActualMoney", doubMoney);
					request(0, PathHttpApi.API_PAY_CASHOUT, false, true, mParamsMap, new INoHttpCallBack<String>() {
						@Override
						public void successCallBack(int what, String result) {
							showToast("提现成功");
							IntentTool.startActivity(WithDrawalSuccessActivity.class);
							finish();
						}

						@Override
						public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

						}
					}, String.class);

				}

			}, null);
			break;
		}

	}

}
