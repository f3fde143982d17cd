/*
 * Settings hub that opens a sub-screen for each row tapped and handles cache clearing and logout
 * directly. On every resume it refreshes the security-level label and recomputes the total size of
 * four cache folders. Clearing asks for confirmation first, deletes those same four folders and
 * resets the size label. Logout clears the session through UITool and sends a home event to
 * MainTabFragmentActivity.
 */
package com.lanterel.jianjiao.ui.activity.profile;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.galbefen.sdk.tool.FileTool;
import com.galbefen.sdk.tool.FormatTool;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

/**
 * 功能描述：设置首页
 */
public class SettingHomeActivity extends BaseFragmentActivity implements View.OnClickListener {
    @ViewInject(R.id.tv_login_out)
    private TextView tv_login_out;
    @ViewInject(R.id.rel_account)
    private RelativeLayout rel_account;
    @ViewInject(R.id.rel_gift_address)
    private RelativeLayout rel_gift_address;
    @ViewInject(R.id.rel_private)
    private RelativeLayout rel_private;
    @ViewInject(R.id.rel_black_list)
    private RelativeLayout rel_black_list;
    @ViewInject(R.id.rel_feedback)
    private RelativeLayout rel_feedback;
    @ViewInject(R.id.rel_about_us)
    private RelativeLayout rel_about_us;
    @ViewInject(R.id.rel_clear_memory)
    private RelativeLayout rel_clear_memory;
    @ViewInject(R.id.tv_cache_count)
    private TextView tv_cache_count;
    @ViewInject(R.id.tv_account)
    private TextView tv_account;


    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_settings_home);
    }

    @Override
    protected void initUI() {
        MyViewTool.setTitle(this, "个人主页", "设置");
        rel_account.setOnClickListener(this);
        rel_gift_address.setOnClickListener(this);
        rel_private.setOnClickListener(this);
        rel_black_list.setOnClickListener(this);
        rel_feedback.setOnClickListener(this);
        rel_clear_memory.setOnClickListener(this);
        rel_about_us.setOnClickListener(this);
        tv_login_out.setOnClickListener(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        NewUserDomain userDomain = UserTool.getUser();
        // Only levels 1 to 3 have labels; 0, negative or other values leave the label as laid out.
        if (userDomain.SecurityLevel > 0) {
            switch (userDomain.SecurityLevel) {
                case 1:
                    tv_account.setText("安全等级:低");
                    break;
                case 2:
                    tv_account.setText("安全等级:中");
                    break;
                case 3:
                    tv_account.setText("安全等级:高");
                    break;
            }
        }
        //缓存文件位置
        File fileLog = new File(PathFile.FILE_PATH_CACHELOG);
        File fileCacheexception = new File(PathFile.FILE_PATH_CACHEEXCEPTION);
        File filePhoto = new File(PathFile.PHOTOCACHEPIC);
        File fileVideo = new File(PathFile.CACHEVIDEO);
        // The byte total is divided by 1024 to get Kb. For example, 3,145,728 bytes is 3072 Kb,
        // which is not under 1024, so the label shows 3 M; 512,000 bytes shows 500 Kb.
        double countKb = (getFolderSize(fileLog) + getFolderSize(fileCacheexception) +
                getFolderSize(filePhoto) + getFolderSize(fileVideo)) / 1024.0;
        double countM = countKb / 1024.0;
        if (countKb < 1024) {
            tv_cache_count.setText(FormatTool.getFormat(countKb) + "Kb");
        } else {
            tv_cache_count.setText(FormatTool.getFormat(countM) + "M");
        }
    }
    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_account: {
                IntentTool.startActivity(AccountSafeActivity.class);
            }
            break;
            case R.id.rel_gift_address: {
                IntentTool.startActivity(RealGiftAddressActivity.class);
            }
            break;
            case R.id.rel_private: {
                IntentTool.startActivity(ShieldAddressBookActivity.class);
            }
            break;
            case R.id.rel_black_list: {
                IntentTool.startActivity(MyBlackListActivity.class);
            }
            break;
            case R.id.rel_feedback: {
                IntentTool.startActivity(FeedbackActivity.class);
            }
            break;
            case R.id.rel_about_us: {
                IntentTool.startActivity(AboutUsActivity.class);
            }
            break;
            case R.id.rel_clear_memory: {
                // clearMemory runs only from the confirm button; the cancel button has no listener
                // and just closes the dialog.
                DialogCommHelper.getTwoBtnDialog(ct, "提示", "是否清除掉缓存?", false, "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clearMemory();
                    }
                }, null);
            }
            break;
            case R.id.tv_login_out: {
                //退出登录，
                UITool.logout(this);
                // After logout, the main tab screen is told to switch to its home tab by the
                // "EVENT_HOME" tag.
                sendEventBus(new EventMessage(MainTabFragmentActivity.class,
                        "EVENT_HOME", "EVENT_HOME"));
            }
            break;
        }
    }

    /**
     * Deletes the same four folders that onResume measures, then sets the label to 0 without
     * measuring again.
     */
    private void clearMemory() {
        FileTool.deleteFile(new File(PathFile.FILE_PATH_CACHELOG));
        FileTool.deleteFile(new File(PathFile.FILE_PATH_CACHEEXCEPTION));
        FileTool.deleteFile(new File(PathFile.PHOTOCACHEPIC));
        FileTool.deleteFile(new File(PathFile.CACHEVIDEO));
        showToast("清理成功");
        tv_cache_count.setText("0Kb");
    }

    /**
     * Recursively adds the byte length of every file under the folder. If the path is missing or
     * is a plain file, listFiles returns null and the resulting exception is caught, so the result
     * is 0. An exception partway through returns the sum reached so far.
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);

                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

}
