/*
 * Runs a one-to-one chat screen on the Tencent IM SDK. It reads the peer id from the launching
 * intent and logs the app user back into IM when the IM session belongs to someone else. It then
 * loads the peer's profile over HTTP, and only after that builds the presenter, the input panel
 * and the message list. Every send path builds a TIMMessage, tags it through addAttributs and
 * setOffLinePush, and passes it to the presenter with the peer's block state. Incoming and history
 * messages arrive through the ChatViewNew callbacks and are wrapped by MessageFactory into
 * messageList, which backs the adapter. Event-bus messages drive emotion input, location, red-pack
 * and picture sending, block-state changes, permission requests and the long-press menu.
 */
package com.lanterel.jianjiao.ui.activity.message;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jph.takephoto.model.TResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.baidu.LocationProvider;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.photo.PhotoCustomHelper;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.http.HttpService;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.BitmapUtil;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.IMTools;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.PreferenceUtil;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.baidumap.CurrentLocationParam;
import com.lanterel.jianjiao.domain.custommessage.IMJJRedPack;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustom;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustomContentDomain;
import com.lanterel.jianjiao.domain.custommessage.MapCustom;
import com.lanterel.jianjiao.domain.emotion.EmotionDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.push.PushDomain;
import com.lanterel.jianjiao.domain.timmessage.TIMAttributes;
import com.lanterel.jianjiao.domain.user.VMessageUserInfo;
import com.lanterel.jianjiao.tencentim.adapter.ChatAdapter;
import com.lanterel.jianjiao.tencentim.impresentation.presenter.ChatPresenter;
import com.lanterel.jianjiao.tencentim.impresentation.viewfeatures.ChatViewNew;
import com.lanterel.jianjiao.tencentim.imui.ChatInputnew;
import com.lanterel.jianjiao.tencentim.model.CustomMessage;
import com.lanterel.jianjiao.tencentim.model.ImageMessage;
import com.lanterel.jianjiao.tencentim.model.Message;
import com.lanterel.jianjiao.tencentim.model.MessageFactory;
import com.lanterel.jianjiao.tencentim.model.TextMessage;
import com.lanterel.jianjiao.tencentim.model.VoiceMessage;
import com.lanterel.jianjiao.tencentim.utils.MediaUtil;
import com.lanterel.jianjiao.tencentim.utils.RecorderUtil;
import com.lanterel.jianjiao.ui.activity.baidumap.LocationActivity;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.profile.FeedbackActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.UserSendGiftActivity;
import com.lanterel.jianjiao.ui.activity.profile.person.VirtualGiftActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.BaiduDistanceTool;
import com.galbefen.sdk.tool.GsonUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMMessageStatus;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;
import com.tencent.imsdk.ext.message.TIMMessageExt;
import com.tencent.imsdk.ext.message.TIMMessageLocator;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ViewInject;

/**
 * Acts both as the activity and as the view the ChatPresenter and the input panel call back into.
 * Sending, history loading and message status all go through the ChatViewNew methods overridden
 * below.
 */
public class ChatActivity extends BaseFragmentActivity implements ChatViewNew {

    /**
     * Method names, and in some cases texts, of event-bus messages handled in getEventMessage.
     * EXTRA_SINGLE is the intent key for the peer id.
     */
    public static final String EXTRA_EMOTION = "extra_emotion";
    public static final String EXTRA_SEND_LOCATION = "location";
    public static final String EXTRA_SEND_REDPACK = "extra_send_pack";
    public static final String EXTRA_BLACK_ACTION = "extra_black_action";
    public static final String EXTRA_SINGLE = "chat_single";
    public static final String EXTRA_TO_SENDGIFT = "extra_to_sendgift";
    public static final String EXTRA_FINISH = "extra_finish";
    public static final String EXTRA_GET_GIFT = "extra_get_gift";
    public static final String EXTRA_BE_BLACK = "extra_be_black";
    /**
     * EXTRA_PEMISSON is an event method whose text selects the permission set.
     * PERMISSION_LOCATION, by contrast, is matched as a method on its own.
     */
    public static final String EXTRA_PEMISSON = "extra_permission";
    public static final String PERMISSION_VOICE = "permission_voice";
    public static final String PERMISSION_LOCATION = "permission_location";
    public static final String EXTRA_MENU = "extra_menu";
    public static final String EXTRA_SEND_PIC = "extra_send_pic";

    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_STORE = 200;
    private static final int FILE_CODE = 300;
    private Uri fileUri; // file url to store image/video

    @ViewInject(R.id.listView) private ListView listView;
    /**
     * Also looked up again with findViewById in initchat before it is configured.
     */
    @ViewInject(R.id.input_panel) private ChatInputnew input;
    @ViewInject(R.id.tv_title) TextView tv_title;
    @ViewInject(R.id.tv_timeanddistance) TextView tv_timeanddistance;
    @ViewInject(R.id.iv_right) ImageView iv_right;
    @ViewInject(R.id.ll_left) LinearLayout ll_left;
    @ViewInject(R.id.tv_foot) TextView tv_foot;
    @ViewInject(R.id.ll_foot) LinearLayout ll_foot;
    /**
     * The peer's IM identifier from the intent. It is checked to be non-empty in intentData and
     * compared with event texts so that only the matching conversation reacts.
     */
    private String identify;
    /**
     * Reset to C2C in intentData, so every conversation this screen opens is single-chat.
     */
    private TIMConversationType type = TIMConversationType.C2C;
    private ChatPresenter presenter;
    /**
     * Rows in display order, oldest first. showMessage appends new rows, and showTIMMessageList
     * prepends history at index 0. The same list instance is handed to ChatAdapter, so every
     * change must be followed by notifyDataSetChanged.
     */
    private List<Message> messageList=new ArrayList<>();
    private ChatAdapter adapter;
    /**
     * Null until loadUserInfo succeeds. PullBlackState is a small code, as its transitions show: 1
     * is set by the local user's block and 2 by the peer's block, 3 means both, and 0 means
     * neither.
     */
    private VMessageUserInfo userInfo;
    /**
     * Sender and receiver details built from the profile in loadUserInfo and serialized into every
     * outgoing message by addAttributs.
     */
    private TIMAttributes attributes;
    /**
     * Stored current location, used only to compute the distance shown under the title.
     */
    private CurrentLocationParam lp;
    /**
     * Prefix of every offline-push description set in setOffLinePush.
     */
    private String myNick;

    /**
     * Dispatches on message.method. Branches that carry a peer id in message.text act only when it
     * equals identify, so other open chat screens ignore the event.
     */
    @Override
    protected void getEventMessage(EventMessage message) {
        super.getEventMessage(message);
        if (EXTRA_EMOTION.equals(message.method)) {
            // Appends the emotion only when the static activity reference points at this instance,
            // so one tapped emotion lands in a single input box.
            if(MainTabFragmentActivity.activity==this)
                input.appendEmotion((EmotionDomain) message.obj);
        }else if(EXTRA_SEND_LOCATION.equals(message.method)){
            sendMyLocation((MapCustom) message.obj);
        }else if(EXTRA_SEND_REDPACK.equals(message.method)){
            // sendJJRedPack does its own receiver check against identify.
            sendJJRedPack((IMJJRedPack) message.obj);
        } else if ("event_refresh".equals(message.method)) {
            // Reloads the profile, and its success path runs initchat again.
            loadUserInfo();
        } else if (EXTRA_BLACK_ACTION.equals(message.method)) {
            pullToBlackAction();
        }else if(EXTRA_TO_SENDGIFT.equals(message.method)){
            if(identify.equals(message.text))sendAction();
        }else if(EXTRA_FINISH.equals(message.method)){
            if(identify.equals(message.text))
                finish();
        }else if(EXTRA_GET_GIFT.equals(message.method)){
            // Marks a gift as pending. getUserSendGift claims it after the next successful send.
            if(identify.equals(message.text))userInfo.IsSendGift=true;
        }else if(EXTRA_BE_BLACK.equals(message.method)){
            // A notice that the peer blocked or unblocked the local user. It toggles only the peer
            // part of the code and keeps the local part: on block 0→2 and 1→3, on unblock 2→0 and
            // 3→1.
            PushDomain.AddBlackBean bean = (PushDomain.AddBlackBean) message.obj;
            if (bean!=null&&bean.fromAccount.equals(identify)) {
                if (bean.isBlack) {
                    if(userInfo.PullBlackState==0){
                        userInfo.PullBlackState=2;
                    }else if(userInfo.PullBlackState==1){
                        userInfo.PullBlackState=3;
                    }
                } else {
                    if(userInfo.PullBlackState==2){
                        userInfo.PullBlackState=0;
                    }else if(userInfo.PullBlackState==3){
                        userInfo.PullBlackState=1;
                    }
                }
            }
        }else if(EXTRA_PEMISSON.equals(message.method)){
            if(PERMISSION_VOICE.equals(message.text)){
                // Requests only when either permission is missing. Request code 800 selects the
                // recording-specific denial toast in onRequestPermissionsResult.
                if(!AndPermission.hasPermission(ChatActivity.this,Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    AndPermission.with(ChatActivity.this).requestCode(800).permission(Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE).send();
                }
            }
        }else if(PERMISSION_LOCATION.equals(message.method)){
            // Request code 300 has no specific toast, so a denial shows the generic text.
            AndPermission.with(ChatActivity.this).requestCode(300).permission(Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION).send();
        }else if(EXTRA_MENU.equals(message.method)){
            // Long-press menu for a message. A null payload is ignored.
            TIMMessage mss= (TIMMessage) message.obj;
            if(mss!=null)contextMenu(mss);
        }else if (EXTRA_SEND_PIC.equals(message.method)) {
            if (!TextUtils.isEmpty(message.text)) {
                // The path of a chosen picture. showImagePreview re-encodes the picture, checks it
                // and sends it.
                showImagePreview(message.text);
            }
        }
    }

    /**
     * Returns false and finishes when no app user is logged in or the intent lacks a peer id.
     * Otherwise it returns true with identify set.
     */
    @Override
    protected boolean intentData() {
        identify = preIntent.getStringExtra(EXTRA_SINGLE);
        type = TIMConversationType.C2C;
        if (UserTool.getUser() == null || TextUtils.isEmpty(identify)) {
            showToast("身份信息有误");
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_chat);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    protected void initUI() {
        // Also called again in the IM login error callback below.
        IMTools.initHWAndXm(ct);
        myNick = UserTool.getUser().NickName;
        lp = PreferenceUtil.getInstance().getCurrentLocation();
        ll_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.onHideInputSoftKeyboard(ChatActivity.this);
                finish();
            }
        });
        // Does nothing until the profile has loaded. The middle label becomes the unblock text
        // when the local block part is set (state 1 or 3), matching the toggle rule in
        // pullToBlackAction.
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String blackText="加入黑名单";
                if(userInfo==null)return;
                if(userInfo.PullBlackState==1||userInfo.PullBlackState==3){
                    blackText="取消黑名单";
                }
                DialogCommHelper.getThreeTextDialog(ct, true, "查看对方主页",blackText, "举报该用户", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(UiUtils.getContext(), OtherProfileActivity.class);
                        intent.putExtra("extra_id", identify);
                        IntentTool.startActivity(intent);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pullToBlackAction();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ct, FeedbackActivity.class);
                        intent.putExtra("extra_string", identify);
                        IntentTool.startActivity(intent);
                    }
                });
            }
        });
        ll_foot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(ct,FootActivity.class);
                // Passes the whole loaded profile object to FootActivity.
                intent.putExtra("extra_domain",userInfo);
                IntentTool.startActivity(intent);
            }
        });
        // Marks the conversation read in the local database as soon as it opens.
        CommDBDAO.getInstance().markRead(UserTool.getUser().Id, identify);
        // If the IM session is under a different id than the app user, logs in first and loads the
        // profile only on success. On failure nothing is built, and the screen stays without a
        // presenter or adapter.
        if(!UserTool.getUser().Id.equals(TIMManager.getInstance().getLoginUser())){
            MyViewTool.loginIM(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    showToast("当前登录错误，请重新登录");
                    LogHelper.e("chat---->"+i+"  "+s);
                    IMTools.initHWAndXm(ct);
                }
                @Override
                public void onSuccess() {
                    loadUserInfo();
                }
            });
        }else{
            loadUserInfo();
        }
    }

    /**
     * Must run after userInfo is set, because setChatLimite and setImInfo read it. It is called
     * from the success path of loadUserInfo. presenter.start() comes last, so the adapter and
     * listeners exist before any message callback arrives.
     */
    private void initchat(){
        // 会话界面
        presenter = new ChatPresenter(this, identify, type);
        //录制界面
        input = (ChatInputnew) findViewById(R.id.input_panel);
        input.setChatView(this);
        input.addPagerView(type);
        // Passes both users' Sex values to the input panel.
        input.setChatLimite(UserTool.getUser().Sex,userInfo.Sex);
        adapter = new ChatAdapter(this, R.layout.item_message, messageList);
        adapter.setImInfo(userInfo);
        listView.setAdapter(adapter);
        // Normal transcript mode scrolls to new rows only while the list is already at the bottom.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        // A press on the list closes the input mode and the menu. It returns false so the list
        // still receives the touch and scrolls.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        input.setInputMode(ChatInputnew.InputMode.NONE);
                        input.closeMenu();
                        break;
                }
                return false;
            }
        });
        // Loads older history when scrolling settles at the top.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds the latest firstVisibleItem from onScroll, which onScrollStateChanged reads.
            private int firstItem;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && firstItem == 0) {
                    // Asks for messages before the oldest loaded one, or passes null when the list
                    // is empty. For example, with 20 rows loaded and the list idle at row 0, it
                    // passes the TIMMessage of messageList.get(0).
                    presenter.getMessage(messageList.size() > 0 ? messageList.get(0).getMessage() : null);
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });
        presenter.start();
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    /**
     * A null message means an existing row changed, so only the adapter is refreshed. Otherwise
     * the message is wrapped, the conversation is marked read again, and the wrapped message is
     * appended and scrolled into view. A message MessageFactory cannot wrap is dropped.
     */
    @Override
    public void showMessage(final TIMMessage message) {
        if (message == null) {
            if (adapter!= null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            Message mMessage = MessageFactory.getMessage(message);
            CommDBDAO.getInstance().markRead(UserTool.getUser().Id, identify);
            if (null != mMessage) {
                // Custom messages are appended without a time-header decision.
                if(mMessage instanceof CustomMessage){
                    messageList.add(mMessage);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                }else {
                    // The time header is decided against the previous last row. The first row of
                    // an empty list gets null.
                    if(messageList.size()==0)mMessage.setHasTime(null);
                    else mMessage.setHasTime(messageList.get(messageList.size() - 1).getMessage());
                    messageList.add(mMessage);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        }
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        showTIMMessageList(messages);
    }

    /**
     * Inserting each item at index 0 reverses the batch. Input [a, b, c] ends up as c, b, a ahead
     * of the rows already loaded. Each item's time header is judged against messages.get(i+1), its
     * successor in the batch, and the batch's last item gets null. Unwrappable and deleted
     * messages are skipped and not counted.
     */
    private void showTIMMessageList(List<TIMMessage> messages) {
        int newMsgNum = 0;
        for (int i = 0, size = messages.size(); i < size; ++i) {
            Message mMessage = MessageFactory.getMessage(messages.get(i));
            if (null != mMessage && messages.get(i).status() != TIMMessageStatus.HasDeleted) {
                ++newMsgNum;
                if (i != messages.size() - 1) {
                    mMessage.setHasTime(messages.get(i+1));
                    messageList.add(0, mMessage);
                } else {
                    mMessage.setHasTime(null);
                    messageList.add(0, mMessage);
                }
            }

        }
        adapter.notifyDataSetChanged();
        // Selecting index newMsgNum keeps the former top row in view. For example, with 3 rows
        // added, index 3 is the row that was first before the load.
        listView.setSelection(newMsgNum);
    }

    /**
     * Finds every loaded message equal to the locator. For each match it refreshes the list and
     * records the revoke in the local chat table, passing whether the message was the user's own.
     */
    @Override
    public void showRevokeMessage(TIMMessageLocator timMessageLocator) {
        LogHelper.e("收到撤回");
        for(Message msg:messageList){
            TIMMessageExt ext=new TIMMessageExt(msg.getMessage());
            if(ext.checkEquals(timMessageLocator)){
                adapter.notifyDataSetChanged();
                CommDBDAO.getInstance().setRevokeChat(identify,msg.isSelf());
            }
        }
    }

    private void loadUserInfo() {
        // mParamsMap is shared by requests from this activity and is cleared before each use.
        mParamsMap.clear();
        mParamsMap.put("UserInfoId", identify);
        setLoadProgerss(true);
        request(PathHttpApi.API_IM_USERINFO, false, mParamsMap, new INoHttpCallBack<VMessageUserInfo>() {
            @Override
            public void successCallBack(int what, VMessageUserInfo result) {
                setProgerssDismiss();
                userInfo=result;
                tv_title.setText(userInfo.NickName);
                // The header shows the active time, then the distance from the stored location to
                // the peer's coordinates. Longitude is passed before latitude for both points.
                tv_timeanddistance.setText(FormatTool.getActiveTime(userInfo.LoginTime)+" | 距离"+ FormatTool.formatDistance(BaiduDistanceTool.Distance(lp.lon,lp.lat,userInfo.Lng,userInfo.Lat)));
                // Rebuilt on every profile load so outgoing attributes carry the current follow
                // and block state.
                attributes=new TIMAttributes();
                NewUserDomain userDomain = UserTool.getUser();
                attributes.SendAvater=userDomain.HeadImg;
                attributes.SendId=userDomain.Id;
                attributes.SendNick=userDomain.NickName;
                attributes.ReceiveAvater=userInfo.HeadImg;
                attributes.ReceveId=userInfo.UserInfoId;
                attributes.ReceiveNick=userInfo.NickName;
                attributes.Great=userInfo.FollowState;
                attributes.Black=userInfo.PullBlackState;
                SpannableStringBuilder builder=new SpannableStringBuilder();
                // Builds the footer from up to three phrases joined by commas, each with its
                // number coloured. For example, 2 pending, 5 answered and 1 wish give the pending
                // phrase with 2, then the "other" phrase with 3, then the wish phrase with 1.
                if(userInfo.ConfirmQuestionCount>0){
                    builder.append(FormatTool.setPartTextColor("待采纳问题"+userInfo.ConfirmQuestionCount+"个",userInfo.ConfirmQuestionCount+"","#e84286"));
                }
                // Answered questions not counted as pending. For example, 5 answered and 2 pending
                // give 3.
                int otherQuestion=userInfo.AnswerQuestionCount-userInfo.ConfirmQuestionCount;
                if(otherQuestion>0){
                    if(!TextUtils.isEmpty(builder.toString())){
                        builder.append(",");
                        builder.append(FormatTool.setPartTextColor("其他问题"+otherQuestion+"个",otherQuestion+"","#e84286"));
                    }else{
                        // When no pending phrase came first, the same count is shown under a
                        // different label.
                        builder.append(FormatTool.setPartTextColor("红包问题"+otherQuestion+"个",otherQuestion+"","#e84286"));
                    }
                }
                if(userInfo.DesireCount>0){
                    if(!TextUtils.isEmpty(builder.toString())){
                        builder.append(",");
                    }
                    builder.append(FormatTool.setPartTextColor("心愿"+userInfo.DesireCount+"个",userInfo.DesireCount+"","#e84286"));
                }
                // The footer is made visible only when at least one phrase was added. Otherwise it
                // keeps its layout visibility.
                if(!TextUtils.isEmpty(builder.toString())){
                    ll_foot.setVisibility(View.VISIBLE);
                    tv_foot.setText(builder);
                }
                // The chat is built only now, because it needs userInfo.
                initchat();
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
                // Without the peer's profile the screen cannot build the chat, so it closes.
                setProgerssDismiss();
                showToast("获取用户信息出错");
                finish();
            }
        }, VMessageUserInfo.class);
    }

    /**
     * 清除所有消息
     */
    @Override
    public void clearAllMessage() {
        // Empties the list shared with the adapter.
        messageList.clear();
    }

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        // Every successful send tries to claim a pending gift.
        getUserSendGift();
    }

    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {
        // Failures are matched by unique id. Only code 80001 changes the row, setting its
        // description from the chat_content_bad string. Other codes leave the list unchanged.
        long id = message.getMsgUniqueId();
        for (Message msg : messageList) {
            if (msg.getMessage().getMsgUniqueId() == id) {
                switch (code) {
                    case 80001:
                        msg.setDesc(getString(R.string.chat_content_bad));
                        adapter.notifyDataSetChanged();
                        break;
                }
            }

        }

    }

    @Override
    public void sendImage() {
        // sendImage and sendPhoto differ only in the flag passed to doPhoto. The chosen image
        // arrives in takeSuccess.
        PhotoCustomHelper.of(getTakePhoto(),null,null,false,1).doPhoto(true);
    }

    @Override
    public void sendPhoto() {
        PhotoCustomHelper.of(getTakePhoto(),null,null,false,1).doPhoto(false);
    }

    /**
     * The push description is the raw input text. The block state is passed so the presenter can
     * take it into account. The input is cleared after the message is handed off.
     */
    @Override
    public void sendText() {
        Message message = new TextMessage(input.getText());
        TIMMessage timMessage=message.getMessage();
        addAttributs(timMessage);
        setOffLinePush(timMessage,input.getText().toString());
        presenter.sendMessage(timMessage,userInfo.PullBlackState);
        input.setText("");
    }

    @Override
    public void sendVoice(RecorderUtil recorderUtil) {
        // Uses the recorder's duration and file path, with a fixed description for the offline
        // push.
        Message message = new VoiceMessage(recorderUtil.getTimeInterval(), recorderUtil.getFilePath());
        TIMMessage timMessage=message.getMessage();
        addAttributs(timMessage);
        setOffLinePush(timMessage,"[语音]");
        presenter.sendMessage(timMessage,userInfo.PullBlackState);
    }

    @Override
    public void sending() {

    }

    @Override
    public void showDraft(TIMMessageDraft draft) {
    }

    /**
     * Builds a three-element message. Element 0 is a bracketed text placeholder, either the
     * description or a default label. Element 1 is a custom element of DType jjgif whose DMsg is
     * JSON wrapping the path. addAttributs then appends the userinfo element. getDialogView
     * depends on this element layout.
     */
    @Override
    public void sendGif(String path,String desc) {
        KXZCCustomContentDomain contentDomain = new KXZCCustomContentDomain();
        contentDomain.Content = path;
        KXZCCustom custom = new KXZCCustom();
        custom.DType = "jjgif";
        custom.DMsg = GsonUtil.toJson(contentDomain);
        String s;
        if(TextUtils.isEmpty(desc)){
            s="[动画表情]";
        }else{
            s="["+desc+"]";
        }
        TIMMessage msg = new TIMMessage();
        TIMTextElem textElem = new TIMTextElem();
        textElem.setText(s);
        msg.addElement(textElem);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(GsonUtil.toJson(custom).getBytes());
        msg.addElement(elem);
        addAttributs(msg);
        setOffLinePush(msg,s);
        presenter.sendMessage(msg,userInfo.PullBlackState);
    }

    /**
     * Appends a custom element of DType userinfo. Its DMsg is JSON of a content wrapper whose
     * Content is itself the JSON of attributes, so the attributes are encoded twice. It is skipped
     * when serialization yields an empty string. Because callers invoke it after adding content
     * elements, it is the last element.
     */
    private void addAttributs(TIMMessage timMessage){
        String attr=GsonUtil.toJson(attributes);
        if(!TextUtils.isEmpty(attr)){
            KXZCCustomContentDomain contentDomain = new KXZCCustomContentDomain();
            contentDomain.Content = attr;
            KXZCCustom custom = new KXZCCustom();
            custom.DMsg = GsonUtil.toJson(contentDomain);
            custom.DType="userinfo";
            TIMCustomElem  elem=new TIMCustomElem();
            elem.setData(GsonUtil.toJson(custom).getBytes());
            timMessage.addElement(elem);
        }
    }

    private void setOffLinePush(TIMMessage timMessage,String info){
        TIMMessageOfflinePushSettings offlinePushSettings=new TIMMessageOfflinePushSettings();
        offlinePushSettings.setEnabled(true);
        // For example, with myNick "Ann" and the text "hi", the description is "Ann:hi".
        offlinePushSettings.setDescr(myNick+":"+info);
        timMessage.setOfflinePushSettings(offlinePushSettings);
    }

    /**
     * Only opens a preview of the compressed image at position 0. Sending is done by
     * showImagePreview when an EXTRA_SEND_PIC event supplies a path.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if(result!=null){
            Intent intent = new Intent(UiUtils.getContext(), PreviewNormalActivity.class);
            intent.putExtra("extra_current_photolist", UITool.getPhotoInfo(result.getImage().getCompressPath()));
            intent.putExtra("extra_current_position", 0);
            intent.putExtra("extra_title", "图片预览");
            intent.putExtra("extra_title_back", "");
            IntentTool.startActivity(intent);
        }
    }

    @Override
    public void sendLocation() {
        // Opens the location picker with map set to true. A location is sent by sendMyLocation
        // when an EXTRA_SEND_LOCATION event carries a MapCustom.
        Intent intent=new Intent(ct, LocationActivity.class);
        intent.putExtra("map",true);
        IntentTool.startActivity(intent);
    }

    @Override
    public void sendIdCard() {

    }

    /**
     * Copies the peer's profile fields into a NewUserDomain for the gift screen. It is also
     * triggered by the EXTRA_TO_SENDGIFT event.
     */
    @Override
    public void sendAction() {
        final NewUserDomain userDomain=new NewUserDomain();
        userDomain.Id = userInfo.UserInfoId;
        userDomain.NickName = userInfo.NickName;
        userDomain.HeadImg = userInfo.HeadImg;
        userDomain.BirthDay = userInfo.BirthDay;
        userDomain.Sex = userInfo.Sex;
        Intent intent=new Intent(ct,UserSendGiftActivity.class);
        intent.putExtra("extra_domain",userDomain);
        IntentTool.startActivity(intent);
    }

    @Override
    public void sendNormal() {
        Intent intent = new Intent(this, PersonalNomalActivity.class);
        intent.putExtra("extra_id", identify);
        IntentTool.startActivity(intent);
    }

    /**
     * Redraws the picture through reviewPicRotate and saves it as a new JPEG named by the current
     * millisecond in the photo cache. If decoding fails, the save throws or the result is empty,
     * the original path is sent.
     */
    private void showImagePreview(String path) {
        Bitmap bitmap = BitmapUtil.reviewPicRotate(1, path);
        if (bitmap != null) {
            try {
                String newFilePath = BitmapUtil.saveToSD(bitmap, PathFile.PHOTOCACHEPIC, System.currentTimeMillis() + ".jpg");
                if(!TextUtils.isEmpty(newFilePath)){
                    path=newFilePath;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        File file = new File(path);
        if (!file.exists()) {
            LogHelper.e("showImagePreview:!file.exists");
        } else if (file.length() <= 0) {
            LogHelper.e("showImagePreview:file.length() <= 0");
        }
        // Missing and empty files get the same toast. The two log lines above record which case
        // occurred.
        if (!file.exists() || file.length() <= 0) {
            UiUtils.showToast(getString(R.string.chat_file_not_exist));
        } else {
            // size 为文件大小，按照字节计算
            long size = file.length();
            // The limit is 10 × 1024 × 1024 = 10,485,760 bytes. For example, a 12,000,000-byte
            // file is rejected with a toast and not sent.
            if (size > 1024 * 1024 * 10) {
                UiUtils.showToast(getString(R.string.chat_file_too_large));
            } else {
                Message message = new ImageMessage(path, false);
                TIMMessage msg=message.getMessage();
                addAttributs(msg);
                setOffLinePush(msg,"[图片]");
                presenter.sendMessage(msg,userInfo.PullBlackState);
            }
        }
    }

    /**
     * Same layout as sendGif: a fixed text placeholder, a location custom element with the
     * MapCustom JSON, then the userinfo element. A null location is ignored.
     */
    public void sendMyLocation(MapCustom mapCustom) {
        if(mapCustom!=null){
            KXZCCustomContentDomain contentDomain = new KXZCCustomContentDomain();
            contentDomain.Content = GsonUtil.toJson(mapCustom);
            KXZCCustom custom = new KXZCCustom();
            custom.DType = "location";
            custom.DMsg = GsonUtil.toJson(contentDomain);
            TIMMessage msg = new TIMMessage();
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText("[位置]");
            msg.addElement(textElem);
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(GsonUtil.toJson(custom).getBytes());
            msg.addElement(elem);
            addAttributs(msg);
            setOffLinePush(msg,"[位置]");
            presenter.sendMessage(msg,userInfo.PullBlackState);
        }
    }

    private void sendJJRedPack(IMJJRedPack redPack){
        // Sends only when the pack's receiver is this conversation's peer. The element layout is
        // the same as in sendMyLocation, with DType imjjred.
        if(identify.equals(redPack.PackReceveUserId)){
            KXZCCustomContentDomain content=new KXZCCustomContentDomain();
            content.Content=GsonUtil.toJson(redPack);
            KXZCCustom custom=new KXZCCustom();
            custom.DMsg=GsonUtil.toJson(content);
            custom.DType="imjjred";
            TIMMessage msg = new TIMMessage();
            TIMTextElem textElem = new TIMTextElem();
            textElem.setText("[红包]");
            msg.addElement(textElem);
            TIMCustomElem elem = new TIMCustomElem();
            elem.setData(GsonUtil.toJson(custom).getBytes());
            msg.addElement(elem);
            addAttributs(msg);
            setOffLinePush(msg,"[红包]");
            presenter.sendMessage(msg,userInfo.PullBlackState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * presenter is null when the profile never loaded, hence the check. Playback from MediaUtil is
     * stopped so audio does not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        UiUtils.onHideInputSoftKeyboard(this);
        super.onDestroy();
        if (presenter != null) {
            presenter.stop();
        }
        MediaUtil.getInstance().stop();
    }

    /**
     * Toggles the local block. States 1 and 3 mean it is set, so those states unblock and all
     * others block. The choice is captured in a final variable for the callback. On success the
     * local part changes (0→1, 2→3, or 1→0, 3→2). On error the state is unchanged.
     */
    public void pullToBlackAction() {
        boolean addBlack = true;
        if (userInfo.PullBlackState == 1||userInfo.PullBlackState == 3) {
            addBlack = false;
        }
        showDialog();
        final boolean black = addBlack;
        HttpService.addBlack(identify, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                DismissDialog();
                if (black) {
                    showToast("加入黑名单成功");
                    // Blocking also deletes the local conversation record, keyed by the user's
                    // Identifier rather than Id.
                    CommDBDAO.getInstance().deleteChat(UserTool.getUser().Identifier,identify);
                    if(userInfo.PullBlackState==0){
                        userInfo.PullBlackState=1;
                    }else if(userInfo.PullBlackState==2){
                        userInfo.PullBlackState=3;
                    }
                } else {
                    showToast("你已将对方从黑名单移除");
                    if (userInfo.PullBlackState == 1) {
                        userInfo.PullBlackState = 0;
                    } else if (userInfo.PullBlackState == 3) {
                        userInfo.PullBlackState = 2;
                    }
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                DismissDialog();
                showToast("操作失败");
            }
        }, null, black);
    }

    /**
     * Runs only while a gift is pending. On success it tells VirtualGiftActivity to refresh and
     * clears the flag. Errors are ignored, so the flag stays and the claim is retried after the
     * next successful send.
     */
    public void getUserSendGift(){
        if(userInfo.IsSendGift){
            Map<String, Object> map = new HashMap<>();
            map.put("UserInfoId", identify);
            request(PathHttpApi.API_REPEAT_RECEIVE_GIFT, false, map, new INoHttpCallBack<Integer>() {
                @Override
                public void successCallBack(int what, Integer result) {
                    sendEventBus(new EventMessage(VirtualGiftActivity.class,"extra_refresh","extra_refresh"));
                    userInfo.IsSendGift=false;
                    showToast("获取礼物成功");
                }

                @Override
                public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

                }
            }, Integer.class);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // Any granted request starts the location provider, whichever request code it came
                // from.
                LocationProvider.getInstance().start();
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                // Chooses the denial toast by request code: 800 for recording, 801 for camera, 802
                // for camera and recording. Any other code, such as 300 for location, gets the
                // generic text.
                String strToast="请到设置-权限管理中开打权限";
                if(requestCode==801){
                    strToast="请到设置-权限管理中开打相机权限";
                }else if(requestCode==802){
                    strToast="请到设置-权限管理中开打相机，录音权限";
                }else if(requestCode==800){
                    strToast="请到设置-权限管理中开打录音权限";
                }
                showToast(strToast);
            }
        });
    }

    /**
     * Maps the code from getDialogView to a dialog: 1 delete only, 2 revoke and delete, 3 delete
     * and copy, 4 revoke, delete and copy. Revoke goes through the presenter, whose result returns
     * through showRevokeMessage.
     */
    private void contextMenu(final TIMMessage mss){
        switch (getDialogView(mss)){
            case 1:
                DialogCommHelper.getTextDialog(ct, "删除", null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMessage(mss);
                    }
                }, null);
                break;
            case 2:
                DialogCommHelper.getTextDialog(ct, "撤回", "删除", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.revokeMessage(mss,identify);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMessage(mss);
                    }
                });
                break;
            case 3:
                DialogCommHelper.getTextDialog(ct, "删除", "复制", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMessage(mss);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyText(mss);
                    }
                });
                break;
            case 4:
                DialogCommHelper.getThreeTextDialog(ct, true, "撤回", "删除", "复制", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.revokeMessage(mss,identify);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteMessage(mss);
                    }
                },new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyText(mss);
                    }
                });
                break;
        }
    }
    /**
     * 1 删除
     * 2 删除 撤回
     * 3 删除 复制
     * 4 删除 撤回 复制
     */
    private int getDialogView(TIMMessage message){
        // Classifies by element layout and the revoke time left. If element 0 is not text, or
        // element 0 is text and element 1 is not text with 3 or more elements, the result is 2 for
        // the user's own message within the window and 1 otherwise. Text with fewer than 3
        // elements gives 4 for the user's own message within the window, else 3. Text whose
        // element 1 is text gives 4 within the window regardless of sender, else 3. For example, a
        // location sent by the user with time left gives 2.
        long leftTime= FormatTool.revokeTimeLeft(message);
        if(message.getElement(0).getType()==TIMElemType.Text){
            if(message.getElementCount()<3){
                if(leftTime>0&&message.isSelf()){
                    return 4;
                }
            }else if(message.getElement(1).getType()==TIMElemType.Text){
                if(leftTime>0){
                    return 4;
                }
            }else{
                if(leftTime>0){
                    if(!message.isSelf()){
                        return 1;
                    }else{
                        return 2;
                    }
                }
                return 1;
            }
        }else{
            if(leftTime>0){
                if(!message.isSelf()){
                    return 1;
                }else{
                    return 2;
                }
            }
            return 1;
        }
        return 3;
    }

    /**
     * Removes the stored message first, then the first loaded row with the same message id. The
     * break exits the for-each right after removal, which avoids the
     * ConcurrentModificationException that continuing the iteration would throw.
     */
    private void deleteMessage(TIMMessage mss){
        MessageFactory.getMessage(mss).remove();
        for(Message msg:messageList){
            if(msg.getMessage().getMsgId().equals(mss.getMsgId())){
                messageList.remove(msg);
                break;
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void copyText(TIMMessage mss){
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The text comes from TextMessage.getTextString and is placed on the clipboard as plain
        // text.
        ClipData mClipData = ClipData.newPlainText("Label", TextMessage.getTextString(mss));
        cm.setPrimaryClip(mClipData);
        showToast("已复制");
    }
}
