/*
 * Shows a map red packet over a transparent screen. intentData requires a MapRedPackDomain in the
 * "extra_domain" extra and finishes the activity otherwise. initUI hands that domain and this
 * activity to DialogMapRedPackHelper.getMakerPackDialog.
 */
package com.lanterel.jianjiao.ui.activity.tabhost.transparent;

import android.view.View;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.domain.redpack.MapRedPackDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogMapRedPackHelper;

/**
 * 地图上红包展示、拆红包
 *
 */
public class MapRedPackTransparentActivity extends BaseFragmentActivity {

    MapRedPackDomain mapRedPackDomain = null;

    @Override
    protected boolean intentData() {
        if (preIntent != null) {
            mapRedPackDomain = (MapRedPackDomain) preIntent.getSerializableExtra("extra_domain");
        }
        // A null intent, a missing extra and a null value all end here.
        if (mapRedPackDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_transparent);
        // Tapping the root layout closes the activity.
        findViewById(R.id.ll_main).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }

        });
    }

    @Override
    protected void initUI() {
        DialogMapRedPackHelper.getMakerPackDialog(MapRedPackTransparentActivity.this, mapRedPackDomain);

    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }
}
