/*
 * Wraps an instant-messaging message whose first element is a sound element and renders it as a
 * chat voice bubble. showMessage inflates the voice layout and shows only the sender's or the
 * receiver's side. It stretches the bubble by the clip's duration, turns any trailing custom "sys"
 * elements into a tappable notice line on the view holder, and wires the click and long-click
 * handlers. A click runs playAudio, which fetches the sound to a temporary file and plays it while
 * the bubble's frame animation runs; stopAudio resets that animation from outside. The second
 * constructor builds an outgoing message from a local file path and a duration.
 */
package com.lanterel.jianjiao.tencentim.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.android.application.MyApplication;
import com.lanterel.jianjiao.business.action.ActionTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.FormatTool;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustom;
import com.lanterel.jianjiao.domain.custommessage.KXZCCustomContentDomain;
import com.lanterel.jianjiao.domain.custommessage.SystemMessage;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.tencentim.adapter.ChatAdapter;
import com.lanterel.jianjiao.tencentim.utils.FileUtil;
import com.lanterel.jianjiao.tencentim.utils.MediaUtil;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.galbefen.sdk.tool.GsonUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 语音消息的数据和显示
 */

public class VoiceMessage extends Message {

    private static final String TAG = "VoiceMessage";

    /**
     * Wraps a message received or loaded from the SDK; the code below assumes element 0 is a
     * TIMSoundElem.
     */
    public VoiceMessage (TIMMessage message){
        this.message = message;
    }

    /**
     * Builds an outgoing voice message: a single sound element that points at the recorded file,
     * with its duration stored alongside it.
     */
    public VoiceMessage(long duration, String path){
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(path);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    /**
     * Draws the bubble into the holder. clearView runs first so a recycled holder keeps no earlier
     * content, and a revoked message returns early without a voice bubble.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.chat_voice, null);

        LinearLayout ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
        LinearLayout ll_right_voice = (LinearLayout) view.findViewById(R.id.ll_right_voice);
        LinearLayout ll_left = (LinearLayout) view.findViewById(R.id.ll_left);
        LinearLayout ll_left_voice = (LinearLayout) view.findViewById(R.id.ll_left_voice);

        ImageView iv_voice_right = (ImageView) view.findViewById(R.id.iv_voice_right);
        ImageView iv_voice_left = (ImageView) view.findViewById(R.id.iv_voice_left);

        TextView tv_duration_right = (TextView) view.findViewById(R.id.tv_duration_right);
        TextView tv_space_right = (TextView) view.findViewById(R.id.tv_space_right);
        TextView tv_duration_left = (TextView) view.findViewById(R.id.tv_duration_left);
        TextView tv_space_left = (TextView) view.findViewById(R.id.tv_space_left);

        // The cast assumes the sound element comes first, which matches how the second constructor
        // builds messages.
        final TIMSoundElem elem = (TIMSoundElem) message.getElement(0);

        LogHelper.e("voice", elem.getDuration() + "");

        // Declared final so the click listener below can capture whichever side's animation was
        // picked.
        final AnimationDrawable frameAnimation;
        if (message.isSelf()){
            frameAnimation = (AnimationDrawable) iv_voice_right.getBackground();
            ll_left.setVisibility(View.GONE);
            // 按时长补空格拉长气泡,最多 11 段
            for (int i = 0; i < elem.getDuration(); i++) {
                tv_space_right.append("   ");
                // The break comes after the append, so the cap is 11 segments: a 3-second clip
                // gets 3, a 20-second clip gets 11, and 0 seconds gets none.
                if (i == 10) {
                    break;
                }
            }
            tv_duration_right.setText(elem.getDuration() + "\"");
            // userDomain is fetched from UserTool only when it is still null, then reused; the
            // bubble background depends on its Sex value, with 1 giving message_qipao3 and
            // anything else message_qipao2.
            if (userDomain == null) {
                userDomain = UserTool.getUser();
            }
            if (userDomain.Sex == 1) {
                ll_right_voice.setBackgroundResource(R.drawable.message_qipao3);
            } else {
                ll_right_voice.setBackgroundResource(R.drawable.message_qipao2);
            }
        }else {
            // Received side: hides the self layout, uses the same 11-segment cap as the right
            // side, and always uses message_qipao1.
            ll_right.setVisibility(View.GONE);
            tv_duration_left.setText(elem.getDuration() + "\"");
            frameAnimation = (AnimationDrawable) iv_voice_left.getBackground();
            for (int i = 0; i < elem.getDuration(); i++) {
                tv_space_left.append("   ");
                if (i == 10) {
                    break;
                }
            }
            ll_left_voice.setBackgroundResource(R.drawable.message_qipao1);
        }

        // The custom-notice loop runs whenever at least one element follows the sound element.
        if (message.getElementCount() > 1) {
            KXZCCustom custom;
            // Elements after index 0 are read as JSON custom payloads. A cast failure, decoding
            // error or null parse ends the whole loop, so later elements are not examined.
            for (int m = 1; m < message.getElementCount(); m++) {
                try {
                    TIMCustomElem custElem = (TIMCustomElem) message.getElement(m);
                    String customStr = new String(custElem.getData(), "UTF-8");
                    custom = GsonUtil.toDomain(customStr, KXZCCustom.class);
                    if (custom == null) {
                        break;
                    }
                }catch (Exception e) {
                    break;
                }

                // Only payloads with DType "sys" produce a notice; their DMsg is itself a JSON
                // list whose entries each carry another JSON Content string.
                if ("sys".equals(custom.DType)) {
                    List<KXZCCustomContentDomain> contentDomains = GsonUtil.toList(custom.DMsg, KXZCCustomContentDomain.class);
                    // An empty or unparsable list skips this element; the bubble is still added.
                    if (contentDomains == null || contentDomains.size() < 1) {
                        continue;
                    }
                    SpannableStringBuilder systemNoticeBuilder = new SpannableStringBuilder();
                    int size = contentDomains.size();
                    for (int i = 0; i < size; i++) {
                        KXZCCustomContentDomain temDomain = contentDomains.get(i);
                        if (temDomain == null) {
                            continue;
                        }
                        SystemMessage systemMessage = GsonUtil.toDomain(temDomain.Content, SystemMessage.class);
                        if (systemMessage != null) {
                            // Self messages use SendText and SendColor, received ones ReceiveText
                            // and ReceiveColor. Entries with empty text add nothing, and a colour,
                            // when present, is applied through FormatTool with the text passed as
                            // both the whole string and the part.
                            if (message.isSelf()) {
                                if (!TextUtils.isEmpty(systemMessage.SendText)) {
                                    if (!TextUtils.isEmpty(systemMessage.SendColor)) {
                                        systemNoticeBuilder.append(FormatTool.setPartTextColor(systemMessage.SendText, systemMessage.SendText, systemMessage.SendColor));
                                    }else {
                                        systemNoticeBuilder.append(systemMessage.SendText);
                                    }
                                }
                            }else {
                                if (!TextUtils.isEmpty(systemMessage.ReceiveText)) {
                                    if (!TextUtils.isEmpty(systemMessage.ReceiveColor)) {
                                        systemNoticeBuilder.append(FormatTool.setPartTextColor(systemMessage.ReceiveText, systemMessage.ReceiveText, systemMessage.ReceiveColor));
                                    }else {
                                        systemNoticeBuilder.append(systemMessage.ReceiveText);
                                    }
                                }
                            }
                        }
                    }
                    // The notice is shown only when some text was built. With several sys
                    // elements, each later one replaces the earlier one's text and click listener.
                    if (!TextUtils.isEmpty(systemNoticeBuilder)) {
                        viewHolder.tv_systemNotice.setVisibility(View.VISIBLE);
                        viewHolder.tv_systemNotice.setText(systemNoticeBuilder);
                    }
                    // Copied to a final local because the loop variable custom is reassigned and
                    // cannot be captured by the listener.
                    final KXZCCustom finalCustom = custom;
                    // Tapping the notice opens the side-specific action scheme, DSendAct for self
                    // and DReceiveAct otherwise; an empty scheme does nothing.
                    viewHolder.tv_systemNotice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (message.isSelf()) {
                                if (!TextUtils.isEmpty(finalCustom.DSendAct)) {
                                    ActionTool.goActivityByScheme(finalCustom.DSendAct);
                                }
                            }else {
                                if (!TextUtils.isEmpty(finalCustom.DReceiveAct)) {
                                    ActionTool.goActivityByScheme(finalCustom.DReceiveAct);
                                }
                            }
                        }
                    });
                }
            }
        }

        // Tapping the bubble plays this message's audio and animates the icon chosen above.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(frameAnimation, view);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press asks the chat screen, through the EventBus, to show its extra menu
                // for this message.
                EventBus.getDefault().post(new EventMessage<TIMMessage>(ChatActivity.class, "extra_menu", message));
                // Returning true consumes the long press, so no click follows the menu event.
                return true;
            }
        });
        // The bubble is attached to the holder's bubble container before showStatus runs for the
        // holder.
        getBubbleView(viewHolder).addView(view);
        showStatus(viewHolder);
    }

    /**
     * 显示消息摘要
     */
    @Override
    public String getSummary() {
        // A revoked message's summary takes precedence; otherwise the summary is the fixed voice
        // string resource.
        String target = getRevokeSummary();
        if (target == null) {
            target = MyApplication.getContext().getString(R.string.summary_voice);
        }
        return target;
    }

    @Override
    public void save() {
    }

    /**
     * 播放音频
     */
    private void playAudio(final AnimationDrawable frameAnimation, final View view) {
        // Fetches the sound into a fresh temporary audio file on each play. SDK errors are only
        // logged, so a failed fetch leaves the bubble silent and unanimated.
        TIMSoundElem elem = (TIMSoundElem) message.getElement(0);
        final File tempAudio = FileUtil.getTempFile(FileUtil.FileType.AUDIO);
        elem.getSoundToFile(tempAudio.getAbsolutePath(), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                LogHelper.e("play audio:" + code + " " + desc);
            }

            @Override
            public void onSuccess() {
                try {
                    // The stream stays open during playback and is closed only by the stop
                    // listener; if play throws, the exception is logged and the animation is not
                    // started.
                    final FileInputStream fis = new FileInputStream(tempAudio);
                    MediaUtil.getInstance().play(fis, message, view);
                    frameAnimation.start();
                    MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                        @Override
                        public void onStop() {
                            // On stop the animation halts and returns to frame 0, so the icon
                            // shows its resting image.
                            frameAnimation.stop();
                            frameAnimation.selectDrawable(0);
                            try {
                                fis.close();
                            } catch (Exception e) {
                            }
                        }
                    });
                } catch (Exception e) {
                    LogHelper.e("play audio e:");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 停止播放
     */
    public void stopAudio(View view) {
        // Resets the voice icon's animation inside the given bubble view, picking the right or
        // left icon by message side; a null view is ignored, and playback itself is not touched
        // here.
        if (view != null) {
            AnimationDrawable frameAnimation;
            if (message.isSelf()) {
                frameAnimation = (AnimationDrawable) view.findViewById(R.id.iv_voice_right).getBackground();
            }else {
                frameAnimation = (AnimationDrawable) view.findViewById(R.id.iv_voice_left).getBackground();
            }
            frameAnimation.stop();
            frameAnimation.selectDrawable(0);
        }
    }
}
