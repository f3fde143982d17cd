/*
 * Shows and edits the required profile fields of the current user, as cached by
 * UserTool.getUser(). When Sex is 1, the screen shows the career, income, spend and skill rows.
 * Any other value shows an album grid that ends with an add entry. Income and spend are changed in
 * dialogs and saved one field at a time through UITool.saveEditInfo. Career and skills are edited
 * in other activities and re-read in onResume. Picked images go through takeSuccess, upLoadImages
 * and submit, and the isHeadImage flag decides whether they become the avatar or album entries. A
 * recorded video arrives as a "Video" event and goes through uploadFile and submitUrl. Each
 * successful server answer updates userInfoDomain, persists the user through CommDBDAO and redraws
 * the grid or avatar.
 */
package com.lanterel.jianjiao.ui.activity.profile.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.oss.PutObjectSamples;
import com.lanterel.jianjiao.business.photo.PhotoCustomHelper;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UITool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.mine.EditSuccessDomain;
import com.lanterel.jianjiao.domain.user.VAlbums;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.profile.AdeptSkillActivity;
import com.lanterel.jianjiao.ui.activity.profile.ProfessionActivity;
import com.lanterel.jianjiao.ui.adapter.ProfileAlbumAdapter;
import com.lanterel.jianjiao.ui.dialog.DialogCommHelper;
import com.lanterel.jianjiao.ui.dialog.SelectCompletedInComeDialog;
import com.lanterel.jianjiao.ui.widgets.MyGridView;
import com.lanterel.jianjiao.ui.widgets.tag.TagCloudLayout;
import com.lanterel.jianjiao.ui.widgets.wheelview.OnSelectCompletedSingleLineListener;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.FileTool;
import com.yanzhenjie.permission.AndPermission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditCompleteActivity extends BaseFragmentActivity {

    /**
     * These fields stay null until ButterKnife.bind(this) runs in initUI; from then on the bound
     * views fill them.
     */
    @Bind(R.id.iv_head)
    ImageView ivHead;
    @Bind(R.id.tv_edit_head)
    TextView tvEditHead;
    @Bind(R.id.tv_right)
    TextView tv_right;
    @Bind(R.id.ll_main_girl)
    LinearLayout llMainGirl;
    @Bind(R.id.gridview_album)
    MyGridView gridviewAlbum;
    @Bind(R.id.ll_main_man)
    LinearLayout llMainMan;
    @Bind(R.id.tv_work)
    TextView tvWork;
    @Bind(R.id.ll_work)
    LinearLayout llWork;
    @Bind(R.id.tv_income)
    TextView tvIncome;
    @Bind(R.id.ll_income)
    LinearLayout llIncome;
    @Bind(R.id.tv_cost)
    TextView tvCost;
    @Bind(R.id.ll_cost)
    LinearLayout llCost;
    @Bind(R.id.ll_jineng)
    LinearLayout llJineng;
    @Bind(R.id.tv_jineng)
    TextView tvJineng;
    @Bind(R.id.tag_jineng)
    TagCloudLayout tagJineng;


    /**
     * A working copy of the cached user, reloaded in initUI and onResume. The dialog and upload
     * callbacks change its Income, Spend and Albums in place.
     */
    NewUserDomain userInfoDomain = null;

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_edit_complete);
    }

    @Override
    protected void initUI() {
        // Binding looks views up in the content set by initView, so every @Bind field and click
        // handler is unusable before this line.
        ButterKnife.bind(this);
        // The title back button goes through finishAndRefresh, the same as the hardware back key,
        // so both post the refresh events.
        MyViewTool.setTitle(this, "返回", "必填资料", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAndRefresh();
            }
        });
        tv_right.setText("保存");
        // The save button only finishes and posts no refresh events. Income and spend are already
        // sent to the server the moment each one is picked.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Reset here; every picker button sets it again before opening, and upLoadImages and
        // submit read it to choose between avatar and album handling.
        isHeadImage = false;
        userInfoDomain = UserTool.getUser();


        // Exactly one of the two sections is visible: llMainMan for Sex 1 and llMainGirl for any
        // other value.
        llMainMan.setVisibility(userInfoDomain.Sex == 1 ? View.VISIBLE : View.GONE);
        llMainGirl.setVisibility(userInfoDomain.Sex != 1 ? View.VISIBLE : View.GONE);


        BitmapHelp.displayBound(ct, ivHead, UserTool.getVisibleHead());


        // For Sex other than 1, the grid shows the user's albums followed by a Type 3 entry.
        // Clicking that entry opens a chooser between a picture and a short video.
        if (userInfoDomain.Sex != 1) {
            VAlbums.VUserAlbum album = new VAlbums.VUserAlbum();
            album.Type = 3;
            album.onclick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogCommHelper.getTextDialog(ct, "图片", "小视频", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The picture path needs CAMERA. When it is granted, the photo chooser
                            // opens directly. Otherwise permission is requested with code 100, and
                            // onActivityResult reopens upLoadPhoto for that code.
                            if (AndPermission.hasPermission(ct, Manifest.permission.CAMERA)) {
                                upLoadPhoto();
                            } else {
                                AndPermission.with(EditCompleteActivity.this)
                                        .requestCode(100)
                                        .permission(Manifest.permission.CAMERA)
                                        .send();
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The video path needs both CAMERA and RECORD_AUDIO. Code 101 is the
                            // one onActivityResult maps back to MyViewTool.startRecord(this, 4).
                            if (AndPermission.hasPermission(ct, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                                MyViewTool.startRecord(EditCompleteActivity.this, 4);
                            } else {
                                AndPermission.with(EditCompleteActivity.this)
                                        .requestCode(101)
                                        .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                        .send();
                            }
                        }
                    });
                }
            };
            List<VAlbums.VUserAlbum> ablist = new ArrayList<>();
            ablist.clear();
            // Existing albums are copied only when the list exists and is non-empty. With no
            // albums, the grid holds just the add entry.
            if (userInfoDomain.Albums != null && userInfoDomain.Albums.List != null && userInfoDomain.Albums.List.size() > 0) {
                ablist.addAll(userInfoDomain.Albums.List);
            }

            ablist.add(album);
            ProfileAlbumAdapter adapter = new ProfileAlbumAdapter(ct, ProfileAlbumAdapter.TYPE.MINE, userInfoDomain.Id);
            adapter.setData(ablist);
            gridviewAlbum.setAdapter(adapter);
        }
    }

    /**
     * Posts "event_loadinit" addressed to OtherProfileActivity and "event_refresh" addressed to
     * MineProfileActivity, then closes. Those screens therefore receive the events before this one
     * is gone.
     */
    public void finishAndRefresh() {
        sendEventBus(new EventMessage<String>(OtherProfileActivity.class, "event_loadinit", "event_loadinit"));
        sendEventBus(new EventMessage<String>(MineProfileActivity.class, "event_refresh", "event_refresh"));
        finish();
    }

    @Override
    protected void setUI() {
    }


    @Override
    protected void loadInitData() {
    }

    /**
     * Each field shows the "请选择" prompt in colorred when it is unset, and its value in colormain
     * otherwise. Unset means an empty Career, or an Income or Spend of 0. Example: Income 0 shows
     * the prompt, while Income 2 shows MyViewTool.getIndexInCome(2). Only onResume calls this, and
     * only for Sex 1.
     */
    private void setUserUI() {
        if (TextUtils.isEmpty(userInfoDomain.Career)) {
            tvWork.setText("请选择");
            tvWork.setTextColor(colorred);
        } else {
            tvWork.setTextColor(colormain);
            tvWork.setText("" + userInfoDomain.Career);
        }

        if (userInfoDomain.Income == 0) {
            tvIncome.setText("请选择");
            tvIncome.setTextColor(colorred);
        } else {
            tvIncome.setTextColor(colormain);
            tvIncome.setText(MyViewTool.getIndexInCome(userInfoDomain.Income));
        }

        if (userInfoDomain.Spend == 0) {
            tvCost.setText("请选择");
            tvCost.setTextColor(colorred);
        } else {
            tvCost.setTextColor(colormain);
            tvCost.setText(MyViewTool.getIndexCost(userInfoDomain.Spend));
        }

        // Skills show as tags only if the list is non-empty and its first entry has text. A list
        // holding just "" counts as no skills, so tvJineng stays visible instead.
        if (userInfoDomain.GoodSkills != null && userInfoDomain.GoodSkills.size() > 0 && !TextUtils.isEmpty(userInfoDomain.GoodSkills.get(0))) {
            MyViewTool.setTags(tagJineng, userInfoDomain.GoodSkills);
            tvJineng.setVisibility(View.GONE);
            tagJineng.setVisibility(View.VISIBLE);
        } else {
            tvJineng.setVisibility(View.VISIBLE);
            tagJineng.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-read on every resume, so values changed while ProfessionActivity or
        // AdeptSkillActivity was on top are picked up. The text rows are redrawn only for a
        // non-null user with Sex 1.
        userInfoDomain = UserTool.getUser();

        if (userInfoDomain != null)
            if (userInfoDomain.Sex == 1)
                setUserUI();
    }

    @Override
    public void getEventMessage(EventMessage message) {
        // Only the "Video" method is handled, and message.text is taken as the local path of the
        // video file to upload.
        if ("Video".equals(message.method)) {
            uploadFile(message.text);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * These field initializers run when the activity is constructed, before onCreate. colormain
     * marks a chosen value and colorred marks a prompt that still needs an answer.
     */
    int colormain = Color.parseColor("#404040");
    int colorred = Color.parseColor("#ec4989");

    @OnClick({R.id.tv_edit_head, R.id.ll_work, R.id.ll_income, R.id.ll_cost, R.id.ll_jineng})
    public void onClick(View view) {
        // The cases are the ids listed in @OnClick, and these are the views the binder wires to
        // this method.
        switch (view.getId()) {
            case R.id.tv_edit_head:


                // The first button changes the avatar. The second previews the visible head image
                // full screen, and only when it has a URL; otherwise it shows a toast.
                DialogCommHelper.getTextDialog(ct, "更换头像", "查看大图",
                        new View.OnClickListener() {//更换
                            @Override
                            public void onClick(View v) {

                                changeAvatar();
                            }
                        }, new View.OnClickListener() {//大图
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.isEmpty(UserTool.getVisibleHead())) {
                                    showToast("请先上传头像");
                                    return;
                                }
                                Intent intent1 = new Intent(ct, PreviewNormalActivity.class);
                                // The preview gets a photo list built from the single head URL,
                                // opened at position 0.
                                intent1.putExtra("extra_current_photolist", UITool.getPhotoInfo(UserTool.getVisibleHead()));
                                intent1.putExtra("extra_current_position", 0);
                                intent1.putExtra("extra_title", "个人头像");
                                intent1.putExtra("extra_title_back", "必填资料");
                                goActivity(intent1);
                            }
                        });

                break;
            case R.id.ll_work:
                // The chosen career is not returned here. It appears on this screen only through
                // the reload in onResume.
                Intent intent = new Intent(this, ProfessionActivity.class);
                intent.putExtra("_career", userInfoDomain.Career);
                IntentTool.startActivity(intent);
                break;
            case R.id.ll_income:
                // The dialog is preselected with the label for the current Income index and lists
                // the options from the global Income settings. On a pick, the label and colour
                // change first. Then the index is stored on userInfoDomain and sent as a
                // Column/Value pair. Example: picking the option at index 2 sends Column "Income"
                // and Value 2. mParamsMap is cleared first so keys left by submitUrl, such as Url
                // or Md5, are not sent. Both callbacks are empty, so the screen keeps the new
                // value whatever the server answers.
                new SelectCompletedInComeDialog(
                        ct,
                        MyViewTool.getIndexInCome(userInfoDomain.Income)
                        , MyViewTool.getGlobalSettings().Income
                        , new OnSelectCompletedSingleLineListener() {
                    @Override
                    public void selectComplete(String selectedValue, int selectedIndex) {
                        tvIncome.setText(selectedValue);
                        tvIncome.setTextColor(colormain);
                        mParamsMap.clear();
                        mParamsMap.put("Column", "Income");
                        mParamsMap.put("Value", selectedIndex);
                        userInfoDomain.Income = selectedIndex;
                        UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                            @Override
                            public void successCallBack(int what, Object respBean) {
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, Object errmsg) {
                            }
                        });
                    }
                }, "请选择收入");
                break;
            case R.id.ll_cost:
                // Works the same way as the income row, but uses the SpendEveryMonth options and
                // writes Column "Spend" and userInfoDomain.Spend.
                new SelectCompletedInComeDialog(
                        ct,
                        MyViewTool.getIndexCost(userInfoDomain.Spend)
                        , MyViewTool.getGlobalSettings().SpendEveryMonth
                        , new OnSelectCompletedSingleLineListener() {
                    @Override
                    public void selectComplete(String selectedValue, int selectedIndex) {
                        tvCost.setText(selectedValue);
                        tvCost.setTextColor(colormain);
                        mParamsMap.clear();
                        mParamsMap.put("Column", "Spend");
                        mParamsMap.put("Value", selectedIndex);
                        userInfoDomain.Spend = selectedIndex;
                        UITool.saveEditInfo(mParamsMap, new IHttpCallBack() {
                            @Override
                            public void successCallBack(int what, Object respBean) {
                            }

                            @Override
                            public void errorCallBack(int errorCode, int what, Object errmsg) {
                            }
                        });
                    }
                }, "请选择每月花费");
                break;
            case R.id.ll_jineng:

                Intent intent2 = new Intent(this, AdeptSkillActivity.class);
                // The skills are passed as "_skill" only when the list is non-empty; otherwise
                // AdeptSkillActivity starts without that extra.
                if (userInfoDomain.GoodSkills != null && userInfoDomain.GoodSkills.size() != 0) {
                    intent2.putExtra("_skill", (ArrayList<String>) userInfoDomain.GoodSkills);
                }
                IntentTool.startActivity(intent2);

                break;
        }
    }

    /**
     * Both buttons set isHeadImage to true before opening the picker, so the result later goes
     * through the avatar branch of submit. The "从相册选" button calls doPhoto(true) and the "拍照"
     * button calls doPhoto(false). Both pass true and 1 to PhotoCustomHelper.of.
     */
    private void changeAvatar() {
        DialogCommHelper.getTextDialog(ct, "从相册选", "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHeadImage = true;
                PhotoCustomHelper.of(getTakePhoto(), null, null, true, 1).doPhoto(true);

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHeadImage = true;
                PhotoCustomHelper.of(getTakePhoto(), null, null, true, 1).doPhoto(false);
            }
        });
    }

    /**
     * Replaced with a new list on every takeSuccess, then read by upLoadImages for that same pick.
     */
    private List<String> imagePaths;

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        if (result != null) {
            imagePaths = new ArrayList<>();
            if (result.getImages() != null) {
                for (TImage tImage : result.getImages()) {
                    imagePaths.add(tImage.getCompressPath());
                }
                upLoadImages();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed so that finishAndRefresh runs instead of the default finish;
        // other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishAndRefresh();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows the progress dialog and uploads imagePaths as file type 1 for an avatar or 2 for an
     * album. The list of values returned on success goes to submit. A failure dismisses the dialog
     * and shows a toast.
     */
    private void upLoadImages() {
        showDialog();
        int type_file = 2;// 图片
        if (isHeadImage)
            type_file = 1;
        new PutObjectSamples().asyncPutObjectWithServerCallback(imagePaths, type_file, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                submit((List) obj);
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object errmsg) {
                DismissDialog();
                EditCompleteActivity.this.showToast("上传图片失败");
            }
        });
    }

    private void submit(final List<String> data) {
        // This method builds its own local map, so the shared mParamsMap used by the income, spend
        // and video requests is not touched here.
        Map<String, Object> mParamsMap = new HashMap<>();

        if (!isHeadImage) {//相册
            mParamsMap.put("Images", data);

            // Album branch: all uploaded URLs are sent together as "Images". The answer carries
            // the created UserAlbums and the new VisitRoles.
            request(0, PathHttpApi.API_ACCOUNT_BATCHUPDATEABLUMS, true, true, mParamsMap, new INoHttpCallBack<EditSuccessDomain>() {
                        @Override
                        public void successCallBack(int what, EditSuccessDomain data_) {
                            // New albums are inserted at the front, matching where the server
                            // places them. Count is raised by the number added. Albums and
                            // Albums.List are created first when missing.
                            if (userInfoDomain.Albums == null)
                                userInfoDomain.Albums = new VAlbums();
                            if (userInfoDomain.Albums.List == null)
                                userInfoDomain.Albums.List = new ArrayList<>();
                            userInfoDomain.Albums.List.addAll(0, data_.UserAlbums);
                            userInfoDomain.Albums.Count = userInfoDomain.Albums.Count + data_.UserAlbums.size();
                            // VisitRoles and the updated Albums are copied onto the user from
                            // UserTool and saved through CommDBDAO, so the stored profile matches
                            // what the grid shows after setAlbumUI.
                            NewUserDomain user = UserTool.getUser();
                            user.VisitRoles = data_.VisitRoles;
                            user.Albums = userInfoDomain.Albums;
                            CommDBDAO.getInstance().setUserDomainNew(user);
                            setAlbumUI();
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, HttpResultDomain hrd) {

                        }
                    }
                    , EditSuccessDomain.class);
        } else {//头像
            // Avatar branch: only the first uploaded URL is sent as "HeadImg", so data must hold
            // at least one entry.
            final String faceUrl = data.get(0);
            mParamsMap.put("HeadImg", faceUrl);

            request(0, PathHttpApi.API_COMPLATE_HEADIMG, true, true, mParamsMap, new INoHttpCallBack<Integer>() {
                        @Override
                        public void successCallBack(int what, Integer data_) {
                            // On success the new image shows at once and is stored as
                            // PendingAvatar; the visible head returned by
                            // UserTool.getVisibleHead() is left as it was. The returned Integer
                            // becomes VisitRoles, and the user is persisted.
                            BitmapHelp.display(UiUtils.getContext(), ivHead, faceUrl, true);
                            UserTool.getUser().PendingAvatar = faceUrl;//设置待审核头像
                            UserTool.getUser().VisitRoles = data_;//完善了 VisitRoles 更新值

                            CommDBDAO.getInstance().setUserDomainNew(UserTool.getUser());
                        }

                        @Override
                        public void errorCallBack(int errorCode, int what, HttpResultDomain hrd) {

                        }
                    }
                    , Integer.class);
        }
    }


    /**
     * Set by the picker buttons in changeAvatar and upLoadPhoto, and read after the upload
     * finishes, so it must not change between picking and submitting.
     */
    private boolean isHeadImage = false;

    /**
     * Rebuilds the grid from the current userInfoDomain.Albums.List plus a trailing Type 3 add
     * entry, using a new adapter each time. With no albums list, the grid shows only the add
     * entry. The album and video save callbacks call this after changing the list.
     */
    private void setAlbumUI() {
        VAlbums.VUserAlbum album = new VAlbums.VUserAlbum();
        album.Type = 3;
        album.onclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogCommHelper.getTextDialog(ct, "图片", "小视频", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AndPermission.hasPermission(ct, Manifest.permission.CAMERA)) {
                            upLoadPhoto();
                        } else {
                            AndPermission.with(EditCompleteActivity.this)
                                    .requestCode(100)
                                    .permission(Manifest.permission.CAMERA)
                                    .send();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AndPermission.hasPermission(ct, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
                            MyViewTool.startRecord(EditCompleteActivity.this, 4);
                        } else {
                            AndPermission.with(EditCompleteActivity.this)
                                    .requestCode(101)
                                    .permission(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                                    .send();
                        }
                    }
                });
            }
        };

        List<VAlbums.VUserAlbum> ablist = new ArrayList<>();
        if (userInfoDomain.Albums != null && userInfoDomain.Albums.List != null) {
            ablist.clear();
            ablist.addAll(userInfoDomain.Albums.List);
            ablist.add(album);
            ProfileAlbumAdapter adapter = new ProfileAlbumAdapter(ct, ProfileAlbumAdapter.TYPE.MINE, userInfoDomain.Id);
            adapter.setData(ablist);
            gridviewAlbum.setAdapter(adapter);
        } else {
            ablist.clear();
            ablist.add(album);
            ProfileAlbumAdapter adapter = new ProfileAlbumAdapter(ct, ProfileAlbumAdapter.TYPE.MINE, userInfoDomain.Id);
            adapter.setData(ablist);
            gridviewAlbum.setAdapter(adapter);
        }
    }

    /**
     * Both buttons set isHeadImage to false so the picked images become album entries. The album
     * button passes 9 as the last argument of PhotoCustomHelper.of, and the camera button passes
     * 1.
     */
    private void upLoadPhoto() {
        DialogCommHelper.getTextDialog(ct, "从相册选", "拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHeadImage = false;
                PhotoCustomHelper.of(getTakePhoto(), null, null, false, 9).doPhoto(true);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHeadImage = false;
                PhotoCustomHelper.of(getTakePhoto(), null, null, false, 1).doPhoto(false);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 101 and 100 are the ones sent with the permission requests for video and picture.
        // The matching action runs again here without resultCode or data being examined.
        if (101 == requestCode) {
            MyViewTool.startRecord(this, 4);
        } else if (100 == requestCode) {
            upLoadPhoto();
        }
    }


    //小视频
    private void uploadFile(String videoUrl) {
        // Uploads the local video at videoUrl. On success the returned object is cast to the
        // remote URL, and the MD5 of the local file is computed to send along with it. If reading
        // the file throws IOException, the trace is printed and submitUrl is not called.
        showDialog();
        new PutObjectSamples().uploadVideo(videoUrl, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {
                String url = (String) obj;
                try {
                    String md5 = FileTool.getFileMD5(videoUrl);
                    submitUrl(url, md5);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void errorCallBack(int errorCode, int what, Object errmsg) {
                DismissDialog();
                EditCompleteActivity.this.showToast("上传视频失败");
            }
        });


    }


    /**
     * Sends the video as Type 2 with its URL and MD5 through the shared mParamsMap, cleared first.
     * On success the returned UserAlbum gets the local MD5 and is placed first in the list, and
     * Count rises by one. Example: Count 4 becomes 5 and the video takes the first grid cell.
     * VisitRoles is then persisted and the grid rebuilt.
     */
    private void submitUrl(final String data, final String md5) {
        mParamsMap.clear();
        mParamsMap.put("Url", data);
        mParamsMap.put("Type", 2);
        mParamsMap.put("Md5", md5);

        request(0, PathHttpApi.API_ACCOUNT_ADDUSERABLUM, true, true, mParamsMap,
                new INoHttpCallBack<EditSuccessDomain>() {
                    @Override
                    public void successCallBack(int what, EditSuccessDomain data_) {
                        data_.UserAlbum.Md5 = md5;
                        if (userInfoDomain.Albums == null)
                            userInfoDomain.Albums = new VAlbums();
                        if (userInfoDomain.Albums.List == null)
                            userInfoDomain.Albums.List = new ArrayList<>();
                        userInfoDomain.Albums.List.add(0, data_.UserAlbum);
                        userInfoDomain.Albums.Count = userInfoDomain.Albums.Count + 1;
                        NewUserDomain user = UserTool.getUser();
                        user.VisitRoles = data_.VisitRoles;
                        CommDBDAO.getInstance().setUserDomainNew(user);

                        setAlbumUI();
                    }

                    @Override
                    public void errorCallBack(int errorCode, int what, HttpResultDomain hrd) {
                    }

                }, EditSuccessDomain.class);
    }
}
