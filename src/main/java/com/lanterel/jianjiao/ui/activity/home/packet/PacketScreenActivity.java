/*
 * Lets the user set who may receive their red packets: a sex filter and a "video-verified users
 * only" flag, held in one PacketScreenDomain. The settings are read from the local ApiDao cache
 * under "_packet", or start as defaults when nothing is cached. The radio group and the toggle
 * change that object in memory only. The confirm button stores it on a background thread, posts it
 * over the event bus to JJPacketFragment and QuestionPacketFragment, and closes the screen.
 * saveTeleport keeps a separate newest-first list of up to 10 addresses under "_packet_teleport".
 */
package com.lanterel.jianjiao.ui.activity.home.packet;

import android.content.Intent;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.dao.domain.ApiDaoDomain;
import com.lanterel.jianjiao.dao.ormlite.ApiDao;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.home.PacketScreenDomain;
import com.lanterel.jianjiao.domain.profile.AddressSearchDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.tool.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 红包屏蔽
 */
public class PacketScreenActivity extends BaseFragmentActivity implements View.OnClickListener {

    @ViewInject(R.id.tv_right)
    private TextView tv_right;

    @ViewInject(R.id.rg_sex)
    private RadioGroup rg_sex;

    @ViewInject(R.id.rb_all)
    private RadioButton rb_all;

    @ViewInject(R.id.rb_male)
    private RadioButton rb_male;

    @ViewInject(R.id.rb_female)
    private RadioButton rb_female;

    @ViewInject(R.id.tg_shield_address_book)
    private ToggleButton tg_shield_address_book;

    private PacketScreenDomain packetScreen;

    private String titleBack = "";

    private AddressSearchDomain.AddressDetailDomain addressDetailDomain = null;

    @Override
    protected boolean intentData() {
        // The text from extra_string is passed to setTitle in initUI together with the fixed
        // title.
        titleBack = preIntent.getStringExtra("extra_string");
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_packet_screen);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, titleBack, "设置领取限制");
        // Settings saved by an earlier confirm are restored from the cache. Otherwise a new
        // PacketScreenDomain supplies the defaults.
        ApiDaoDomain apiDaoDomain = new ApiDao().get("_packet");
        if (apiDaoDomain != null) {
            packetScreen = GsonUtil.toDomain(apiDaoDomain.json, PacketScreenDomain.class);
        } else {
            packetScreen = new PacketScreenDomain();
        }
        tv_right.setText("确定");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database write runs off the main thread, and the events and finish() do not
                // wait for it. Listeners therefore get the object itself through the events rather
                // than reading it back from the cache.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new ApiDao().add(new ApiDaoDomain("_packet", packetScreen));
                    }
                }.start();
                // Both fragments receive the same packetScreen instance, tagged with the action
                // "extra_action_domain".
                sendEventBus(new EventMessage<PacketScreenDomain>(JJPacketFragment.class, "extra_action_domain", packetScreen));
                sendEventBus(new EventMessage<PacketScreenDomain>(QuestionPacketFragment.class, "extra_action_domain", packetScreen));
                finish();
            }
        });
        setUI();
    }

    @Override
    protected void setUI() {
        // Sex 0 maps to all, 1 to male and 2 to female. Any other value leaves every button as the
        // layout set it.
        switch (packetScreen.Sex) {
            case 0:
                rb_all.setChecked(true);
                break;
            case 1:
                rb_male.setChecked(true);
                break;
            case 2:
                rb_female.setChecked(true);
                break;
        }
        // The listener is attached after the saved value is applied, so restoring the selection
        // does not pass through it.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rb_all:
                        packetScreen.Sex = 0;
                        break;
                    case R.id.rb_male:
                        packetScreen.Sex = 1;
                        break;
                    case R.id.rb_female:
                        packetScreen.Sex = 2;
                        break;
                }
            }
        });

        // This activity handles the toggle click in onClick, which enforces the login and
        // verification checks.
        tg_shield_address_book.setOnClickListener(PacketScreenActivity.this);

        // The toggle shows the saved VideoFirst flag.
        if (packetScreen.VideoFirst) {
            tg_shield_address_book.setChecked(true);
        } else {
            tg_shield_address_book.setChecked(false);
        }
    }

    @Override
    protected void loadInitData() {

    }

    private void saveTeleport() {
        // This is the recent-address history, which is kept apart from the "_packet" settings.
        ApiDaoDomain apiDaoDomain = new ApiDao().get("_packet_teleport");
        List<AddressSearchDomain.AddressDetailDomain> temp = new ArrayList<>();
        if (apiDaoDomain != null) {
            final List<AddressSearchDomain.AddressDetailDomain> data = GsonUtil.toList(apiDaoDomain.json, AddressSearchDomain.AddressDetailDomain.class);
            if (data != null && data.size() > 0) {
                for (AddressSearchDomain.AddressDetailDomain address : data) {
                    // Entries match by name, and an entry with an empty name never matches. The
                    // loop stops at the first match, so at most one older copy of
                    // addressDetailDomain's name is removed.
                    if (!TextUtils.isEmpty(address.name) && address.name.equals(addressDetailDomain.name)) {
                        temp.add(address);
                        break;
                    }
                }
                data.removeAll(temp);
                // The current address goes to the front, and the list is then capped at 10 by
                // dropping the last entry. For example, 10 stored addresses with no name match
                // become 11 and are trimmed back to 10; with a match, 10 become 9 and then 10
                // again, so nothing is dropped.
                data.add(0, addressDetailDomain);
                if (data.size() > 10) {
                    data.remove(data.size() - 1);
                }
                // The worker thread captures the final local data list and writes the whole list
                // back under the same key.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new ApiDao().add(new ApiDaoDomain("_packet_teleport", data));
                    }
                }.start();
            } else {
                // When the cached value parses to null or an empty list, the history is restarted
                // with just this address.
                temp.add(addressDetailDomain);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        new ApiDao().add(new ApiDaoDomain("_packet_teleport", temp));
                    }
                }.start();
            }
        } else {
            // With no cached entry at all, the history starts as a one-item list.
            temp.add(addressDetailDomain);
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    new ApiDao().add(new ApiDaoDomain("_packet_teleport", temp));
                }
            }.start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tg_shield_address_book:
                // With no logged-in user, the login screen opens and the flag and toggle are left
                // as they were.
                NewUserDomain user = UserTool.getUser();
                if (user == null) {
                    MyViewTool.toLogin();
                    return;
                }
                // Only VideoStatus 3 may enable the flag. Any other status shows an explanation
                // dialog and forces both the toggle and the flag off.
                if (user.VideoStatus != 3) {
                    DialogCommHelper.getOneBtnDialog(ct, "提示", "", "只有进行了视频认证的用户才能设置仅限视频认证用户领取", true, "我知道了", null);
                    tg_shield_address_book.setChecked(false);
                    packetScreen.VideoFirst = false;
                } else {
                    // The click has already flipped the toggle, so this branch re-applies its
                    // state and copies it into VideoFirst.
                    if (tg_shield_address_book.isChecked()) {
                        tg_shield_address_book.setChecked(true);
                        packetScreen.VideoFirst = true;
                    } else {
                        tg_shield_address_book.setChecked(false);
                        packetScreen.VideoFirst = false;

                    }
                }
                break;
            case R.id.ll_move:
                Intent intent = new Intent(ct, TeleportPacketActivity.class);
                // The current address is passed on only when one has been set.
                if (addressDetailDomain != null) {
                    intent.putExtra("extra_domain", addressDetailDomain);
                }
                IntentTool.startActivity(intent);
                break;
        }
    }
}
