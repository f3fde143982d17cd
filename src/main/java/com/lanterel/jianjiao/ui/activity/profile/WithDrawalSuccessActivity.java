/*
 * Shown after a cash-out succeeds; its button posts a refresh event for MyAccountActivity and a
 * finish event for CashAccountActivity over the event bus, then closes this screen.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.view.View;
import android.widget.Button;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

import org.xutils.view.annotation.ViewInject;

@SuppressWarnings("all")
public class WithDrawalSuccessActivity extends BaseFragmentActivity{
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_with_drawal_success);
	}

	@Override
	protected void initUI() {
		MyViewTool.setTitle(this, "现金账户", "提现成功");
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both events go out before finish, each addressed by target class with matching
				// tag and payload strings.
				sendEventBus(new EventMessage<>(MyAccountActivity.class, "event_refresh", "event_refresh"));
				sendEventBus(new EventMessage<>(CashAccountActivity.class, "event_finish", "event_finish"));
				finish();
			}
		});
	}

	@Override
	protected void setUI() {
		
	}

	@Override
	protected void loadInitData() {
		
	}
	
}
