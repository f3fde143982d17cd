/*
 * Lets a signed-in user compose and publish a post of text, images, a recorded video or a recorded
 * voice clip, optionally tied to a topic, a location or a received gift. intentData reads the
 * launch extras, initUI builds the screen for the chosen type and may open the picker, recorder or
 * permission request at once, and captured media comes back through takeSuccess or through
 * event-bus messages handled in getEventMessage. Tapping Send runs submit, which has getParams_2
 * rebuild the shared mParamsMap; text is posted at once, while media is first uploaded through
 * PutObjectSamples and the upload callback fills the map's Content object and calls
 * sendDynamicHttp. On success listeners on other screens are notified by event, and a gift post
 * triggers a second request in showOrder that reuses the same map. selectPhotoInfo always keeps
 * the add-photo placeholder as its last entry.
 */
package com.lanterel.jianjiao.ui.activity.profile.dynamic;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.baidu.LocationProvider;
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
import com.lanterel.jianjiao.comm.tools.MediaPlayerUtil;
import com.lanterel.jianjiao.comm.tools.PhotoTool;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.comm.tools.VoiceAnimateUtil;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.base.PhotoInfo;
import com.lanterel.jianjiao.domain.base.VideoFileDomain;
import com.lanterel.jianjiao.domain.base.VoiceFileDomain;
import com.lanterel.jianjiao.domain.emotion.EmotionDomain;
import com.lanterel.jianjiao.domain.emotion.VIMFaceItem;
import com.lanterel.jianjiao.domain.emotion.VIMGroup;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.PersonDynamicDomain;
import com.lanterel.jianjiao.domain.profile.UserDynamicDomain;
import com.lanterel.jianjiao.domain.profile.UserPhotoDomain;
import com.lanterel.jianjiao.tencentim.utils.EmoticonUtil;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.home.HomeDynamicFragment;
import com.lanterel.jianjiao.ui.activity.home.TopicDetailActivity;
import com.lanterel.jianjiao.ui.activity.message.VideoActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.ReceiveRealGiftDetailActivity;
import com.lanterel.jianjiao.ui.adapter.EmotionBarAdapter;
import com.lanterel.jianjiao.ui.adapter.EmotionPagerAdapter;
import com.lanterel.jianjiao.ui.adapter.PagerIndexAdapter;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.widgets.HorizontalListView;
import com.lanterel.jianjiao.ui.widgets.MyViewPager;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.FileTool;
import com.galbefen.sdk.tool.ViewTool;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.ViewInject;

/**=============================================
 * 发布动态的Activity
 *
 =============================================*/
public class PublicDynamicActivity extends BaseFragmentActivity
{


    /**
     * Values of the "extra_flag" extra that pick the compose mode; the camera and albums values
     * are instead read from "extra_string" into imageType_str.
     */
    public static final String SENDTYPE_VOICE = "voice";
    public static final String SENDTYPE_VIDEO = "video";
    public static final String SENDTYPE_IMAGE = "image";
    public static final String SENDTYPE_IMAGE_CAMERA = "image_camera";
    public static final String SENDTYPE_IMAGE_ALBUMS = "image_albums";
    public static final String SENDTYPE_TEXT = "text";
    /**
     * Launch extra keys: a non-empty topic id shows the anonymous row and adds TopicId and
     * IsAnonymous to the request; a non-empty own-gift id makes a successful post also call
     * showOrder.
     */
    public static final String EXTRA_TYPE_ID = "_typeID";
    public static final String EXTRA_OWN_GIFT_ID = "_own_gift_id";
    public static final String EXTRA_GIFT_ID = "_gift_id";

    /**
     * Overwritten in intentData, which falls back to image mode when the extra is empty.
     */
    String sendType = SENDTYPE_TEXT;
    /**
     * Non-empty only when the caller wants the picker opened immediately; SENDTYPE_IMAGE_CAMERA
     * opens the camera, any other non-empty value the album.
     */
    String imageType_str = "";

    String topicID = "";
    @ViewInject(R.id.iv_back)
    private View iv_back;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.ll_address)
    private View ll_address;
    @ViewInject(R.id.ll_voice_bg)
    private LinearLayout ll_voice_bg;
    @ViewInject(R.id.tv_address_name)
    private TextView tv_address_name;
    @ViewInject(R.id.ll_image_group)
    private LinearLayout ll_image_group;
    @ViewInject(R.id.tv_content_count)
    private TextView tv_content_count;
    @ViewInject(R.id.tg_shield_address_book)
    private ToggleButton tg_shield_address_book;
    @ViewInject(R.id.iv_emotion)
    private ImageView iv_emotion;
    @ViewInject(R.id.iv_voice)
    private ImageView iv_voice;
    @ViewInject(R.id.ll_voice)
    private RelativeLayout ll_voice;
    @ViewInject(R.id.rel_anonymous)
    private RelativeLayout rel_anonymous;
    @ViewInject(R.id.view1)
    private View view1;
    @ViewInject(R.id.iv_load_white)
    private ImageView iv_load_white;

    @ViewInject(R.id.horlistview)
    HorizontalListView horlistview;

    @ViewInject(R.id.viewpager_emotion)
    MyViewPager viewpager_emotion;

    @ViewInject(R.id.listView_pager_index)
    HorizontalListView listView_pager_index;

    private PagerIndexAdapter indexAdapter;
    private EmotionBarAdapter barAdapter;

    /**
     * Preview player for a recorded voice clip, created in setVoice and stopped and released when
     * Send is tapped in voice mode.
     */
    private MediaPlayer mediaPlayer;

    @ViewInject(R.id.ll_emotion)
    LinearLayout ll_emotion;

    /**
     * Created only in the image branch of initUI, so it stays null in text, video and voice modes;
     * every handler that touches it runs only after image mode has built it.
     */
    List<PhotoInfo> selectPhotoInfo = null;
    /**
     * Placeholder entry drawn as the add-photo tile; handlers remove and re-append it so it stays
     * last.
     */
    PhotoInfo emptyPhotoInfo;
    /**
     * Caps how many tiles setImageGroup draws, placeholder included.
     */
    private final int maxPageSize = 9;
    /**
     * Lets only the first location event apply the automatic address, so a later fix never
     * overwrites a place the user picked.
     */
    boolean updateLocation = false;
    /**
     * Location sent with the post; filled either by the first location event or by the address
     * chooser's "event_address" result.
     */
    CurrentLocationParam selectLocation;
    private String videoFile = null;
    private String voicePath = null;
    private String voiceTime = null;
    /**
     * Set to false once the text path sends directly from submit.
     */
    boolean cansend = true;
    /**
     * Built from the recorded video path, used for both path fields, and checked by getParams_2
     * before upload.
     */
    PhotoInfo videoPhotoInfo;
    private String OwnGiftId =null;
    private String GiftId = null;

    /**
     * Returns false and finishes when no user is signed in, after sending the user to login; an
     * empty mode flag falls back to image mode.
     */
    @Override
    protected boolean intentData()
    {

        sendType = preIntent.getStringExtra("extra_flag");
        imageType_str = preIntent.getStringExtra("extra_string");
        topicID = preIntent.getStringExtra(EXTRA_TYPE_ID);
        OwnGiftId = preIntent.getStringExtra(EXTRA_OWN_GIFT_ID);
        GiftId = preIntent.getStringExtra(EXTRA_GIFT_ID);
        if (TextUtils.isEmpty(sendType))
        {
            sendType = SENDTYPE_IMAGE;
        }
        if (UserTool.getUser() == null)
        {
            MyViewTool.toLogin();
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_publish_dynamic);
    }

    @Override
    protected void initUI()
    {
        // The title's left text acts as Cancel and goes through onBackPressed, so the shared media
        // player is stopped on leaving.
        iv_back.setVisibility(View.GONE);
        MyViewTool.setTitle(this, "    取消    ", "发布动态", new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        tv_right.setText("发送");

        // Reset before starting the provider so the first location event after this screen opens
        // fills the address label.
        updateLocation = false;
        // Location results arrive later in getEventMessage under LocationProvider's class name.
        LocationProvider.getInstance().start();
        tv_address_name.setText("不显示位置");
        // The anonymous switch is only offered when posting into a topic, matching
        // sendDynamicHttp, which sends IsAnonymous only with a topic id.
        if (TextUtils.isEmpty(topicID))
        {
            rel_anonymous.setVisibility(View.GONE);
        } else
        {
            rel_anonymous.setVisibility(View.VISIBLE);
        }
        tv_right.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The button is disabled before submitting to block repeat sends; every validation
                // failure and every upload or send error callback re-enables it.
                if (!UiUtils.isFastDoubleClick())
                {
                    tv_right.setClickable(false);

                    // In voice mode the preview is stopped and released before the clip is
                    // uploaded; a later tap on the play icon recreates it through setVoice.
                    if(SENDTYPE_VOICE.equals(sendType)){
                        if(mediaPlayer != null){
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                        VoiceAnimateUtil.getInstance().stopAnim();
                    }
                    submit();

                    UiUtils.onHideInputSoftKeyboard(PublicDynamicActivity.this);
                }
            }
        });

        // Text-only mode gives the input a fixed 155dp height across the full width (-1 is
        // MATCH_PARENT).
        if (SENDTYPE_TEXT.equals(sendType))
            et_content.setLayoutParams(new LinearLayout.LayoutParams(-1, DensityUtil.dip2px(155)));
        else
        if (SENDTYPE_VIDEO.equals(sendType))
        {
            // Video mode needs storage, camera and microphone; when all are granted the recorder
            // starts at once, otherwise request code 802 is matched in onRequestPermissionsResult
            // to start it after the grant, and the recorded path returns as a "Video" event.
            if(!AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO)){
                AndPermission.with(this).requestCode(802).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO).send();
            }else{
                MyViewTool.startRecord(PublicDynamicActivity.this, 2);
            }
        } else if (SENDTYPE_VOICE.equals(sendType))
        {
            // Voice mode uses request code 800 the same way; the recording screen returns its file
            // as a "Voice" event.
            if(!AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)){
                AndPermission.with(this).requestCode(800).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO).send();
            }else{
                IntentTool.startActivity(VoiceRecordDynamicActivity.class);
            }

        } else
        {
            // Image mode, and any flag matching none of the other constants, starts with a grid
            // holding only the placeholder tile.
            selectPhotoInfo = new ArrayList<>();
            emptyPhotoInfo = new PhotoInfo(true);
            selectPhotoInfo.add(emptyPhotoInfo);
            setImageGroup();
            // When launched for a direct pick, the camera value calls doPhoto(false) and any other
            // value doPhoto(true), matching the add-tile dialog where album is true and camera
            // false; both allow up to 9 pictures.
            if (!TextUtils.isEmpty(imageType_str))
            {
                if (SENDTYPE_IMAGE_CAMERA.equals(imageType_str))
                {
                    PhotoCustomHelper.of(getTakePhoto(), null, null, false, 9).doPhoto(false);
                } else
                {
                    PhotoCustomHelper.of(getTakePhoto(), null, null, false, 9).doPhoto(true);
                }
            }
        }

        // Opens the address chooser with the current choice; when the chosen place is named "默认"
        // its name is passed rather than the label, which shows the address in that case. The pick
        // returns as an "event_address" event.
        tv_address_name.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(ct, AddressChooseActivity.class);
                if(selectLocation != null && "默认".equals(selectLocation.name)){
                    intent.putExtra("poiinfo",selectLocation.name);
                }else{
                    intent.putExtra("poiinfo",tv_address_name.getText().toString().trim());
                }

                IntentTool.startActivity(intent);
            }
        });

        // Only the counter label is updated; for example 12 characters show "12/200".
        et_content.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if (!TextUtils.isEmpty(s))
                {
                    tv_content_count.setText(s.length() + "/200");
                } else
                {
                    tv_content_count.setText("0/200");
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        // Seven pager views are inflated from item_emotion_pager, and the loop below appends seven
        // more to the same list before it goes to the adapter.
        List<View> views = new ArrayList<>();
        for(int i = 0 ; i < 7 ; i ++){
            View view = LayoutInflater.from(ct)
                    .inflate(R.layout.item_emotion_pager, null);

            views.add(view);
        }
        viewpager_emotion.setSlideable(true);
        List<VIMGroup> emotionList = new ArrayList<>();
        for(int i = 0 ; i < 7 ; i ++){
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.item_emotion_pager, null);
            views.add(view);
        }
        // Seven groups of up to 24 faces: group i covers indices i*24 to i*24+23, e.g. group 2
        // takes 48 to 71. Index j is read before the break test, so emoticonData must have more
        // than 144 entries and emotionPic at least as many; with 150 entries the last group holds
        // 144 to 149, six faces.
        for(int i = 0 ; i < 7 ; i++){
            VIMGroup groupDomain = new VIMGroup();
            List<VIMFaceItem> emotion = new ArrayList<>();
            for(int j  = i * 24 ; j < (i+1) * 24 ; j ++){
                VIMFaceItem domain = new VIMFaceItem();
                domain.Description = EmoticonUtil.emoticonData[j];
                domain.resource = EmoticonUtil.emotionPic[j];
                emotion.add(domain);
                if(j >= EmoticonUtil.emoticonData.length - 1){
                    break;
                }
            }
            groupDomain.Items = emotion;
            groupDomain.Category = 1;
            emotionList.add(groupDomain);
        }
        EmotionPagerAdapter adapter = new EmotionPagerAdapter(ct , views , emotionList , null);
        viewpager_emotion.setAdapter(adapter);
        // Each page change is forwarded to setPagerPageView with the new page index.
        viewpager_emotion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setPagerPageView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        setPagerPageView(0);
        // Toggles the emotion panel and hides the keyboard either way so the panel is not covered.
        iv_emotion.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (ll_emotion.getVisibility() == View.VISIBLE)
                {
                    ll_emotion.setVisibility(View.GONE);
                } else
                {
                    ll_emotion.setVisibility(View.VISIBLE);
                }
                UiUtils.onHideInputSoftKeyboard(PublicDynamicActivity.this.et_content);
            }
        });
        // Tapping the input closes the emotion panel so the keyboard can take its place.
        et_content.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ll_emotion.setVisibility(View.GONE);

            }
        });

        // The switch's checked state is what sendDynamicHttp sends as IsAnonymous and what decides
        // whether the home feed is refreshed after a topic post.
        tg_shield_address_book.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (tg_shield_address_book.isChecked())
                    tg_shield_address_book.setChecked(true);
                else
                    tg_shield_address_book.setChecked(false);
            }
        });

        // The page-index strip is 15dp per page, 15 * 7 = 105dp wide for the seven pages.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView_pager_index.getLayoutParams();

        lp.width = UiUtils.dip2px(15 * 7);
        listView_pager_index.setLayoutParams(lp);
        indexAdapter = new PagerIndexAdapter(this,7);
        listView_pager_index.setAdapter(indexAdapter);

        indexAdapter.setSelect(0);

        List<EmotionDomain> barList = new ArrayList<>();

        List<VIMGroup> groups = new ArrayList<>();

        for(int i = 0 ; i < 7 ; i++){
            VIMGroup groupDomain = new VIMGroup();
            List<VIMFaceItem> emotion = new ArrayList<>();
            for(int j  = i * 24 ; j < (i+1) * 24 ; j ++){
                VIMFaceItem domain = new VIMFaceItem();
                domain.Description = EmoticonUtil.emoticonData[j];
                domain.resource = EmoticonUtil.emotionPic[j];
                emotion.add(domain);
                if(j >= EmoticonUtil.emoticonData.length - 1){
                    break;
                }
            }
            groupDomain.Items = emotion;
            groupDomain.Category = 1;
            groupDomain.resource = R.drawable.q1;
            groupDomain.tag = 0;
            groups.add(groupDomain);
        }

        // The category bar holds a single entry using the q1 drawable, selected at position 0.
        EmotionDomain emotionDomain = new EmotionDomain();
        emotionDomain.resource = R.drawable.q1;
        barList.add(emotionDomain);

        barAdapter = new EmotionBarAdapter(this , barList);
        barAdapter.setSelet(0);
        horlistview.setAdapter(barAdapter);
    }

    /**
     * Results are routed through AndPermission so its listener can react by request code: 802
     * starts the video recorder and 800 opens the voice recorder.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {

            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // After permission is granted, the video recorder is started.
                if(requestCode == 802){
                    MyViewTool.startRecord(PublicDynamicActivity.this, 2);
                }else if(requestCode == 800){
                    IntentTool.startActivity(VoiceRecordDynamicActivity.class);
                }

            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // The message is chosen by request code; codes not listed fall back to the generic
                // text.
                String strToast = "请到设置-权限管理中开打权限";
                if(requestCode == 801){
                    strToast = "请到设置-权限管理中开打相机权限";
                }else if(requestCode == 802){
                    strToast = "请到设置-权限管理中开打相机，录音权限";
                }else if(requestCode == 800){
                    strToast = "请到设置-权限管理中开打录音权限";
                }else if(requestCode == 1001 || requestCode ==1002){
                    strToast = "请到设置-权限管理中开打相机，录音权限";
                }
                showToast(strToast);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        // Hides the keyboard so it does not stay up after the screen is destroyed.
        super.onDestroy();
        ViewTool.onHideInputSoftKeyboard(this);
    }

    @Override
    protected void setUI()
    {

    }

    @Override
    protected void loadInitData()
    {

    }


    /**
     * The progress dialog is shown first; getParams_2 returns true only when the post can go out
     * immediately, while media paths return false and send from their upload callbacks, and failed
     * checks close the dialog themselves.
     */
    private void submit()
    {
          showDialog();
        if (getParams_2())
        {
            cansend = false;
            sendDynamicHttp();
        }
    }

    /**
     * Posts the prepared mParamsMap; called directly from submit for text and from each upload
     * success callback once Content holds the uploaded file.
     */
    private void sendDynamicHttp(){
        // The anonymous flag is read at send time, so toggling it during a slow upload still
        // counts.
        if(!TextUtils.isEmpty(topicID)){
            mParamsMap.put("IsAnonymous", tg_shield_address_book.isChecked());
        }
        request(PathHttpApi.API_PUBLISH_DYNAMIC, true, mParamsMap, new INoHttpCallBack<PersonDynamicDomain>()
        {
            @Override
            public void successCallBack(int what, PersonDynamicDomain result)
            {
                showToast("发布成功");
                // With no topic the home feed receives the new post directly; a topic post
                // refreshes the home feed only when not anonymous, so anonymous topic posts leave
                // it untouched. Topic detail and the user's profile are notified in every case.
                if (TextUtils.isEmpty(topicID))
                {
                    sendEventBus(new EventMessage<PersonDynamicDomain>(HomeDynamicFragment.class, "event_add", result));
                } else if (!tg_shield_address_book.isChecked())
                {
                    sendEventBus(new EventMessage<String>(HomeDynamicFragment.class, "event_refresh", "event_refresh"));
                }
                sendEventBus(new EventMessage<PersonDynamicDomain>(TopicDetailActivity.class, "event_add", result));
                sendEventBus(new EventMessage<String>(MineProfileActivity.class, "event_loadinit", "event_loadinit"));
                UiUtils.onHideInputSoftKeyboard(et_content);
                // For a gift post the screen stays open and showOrder finishes it after linking
                // the gift to the new post id.
                if (!TextUtils.isEmpty(OwnGiftId)) { // the show-off post of a received gift is linked to it
                    showOrder(result.UserDynamic.Id);
                    return;
                }
                finish();


            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj)
            {
                // Re-enables Send so the user can retry; the parameters are rebuilt from scratch
                // on the next tap.
                tv_right.setClickable(true);
            }
        }, PersonDynamicDomain.class);
    }

    /**
     * Adds the gift keys and the new post id to the map still holding the post's fields and posts
     * it; only a Status of 1 counts as success, closes the screen and tells the gift detail screen
     * to refresh, otherwise a failure toast is shown and the screen stays open.
     */
    private void showOrder(String dynamicID){
        mParamsMap.put("OwnGiftId", OwnGiftId);
        mParamsMap.put("GiftId", GiftId);
        mParamsMap.put("DynamicId", dynamicID);
        Http2Service.doPost(String.class, PathHttpApi.API_SHOW_ORDER, mParamsMap, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                BaseDomain<String> baseDomain = (BaseDomain<String>)obj;
                DismissDialog();
                if (baseDomain.Status==1){
                    //通知响应页面刷新
                    sendEventBus(new EventMessage<String>(ReceiveRealGiftDetailActivity.class));
                    showToast("晒单成功");
                    finish();
                }else{
                    showToast("晒单失败");
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                showToast("晒单失败");
            }
        });
    }
    /**
     * 获取参数
     *
     * @return 是否可以直接发布
     */


    private boolean getParams_2()
    {
        // The map is cleared so keys from an earlier attempt, such as IsAnonymous or gift keys,
        // never leak into a retry.
        if (mParamsMap == null)
            mParamsMap = new HashMap<String, Object>();
        mParamsMap.clear();
        String content = et_content.getText().toString().trim();

        // The same Content object is later fetched from the map by the upload callbacks, which
        // attach the uploaded file to it before sending.
        UserDynamicDomain userDynamicDomain = new UserDynamicDomain();
        userDynamicDomain.Text = content;
        // Location is sent only when one is chosen with a non-empty address. Address is the place
        // name, except when the name is empty or "默认", when the street address is used; e.g. name
        // "默认" with address "A" sends "A".
        if (selectLocation != null && !TextUtils.isEmpty(selectLocation.address))
        {
            mParamsMap.put("Lng", selectLocation.lon);
            mParamsMap.put("Lat", selectLocation.lat);
            mParamsMap.put("ShowAddress", true);
            if (TextUtils.isEmpty(selectLocation.name))
            {
                if (!TextUtils.isEmpty(selectLocation.address))
                {
                    mParamsMap.put("Address", selectLocation.address);
                }
            } else
            {
                if("默认".equals(selectLocation.name)){
                    mParamsMap.put("Address", selectLocation.address);
                }else{
                    mParamsMap.put("Address", selectLocation.name);
                }

            }
        } else
        {
            // Without a location zero coordinates, an empty address and ShowAddress false are
            // sent.
            mParamsMap.put("Lng", 0);
            mParamsMap.put("Lat", 0);
            mParamsMap.put("Address", "");
            mParamsMap.put("ShowAddress", false);
        }

        // Stored before Type is set; since the map holds the reference, the later Type assignment
        // still reaches the request.
        mParamsMap.put("Content", userDynamicDomain);

        if (!TextUtils.isEmpty(topicID))
        {
            mParamsMap.put("TopicId", topicID);
        }
        if (SENDTYPE_TEXT.equals(sendType))
        {
            userDynamicDomain.Type = "text";
            if (TextUtils.isEmpty(content))
            {
                showToast("内容不能为空");
                tv_right.setClickable(true);
                DismissDialog();
                return false;
            }
        } else
        if (SENDTYPE_IMAGE.equals(sendType))
        {
            userDynamicDomain.Type = "image";
            // A size of 1 means only the placeholder is present, so no picture was chosen.
            if (selectPhotoInfo.size() <= 1)
            {
                showToast("图片不能为空");
                tv_right.setClickable(true);
                DismissDialog();
                return false;
            }

            if (selectPhotoInfo.size() > 1)
            {
                // Compression and upload run on a background thread; returning false keeps submit
                // from sending, and the upload callback sends instead.
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        super.run();
                        uploadFile();
                    }
                }.start();
                return false;

            }
        } else if (SENDTYPE_VIDEO.equals(sendType))
        {
            userDynamicDomain.Type = "video";
            // A video is required; otherwise it is uploaded first and the post is sent from that
            // callback.
            if (videoPhotoInfo == null || TextUtils.isEmpty(videoPhotoInfo.path_absolute))
            {
                showToast("小视频不能为空");
                tv_right.setClickable(true);
                DismissDialog();
                return false;
            } else
            {
                uploadVideo();
                return false;
            }
        } else if (SENDTYPE_VOICE.equals(sendType))
        {

            userDynamicDomain.Type = "voice";
            // A recorded voice path is required; uploadVoice sends the post from its callback.
            if (TextUtils.isEmpty(voicePath))
            {
                showToast("语音不能为空");
                tv_right.setClickable(true);
                DismissDialog();
                return false;
            } else
            {
                uploadVoice();
                return false;
            }
        }

        // Reached for text with content, and for a mode matching none of the four constants, in
        // which case Content carries no Type.
        return true;
    }

    /**
     * On success the uploaded URL and the MD5 of the local file are attached as the post's video;
     * if hashing fails the post is still sent without the video object.
     */
    private void uploadVideo()
    {
        final String path = videoPhotoInfo.path_absolute;
        new PutObjectSamples().uploadVideo(path, new IHttpCallBack()
        {
            @Override
            public void successCallBack(int what, Object obj)
            {
                String tempUrl = (String) obj;
                tv_right.setClickable(true);
                UserDynamicDomain userDynamicDomain = (UserDynamicDomain) mParamsMap.get("Content");
                try
                {
                    userDynamicDomain.Video = new VideoFileDomain(tempUrl, FileTool.getFileMD5(path));
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
                sendDynamicHttp();
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj)
            {
                DismissDialog();
                showToast("上传视频失败");
                tv_right.setClickable(true);
            }
        });
    }


    /**
     * Collects every non-placeholder photo in order: GIFs are uploaded from their original path,
     * others are first compressed by PhotoTool using the selection size and screen width, and the
     * returned path is uploaded.
     */
    private void uploadFile()
    {
        List<String> tempImagesList = new ArrayList<>(selectPhotoInfo.size());
        String fileName;
        for (PhotoInfo info : selectPhotoInfo)
        {
            if (!info.isEmpty)
            {
                fileName = "";
                if (info.path_absolute.endsWith(".gif") || info.path_absolute.endsWith(".GIF"))
                {
                    fileName = info.path_absolute;
                } else {
                    fileName = PhotoTool.imageCompressForBytes(selectPhotoInfo.size(), info.path_absolute, DensityUtil.getScreenWidth());
                }

                tempImagesList.add(fileName);
            }
        }
        new PutObjectSamples().asyncPutObjectWithServerCallback(tempImagesList, 2, new IHttpCallBack()
        {
            @Override
            public void successCallBack(int what, Object obj)
            {
                tv_right.setClickable(true);
                // The success payload is the list of uploaded image URLs, copied into a new list
                // that becomes the post's images.
                List<String> imagePath = (List<String>) obj;
                UserDynamicDomain userDynamicDomain = (UserDynamicDomain) mParamsMap.get("Content");
                List<String> images = new ArrayList<>(imagePath.size());
                for (String tempPath : imagePath)
                {
                    images.add(tempPath);
                }
                userDynamicDomain.Image = images;
                sendDynamicHttp();
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj)
            {
                DismissDialog();
                showToast("上传图片失败");
                tv_right.setClickable(true);
            }
        });
    }

    /**
     * Uploads the clip with the duration from the "Voice" event; on success it attaches the URL
     * and the file's MD5 as the post's voice and sends, and as with video a hashing failure still
     * sends.
     */
    private void uploadVoice()
    {
        showDialog();
        new PutObjectSamples().asyncPutObjectWithServerCallback(
                voicePath, voiceTime, 4, new IHttpCallBack()
                {
                    @Override
                    public void successCallBack(int what, Object obj)
                    {
                        String tempUrl = (String) obj;
                        tv_right.setClickable(true);
                        UserDynamicDomain userDynamicDomain = (UserDynamicDomain) mParamsMap.get("Content");
                        try
                        {
                            userDynamicDomain.Voice = new VoiceFileDomain(tempUrl, FileTool.getFileMD5(voicePath));
                        } catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        sendDynamicHttp();
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, Object obj)
                    {
                        DismissDialog();
                        showToast("上传语音文件失败");
                        tv_right.setClickable(true);
                    }
                }
        );
    }

    /**
     * Appends new picks before the placeholder by removing it, adding each image, then re-adding
     * it. A pick whose compressed path ends in .gif keeps its original path, matching uploadFile,
     * which skips compression for GIFs.
     */
    @Override
    public void takeSuccess(TResult result)
    {

        if (result != null)
        {
            ArrayList<TImage> images = result.getImages();
            String compressPath;

            if (images != null && images.size() > 0)
            {
                selectPhotoInfo.remove(emptyPhotoInfo);
                for (TImage image : images)
                {
                    compressPath = image.getCompressPath();
                    log("path:" + compressPath);
                    if (compressPath.endsWith(".gif") || compressPath.endsWith(".GIF"))
                    {
                        selectPhotoInfo.add(new PhotoInfo(image.getOriginalPath(), image.getOriginalPath()));

                    } else
                    {
                        selectPhotoInfo.add(new PhotoInfo(compressPath, compressPath));
                    }
                }
                selectPhotoInfo.add(emptyPhotoInfo);
                setImageGroup();
            }
        }
    }

    @Override
    public void takeCancel()
    {
        super.takeCancel();
        // When the screen was opened straight into the picker and the user backs out with nothing
        // chosen (only the placeholder left), the screen closes too.
        if ((SENDTYPE_IMAGE_CAMERA.equals(imageType_str) || SENDTYPE_IMAGE_ALBUMS.equals(imageType_str)) && selectPhotoInfo.size() == 1)
            finish();
    }

    @Override
    public void takeFail(TResult result, String msg)
    {
        super.takeFail(result, msg);
        // Same rule as cancel: a failed direct pick with no photos closes the screen.
        if ((SENDTYPE_IMAGE_CAMERA.equals(imageType_str) || SENDTYPE_IMAGE_ALBUMS.equals(imageType_str)) && selectPhotoInfo.size() == 1)
            finish();
    }

    @Override
    protected void getEventMessage(EventMessage message)
    {
        // An empty video path means recording produced nothing, so the screen closes after 500ms;
        // otherwise the video tile is drawn.
        if ("Video".equals(message.method))
        {
            videoFile = (String) message.text;
            if (TextUtils.isEmpty(videoFile))
            {
                baseHandler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        finish();
                    }
                }, 500);
            } else
            {
                videoPhotoInfo = new PhotoInfo(videoFile, videoFile);
                setVideoGroup();
            }
        } else
        if (LocationProvider.class.getName().equals(message.method))
        {
            // Only the first location event fills the address, from the location stored in
            // preferences.
            if (updateLocation) return;
            setAddress(PreferenceUtil.getInstance().getCurrentLocation());
            updateLocation = true;
        } else if ("event_address".equals(message.method))
        {
            // The address chooser's result; a place named "默认" is shown by its street address,
            // anything else by its name.
            if (message.obj != null && message.obj instanceof CurrentLocationParam)
            {
                selectLocation = (CurrentLocationParam) message.obj;
                if("默认".equals(selectLocation.name)){
                    tv_address_name.setText(selectLocation.address);
                }else{
                    tv_address_name.setText(selectLocation.name);
                }

            }
        } else if ("refreshImg".equals(message.method))
        {

            // The preview screen's edited photo list replaces the current selection with the
            // placeholder re-added last; if it comes back empty, leaving just the placeholder, the
            // screen closes.
            if (message.obj != null)
            {
                ArrayList<UserPhotoDomain> photoInfoList = (ArrayList<UserPhotoDomain>) message.obj;
                List<PhotoInfo> list = new ArrayList<>();
                for (UserPhotoDomain photo : photoInfoList)
                    list.add(new PhotoInfo(photo.Img, photo.Img));
                selectPhotoInfo.clear();
                selectPhotoInfo.remove(emptyPhotoInfo);
                selectPhotoInfo.addAll(list);
                selectPhotoInfo.add(emptyPhotoInfo);
                if (selectPhotoInfo.size() == 1)
                {
                    finish();
                } else
                {
                    setImageGroup();
                }
            }
        } else if ("Voice".equals(message.method))
        {
            // The recording screen sends a map with "path" and "time"; the voice row is shown and
            // its player prepared.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) message.obj;
            voicePath = (String) hashMap.get("path");
            voiceTime = (String) hashMap.get("time");
            ll_voice.setVisibility(View.VISIBLE);
            setVoice();
        }
        // A separate if, so the emoticon panel's "extra_domain" event is handled regardless of the
        // branches above.
        if ("extra_domain".equals(message.method))
        {
            appendEmotion((EmotionDomain) message.obj);
        }
    }

    /**
     * The voice row's background depends on whether the user's Sex is 1; the player is created if
     * needed and prepared with the clip, and a preparation error is only printed.
     */
    private void setVoice(){
        if(UserTool.getUser().Sex == 1){
            ll_voice_bg.setBackgroundResource(R.drawable.shape_round_9eb9f7);
        }else{
            ll_voice_bg.setBackgroundResource(R.drawable.shape_round_ffa4cf);
        }

        if(mediaPlayer == null){
            mediaPlayer = new MediaPlayer();
        }
        try {
            mediaPlayer.setDataSource(voicePath);
            mediaPlayer.prepare();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restores the play icon when playback reaches the end.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                iv_voice.setImageResource(R.drawable.icon_startvoice);
            }
        });
        iv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The player is released on Send, so a tap after that rebuilds it before playing.
                if (mediaPlayer == null) {
                    setVoice();
                }
                // Starting plays the clip with an animation lasting its duration; stopping ends
                // the animation and prepares again, since MediaPlayer must be prepared before it
                // can start after stop.
                if (!mediaPlayer.isPlaying()) {
                    VoiceAnimateUtil.getInstance().voiceAnim(view1,iv_load_white,mediaPlayer.getDuration(),iv_voice);
                    mediaPlayer.start();
                } else {
                    VoiceAnimateUtil.getInstance().stopAnim(iv_voice);
                    mediaPlayer.stop();

                    try {
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    /**
     * Shows the address and keeps the location as the one to send.
     */
    private void setAddress(CurrentLocationParam location)
    {
        tv_address_name.setText(location.address + "");
        selectLocation = location;
    }

    /**
     * Replaces the grid with one video thumbnail tile that opens VideoActivity on tap; tile width
     * is (screen width - 55dp) / 4, e.g. 1080px at density 3 gives (1080 - 165) / 4 = 228px, with
     * a play icon a third as wide in the middle. With no video the screen closes.
     */
    private void setVideoGroup()
    {
        ll_image_group.setVisibility(View.VISIBLE);
        ll_image_group.removeAllViews();
        int imageWith = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(55)) / 4;

        if (videoPhotoInfo != null)
        {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWith, imageWith);
            lp.setMargins(0, 0, DensityUtil.dip2px(10), DensityUtil.dip2px(10));
            RelativeLayout relativeLayout = new RelativeLayout(ct);
            relativeLayout.setLayoutParams(lp);
            relativeLayout.setGravity(Gravity.CENTER);
            ImageView imageView = new ImageView(ct);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(PhotoTool.getVideoThumbnail(videoPhotoInfo.path_absolute));
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent in = new Intent(ct, VideoActivity.class);
                    in.putExtra("path", videoPhotoInfo.path_absolute);
                    IntentTool.startActivity(in);
                }
            });
            RelativeLayout.LayoutParams vl = new RelativeLayout.LayoutParams(imageWith / 3, imageWith / 3);
            vl.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView vedio = new ImageView(ct);
            vedio.setLayoutParams(vl);
            vedio.setBackgroundResource(R.drawable.icon_haveprovenvideo);
            relativeLayout.addView(imageView);
            relativeLayout.addView(vedio);
            ll_image_group.addView(relativeLayout);
        } else finish();

    }

    /**
     * Builds the list handed to the preview screen from every entry with a non-null path, in
     * selection order.
     */
    private ArrayList<UserPhotoDomain> getPhotoInfo()
    {
        ArrayList<UserPhotoDomain> arrayList = new ArrayList<>();
        for (PhotoInfo photoInfo : selectPhotoInfo)
        {
            if (photoInfo != null && photoInfo.path_absolute != null)
            {
                UserPhotoDomain data = new UserPhotoDomain();
                data.Img = photoInfo.path_absolute;
                arrayList.add(data);
            }
        }
        return arrayList;
    }

    /**
     * Draws up to nine tiles in rows of four, a new row starting at indexes 0, 4 and 8. For
     * example 5 photos plus the placeholder give rows of 4 and 2; with 9 photos the placeholder
     * sits at index 9, so the loop stops before it and no add tile is shown.
     */
    private void setImageGroup()
    {
        ll_image_group.setVisibility(View.VISIBLE);
        ll_image_group.removeAllViews();
        LinearLayout tempView = null;
        int imageWith = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(55)) / 4;


        int tempNum;
        ImageView imageView;
        PhotoInfo tempPhoto;
        for (int i = 0, size = selectPhotoInfo.size(); i < size; i++)
        {
            imageView = new ImageView(ct);
            if (i > maxPageSize - 1) break;
            tempPhoto = selectPhotoInfo.get(i);
            tempNum = i % 4;
            if (tempNum == 0)
            {
                tempView = new LinearLayout(ct);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, DensityUtil.dip2px(10), 0, 0);
                tempView.setOrientation(LinearLayout.HORIZONTAL);
                tempView.setLayoutParams(params);
                ll_image_group.addView(tempView);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWith, imageWith);
            lp.setMargins(0, 0, DensityUtil.dip2px(8), DensityUtil.dip2px(10));
            imageView.setLayoutParams(lp);

            if (tempPhoto.isEmpty)
            {
                imageView.setImageResource(R.drawable.jubao_icon_tianjia);
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        DialogCommHelper.getTextDialog(ct, "从相册选", "拍照", new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Remaining slots are 9 - size + 1 because size counts the
                                // placeholder; e.g. 3 photos give size 4 and allow 6 more picks.
                                if(9 - selectPhotoInfo.size() + 1 > 0){
                                    PhotoCustomHelper.of(getTakePhoto(), null, null, false, 9 - selectPhotoInfo.size() + 1).doPhoto(true);
                                }else{
                                    showToast("图片最多9张");
                                }
                            }
                        }, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                if(9 - selectPhotoInfo.size() + 1 > 0){
                                    PhotoCustomHelper.of(getTakePhoto(), null, null, false, 9 - selectPhotoInfo.size() + 1).doPhoto(false);
                                }else{
                                    showToast("图片最多9张");
                                }
                            }
                        });
                    }
                });

            } else
            {
                // Picked photos open the previewer at their grid position, and edits there come
                // back as a "refreshImg" event.
                BitmapHelp.displayGif(this, imageView, tempPhoto.path_absolute);
                final int id = i;
                imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent = new Intent(ct, PreviewNormalActivity.class);
                        intent.putExtra("extra_current_photolist", getPhotoInfo());
                        intent.putExtra("extra_current_position", id);
                        intent.putExtra("id", UserTool.getUser().Id);
                        IntentTool.startActivity(intent);
                    }
                });
            }
            tempView.addView(imageView);
        }

    }

    int i = 0;
    private void setPagerPageView(int position) {
    }

    /**
     * An empty emotion string is the panel's backspace key; otherwise the text code is appended
     * with an image span covering the whole code, drawn 15dp square on the baseline, so the stored
     * text keeps the code behind the picture.
     */
    private void appendEmotion(EmotionDomain domain) {
        if (TextUtils.isEmpty(domain.emotion)) {
            deleteEmotion(domain);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(domain.emotion);
            //include image
            Drawable drawable = ct.getResources().getDrawable(domain.resource);
            drawable.setBounds(0, 0, UiUtils.dip2px(15), UiUtils.dip2px(15));
            ImageSpan imageSpan = new ImageSpan(drawable,
                    ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(imageSpan, 0, domain.emotion.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            et_content.append(builder);
        }
    }

    /**
     * Backspace from the emoticon panel. It checks the text from the last '[' for a bracketed
     * code and, on a match, removes the last image span. Otherwise it removes one character.
     */
    private void deleteEmotion(EmotionDomain domain) {
        String text = et_content.getText().toString();
        int open = text.lastIndexOf('[');
        if(open >= 0){
            String endText = text.substring(open);
            // matches() needs the whole tail from the last '[' to be one bracketed code of
            // non-space characters, e.g. "hi[ab]" gives "[ab]" and matches, while "hi[ab] x" does
            // not and loses only its last character.
            Pattern pattern = Pattern.compile("\\[(\\S+?)\\]");
            Matcher matcher = pattern.matcher(endText);
            if(matcher.matches()){
                Spanned s = et_content.getEditableText();
                ImageSpan[] imageSpan = s.getSpans(0, s.length(), ImageSpan.class);
                // The body runs only for the last array element, so at most one span's range is
                // deleted; a typed code with no span matches but removes nothing.
                for( int i = imageSpan.length - 1; i >= 0; i--){
                    if( i == imageSpan.length - 1 ){
                        int start = s.getSpanStart(imageSpan[i]);
                        int end = s.getSpanEnd(imageSpan[i]);
                        Editable et = et_content.getText();
                        et.delete(start,end);
                    }
                }
            }else{
                et_content.getEditableText().delete(text.length() - 1, text.length());
            }
        }else if(text.length() > 0){
            // Without any '[' one trailing character is removed, and nothing happens on empty
            // text.
            et_content.getEditableText().delete(text.length() - 1, text.length());
        }
        et_content.invalidate();

    }
    @Override
    public void onBackPressed() {
        // Also stops the player held by MediaPlayerUtil, which is separate from this screen's
        // preview player.
        super.onBackPressed();
        MediaPlayerUtil.getInstance().stopMediaplayer();
    }
}
