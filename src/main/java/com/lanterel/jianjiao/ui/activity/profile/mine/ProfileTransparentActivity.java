/*
 * Routes a user id to the right profile screen and closes itself. intentData reads "extra_id" and
 * finishes when it is empty. initUI opens MineProfileActivity when the id equals the logged-in
 * user's Id, and otherwise OtherProfileActivity with the same id.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.content.Intent;
import android.text.TextUtils;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;

public class ProfileTransparentActivity extends BaseFragmentActivity {
    String userId = "";

    @Override
    protected boolean intentData() {
        if (preIntent != null) {
            // A missing extra makes this null, which the isEmpty check below also catches.
            userId = preIntent.getStringExtra("extra_id");
        }
        if (TextUtils.isEmpty(userId)) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_transparent);
    }

    @Override
    protected void initUI() {
        NewUserDomain user = UserTool.getUser();
        // Both branches call finish after starting the target, so this screen does not remain in
        // the back stack.
        if (user != null && userId.equals(user.Id)) {
            goActivity(MineProfileActivity.class);
            finish();
        } else {
            Intent in = new Intent(ct, OtherProfileActivity.class);
            in.putExtra("extra_id", userId);
            goActivity(in);
            finish();
        }
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }
}
