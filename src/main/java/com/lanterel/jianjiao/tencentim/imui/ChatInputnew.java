/*
 * Runs a chat screen's input bar, switching between text, voice, picture, photo, gift, emoticon
 * and "more" modes, while the actual sending is handed to a ChatViewNew that the host supplies
 * through setChatView. Every mode change goes through updateView, which first calls clearView to
 * reset the icons and the keyboard and then shows the one panel the new mode needs. The emoticon
 * pager is built the first time EMOTICON mode is entered. emotionList, currentEm, beforeEm and
 * beforSize are shared by the pager listener, the bar click listener and setPagerPageView to keep
 * the bar highlight and the page dots in step with the visible page. Voice recording follows touch
 * events on the record button, and a Handler refreshes the elapsed-time label while the button is
 * held.
 */
package com.lanterel.jianjiao.tencentim.imui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.emotion.EmotionDomain;
import com.lanterel.jianjiao.domain.emotion.VIMFace;
import com.lanterel.jianjiao.domain.emotion.VIMFaceItem;
import com.lanterel.jianjiao.domain.emotion.VIMGroup;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.tencentim.adapter.ChatPagerAdapter;
import com.lanterel.jianjiao.tencentim.impresentation.viewfeatures.ChatViewNew;
import com.lanterel.jianjiao.tencentim.utils.EmoticonUtil;
import com.lanterel.jianjiao.tencentim.utils.RecorderUtil;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.adapter.EmotionBarAdapter;
import com.lanterel.jianjiao.ui.adapter.EmotionPagerAdapter;
import com.lanterel.jianjiao.ui.adapter.PagerIndexAdapter;
import com.lanterel.jianjiao.ui.widgets.HorizontalListView;
import com.lanterel.jianjiao.ui.widgets.MyViewPager;
import com.tencent.imsdk.TIMConversationType;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * ChatInput /输入区域
 *
 */
public class ChatInputnew extends RelativeLayout implements View.OnClickListener, TextWatcher {
    private static final String TAG = "ChatInput";

    private static final int SEND_GIFT = 1;
    private static final int SHARE_FULI = 2;

    /**
     * True while the edit box holds any text; set from the initial text in initView and refreshed
     * on every change in onTextChanged.
     */
    private boolean isSendVisible;
    /**
     * Set at the end of prepareEmoticon so the emoticon pages and bar are built only once.
     */
    private boolean isEmoticonReady;
    private EditText editText;
    /**
     * Starts as NONE, so the first updateView call with any other mode is applied.
     */
    private InputMode inputMode = InputMode.NONE;
    /**
     * A single recorder is reused for every recording, and the same instance is handed to
     * chatView.sendVoice when a recording is sent.
     */
    private RecorderUtil recorderUtil = new RecorderUtil();
    private LinearLayout ll_emotion, ll_emotion_bar, ll_more, ll_voice, ll_pic, ll_photo, ll_gift, ll_voicePanel;
    private HorizontalListView horlistview, listView_pager_index;
    private MyViewPager viewpager_emotion;
    /**
     * 1 after setChatLimite has enabled the gift button. It decides whether the "more" button
     * opens the panel or sends a location, and whether clearView resets that icon.
     */
    private int canGift = 0;
    /**
     * Tag of the emoticon group on screen: 0 for the default emoticons and i+1 for gift group i,
     * which also matches the group's position in the bar.
     */
    private int currentEm = 0;
    /**
     * The currentEm value seen by the previous setPagerPageView call; when it differs, the page
     * dots are rebuilt for the new group.
     */
    private int beforeEm = 0;
    /**
     * Number of pager pages that come before the current group's first page, subtracted from the
     * pager position to get the dot index. It starts at 7, the number of default emoticon pages.
     */
    private int beforSize = 7;
    private LinearLayout chat_pager_1_pack, chat_pager_1_location;
    private ImageView iv_text, iv_voice, iv_pic, iv_photo, iv_gift, iv_emotion, iv_more;
    private LinearLayout ll_voice_head;
    private TextView tv_voice_tip, tv_voice_time;
    private ImageView iv_voice_record;
    /**
     * True between the press and the release of the record button; it drives updateVoiceView and
     * the timer ticks.
     */
    private boolean isHoldVoiceBtn;
    /**
     * Whether the recording should be sent on release; cleared by a slide upward or a cancelled
     * gesture.
     */
    private boolean sendVoice;
    private TextView tv_send;
    PagerIndexAdapter indexAdapter;

    /**
     * 输入模式
     */
    public enum InputMode {
        // 文本模式
        TEXT,
        // 语音模式
        VOICE,
        PIC,
        PHOTO,
        GIFT,
        // 表情模式
        EMOTICON,
        MORE,
        // 无输入
        NONE,
    }

    /**
     * 激活输入模式
     *
     * @param mode 输入模式
     */
    private void updateView(InputMode mode) {
        // Choosing the mode already active returns at once. clearView runs while inputMode still
        // holds the old mode, which is how it knows to hide the keyboard when leaving TEXT.
        if (mode != inputMode) {
            clearView();
            inputMode = mode;
        } else {
            return;
        }
        switch (mode) {
            case TEXT:
                ll_voicePanel.setVisibility(View.GONE);
                chat_input_new_panel.setVisibility(View.GONE);
                ll_emotion.setVisibility(View.GONE);
                // The soft keyboard is shown only if the field actually took focus.
                if (editText.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
                break;
            case VOICE:
                ll_voicePanel.setVisibility(View.VISIBLE);
                chat_input_new_panel.setVisibility(View.GONE);
                ll_emotion.setVisibility(View.GONE);
                iv_voice.setBackgroundResource(R.drawable.icon_chatspeech_s);
                break;
            case PIC:
                ll_voicePanel.setVisibility(View.GONE);
                chat_input_new_panel.setVisibility(View.GONE);
                ll_emotion.setVisibility(View.GONE);
                iv_pic.setBackgroundResource(R.drawable.icon_chatpicture_f);
                break;
            case PHOTO:
                ll_voicePanel.setVisibility(View.GONE);
                chat_input_new_panel.setVisibility(View.GONE);
                ll_emotion.setVisibility(View.GONE);
                iv_photo.setBackgroundResource(R.drawable.icon_chattakeaphoto_f);
                break;
            case GIFT:
                ll_voicePanel.setVisibility(View.GONE);
                chat_input_new_panel.setVisibility(View.GONE);
                ll_emotion.setVisibility(View.GONE);
                break;
            case EMOTICON:
                // The emoticon pages are built on the first entry into this mode, not in the
                // constructor.
                if (!isEmoticonReady) {
                    prepareEmoticon();
                }
                ll_voicePanel.setVisibility(View.GONE);
                ll_emotion.setVisibility(View.VISIBLE);
                chat_input_new_panel.setVisibility(View.GONE);
                iv_emotion.setBackgroundResource(R.drawable.icon_chatenjoy_s);
                break;
            case MORE:
                // MORE is the only mode that shows chat_input_new_panel.
                iv_more.setBackgroundResource(R.drawable.icon_chatmore_s);
                chat_input_new_panel.setVisibility(View.VISIBLE);
                ll_voicePanel.setVisibility(View.GONE);
                ll_emotion.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Puts every toolbar icon back to its inactive drawable. The "more" icon is reset only when
     * canGift is 1, because otherwise it shows the location icon chosen by setChatLimite.
     */
    private void clearView() {
        iv_voice.setBackgroundResource(R.drawable.icon_chatspeech_f);
        iv_pic.setBackgroundResource(R.drawable.icon_chatpicture_f);
        iv_photo.setBackgroundResource(R.drawable.icon_chattakeaphoto_f);
        iv_gift.setBackgroundResource(R.drawable.icon_chatfictitiousgift);
        iv_emotion.setBackgroundResource(R.drawable.icon_chatenjoy_f);
        if (canGift == 1)
            iv_more.setBackgroundResource(R.drawable.icon_chatmore_f);

        // The keyboard is hidden only when leaving TEXT mode. This needs the view's context to be
        // an Activity, since it is cast without a check.
        if (inputMode == InputMode.TEXT) {
            View view = ((Activity) getContext()).getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            editText.clearFocus();              //清除焦点
        }
    }

    /**
     * context is stored before initView because initView inflates the extra pager page with it.
     */
    public ChatInputnew(final Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.chat_input_new, this);
        this.context = context;
        initView();
    }

    private MyViewPager chat_pager;
    private ImageView chat_input_new_img1, chat_input_new_img2;
    private LinearLayout chat_input_new_panel;
    private View view1;
    /**
     * Used as the "what" code of the timer messages, not as a delay; each tick is posted 10 ms
     * after the previous one.
     */
    private int POST_DELAY = 100;
    private Context context;


    /**
     * 初始化控件
     */
    private void initView() {
        iv_text = (ImageView) findViewById(R.id.iv_text);
        iv_voice = (ImageView) findViewById(R.id.iv_voice);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        iv_gift = (ImageView) findViewById(R.id.iv_gift);
        iv_emotion = (ImageView) findViewById(R.id.iv_emotion);
        iv_more = (ImageView) findViewById(R.id.iv_more);

        ll_voice = (LinearLayout) findViewById(R.id.ll_voice);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        ll_photo = (LinearLayout) findViewById(R.id.ll_photo);
        ll_gift = (LinearLayout) findViewById(R.id.ll_gift);
        ll_emotion_bar = (LinearLayout) findViewById(R.id.ll_emotion_bar);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);

        tv_send = (TextView) findViewById(R.id.tv_send);

        iv_text.setOnClickListener(this);
        ll_voice.setOnClickListener(this);
        ll_pic.setOnClickListener(this);
        ll_photo.setOnClickListener(this);
        ll_gift.setOnClickListener(this);
        ll_emotion_bar.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        tv_send.setOnClickListener(this);

        chat_pager = (MyViewPager) findViewById(R.id.chat_pager);
        chat_input_new_panel = (LinearLayout) findViewById(R.id.chat_input_new_panel);
        chat_input_new_img1 = (ImageView) findViewById(R.id.chat_input_new_img1);
        chat_input_new_img2 = (ImageView) findViewById(R.id.chat_input_new_img2);
        // Shows the first dot of chat_pager as the selected one to start with.
        chat_input_new_img1.setImageResource(R.drawable.ql_choose_f);
        chat_input_new_img2.setImageResource(R.drawable.ql_choose_s);

        ll_voicePanel = (LinearLayout) findViewById(R.id.ll_voicePanel);
        ll_voice_head = (LinearLayout) findViewById(R.id.ll_voice_head);
        iv_voice_record = (ImageView) findViewById(R.id.iv_voice_record);
        tv_voice_tip = (TextView) findViewById(R.id.tv_voice_tip);
        tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);

        iv_voice_record.setOnTouchListener(new OnTouchListener() {

            // Raw screen Y at the moment of the press, compared on each move to detect a slide
            // upward.
            int y = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressing starts a recording and sets it to be sent. Only a slide up or a
                        // cancelled gesture can clear sendVoice before release.
                        isHoldVoiceBtn = true;
                        sendVoice = true;
                        y = (int) event.getRawY();
                        updateVoiceView();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        // A cancelled gesture stops recording without sending.
                        sendVoice = false;
                    // A release with sendVoice still true makes updateVoiceView stop the recording
                    // and send it.
                    case MotionEvent.ACTION_UP:
                        isHoldVoiceBtn = false;
                        updateVoiceView();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int ey = (int) event.getRawY();
                        // 上滑超过50像素则取消发送
                        if (y - ey > 50) {
                            sendVoice = false;
                            LogHelper.e("y-ey=" + (y - ey));
                        }
                        break;
                }
                // Returning true consumes the whole gesture, so the MOVE and UP events keep
                // arriving at this button.
                return true;
            }
        });

        editText = (EditText) findViewById(R.id.input);
        editText.addTextChangedListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Tapping the field switches to TEXT mode, which closes any open panel.
                if (hasFocus) {
                    updateView(InputMode.TEXT);
                }
            }
        });
        isSendVisible = editText.getText().length() == 0 ? false : true;

        ll_emotion = (LinearLayout) findViewById(R.id.ll_emotion);
        horlistview = (HorizontalListView) findViewById(R.id.horlistview);
        // Bar item positions equal group tags. The loop finds the first pager page whose tag
        // matches the tapped item and jumps to it, and does nothing if that group is already
        // current. Example: with 7 default pages and 3 pages for gift group 0, tapping item 2
        // lands on page 10.
        horlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int size = emotionList.size();
                for (int i = 0; i < size; i++) {
                    if (currentEm == position)
                        break;
                    else {
                        if (emotionList.get(i).tag == position) {
                            currentEm = position;
                            // Changing the page fires the emoticon pager's onPageSelected, which
                            // refreshes the dots and the bar highlight.
                            viewpager_emotion.setCurrentItem(i);
                            break;
                        }
                    }
                }
            }
        });
        viewpager_emotion = (MyViewPager) findViewById(R.id.viewpager_emotion);
        viewpager_emotion.setSlideable(true);
        listView_pager_index = (HorizontalListView) findViewById(R.id.listView_pager_index);

        // Inflated once with no parent; it becomes the only page of chat_pager and holds the pack
        // and location buttons.
        view1 = LayoutInflater.from(context).inflate(R.layout.include_chat_pager_1, null);
        chat_pager_1_pack = (LinearLayout) view1.findViewById(R.id.chat_pager_1_pack);
        chat_pager_1_location = (LinearLayout) view1.findViewById(R.id.chat_pager_1_location);
        chat_pager_1_pack.setOnClickListener(this);
        chat_pager_1_location.setOnClickListener(this);
        // On this first call indexAdapter is null, so it builds the 7-dot indicator for the
        // default emoticon group.
        setPagerPageView(0);
    }

    /**
     * Gives chat_pager its single page and attaches page listeners to both pagers. The emoticon
     * listener reads emotionList, which prepareEmoticon fills.
     */
    public void addPagerView(TIMConversationType chatType) {
        List<View> views = new ArrayList<>();
        views.add(view1);
        ChatPagerAdapter pagerAdapter = new ChatPagerAdapter(context, views);
        chat_pager.setAdapter(pagerAdapter);
        chat_pager.setSlideable(true);
        chat_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swaps which of the two dot images is shown as selected.
                switch (position) {
                    case 0:
                        chat_input_new_img1.setImageResource(R.drawable.ql_choose_f);
                        chat_input_new_img2.setImageResource(R.drawable.ql_choose_s);
                        break;
                    case 1:
                        chat_input_new_img1.setImageResource(R.drawable.ql_choose_s);
                        chat_input_new_img2.setImageResource(R.drawable.ql_choose_f);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewpager_emotion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tag of the new page becomes currentEm before setPagerPageView runs, so that
                // method can compare it with beforeEm and rebuild the dots when the group changes.
                int tag = emotionList.get(position).tag;
                currentEm = tag;
                setPagerPageView(position);
                clearemotionbar(tag);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 设置送礼物和位置按钮显示状况
     */
    public void setChatLimite(int sex, int chatsex) {
        // The gift button is enabled only when sex is 1 and chatsex is 2. In every other case the
        // "more" button shows the location icon, and onClick makes it send a location.
        if (sex == 1 && chatsex == 2) {
            canGift = 1;
            ll_gift.setVisibility(View.VISIBLE);
            iv_more.setBackgroundResource(R.drawable.icon_chatmore_f);
        } else {
            canGift = 0;
            ll_gift.setVisibility(View.GONE);
            iv_more.setBackgroundResource(R.drawable.icon_chatspacehere);
        }
    }

    /**
     * Handles three cases: on the first call it creates 7 dots; within the same group it only
     * moves the selection; on a group change it recomputes the offset and the dot count. Each dot
     * gets 15 dp of width. Example: moving to a group with 3 pages, at position 8 with beforSize
     * 7, gives a 45 dp indicator with dot 1 selected.
     */
    private void setPagerPageView(int position) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView_pager_index.getLayoutParams();
        if (indexAdapter == null) {
            lp.width = UiUtils.dip2px(7 * 15);
            listView_pager_index.setLayoutParams(lp);
            indexAdapter = new PagerIndexAdapter(context, 7);
            listView_pager_index.setAdapter(indexAdapter);
            indexAdapter.setSelect(0);
        } else if (currentEm == beforeEm) {
            // Staying in the default group sets the offset to 0, because beforSize starts at 7.
            if (currentEm == 0) {
                beforSize = 0;
            }
            indexAdapter.setSelect(position - beforSize);
        } else {
            getBeforSize();
            int items = getGroupSize();
            lp.width = UiUtils.dip2px(items * 15);
            listView_pager_index.setLayoutParams(lp);
            indexAdapter = new PagerIndexAdapter(context, items);
            listView_pager_index.setAdapter(indexAdapter);
            indexAdapter.setSelect(position - beforSize);
        }
        // Remembered so the next call can tell whether the group changed.
        beforeEm = currentEm;
    }

    /**
     * Sets beforSize to 0 for tag 0, to 7 for tag 1, and for higher tags to 7 plus currentEm−1
     * calls of getGroupSize().
     */
    private void getBeforSize() {
        if (currentEm == 0) {
            beforSize = 0;
        } else if (currentEm == 1) {
            beforSize = 7;
        } else {
            beforSize = 7;
            for (int i = 1; i < currentEm; i++) {
                beforSize += getGroupSize();
            }
        }
    }

    private int getGroupSize() {
        int i;
        // The default group always has 7 pages.
        if (currentEm == 0)
            i = 7;
        else {
            int m = gifList.get(emotionList.get(currentEm).tag).Items.size();
            // Pages of up to eight items needed for m items, that is m divided by 8 and rounded
            // up: 17 gives 3, 16 gives 2, 5 gives 1 and 0 gives 0.
            int j = m % 8;
            int k = m / 8;
            if (k == 0) {
                i = j > 0 ? 1 : 0;
            } else if (j == 0) {
                i = k;
            } else {
                i = k + 1;
            }
        }
        return i;
    }


    /**
     * While the button is held it shows the slide-to-cancel hint and starts recording. On release
     * it resets the labels and stops recording, then sends only if sendVoice survived the gesture
     * and getTimeInterval is at least 1; a shorter recording gives a toast instead.
     */
    private void updateVoiceView() {
        if (isHoldVoiceBtn) {
            ll_voice_head.setVisibility(View.VISIBLE);
            tv_voice_tip.setText("上滑删除");
            iv_voice_record.setBackgroundResource(R.drawable.user_voiceing);
            recorderUtil.startRecording();
        } else {
            ll_voice_head.setVisibility(View.INVISIBLE);
            tv_voice_tip.setText("按住说话");
            tv_voice_time.setText("00:00");
            iv_voice_record.setBackgroundResource(R.drawable.user_voice);
            recorderUtil.stopRecording();
            if (sendVoice) {
                if (recorderUtil == null) {
                    return;
                }
                long length = recorderUtil.getTimeInterval();
                if (length < 1) {
                    UiUtils.showToast("录音时间太短，请重试");
                } else {
                    chatView.sendVoice(recorderUtil);
                }
            }
        }
        if (recorderUtil != null) {
            // Starts the timer chain. The handler re-posts itself only while isHoldVoiceBtn is
            // true, so the chain ends by itself after release.
            timeHander.sendEmptyMessageDelayed(POST_DELAY, 10);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. Each tick
     * posts the next one 10 ms later and shows the time elapsed since the recorder's start time,
     * formatted by FormatTool.
     */
    private Handler timeHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isHoldVoiceBtn) {
                timeHander.sendEmptyMessageDelayed(POST_DELAY, 10);
                UiUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        long starTime = recorderUtil.getStartTime();
                        long voiceTime = System.currentTimeMillis() - starTime;
                        tv_voice_time.setText(FormatTool.formateVoiceTime(voiceTime));
                    }
                });
            }
        }
    };

    private ChatViewNew chatView;

    /**
     * Must be set before the user types or taps, since onTextChanged and onClick call chatView
     * directly. It must also be set before the first EMOTICON mode, because prepareEmoticon passes
     * it to the pager adapter.
     */
    public void setChatView(ChatViewNew chatView) {
        this.chatView = chatView;
    }

    /**
     * 编辑框的文本变化监听事件
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on every edit, including calls to setText, and reports each one to
        // chatView.sending().
        isSendVisible = (s != null && s.length() > 0);
        chatView.sending();
    }

    public void afterTextChanged(Editable s) {

    }

    /**
     * Flat list of pager pages, where an index equals a pager position: 7 default pages with tag
     * 0, followed by the gift pages tagged with their group number plus one.
     */
    List<VIMGroup> emotionList;
    /**
     * Groups read from CommDBDAO's stored face data; stays null when none is stored, and then only
     * the default pages exist.
     */
    private List<VIMGroup> gifList;
    EmotionBarAdapter barAdapter;

    /**
     * 准备表情列表
     */
    private void prepareEmoticon() {
        // Builds the pager views and emotionList in matching order, and the bar list with one
        // entry per group.
        if (ll_emotion_bar == null) {
            return;
        }
        List<EmotionDomain> barList = new ArrayList<EmotionDomain>();
        List<View> views = new ArrayList<View>();

        emotionList = new ArrayList<>();
        // One item_emotion_pager view for each of the seven default pages.
        for (int i = 0; i < 7; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_emotion_pager, null);
            views.add(view);
        }
        //默认表情
        List<VIMGroup> groups = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            VIMGroup group = new VIMGroup();
            List<VIMFaceItem> emotion = new ArrayList<>();
            // Page i takes entries 24i through 24i+23 from EmoticonUtil's parallel description and
            // picture arrays.
            for (int j = i * 24; j < (i + 1) * 24; j++) {
                VIMFaceItem domain = new VIMFaceItem();
                domain.Description = EmoticonUtil.emoticonData[j];
                domain.resource = EmoticonUtil.emotionPic[j];
                emotion.add(domain);
                // Ends the page once the last entry of emoticonData has been added.
                if (j >= EmoticonUtil.emoticonData.length - 1) {
                    break;
                }
            }
            group.Items = emotion;
            group.Category = 1;
            group.resource = R.drawable.q1;
            group.tag = 0;
            groups.add(group);
        }

        // Bar item 0 stands for the default group; each gift group then adds one item with its
        // image URL, so bar positions equal tags.
        EmotionDomain domain = new EmotionDomain();
        domain.resource = R.drawable.q1;
        barList.add(domain);
        emotionList.addAll(groups);

        //设置礼物表情
        VIMFace im = CommDBDAO.getInstance().getIMFace();
        if (im != null) {
            gifList = im.Groups;
        }
        List<VIMGroup> tagList = new ArrayList<>();
        int size = 0;
        if (gifList != null) {
            size = gifList.size();
            for (int i = 0; i < size; i++) {
                VIMGroup group = gifList.get(i);
                EmotionDomain gifdomain = new EmotionDomain();
                gifdomain.url = group.Img;
                barList.add(gifdomain);

                // Same round-up as in getGroupSize: the number of pages of up to eight items for
                // this group.
                int itemCount = group.Items.size();
                int j = itemCount % 8;
                int k = itemCount / 8;
                int itemsize;
                if (k == 0) {
                    itemsize = j > 0 ? 1 : 0;
                } else if (j == 0) {
                    itemsize = k;
                } else {
                    itemsize = k + 1;
                }
                for (int m = 0; m < itemsize; m++) {
                    VIMGroup taggroup = new VIMGroup();
                    List<VIMFaceItem> faceList = new ArrayList<>();
                    // The end is clipped to itemCount so the last page holds the remainder. For 20
                    // items the pages cover [0,8), [8,16) and [16,20).
                    int max = (m + 1) * 8;
                    if (max > itemCount) {
                        max = itemCount;
                    }
                    for (int l = m * 8; l < max; l++) {
                        taggroup.tag = i + 1;
                        taggroup.Category = group.Category;
                        taggroup.resource = group.resource;
                        taggroup.Img = group.Img;
                        faceList.add(group.Items.get(l));
                        taggroup.Items = faceList;
                    }
                    tagList.add(taggroup);
                }
            }
        }

        // One item_emotion_grid view per gift page, added after the default views so that views
        // and emotionList stay aligned by index.
        int tagsize = tagList.size();
        for (int i = 0; i < tagsize; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_emotion_grid, null);
            views.add(view);
        }
        emotionList.addAll(tagList);
        EmotionPagerAdapter emotionPagerAdapter = new EmotionPagerAdapter(context, views, emotionList, chatView);
        viewpager_emotion.setAdapter(emotionPagerAdapter);

        barAdapter = new EmotionBarAdapter(context, barList);
        horlistview.setAdapter(barAdapter);
        isEmoticonReady = true;
    }

    /**
     * 输入面板上的事件处理
     */
    @Override
    public void onClick(View v) {
        // Each id is checked in its own if rather than an else-if chain; the same listener serves
        // the toolbar, the send button and the buttons on the inflated pager page.
        Activity activity = (Activity) getContext();
        int id = v.getId();
        if (id == tv_send.getId()) {
            chatView.sendText();
        }
        if (id == R.id.chat_pager_1_location) {
            // Without location permission, an EventBus message is posted to ChatActivity and
            // nothing is sent; with it, the location is sent at once.
            if (!AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                EventBus.getDefault().post(new EventMessage<>(ChatActivity.class, "permission_location", "permission_location"));
                return;
            }
            chatView.sendLocation();
        }
        if (id == chat_pager_1_pack.getId()) {
            chatView.sendNormal();
        }
        if (id == iv_text.getId()) {
            updateView(InputMode.TEXT);
        }
        if (id == iv_text.getId()) {
            updateView(InputMode.TEXT);
        }
        if (id == ll_voice.getId()) {
            // When the permission prompt has to be shown, requestAudio returns false and the mode
            // stays the same, so the user must tap again after granting.
            if (activity != null && requestAudio(activity)) {
                updateView(InputMode.VOICE);
            }
        }

        if (id == ll_pic.getId()) {
            if (activity != null && requestStorage(activity)) {
                // The image picker is started through chatView before the icon is switched to PIC
                // mode.
                chatView.sendImage();
                updateView(InputMode.PIC);
            }
        }

        if (id == ll_photo.getId()) {
            if (activity != null && requestCamera(activity)) {
                chatView.sendPhoto();
                updateView(InputMode.PHOTO);
            }
        }

        if (id == ll_gift.getId()) {
            updateView(InputMode.GIFT);
            chatView.sendAction();
        }
        if (id == ll_emotion_bar.getId()) {
            updateView(InputMode.EMOTICON);
        }
        // With gifts enabled this opens the "more" panel; otherwise it works as the location
        // button, with the same permission path as above.
        if (id == ll_more.getId()) {
            if (canGift == 1)
                updateView(InputMode.MORE);
            else {
                if (!AndPermission.hasPermission(UiUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    EventBus.getDefault().post(new EventMessage<>(ChatActivity.class, "permission_location", "permission_location"));
                    return;
                }
                chatView.sendLocation();
            }
        }
    }

    /**
     * Highlights the bar item for the given tag and scrolls the bar to it.
     */
    private void clearemotionbar(int select) {
        barAdapter.setSelet(select);
        horlistview.setSelection(select);
    }

    /**
     * Returns the field's live Editable, so edits made through it show up in the view.
     */
    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    /**
     * 设置输入模式
     *
     * @param mode 输入模式
     */
    public void setInputMode(InputMode mode) {
        // Passing NONE resets the icons and the keyboard but leaves any open panel visible;
        // closeMenu also hides the panels.
        updateView(mode);
    }

    /**
     * Request code passed to requestPermissions; the result goes to the activity's
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 100;

    /**
     * Never prompts. Below API 23 it returns true; otherwise it checks CAMERA and RECORD_AUDIO
     * against the package name and returns true only when both are granted.
     */
    private boolean requestVideo(Activity activity) {
        if (afterM()) {
            List<String> permissionsList = new ArrayList<>();
            PackageManager packageManager = activity.getPackageManager();
            boolean cameraPermission = packageManager.checkPermission(Manifest.permission.CAMERA, "com.lanterel.jianjiao")
                    == PackageManager.PERMISSION_GRANTED;
            boolean audioPermission = packageManager.checkPermission(Manifest.permission.RECORD_AUDIO,
                    "com.lanterel.jianjiao") == PackageManager.PERMISSION_GRANTED;
            if (cameraPermission) {
            } else {
                permissionsList.add(Manifest.permission.CAMERA);
            }
            if (audioPermission) {
            } else {
                permissionsList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (permissionsList.size() == 0) {
                return packageManager.checkPermission(Manifest.permission.CAMERA, "com.lanterel.jianjiao")
                        == PackageManager.PERMISSION_GRANTED;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Below API 23 it returns true. Otherwise it asks for CAMERA and returns false if the
     * permission is missing, or confirms the grant through PackageManager if it is present.
     */
    private boolean requestCamera(Activity activity) {
        if (afterM()) {
            int hasPermission = activity.checkSelfPermission(Manifest.permission.CAMERA);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else {
                return activity.getPackageManager().checkPermission(Manifest.permission.CAMERA, "com.lanterel.jianjiao")
                        == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return true;
        }
    }

    /**
     * Same pattern as requestCamera, applied to RECORD_AUDIO.
     */
    private boolean requestAudio(Activity activity) {
        if (afterM()) {
            int hasPermission = activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else {
                return activity.getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, "com.lanterel.jianjiao")
                        == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return true;
        }
    }

    /**
     * Same pattern as requestCamera, applied to WRITE_EXTERNAL_STORAGE.
     */
    private boolean requestStorage(Activity activity) {
        if (afterM()) {
            int hasPermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_ASK_PERMISSIONS);
                return false;
            } else {
                return activity.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, "com.lanterel.jianjiao")
                        == PackageManager.PERMISSION_GRANTED;
            }
        } else {
            return true;
        }
    }

    /**
     * 判断版本
     *
     * @return boolean
     */
    private boolean afterM() {
        // Runtime permission requests exist from API 23 onward.
        int version = Build.VERSION.SDK_INT;
        return version >= 23;
    }


    /**
     * 表情功能提供的回调接口
     * 删除/选择项
     */
    public void appendEmotion(EmotionDomain domain) {
        // An empty emotion means delete: a synthetic press and release of DEL makes the field
        // remove text just as the keyboard's delete key would.
        if (TextUtils.isEmpty(domain.emotion)) {
            int keyCode = KeyEvent.KEYCODE_DEL;
            KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            KeyEvent keyEventUp = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            editText.onKeyDown(keyCode, keyEventDown);
            editText.onKeyUp(keyCode, keyEventUp);
        } else {
            // The emoticon's text stays in the field with an ImageSpan over it, so getText returns
            // the code text while a 15 dp image is shown. Exclusive span bounds keep text typed
            // afterwards out of the image span.
            SpannableStringBuilder builder = new SpannableStringBuilder(domain.emotion);
            Drawable drawable = context.getResources().getDrawable(domain.resource);
            drawable.setBounds(0, 0, UiUtils.dip2px(15), UiUtils.dip2px(15));
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(imageSpan, 0, domain.emotion.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The emoticon is added at the end of the text, not at the cursor.
            editText.append(builder);
        }
    }

    public void closeMenu() {
        // Runs clearView while inputMode still holds the old mode so the keyboard can be hidden.
        // Resetting to NONE means the next mode chosen is always applied, and unlike
        // updateView(NONE) this also hides every panel.
        clearView();
        inputMode = InputMode.NONE;
        if (ll_emotion.getVisibility() == View.VISIBLE)
            ll_emotion.setVisibility(View.GONE);
        if (ll_voicePanel.getVisibility() == View.VISIBLE)
            ll_voicePanel.setVisibility(View.GONE);
        if (chat_input_new_panel.getVisibility() == View.VISIBLE)
            chat_input_new_panel.setVisibility(View.GONE);
    }
}
