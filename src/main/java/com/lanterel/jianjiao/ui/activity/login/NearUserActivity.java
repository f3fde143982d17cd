/*
 * Shows nearby users fetched from the server and lets the user greet them after a short voice
 * check. loadInitData fetches the list, splits it into up to three pages, and setUI binds the
 * current page to a three-column grid. The change button cycles through the pages. Holding the
 * microphone icon records for up to three seconds while the recorder's handler animates the circle
 * bar; when the countdown ends, the value from getHightestDB picks the success or fail panel. The
 * greet button sends the shown page's user IDs with that value, then opens the main tab screen.
 */
package com.lanterel.jianjiao.ui.activity.login;

import android.Manifest;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.reflect.TypeToken;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.RecordUtils;
import com.lanterel.jianjiao.domain.home.HomeUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.adapter.NearUserAdapter;
import com.lanterel.jianjiao.ui.widgets.CircleBar;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 附近活跃用户
 */

public class NearUserActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.tv_change)
    private TextView tv_change;
    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;
    @ViewInject(R.id.circle)
    private CircleBar circle;
    @ViewInject(R.id.tv_count_timer)
    private TextView tv_count_timer;
    @ViewInject(R.id.tv_reset)
    private TextView tv_reset;
    @ViewInject(R.id.iv_voice) //录音
    private ImageView iv_voice;
    @ViewInject(R.id.tv_enter_once) //圈子搭讪
    private TextView tv_enter_once;
    @ViewInject(R.id.ll_content)
    private LinearLayout ll_content;
    @ViewInject(R.id.ll_success)
    private LinearLayout ll_success;
    @ViewInject(R.id.ll_fail)
    private LinearLayout ll_fail;

    /**
     * The page currently shown; setUI hands it to the adapter and getUserInfoIds reads it, so the
     * greet request covers only the visible page, not every fetched user.
     */
    private List<HomeUserDomain> data = new ArrayList<>();
    private NearUserAdapter adapter = null;
    private RecordUtils recordUtils;

    /**
     * Built once by countDowner and reused for every press of the microphone icon.
     */
    CountDownTimer countDownTimer;

    /**
     * Filled once in loadInitData; the change button copies one of these into data.
     */
    private List<HomeUserDomain> firstData = new ArrayList<>();
    private List<HomeUserDomain> secondData = new ArrayList<>();
    private List<HomeUserDomain> thirdData = new ArrayList<>();

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_near_user);

    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this,"上传头像","附近活跃用户");

        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("跳过");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgentUtil.onEvent(ct,"um_register_skip");
                IntentTool.startActivity(MainTabFragmentActivity.class);
                finish();
            }
        });

        tv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After a load count is 0, so clicks show secondData (1), thirdData (2), then
                // firstData again (3). With seven or fewer users a later page is empty and the
                // grid shows nothing for that click.
                count = count + 1;
                data.clear();
                switch (count % 3) {
                    case 0:
                        data.addAll(firstData);
                        break;
                    case 1:
                        data.addAll(secondData);
                        break;
                    case 2:
                        data.addAll(thirdData);
                        break;
                }

                setUI();
            }
        });

        // While recording, each message carries a reading under "extra_int"; each non-empty one
        // redraws the circle at that level.
        recordUtils = new RecordUtils(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String db = msg.getData().getString("extra_int");
                if (!TextUtils.isEmpty(db)) {
                    circle.setSweepAngle(calculateAngle(Float.valueOf(db)));
                    circle.startCustomAnimation();
                }
            }
        });

        iv_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                boolean bl = false;
                // Without both permissions the touch only sends the request (code 100) and returns
                // false, so recording never starts from this press; the user has to press again
                // after granting.
                if (!AndPermission.hasPermission(NearUserActivity.this, Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                      ) {

                    AndPermission.with(NearUserActivity.this).requestCode(100)
                            .permission(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .send();

                } else {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        // ACTION_DOWN starts recording and the three-second countdown;
                        // CountDownTimer.start runs the reused timer again from its full 3000 ms.
                        recordUtils.startRecord();

                        iv_voice.setImageResource(R.drawable.user_voicebl);
                        tv_count_timer.setText("3");
                        if (countDownTimer != null) {
                            countDownTimer.start();
                        } else {
                            countDowner();
                            countDownTimer.start();
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        iv_voice.setImageResource(R.drawable.user_voice);
                        // cancel() alone never runs onFinish, so it is called directly to stop
                        // recording and judge the result as soon as the finger lifts.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                            countDownTimer.onFinish();
                        }
                        tv_count_timer.setText("0");
                    }
                    // Consuming the gesture is what makes the later ACTION_UP reach this listener.
                    bl = true;
                }
                return bl;//返回false图标则不可以点击 返回true图标则可以点击
            }
        });

        // Brings back the recording panel after a failed attempt and resets the circle and timer
        // text to their starting state.
        tv_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                circle.setSweepAngle(0f);
                tv_count_timer.setText("3");
                circle.startCustomAnimation();

                ll_content.setVisibility(View.VISIBLE);
                ll_fail.setVisibility(View.GONE);
            }
        });

        tv_enter_once.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgentUtil.onEvent(ct,"um_register_hello");
                String userInfoIds = getUserInfoIds();
                // Clearing drops entries left from any earlier request. Sign is built from the map
                // as filled so far, so it must be put after UserInfoIds and JJPoints.
                mParamsMap.clear();
                mParamsMap.put("UserInfoIds", userInfoIds);
                mParamsMap.put("JJPoints", recordUtils.getHightestDB());
                mParamsMap.put("Sign", MyViewTool.getSign(mParamsMap));
                request(0, PathHttpApi.API_USER_CENTER_JAJO_GREET, false, true, mParamsMap,
                        new INoHttpCallBack<String>() {
                            @Override
                            public void successCallBack(int what, String result) {
                                // Only a successful greeting leaves this screen; on error the user
                                // stays here and can try again.
                                IntentTool.startActivity(MainTabFragmentActivity.class);
                                finish();
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                            }
                        }, String.class);

            }
        });

        loadInitData();
    }

    /**
     * Builds the timer only when none exists: 3000 ms in total with a tick each 1000 ms.
     */
    private void countDowner() {
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division truncates, so 2400 ms left shows "2".
                    tv_count_timer.setText(millisUntilFinished / 1000 + "");
                }

                @Override
                public void onFinish() {
                    tv_count_timer.setText("0");
                    iv_voice.setImageResource(R.drawable.user_voice);

                    recordUtils.stopRecord();
                    int maxDB = recordUtils.getHightestDB();
                    LogHelper.d("最大分贝数=", maxDB + "");
                    circle.setSweepAngle(calculateAngle(maxDB));
                    circle.startCustomAnimation();
                    // 20 is the pass mark: a peak of 25 draws 180° and shows success, while 15
                    // draws 135° and shows the fail panel.
                    if (maxDB >= 20) {
                        ll_content.setVisibility(View.GONE);
                        ll_success.setVisibility(View.VISIBLE);
                    } else {
                        ll_content.setVisibility(View.GONE);
                        ll_fail.setVisibility(View.VISIBLE);
                    }

                }
            };
        }

    }

    @Override
    protected void setUI() {

        // The first call creates the adapter and a three-column vertical staggered grid; later
        // calls pass the new list and refresh it.
        if (adapter == null) {
            adapter = new NearUserAdapter(data);
            recyclerview.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
            recyclerview.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }

    }

    private int count = 0;

    @Override
    protected void loadInitData() {
        request(0, PathHttpApi.API_USER_CENTER_NEAR_USERS, false, true, null,
                new INoHttpCallBack<List<HomeUserDomain>>() {
                    @Override
                    public void successCallBack(int what, List<HomeUserDomain> result) {
                        data = new ArrayList<>();
                        data.addAll(result);
                        // An empty result closes the screen at once, since there is nobody to show
                        // or greet.
                        if (data.size() == 0) {
                            finish();
                        } else {
                            // The result is split into pages of 6 for the change button: 20 users
                            // give firstData 0-5, secondData 6-11 and thirdData 12-19; each page
                            // holds the users it has, so 4 users fill only firstData and 13 put the
                            // last one in thirdData.
                            if (data.size() > 0) {
                                for (int i = 0; i < Math.min(6, data.size()); i++) {
                                    firstData.add(result.get(i));
                                }
                            }
                            if (data.size() > 6) {
                                for (int i = 6; i < Math.min(12, data.size()); i++) {
                                    secondData.add(result.get(i));
                                }
                            }
                            if (data.size() > 12) {
                                int size = result.size();
                                for (int i = 12; i < size; i++) {
                                    thirdData.add(result.get(i));
                                }
                            }

                            // Resetting count makes the next change click show secondData, while
                            // firstData is shown now.
                            count = 0;
                            data.clear();
                            data.addAll(firstData);

                            setUI();
                        }
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                    }
                }, new TypeToken<List<HomeUserDomain>>() {
                }.getType());
    }


    /**
     * 根据分贝值计算弧度
     */
    private float calculateAngle(float data) {
        // Scales the reading by 9 and caps it at 180°, so 12 gives 108° and the pass mark of 20
        // exactly fills the arc.
        float input = data * 9;
        if (input > 180) {
            input = 180;
        }
        return input;
    }

    //拼接用户ID
    private String getUserInfoIds(){
        // Joins the IDs with commas and no leading or trailing comma: IDs 5, 8 and 13 give
        // "5,8,13", and empty data gives "".
        StringBuffer buffer=new StringBuffer();
        boolean bl=false;
        for (HomeUserDomain domain:data) {
            if (bl)buffer.append(",");
                buffer.append(domain.UserInfoId);
            bl=true;
        }
        return buffer.toString();
    }

}
