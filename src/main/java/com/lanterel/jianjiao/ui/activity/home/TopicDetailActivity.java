/*
 * Shows one topic: it loads the topic's details, fills the header and a bottom "post" button from
 * them, and hosts two TopicDetailFragment lists of the same topic, one sorted by time and one by
 * heat. The two tabs swap between the lists with a hide/show transaction, so each list is created
 * once and keeps its own data and page while hidden. The bottom button opens PublicDynamicActivity
 * in a mode chosen by the topic's Category, asking for camera and recording permissions first for
 * video. A published post arrives as an "event_add" event and is put at the top of the time-sorted
 * list.
 */
package com.lanterel.jianjiao.ui.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.MediaPlayerUtil;
import com.lanterel.jianjiao.comm.tools.VoiceAnimateUtil;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.TopicDetailDomain;
import com.lanterel.jianjiao.domain.profile.PersonDynamicDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.dialog.DialogHelper;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class TopicDetailActivity extends BaseFragmentActivity {
    /**
     * Intent extra key under which callers pass the topic id; read once in intentData and used for
     * both the detail request and the two fragments.
     */
    public static final String EXTRA_ID = "_id";

    @ViewInject(R.id.iv_avatar)
    private ImageView iv_avatar;
    @ViewInject(R.id.tv_topic_content)
    private TextView tv_topic_content;
    @ViewInject(R.id.ll_hot)
    private LinearLayout ll_hot;
    @ViewInject(R.id.tv_hot)
    private TextView tv_hot;
    @ViewInject(R.id.view_hot)
    private View view_hot;
    @ViewInject(R.id.ll_newest)
    private LinearLayout ll_newest;
    @ViewInject(R.id.tv_newest)
    private TextView tv_newest;
    @ViewInject(R.id.view_newest)
    private View view_newest;
    @ViewInject(R.id.ll_empty2)
    private LinearLayout ll_empty2;
    @ViewInject(R.id.tv_tips)
    private TextView tv_tips;

    /**
     * Both fragments are kept in fields so later tab switches show the existing instance instead
     * of adding a new one to fl_container.
     */
    private FragmentManager fm;
    private TopicDetailFragment fragmentHot;
    private TopicDetailFragment fragmentNew;
    private FragmentTransaction ft;
    private String topic_id = null;
    /**
     * Grey colour for the unselected tab text.
     */
    int color80 = Color.parseColor("#80828d");
    /**
     * Blue colour for the selected tab text.
     */
    int color33 = Color.parseColor("#3385ff");
    /**
     * Filled only by a successful detail request; setUI and the permission callback both
     * dereference it.
     */
    private TopicDetailDomain topicDetail = null;

    @ViewInject(R.id.ll_bottom)
    private LinearLayout ll_bottom;
    @ViewInject(R.id.iv_icon)
    private ImageView iv_icon;
    @ViewInject(R.id.tv_desc)
    private TextView tv_desc;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_topic_detail);
    }

    @Override
    protected boolean intentData() {
        topic_id = preIntent.getStringExtra(EXTRA_ID);
        return true;
    }

    @Override
    protected void initUI() {
        findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fm = getSupportFragmentManager();

        // The progress indicator shown here is dismissed on success; a failed request turns it
        // into the error view with a reload button.
        setLoadProgerss(true);
        loadInitData();

        // Index 0 highlights the newest tab, matching the newest() call at the end of this method
        // that shows the time-sorted list first.
        setBackGround(0);
        ll_newest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackGround(0);
                newest();
            }
        });
        ll_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBackGround(1);
                hot();
            }
        });

        newest();
    }

    /**
     * Greys out both tabs and hides both underlines, then highlights only the tab for type: 0 is
     * newest, 1 is hot, and any other value leaves both unselected.
     */
    private void setBackGround(int type) {
        tv_newest.setTextColor(color80);
        tv_hot.setTextColor(color80);
        view_newest.setVisibility(View.INVISIBLE);
        view_hot.setVisibility(View.INVISIBLE);
        switch (type) {
            case 0:// 最新
                tv_newest.setTextColor(color33);
                view_newest.setVisibility(View.VISIBLE);
                break;
            case 1:// 热门
                tv_hot.setTextColor(color33);
                view_hot.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 最新
     */
    private void newest() {
        // A fresh transaction is needed on every switch because a committed FragmentTransaction
        // cannot be reused.
        ft = fm.beginTransaction();

        // Hides the other list instead of removing it, so its loaded items and scroll position
        // survive the switch.
        if (fragmentHot != null) {
            ft.hide(fragmentHot);
        }
        if (fragmentNew == null) {
            // Created on first use only; Sort and TopicID are the keys
            // TopicDetailFragment.intentData reads back from its arguments.
            fragmentNew = new TopicDetailFragment();
            fragmentNew.addParams("Sort", "time");
            fragmentNew.addParams("TopicID", topic_id);
            ft.add(R.id.fl_container, fragmentNew);
        } else {
            ft.show(fragmentNew);
        }

        ft.commit();
    }

    /**
     * 最热
     */
    private void hot() {
        // Mirror of newest() with the roles swapped: hides the time list and adds or shows the hot
        // list, sorted by "hot".
        ft = fm.beginTransaction();

        if (fragmentNew != null) {
            ft.hide(fragmentNew);
        }
        if (fragmentHot == null) {
            fragmentHot = new TopicDetailFragment();
            fragmentHot.addParams("Sort", "hot");
            fragmentHot.addParams("TopicID", topic_id);
            ft.add(R.id.fl_container, fragmentHot);
        } else {
            ft.show(fragmentHot);
        }
        ft.commit();
    }

    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);

        // Reacts only to "event_add" messages that carry a PersonDynamicDomain; any other message
        // is left to the base class.
        if ("event_add".equals(message.method)) {
            if (message.obj != null && message.obj instanceof PersonDynamicDomain) {
                PersonDynamicDomain personDynamic = (PersonDynamicDomain) message.obj;
                // Clears the post's topic field before it is shown inside this topic's list.
                personDynamic.UserTopic = null;
                // The new post goes only to the time-sorted list; the hot list is untouched.
                if (fragmentNew != null) {
                    fragmentNew.addTop(personDynamic);
                }
                // After a 200 ms delay it clicks the newest tab, which highlights it and shows the
                // time list holding the new post.
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_newest.performClick();
                    }
                }, 200);
            }
        }
    }

    @Override
    protected void setUI() {
        // Category picks the icon and label of the bottom button; any value outside 1 to 4 falls
        // back to the text mode, the same as 1.
        switch (topicDetail.Category) {// 1写两句 2来一张 3 拍一段 4说两句
            case 1:
                iv_icon.setImageResource(R.drawable.icon_writes);
                tv_desc.setText("写两句");
                break;
            case 2:
                iv_icon.setImageResource(R.drawable.icon_takepics);
                tv_desc.setText("来一张");
                break;
            case 3:
                iv_icon.setImageResource(R.drawable.icon_playvideos);
                tv_desc.setText("拍一段");
                break;
            case 4:
                iv_icon.setImageResource(R.drawable.icon_sayvoice);
                tv_desc.setText("说两句");
                break;
            default:
                iv_icon.setImageResource(R.drawable.icon_writes);
                tv_desc.setText("写两句");
                break;
        }
        tv_topic_content.setText(topicDetail.Content);
        // Requests a 166 by 166 fill-resized image by appending the resize query to the image
        // path, with dt_txt as the placeholder.
        BitmapHelp.display(this, iv_avatar, MyViewTool.imagePath(topicDetail.Img,
                "?x-oss-process=image/resize,m_fill,h_166,w_166"), R.drawable.dt_txt);
        MyViewTool.setTitle(this, topicDetail.Title);

        ll_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any voice clip and its animation before leaving this screen to post.
                if (MediaPlayerUtil.getInstance().isPlaying()) {
                    MediaPlayerUtil.getInstance().stopMediaplayer();
                    VoiceAnimateUtil.getInstance().stopAnim();
                }

                // One intent is built per click; the topic's Id goes in as _typeID and each branch
                // adds extra_flag, plus extra_string for images.
                Intent intent = new Intent(ct, PublicDynamicActivity.class);
                intent.putExtra("_typeID", topicDetail.Id);
                switch (topicDetail.Category) {// 1写两句 2来一张 3 拍一段 4说两句
                    case 1:
                        intent.putExtra("extra_flag", "text");
                        IntentTool.startActivity(intent);
                        break;
                    case 2:
                        // For images the intent is started only after the user picks album or
                        // camera in the dialog; both listeners fill in the same intent object.
                        DialogHelper.getPhotoDialog(ct, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {// 相册
                                intent.putExtra("extra_flag", "image");
                                intent.putExtra("extra_string", "image_albums");
                                IntentTool.startActivity(intent);
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {// 相机
                                intent.putExtra("extra_flag", "image");
                                intent.putExtra("extra_string", "image_camera");
                                IntentTool.startActivity(intent);
                            }
                        });
                        break;
                    case 3:
                        // Video needs storage, recording and camera access; when any is missing it
                        // requests them with code 1001 and does not start the intent here, leaving
                        // that to onRequestPermissionsResult.
                        if (AndPermission.hasPermission(TopicDetailActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)) {
                            intent.putExtra("extra_flag", "video");
                            IntentTool.startActivity(intent);
                        } else {
                            AndPermission.with(TopicDetailActivity.this)
                                    .requestCode(1001)
                                    .permission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
                                    .send();
                        }
                        break;
                    case 4:
                        intent.putExtra("extra_flag", "voice");
                        IntentTool.startActivity(intent);
                        break;
                    default:
                        intent.putExtra("extra_flag", "text");
                        IntentTool.startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Routes the system result through AndPermission, which calls onSucceed or onFailed with
        // the request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {// 成功回调的方法，用户同意了权限。
                // Only code 1001, the video request from the bottom button, leads on; it rebuilds
                // the video intent because the click handler's intent was never started.
                if (1001 == requestCode) {
                    // Like the one built in the bottom click handler, this intent carries the
                    // topic id as _typeID.
                    Intent intent = new Intent(ct, PublicDynamicActivity.class);
                    intent.putExtra("_typeID", topicDetail.Id);
                    intent.putExtra("extra_flag", "video");
                    IntentTool.startActivity(intent);
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {// 失败回调的方法，用户拒绝了某些权限。
                // Picks a toast by request code, with a general message for any other code; 1001
                // and 1002 share the camera and recording message.
                String strToast = "请到设置-权限管理中开打权限";
                if (requestCode == 801) {
                    strToast = "请到设置-权限管理中开打相机权限";
                } else if (requestCode == 802) {
                    strToast = "请到设置-权限管理中开打相机，录音权限";
                } else if (requestCode == 800) {
                    strToast = "请到设置-权限管理中开打录音权限";
                } else if (requestCode == 1001 || requestCode == 1002) {
                    strToast = "请到设置-权限管理中开打相机，录音权限";
                }
                showToast(strToast);
            }
        });
    }


    @Override
    protected void loadInitData() {
        getData();
    }

    /**
     * 获取详情
     */
    private void getData() {
        // mParamsMap is shared, so it is cleared to drop keys left by earlier requests before
        // UserTopicId is set.
        mParamsMap.clear();
        mParamsMap.put("UserTopicId", topic_id);
        // Request code 0; on success the detail is stored, setUI draws the header and the progress
        // view is closed.
        request(0, PathHttpApi.API_TOPIC_DETAIL, false, false, mParamsMap, new INoHttpCallBack<TopicDetailDomain>() {
            @Override
            public void successCallBack(int what, TopicDetailDomain result) {
                topicDetail = result;
                setUI();
                setProgerssDismiss();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Passing false switches the progress display to its failure state.
                setLoadProgerss(false);
            }
        }, TopicDetailDomain.class);
    }

    @Override
    public void onBackPressed() {
        // After the base back handling it stops the media player and drops both fragment
        // references before finishing.
        super.onBackPressed();
        MediaPlayerUtil.getInstance().stopMediaplayer();
        fragmentNew = null;
        fragmentHot = null;
        finish();
    }
}
