/*
 * Builds and fills feed item views for dynamic posts, shows a user's red packets on a profile, and
 * saves profile edits to the server while keeping the locally cached user in step. A post's JSON
 * content is parsed into UserDynamicDomain, and its image count picks one of ten item layouts.
 * initView and initVideo bind child views into a ViewHolder, setData fills the text, and setImage
 * hands off to a showImageN method that loads resized images and opens the photo previewer on
 * click. The save methods post the edit map, merge the server reply into the cached user, then
 * call update, which copies the edited field, stores the user and posts a refresh event. The
 * static viewHolder field is shared by the convertView-reusing overloads, so those calls must not
 * interleave.
 */
package com.lanterel.jianjiao.comm.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.DownloadManager;
import com.lanterel.jianjiao.business.html.Http2Service;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.oss.OssTool;
import com.lanterel.jianjiao.business.view.MyRedToast;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.dao.CommDBDAO;
import com.lanterel.jianjiao.domain.base.VideoFileDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.global.BasicDataDomain;
import com.lanterel.jianjiao.domain.global.BasicTextValueDomain;
import com.lanterel.jianjiao.domain.profile.NewUserDomain;
import com.lanterel.jianjiao.domain.profile.PersonDynamicDomain;
import com.lanterel.jianjiao.domain.profile.ShowOrderDomain;
import com.lanterel.jianjiao.domain.profile.UserDynamicDomain;
import com.lanterel.jianjiao.domain.profile.UserPhotoDomain;
import com.lanterel.jianjiao.domain.profile.mine.EditSuccessDomain;
import com.lanterel.jianjiao.domain.redpack.MapRedPackDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.base.photo.PreviewNormalActivity;
import com.lanterel.jianjiao.ui.activity.home.OnLineFragment;
import com.lanterel.jianjiao.ui.activity.home.packet.MySendPacketActivity;
import com.lanterel.jianjiao.ui.activity.message.VideoActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.activity.wishes.WishHomeFragment;
import com.lanterel.jianjiao.ui.dialog.DialogMapRedPackHelper;
import com.galbefen.sdk.domain.BaseDomain;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.tool.GsonUtil;
import com.galbefen.sdk.tool.ViewTool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.util.DensityUtil;

public class UITool {


    /**
     * 设置性别图标
     */
    public static void setSex(ImageView iv_sex, int gender) {
        if (TextUtils.isEmpty("" + gender)) {
            iv_sex.setVisibility(View.INVISIBLE);
        } else {
            // Gender 1 shows the male icon and 2 the female icon; any other value, such as 0,
            // hides the icon with INVISIBLE, so it still takes up its space in the layout.
            if (gender == 1) {
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.drawable.sex_man_wihte);
            } else if (gender == 2) {
                iv_sex.setVisibility(View.VISIBLE);
                iv_sex.setImageResource(R.drawable.sex_woman_white);
            } else {
                iv_sex.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 处理设置图片
     *
     * @param convetView
     * @param userDynamicDomain
     * @param mContext
     */
    public static void setImage(View convetView, final UserDynamicDomain userDynamicDomain, final Context mContext) {

        // Returns without touching any view when the post or its image list is missing or empty,
        // so the image views keep whatever the inflated layout gave them.
        if (userDynamicDomain == null || userDynamicDomain.Image == null || userDynamicDomain.Image.size() <= 0) {
            return;
        }

        // The image count picks the showImageN method that matches the item_dynamic_imgN layout
        // chosen by dynamic for the same count; a count above nine matches no case and no image is
        // loaded.
        switch (userDynamicDomain.Image.size()) {
            case 1:
                showImage1(convetView, userDynamicDomain, mContext);

                break;
            case 2:
                showImage2(convetView, userDynamicDomain, mContext);

                break;
            case 3:
                showImage3(convetView, userDynamicDomain, mContext);

                break;
            case 4:
                showImage4(convetView, userDynamicDomain, mContext);

                break;
            case 5:
                showImage5(convetView, userDynamicDomain, mContext);

                break;
            case 6:
                showImage6(convetView, userDynamicDomain, mContext);

                break;
            case 7:
                showImage7(convetView, userDynamicDomain, mContext);

                break;
            case 8:
                showImage8(convetView, userDynamicDomain, mContext);

                break;
            case 9:
                showImage9(convetView, userDynamicDomain, mContext);

                break;
        }


    }

    /**
     * A display density above 2 counts as large: a density of 3.0 picks the larger size suffixes,
     * while 2.0 and below pick the smaller ones.
     */
    private static boolean isLarge(Context mContext) {
        if (mContext.getResources().getDisplayMetrics().density > 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows a single image in one of two views, iv_img1 for landscape and iv_img12 for portrait,
     * choosing the orientation from the width and height encoded in the image name.
     */
    private static void showImage1(View convetView, final UserDynamicDomain userDynamicDomain, final Context mContext) {

        // View IDs are looked up by name at runtime; "iv_img" + 1 + 2 is string concatenation, so
        // the second lookup is for "iv_img12", not "iv_img3".
        int id1 = mContext.getResources().getIdentifier("iv_img" + 1, "id", mContext.getPackageName());
        int id12 = mContext.getResources().getIdentifier("iv_img" + 1 + 2, "id", mContext.getPackageName());
        ImageView iv_img1 = (ImageView) convetView.findViewById(id1);
        ImageView iv_img12 = (ImageView) convetView.findViewById(id12);

        String url;
        // Only names containing an underscore are parsed: "x_y_640_960.jpg" splits into four
        // parts, giving width 640 and, after cutting the fourth part at the first dot, height 960.
        if (userDynamicDomain.Image.get(0).contains("_")) {
            String[] s = userDynamicDomain.Image.get(0).split("_");
            // Fewer than four parts means no size is encoded, so the image falls back to the
            // landscape view.
            if (s.length > 3) {

                try {
                    int width = Integer.valueOf(s[2]);
                    int height = Integer.valueOf(s[3].split("\\.")[0]);

                    // Only a strictly taller image goes to the portrait view: 640 by 960 is
                    // portrait, while a square 500 by 500 is shown landscape.
                    if (height > width) {
                        if (isLarge(mContext)) {
                            url = userDynamicDomain.Image.get(0) + "!android_488_863";
                        } else {
                            url = userDynamicDomain.Image.get(0) + "!android_325_575";
                        }

                        // Exactly one of the two views is made visible in every branch, so a view
                        // reused for another post never shows both.
                        iv_img1.setVisibility(View.GONE);
                        iv_img12.setVisibility(View.VISIBLE);
                        BitmapHelp.display(mContext, iv_img12, url);

                    } else {
                        if (isLarge(mContext)) {
                            url = userDynamicDomain.Image.get(0) + "!android_863_488";
                        } else {
                            url = userDynamicDomain.Image.get(0) + "!android_575_325";
                        }

                        iv_img1.setVisibility(View.VISIBLE);
                        iv_img12.setVisibility(View.GONE);
                        BitmapHelp.display(mContext, iv_img1, url);

                    }
                } catch (Exception e) {
                    // A non-numeric width or height, as in "a_b_c_d.jpg", throws a
                    // NumberFormatException and lands here, falling back to the landscape view.
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(0) + "!android_863_488";
                    } else {
                        url = userDynamicDomain.Image.get(0) + "!android_575_325";
                    }

                    iv_img1.setVisibility(View.VISIBLE);
                    iv_img12.setVisibility(View.GONE);
                    BitmapHelp.display(mContext, iv_img1, url);
                }

            } else {


                if (isLarge(mContext)) {
                    url = userDynamicDomain.Image.get(0) + "!android_863_488";
                } else {
                    url = userDynamicDomain.Image.get(0) + "!android_575_325";
                }

                iv_img1.setVisibility(View.VISIBLE);
                iv_img12.setVisibility(View.GONE);
                BitmapHelp.display(mContext, iv_img1, url);
            }

        } else {
            if (isLarge(mContext)) {
                url = userDynamicDomain.Image.get(0) + "!android_863_488";
            } else {
                url = userDynamicDomain.Image.get(0) + "!android_575_325";
            }


            iv_img1.setVisibility(View.VISIBLE);
            iv_img12.setVisibility(View.GONE);
            BitmapHelp.display(mContext, iv_img1, url);
        }


        // Both views open the previewer at position 0 with the whole image list, whichever one is
        // visible.
        iv_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreviewNormalActivity.class);
                intent.putExtra("extra_current_photolist", getPhotoInfo(userDynamicDomain.Image));
                intent.putExtra("extra_current_position", 0);
                IntentTool.startActivity(intent);
            }
        });
        iv_img12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PreviewNormalActivity.class);
                intent.putExtra("extra_current_photolist", getPhotoInfo(userDynamicDomain.Image));
                intent.putExtra("extra_current_position", 0);
                IntentTool.startActivity(intent);
            }
        });
    }

    /**
     * Loads each image into iv_img1, iv_img2 and so on, all at one square size. The loop bound is
     * the list size, so the layout must hold a view for each index.
     */
    private static void showImage2(View convetView, final UserDynamicDomain userDynamicDomain, final Context mContext) {

        for (int i = 1; i <= userDynamicDomain.Image.size(); i++) {
            final String id = "iv_img" + i;

            // The name comes from the 1-based loop index, so image 0 goes into iv_img1 and image 1
            // into iv_img2.
            int idInt = mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
            ImageView iv_img = (ImageView) convetView.findViewById(idInt);

            String url;
            if (isLarge(mContext)) {
                url = userDynamicDomain.Image.get(i - 1) + "!android_428_428";
            } else {
                url = userDynamicDomain.Image.get(i - 1) + "!android_285_285";
            }

            BitmapHelp.display(mContext, iv_img, url);

            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", getPhotoInfo(userDynamicDomain.Image));
                    // The position is recovered from the view name: "iv_img2" becomes "2", and
                    // minus one gives index 1, the same index as the image shown in that view.
                    intent.putExtra("extra_current_position", Integer.valueOf(id.replaceAll("iv_img", "")) - 1);
                    IntentTool.startActivity(intent);
                }
            });
        }
    }

    /**
     * The first image is drawn as a larger square and the other two share a smaller square size.
     */
    private static void showImage3(View convetView, final UserDynamicDomain userDynamicDomain, final Context mContext) {

        for (int i = 1; i <= userDynamicDomain.Image.size(); i++) {
            final String id = "iv_img" + i;
            int idInt = mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
            ImageView iv_img = (ImageView) convetView.findViewById(idInt);
            String url;
            switch (i) {
                case 1:
                    // Image.get(i - 1) converts the 1-based view index back to the 0-based list
                    // index.
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_570_570";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_380_380";
                    }


                    break;

                default:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_285_285";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_190_190";
                    }
                    break;
            }

            BitmapHelp.display(mContext, iv_img, url);

            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", getPhotoInfo(userDynamicDomain.Image));
                    intent.putExtra("extra_current_position", Integer.valueOf(id.replaceAll("iv_img", "")) - 1);
                    IntentTool.startActivity(intent);
                }
            });
        }
    }

    /**
     * The first image gets a rectangular size and the other three a small square size.
     */
    private static void showImage4(View convetView, final UserDynamicDomain userDynamicDomain, final Context mContext) {

        for (int i = 1; i <= userDynamicDomain.Image.size(); i++) {
            final String id = "iv_img" + i;
            int idInt = mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
            ImageView iv_img = (ImageView) convetView.findViewById(idInt);
            String url;
            switch (i) {
                case 1:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_575_325";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_863_488";
                    }
                    break;

                default:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_285_285";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_190_190";
                    }
                    break;
            }

            BitmapHelp.display(mContext, iv_img, url);

            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", getPhotoInfo(userDynamicDomain.Image));
                    intent.putExtra("extra_current_position", Integer.valueOf(id.replaceAll("iv_img", "")) - 1);
                    IntentTool.startActivity(intent);
                }
            });
        }
    }

    /**
     * Uses three size groups: image 1 is a large square, images 2 and 3 small squares, and images
     * 4 and 5 medium squares. url starts as null because the switch has no default branch, so the
     * compiler cannot see every path assign it.
     */
    private static void showImage5(View convetView, final UserDynamicDomain userDynamicDomain, final Context mContext) {

        for (int i = 1; i <= userDynamicDomain.Image.size(); i++) {
            final String id = "iv_img" + i;
            int idInt = mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
            ImageView iv_img = (ImageView) convetView.findViewById(idInt);
            String url = null;
            switch (i) {
                case 1:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_570_570";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_380_380";
                    }

                    break;
                case 2:
                case 3:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_285_285";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_190_190";
                    }
                    break;
                case 4:
                case 5:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_428_428";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_285_285";
                    }

                    break;

            }
            BitmapHelp.display(mContext, iv_img, url);

            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", getPhotoInfo(userDynamicDomain.Image));
                    intent.putExtra("extra_current_position", Integer.valueOf(id.replaceAll("iv_img", "")) - 1);
                    IntentTool.startActivity(intent);
                }
            });
        }
    }

    /**
     * The first image uses the large square size and the other five the small square size.
     */
    private static void showImage6(View convetView, final UserDynamicDomain userDynamicDomain, final Context mContext) {

        for (int i = 1; i <= userDynamicDomain.Image.size(); i++) {
            final String id = "iv_img" + i;
            int idInt = mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
            ImageView iv_img = (ImageView) convetView.findViewById(idInt);
            String url;
            switch (i) {
                case 1:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_570_570";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_380_380";
                    }
                    break;

                default:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_285_285";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_190_190";
                    }

                    break;
            }
            BitmapHelp.display(mContext, iv_img, url);

            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", getPhotoInfo(userDynamicDomain.Image));
                    intent.putExtra("extra_current_position", Integer.valueOf(id.replaceAll("iv_img", "")) - 1);
                    IntentTool.startActivity(intent);
                }
            });
        }

    }

    /**
     * The first image uses the wide rectangular size and the other six the small square size.
     */
    private static void showImage7(View convetView, final UserDynamicDomain userDynamicDomain, final Context mContext) {

        for (int i = 1; i <= userDynamicDomain.Image.size(); i++) {
            final String id = "iv_img" + i;
            int idInt = mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
            final ImageView iv_img = (ImageView) convetView.findViewById(idInt);
            String url;
            switch (i) {
                case 1:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_863_488";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_575_325";
                    }

                    break;
                default:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_285_285";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_190_190";
                    }

                    break;
            }
            BitmapHelp.display(mContext, iv_img, url);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", getPhotoInfo(userDynamicDomain.Image));
                    intent.putExtra("extra_current_position", Integer.valueOf(id.replaceAll("iv_img", "")) - 1);
                    IntentTool.startActivity(intent);
                }
            });
        }

    }

    /**
     * Images 1 and 2 use the large square size and images 3 to 8 the small one.
     */
    private static void showImage8(View convetView, final UserDynamicDomain userDynamicDomain, final Context mContext) {

        for (int i = 1; i <= userDynamicDomain.Image.size(); i++) {
            final String id = "iv_img" + i;
            int idInt = mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
            ImageView iv_img = (ImageView) convetView.findViewById(idInt);
            String url;
            switch (i) {
                case 1:
                case 2:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_570_570";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_380_380";
                    }
                    break;
                default:
                    if (isLarge(mContext)) {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_285_285";
                    } else {
                        url = userDynamicDomain.Image.get(i - 1) + "!android_190_190";
                    }
                    break;
            }
            BitmapHelp.display(mContext, iv_img, url);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", getPhotoInfo(userDynamicDomain.Image));
                    intent.putExtra("extra_current_position", Integer.valueOf(id.replaceAll("iv_img", "")) - 1);
                    IntentTool.startActivity(intent);
                }
            });
        }
    }

    /**
     * All nine images share the small square size, with no per-position switch.
     */
    private static void showImage9(View convetView, final UserDynamicDomain userDynamicDomain, final Context mContext) {

        for (int i = 1; i <= userDynamicDomain.Image.size(); i++) {
            final String id = "iv_img" + i;
            int idInt = mContext.getResources().getIdentifier(id, "id", mContext.getPackageName());
            ImageView iv_img = (ImageView) convetView.findViewById(idInt);
            String url;

            if (isLarge(mContext)) {
                url = userDynamicDomain.Image.get(i - 1) + "!android_285_285";
            } else {
                url = userDynamicDomain.Image.get(i - 1) + "!android_190_190";
            }

            BitmapHelp.display(mContext, iv_img, url);
            iv_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PreviewNormalActivity.class);
                    intent.putExtra("extra_current_photolist", getPhotoInfo(userDynamicDomain.Image));
                    intent.putExtra("extra_current_position", Integer.valueOf(id.replaceAll("iv_img", "")) - 1);
                    IntentTool.startActivity(intent);
                }
            });
        }

    }

    /**
     * Wraps each URL in a UserPhotoDomain in list order, so the previewer's positions match the
     * 0-based indices sent by the click handlers. The list must not be null; setImage checks this
     * before any handler is set.
     */
    private static ArrayList<UserPhotoDomain> getPhotoInfo(List<String> list) {
        ArrayList<UserPhotoDomain> photoList = new ArrayList<>();
        for (String s : list) {
            UserPhotoDomain photo = new UserPhotoDomain();
            photo.Img = s;
            if (photo != null)
                photoList.add(photo);
        }
        return photoList;
    }

    /**
     * A null or empty string gives an empty list; otherwise the result is a one-element list
     * holding that URL.
     */
    public static ArrayList<UserPhotoDomain> getPhotoInfo(String s) {
        ArrayList<UserPhotoDomain> photoList = new ArrayList<>();
        if (!TextUtils.isEmpty(s)) {
            UserPhotoDomain photo = new UserPhotoDomain();
            photo.Img = s;
            if (photo != null)
                photoList.add(photo);

        }
        return photoList;
    }

    /**
     * Builds a new item view for a show-order post. An image count of 0 goes through dynamic0 with
     * item_dynamic_img0, which can also show a video, and counts 1 to 9 use the matching
     * item_dynamic_imgN layout. Any other count leaves item null, and null is returned.
     */
    public static View dynamic(Context context, ShowOrderDomain orderDomain) {

        int itemViewType = getItemViewType(orderDomain);

        View item = null;
        switch (itemViewType) {
            case 0:
                item = dynamic0(context, orderDomain, R.layout.item_dynamic_img0);
                break;
            case 1:
                item = dynamic(context, orderDomain, R.layout.item_dynamic_img1);
                break;
            case 2:
                item = dynamic(context, orderDomain, R.layout.item_dynamic_img2);
                break;
            case 3:
                item = dynamic(context, orderDomain, R.layout.item_dynamic_img3);
                break;
            case 4:
                item = dynamic(context, orderDomain, R.layout.item_dynamic_img4);
                break;
            case 5:
                item = dynamic(context, orderDomain, R.layout.item_dynamic_img5);
                break;

            case 6:
                item = dynamic(context, orderDomain, R.layout.item_dynamic_img6);
                break;

            case 7:
                item = dynamic(context, orderDomain, R.layout.item_dynamic_img7);
                break;

            case 8:
                item = dynamic(context, orderDomain, R.layout.item_dynamic_img8);
                break;
            case 9:
                item = dynamic(context, orderDomain, R.layout.item_dynamic_img9);
                break;
        }

        return item;
    }

    /**
     * Counts the images in the post's JSON content. Missing content, a parse that yields null or a
     * missing image list all give 0, which routes the post to the text-or-video layout.
     */
    private static int getItemViewType(ShowOrderDomain giftDomain) {

        UserDynamicDomain userDynamicDomain;
        List<String> images;
        int type = 0;
        String content = giftDomain.DyContent;

        if (!TextUtils.isEmpty(content)) {

            userDynamicDomain = GsonUtil.toDomain(content, UserDynamicDomain.class);
            if (userDynamicDomain != null) {
                images = userDynamicDomain.Image;
                if (images != null) {
                    type = images.size();
                }
            }
        }

        return type;
    }

    /**
     * Builds a fresh view on each call. For a post whose Type equals "video", ignoring case, it
     * starts the download, shows a thumbnail read from the cache path and makes the frame
     * clickable before setData runs.
     */
    public static View dynamic0(final Context context, final ShowOrderDomain orderDomain, int layoutID) {
        // Inflating with a null parent means the root's XML layout attributes are not applied
        // until a parent sets its own params.
        View view = LayoutInflater.from(context).inflate(layoutID, null);

        final ViewHolder viewHolder = new ViewHolder();

        initView(viewHolder, view);
        initVideo(viewHolder, view);
        UserDynamicDomain userDynamicDomainList = null;

        if (orderDomain.DyContent != null) {
            userDynamicDomainList = GsonUtil.toDomain(orderDomain.DyContent, UserDynamicDomain.class);

        }

        // When the content is missing or fails to parse, neither branch runs, the video frame
        // keeps its layout visibility, and setData still runs with a null post body.
        if (userDynamicDomainList != null) {
            if (userDynamicDomainList.Type.equalsIgnoreCase("video")) {
                final VideoFileDomain videoFileDomain = userDynamicDomainList.Video;
                // The download starts as soon as the item is bound, so the file may already be
                // cached by the time the user taps.
                DownloadManager.startUnLoadVoice(videoFileDomain);
                // The cache path is the cache directory plus the video's Md5 plus ".mp4"; the
                // thumbnail and the click handler both read this same path.
                final String path = PathFile.CACHEVIDEO + videoFileDomain.Md5 + ".mp4";
                viewHolder.fl_video.setVisibility(View.VISIBLE);
                viewHolder.iv_video.setImageBitmap(PhotoTool.getVideoThumbnail(path));
                viewHolder.fl_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        File file = new File(path);
                        // Plays the video only if the file exists; otherwise it shows a loading
                        // toast and asks for the download again, so a second tap can succeed once
                        // it completes.
                        if (file.exists()) {
                            Intent intent = new Intent(context, VideoActivity.class);
                            intent.putExtra("path", path);
                            IntentTool.startActivity(intent);
                        } else {

                            MyRedToast.showTost("正在加载");
                            DownloadManager.startUnLoadVoice(videoFileDomain);

                        }

                    }
                });

            } else {
                viewHolder.fl_video.setVisibility(View.GONE);
            }
        }
        setData(context, viewHolder, orderDomain, userDynamicDomainList, view);

        return view;
    }

    /**
     * Same flow as dynamic0 without the video views: initVideo is not called, so fl_video and
     * iv_video stay null in this holder.
     */
    public static View dynamic(Context context, ShowOrderDomain orderDomain, int layoutID) {
        View view = LayoutInflater.from(context).inflate(layoutID, null);

        ViewHolder viewHolder = new ViewHolder();

        initView(viewHolder, view);

        UserDynamicDomain userDynamicDomainList = null;

        if (orderDomain.DyContent != null) {
            userDynamicDomainList = GsonUtil.toDomain(orderDomain.DyContent, UserDynamicDomain.class);

        }
        setData(context, viewHolder, orderDomain, userDynamicDomainList, view);

        return view;
    }




    /**
     * Caches the child views of one item layout so setData can fill them without repeated lookups.
     * Fields that initView and initVideo do not assign stay null.
     */
    private static class ViewHolder {

        ImageView iv_avatar;
        TextView tv_nickname, tv_time;
        ImageView iv_rich;
        LinearLayout ll_title;
        TextView tv_title;
        LinearLayout ll_content;
        TextView tv_content;
        LinearLayout ll_address;
        TextView tv_address;
        RelativeLayout rel_data;
        TextView tv_look, tv_gift_count;
        ImageView iv_gift;
        ImageView iv_praise;
        TextView tv_praise_count, tv_reply_count;
        ImageView iv_comment;
        private ImageView iv_video;
        private FrameLayout fl_video;
        LinearLayout ll_level;
        LinearLayout ll_charm_level;
        TextView tv_charm_level;
        TextView tv_rich_level;

    }

    /**
     * Sends the logout request through the activity. On success it goes to the login screen, asks
     * the online and wish lists to refresh, and resets the main tab's unread count. On failure
     * nothing is shown and nothing changes.
     */
    public static void logout(final BaseFragmentActivity activity) {
        activity.request(PathHttpApi.API_LOGOUT, true, null, new INoHttpCallBack<String>() {
            @Override
            public void successCallBack(int what, String obj) {
                MyViewTool.toLogin();

                //通知数据改变
                EventBus.getDefault().post(new EventMessage(OnLineFragment.class, "extra_refresh", "extra_refresh"));
                EventBus.getDefault().post(new EventMessage(WishHomeFragment.class, "extra_refresh", "extra_refresh"));

                // This generic EventMessage carries the integer 0 under the "UNREADMSGS" key,
                // whereas the two events above carry the string "extra_refresh".
                EventBus.getDefault().post(new EventMessage<>(MainTabFragmentActivity.class, "UNREADMSGS", 0));
            }

            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {

            }
        }, String.class);

    }


    /**
     * Binds every view that setData reads, apart from the level views and the video views. It must
     * run before setData, which dereferences these fields without null checks.
     */
    private static void initView(ViewHolder viewHolder, View view) {
        viewHolder.iv_avatar = ((ImageView) view.findViewById(R.id.iv_avatar));
        viewHolder.tv_nickname = ((TextView) view.findViewById(R.id.tv_nickname));
        viewHolder.tv_time = ((TextView) view.findViewById(R.id.tv_time));
        viewHolder.iv_rich = ((ImageView) view.findViewById(R.id.iv_rich));
        viewHolder.ll_title = ((LinearLayout) view.findViewById(R.id.ll_title));
        viewHolder.tv_title = ((TextView) view.findViewById(R.id.tv_title));
        viewHolder.ll_content = ((LinearLayout) view.findViewById(R.id.ll_content));
        viewHolder.tv_content = ((TextView) view.findViewById(R.id.tv_content));
        viewHolder.ll_address = ((LinearLayout) view.findViewById(R.id.ll_address));
        viewHolder.tv_address = ((TextView) view.findViewById(R.id.tv_address));
        viewHolder.rel_data = ((RelativeLayout) view.findViewById(R.id.rel_data));
        viewHolder.tv_look = ((TextView) view.findViewById(R.id.tv_look));
        viewHolder.tv_gift_count = ((TextView) view.findViewById(R.id.tv_gift_count));
        viewHolder.iv_gift = ((ImageView) view.findViewById(R.id.iv_gift));
        viewHolder.tv_praise_count = ((TextView) view.findViewById(R.id.tv_praise_count));
        viewHolder.iv_praise = ((ImageView) view.findViewById(R.id.iv_praise));
        viewHolder.tv_reply_count = ((TextView) view.findViewById(R.id.tv_reply_count));
        viewHolder.iv_comment = ((ImageView) view.findViewById(R.id.iv_comment));

    }

    /**
     * Only the video-capable paths call this, binding the video frame and its thumbnail view.
     */
    private static void initVideo(ViewHolder viewHolder, View view) {
        viewHolder.fl_video = ((FrameLayout) view.findViewById(R.id.fl_video));
        viewHolder.iv_video = ((ImageView) view.findViewById(R.id.iv_video));
    }

    /**
     * Fills one item in this order: author header, time, text, address, then images through
     * setImage. setImage looks up image views in convertView, so it must be the view this holder
     * was built from.
     */
    private static void setData(Context mContext, ViewHolder viewHolder, ShowOrderDomain personDynamicDomain, UserDynamicDomain userDynamicDomain, View convertView) {

        if (personDynamicDomain.User != null) {
            // The head image path is combined with OssTool's medium-size suffix before loading.
            String imagePath = MyViewTool.imagePath(personDynamicDomain.User.HeadImg, OssTool.IMAGEURLEND_MEDIUM);
            BitmapHelp.display(mContext, viewHolder.iv_avatar, imagePath, R.drawable.hendpic, true);

            viewHolder.tv_nickname.setText(personDynamicDomain.User.NickName);
            // ll_level, tv_charm_level, ll_charm_level and tv_rich_level are never assigned by
            // initView (the item layouts have no such views), so the level block is skipped while
            // they are null.
            if (viewHolder.ll_level != null && viewHolder.tv_charm_level != null
                    && viewHolder.ll_charm_level != null && viewHolder.tv_rich_level != null) {
                viewHolder.ll_level.setVisibility(View.VISIBLE);
                viewHolder.tv_charm_level.setText(personDynamicDomain.User.FaceLevel.LevelName);

                ImageView imageView = new ImageView(UiUtils.getContext());
                LinearLayout.LayoutParams imageView_lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(27), DensityUtil.dip2px(15));
                imageView_lp.setMargins(DensityUtil.dip2px(1), 0, 0, 0);
                imageView.setLayoutParams(imageView_lp);

                BitmapHelp.display(UiUtils.getContext(), imageView, personDynamicDomain.User.FaceLevel.LevelImg);
                viewHolder.ll_charm_level.addView(imageView);
                MyViewTool.setRich(viewHolder.tv_rich_level, viewHolder.iv_rich, personDynamicDomain.User.CoinLevel);
            }
        }

        // DyCreateDate is turned into display text by FormatTool.
        viewHolder.tv_time.setText(FormatTool.getUserOnlineTime(personDynamicDomain.DyCreateDate));

        // The title row is always hidden for these items.
        viewHolder.ll_title.setVisibility(View.GONE);

        // If the post body did not parse, the content row keeps its layout visibility; otherwise
        // it shows only when the text is non-null and non-empty.
        if (userDynamicDomain != null) {
            if (userDynamicDomain.Text != null) {
                if (!TextUtils.isEmpty(userDynamicDomain.Text)) {
                    viewHolder.ll_content.setVisibility(View.VISIBLE);
                    viewHolder.tv_content.setText(userDynamicDomain.Text);
                } else {
                    viewHolder.ll_content.setVisibility(View.GONE);
                }
            }else{
                viewHolder.ll_content.setVisibility(View.GONE);
            }

        }

        if (!TextUtils.isEmpty(personDynamicDomain.Address)) {
            viewHolder.ll_address.setVisibility(View.VISIBLE);
            viewHolder.tv_address.setText(personDynamicDomain.Address);
        } else {
            viewHolder.ll_address.setVisibility(View.GONE);
        }
        // The address row's params are replaced on every call with wrap-content size, a 10 dp left
        // margin and a 15 dp bottom margin, whether or not the row is visible.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(ViewTool.dip2px(mContext, 10), 0, 0, ViewTool.dip2px(mContext, 15));
        viewHolder.ll_address.setLayoutParams(lp);
        // The data row holding the view, gift, praise and reply counters is hidden, so setData
        // never fills the counters bound in initView.
        viewHolder.rel_data.setVisibility(View.GONE);

        // Receives the parsed body, which may be null; setImage returns early in that case.
        setImage(convertView, userDynamicDomain, mContext);

    }

    /**
     * Shared by the two convertView overloads: each call first overwrites it with the holder of
     * the view being bound and then reads it, so those calls must run one at a time.
     */
    private static ViewHolder viewHolder;

    /**
     * Reuses convertView when one is given, taking its holder from the tag. Otherwise it inflates
     * the layout, binds the regular and video views and stores the holder as the tag. A recycled
     * view must come from this method so its tag holds a holder with video views.
     */
    private static View dynamic0(final Context context, final PersonDynamicDomain orderDomain, int layoutID, final NewUserDomain userDomain, View convertView) {

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(layoutID, null);
            viewHolder = new ViewHolder();
            initView(viewHolder, convertView);
            initVideo(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }
        UserDynamicDomain userDynamicDomainList = null;

        // The body is read from the nested UserDynamic; a missing UserDynamic or Content leaves it
        // null and skips the video block.
        if (orderDomain.UserDynamic != null && orderDomain.UserDynamic.Content != null) {
            userDynamicDomainList = GsonUtil.toDomain(orderDomain.UserDynamic.Content, UserDynamicDomain.class);

        }

        if (userDynamicDomainList != null) {
            if (userDynamicDomainList.Type.equalsIgnoreCase("video")) {
                final VideoFileDomain videoFileDomain = userDynamicDomainList.Video;
                DownloadManager.startUnLoadVoice(videoFileDomain);
                final String path = PathFile.CACHEVIDEO + videoFileDomain.Md5 + ".mp4";
                viewHolder.fl_video.setVisibility(View.VISIBLE);
                viewHolder.iv_video.setImageBitmap(PhotoTool.getVideoThumbnail(path));
                viewHolder.fl_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        File file = new File(path);
                        if (file.exists()) {
                            Intent intent = new Intent(context, VideoActivity.class);
                            intent.putExtra("path", path);
                            IntentTool.startActivity(intent);
                        } else {

                            MyRedToast.showTost("正在加载");
                            DownloadManager.startUnLoadVoice(videoFileDomain);

                        }

                    }
                });

            } else {
                viewHolder.fl_video.setVisibility(View.GONE);
            }
        }


        setData(context, viewHolder, orderDomain, userDynamicDomainList, convertView, userDomain);

        return convertView;
    }

    /**
     * Reuse variant for image layouts: a newly inflated view gets only the regular views bound,
     * and its holder is stored as the tag for the next reuse.
     */
    private static View dynamic(final Context context, PersonDynamicDomain orderDomain, int layoutID, final NewUserDomain userDomain, View convertView) {

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(layoutID, null);
            viewHolder = new ViewHolder();
            initView(viewHolder, convertView);
            convertView.setTag(viewHolder);
        }

        UserDynamicDomain userDynamicDomainList = null;

        if (orderDomain.UserDynamic != null && orderDomain.UserDynamic.Content != null) {
            userDynamicDomainList = GsonUtil.toDomain(orderDomain.UserDynamic.Content, UserDynamicDomain.class);

        }
        setData(context, viewHolder, orderDomain, userDynamicDomainList, convertView, userDomain);

        return convertView;
    }

    /**
     * Like the public dynamic0, but for a PersonDynamicDomain: the body comes from
     * UserDynamic.Content and the data goes to the setData overload that also takes the user.
     */
    private static View dynamic0(final Context context, PersonDynamicDomain orderDomain, int layoutID, final NewUserDomain userDomain) {
        View view = LayoutInflater.from(context).inflate(layoutID, null);

        ViewHolder viewHolder = new ViewHolder();

        initView(viewHolder, view);
        initVideo(viewHolder, view);
        UserDynamicDomain userDynamicDomainList = null;

        if (orderDomain.UserDynamic != null && orderDomain.UserDynamic.Content != null) {
            userDynamicDomainList = GsonUtil.toDomain(orderDomain.UserDynamic.Content, UserDynamicDomain.class);

        }

        if (userDynamicDomainList != null) {
            if (userDynamicDomainList.Type.equalsIgnoreCase("video")) {
                final VideoFileDomain videoFileDomain = userDynamicDomainList.Video;
                DownloadManager.startUnLoadVoice(videoFileDomain);
                final String path = PathFile.CACHEVIDEO + videoFileDomain.Md5 + ".mp4";
                viewHolder.fl_video.setVisibility(View.VISIBLE);
                viewHolder.iv_video.setImageBitmap(PhotoTool.getVideoThumbnail(path));
                viewHolder.fl_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        File file = new File(path);
                        if (file.exists()) {
                            Intent intent = new Intent(context, VideoActivity.class);
                            intent.putExtra("path", path);
                            IntentTool.startActivity(intent);
                        } else {

                            MyRedToast.showTost("正在加载");
                            DownloadManager.startUnLoadVoice(videoFileDomain);

                        }

                    }
                });

            } else {
                viewHolder.fl_video.setVisibility(View.GONE);
            }
        }
        setData(context, viewHolder, orderDomain, userDynamicDomainList, view, userDomain);

        return view;
    }

    /**
     * Fresh-inflation variant for image layouts with a PersonDynamicDomain; it binds no video
     * views.
     */
    private static View dynamic(final Context context, PersonDynamicDomain orderDomain, int layoutID, final NewUserDomain userDomain) {
        View view = LayoutInflater.from(context).inflate(layoutID, null);

        ViewHolder viewHolder = new ViewHolder();

        initView(viewHolder, view);

        UserDynamicDomain userDynamicDomainList = null;

        if (orderDomain.UserDynamic != null && orderDomain.UserDynamic.Content != null) {
            userDynamicDomainList = GsonUtil.toDomain(orderDomain.UserDynamic.Content, UserDynamicDomain.class);

        }
        setData(context, viewHolder, orderDomain, userDynamicDomainList, view, userDomain);

        return view;
    }

    private static void setData(final Context mContext, ViewHolder viewHolder, final PersonDynamicDomain personDynamicDomain, final UserDynamicDomain userDynamicDomain, View convertView, NewUserDomain userDomain) {
    }

    /**
     * Rebuilds the row of red-packet tiles, first removing the old ones, so a null list leaves the
     * row empty. At most four tiles are added.
     */
    public static void addProfileRedpack(final BaseFragmentActivity context, List<MapRedPackDomain> list, LinearLayout ll_packs, final boolean flag) {
        ll_packs.removeAllViews();
        View view;
        if (list != null) {

            // The screen width less 124 dp is split over four tiles: on a 1080 px screen at
            // density 3, 124 dp is 372 px, giving (1080 - 372) / 4 = 177 px per tile.
            int with = (DensityUtil.getScreenWidth() - UiUtils.dip2px(124)) / 4;
            int size = list.size();

            for (int i = 0; i < size; i++) {
                final MapRedPackDomain packet = list.get(i);

                // Each tile is inflated from UiUtils.getContext() with no parent; its size is set
                // in code below.
                view = LayoutInflater.from(UiUtils.getContext()).inflate(R.layout.item_profile_redpack, null);
                ImageView iv_RedPacket = (ImageView) view.findViewById(R.id.iv_redpack);

                // Packets of type RedPacketType_JJ get the voice bag image, and every other type
                // gets the question bag image.
                if (packet.RedPacketType == MapRedPackDomain.RedPacketType_JJ) {
                    iv_RedPacket.setBackgroundResource(R.drawable.red_bag_voice);
                } else {
                    iv_RedPacket.setBackgroundResource(R.drawable.red_bag_question);
                }

                ImageView iv_sex = (ImageView) view.findViewById(R.id.iv_sex);
                // LimitGender 1 shows the boy badge, 2 the girl badge, and any other value hides
                // the badge.
                if (packet.LimitGender == 1) {
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.drawable.hb_boy);
                } else if (packet.LimitGender == 2) {
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(R.drawable.hb_girl);
                } else {
                    iv_sex.setVisibility(View.GONE);
                }

                View iv_sp = view.findViewById(R.id.iv_sp);
                // The video-limit marker shows only when LimitVideo is true.
                iv_sp.setVisibility(packet.LimitVideo ? View.VISIBLE : View.GONE);

                // With neither a gender nor a video limit shown, the whole limit row is hidden.
                if (iv_sex.getVisibility() == View.GONE && iv_sp.getVisibility() == View.GONE) {
                    view.findViewById(R.id.ll_limit).setVisibility(View.GONE);
                }

                // Height keeps a 54:58 width-to-height ratio in integer math: a width of 177 gives
                // 177 * 58 / 54 = 190.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(with, with * 58 / 54);
                // Every tile but the first gets a 12 dp left gap, so no gap appears before the
                // first tile.
                if (i != 0) {
                    lp.leftMargin = UiUtils.dip2px(12);
                }
                view.setLayoutParams(lp);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With flag false a tap opens this packet's dialog; with flag true it
                        // opens the sent-packets screen instead.
                        if (!flag) {
                            DialogMapRedPackHelper.getMakerPackDialog(context, packet);
                        } else {
                            IntentTool.startActivity(MySendPacketActivity.class);
                        }
                    }
                });
                ll_packs.addView(view);

                // Returning right after adding index 3 caps the row at four tiles, matching the
                // four-way width split above.
                if (i >= 3) {
                    return;
                }
            }
        }

    }

    /**
     * Joins each Content with commas and no trailing comma: contents "a" and "b" give "a,b", and
     * an empty list gives "". The list must not be null.
     */
    public static String convertToString(List<BasicDataDomain> list) {
        StringBuffer sb = new StringBuffer();

        boolean flag = false;
        for (BasicDataDomain basic : list) {
            // flag turns true after the first item, so commas go only between items.
            if (flag) {
                sb.append(",");
            }
            sb.append(basic.Content);
            flag = true;
        }

        return sb.toString();
    }

    /**
     * Takes each Content in order, keeping duplicates; the list must not be null.
     */
    public static List<String> convertToList(List<BasicDataDomain> list) {
        List<String> data = new ArrayList<>();

        for (BasicDataDomain basic : list) {
            data.add(basic.Content);
        }

        return data;
    }

    /**
     * Takes the Text of each entry in order; the list must not be null.
     */
    public static List<String> convertList(List<BasicTextValueDomain> list) {
        List<String> data = new ArrayList<>();

        for (BasicTextValueDomain domain : list) {
            data.add(domain.Text);
        }

        return data;
    }

    /**
     * Posts the edit map to the account-edit API, expecting an EditSuccessDomain. Status 1 counts
     * as success: a saved toast is shown, InformationPercent and VisitRoles are copied into the
     * cached user, the edited field is applied through update, and the activity is finished if
     * given. Any other status shows the server's Message.
     */
    public static void saveEditInfo(final Map<String, Object> hashMap, final Activity activity) {
        Http2Service.doPost(EditSuccessDomain.class, PathHttpApi.API_ACCOUNT_EDIT, hashMap, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {

                // The reply arrives as Object and is cast to BaseDomain; Status, Data and Message
                // come from the server.
                BaseDomain<EditSuccessDomain> saveInfoEntry = (BaseDomain) obj;
                if (saveInfoEntry.Status == 1) {
                    UiUtils.showToast("保存成功");

                    //修改本地缓存用户信息
                    if (saveInfoEntry.Data != null) {

                        // The cached user is stored before update runs, and update reads the user
                        // through UserTool.getUser again.
                        NewUserDomain newUserDomain = UserTool.getUser();
                        newUserDomain.InformationPercent = saveInfoEntry.Data.InformationPercent;
                        newUserDomain.VisitRoles = saveInfoEntry.Data.VisitRoles;
                        CommDBDAO.getInstance().setUserDomainNew(newUserDomain);
                    }

                    // update runs only after the server accepts the edit, so the local copy
                    // changes only for saved edits.
                    UITool.update(hashMap);
                    if (activity != null)
                        activity.finish();
                } else {
                    UiUtils.showToast(saveInfoEntry.Message);
                }


            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                // The error object is logged and then cast to String for the toast, so the HTTP
                // layer must pass a String here.
                LogHelper.e("" + obj);
                UiUtils.showToast((String) obj);
            }
        });
    }

    /**
     * Saves without closing any screen and without a callback.
     */
    public static void saveEditInfo(final Map<String, Object> hashMap) {
        saveEditInfo(hashMap, null, null);
    }


    /**
     * Same save flow, but it forwards the outcome. On success callBack runs after the cache and
     * update are done and before the activity finishes. A rejected status is reported with
     * errorCode 1 and the full reply, and a transport error passes its original code through.
     */
    public static void saveEditInfo(final Map<String, Object> hashMap, final Activity activity, final IHttpCallBack callBack) {
        Http2Service.doPost(EditSuccessDomain.class, PathHttpApi.API_ACCOUNT_EDIT, hashMap, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {

                BaseDomain<EditSuccessDomain> saveInfoEntry = (BaseDomain) obj;
                if (saveInfoEntry.Status == 1) {

                    UiUtils.showToast("保存成功");

                    //修改本地缓存用户信息
                    if (saveInfoEntry.Data != null) {

                        NewUserDomain newUserDomain = UserTool.getUser();
                        newUserDomain.InformationPercent = saveInfoEntry.Data.InformationPercent;
                        newUserDomain.VisitRoles = saveInfoEntry.Data.VisitRoles;
                        CommDBDAO.getInstance().setUserDomainNew(newUserDomain);
                    }

                    UITool.update(hashMap);
                    // callBack runs before finish, so it still sees the activity alive.
                    if (callBack != null)
                        callBack.successCallBack(what, obj);

                    if (activity != null)
                        activity.finish();
                } else {
                    UiUtils.showToast(saveInfoEntry.Message);
                    if (callBack != null)
                        callBack.errorCallBack(1, what, obj);
                }

            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                LogHelper.e("" + obj);
                UiUtils.showToast((String) obj);
                if (callBack != null)
                    callBack.errorCallBack(errorCode, what, obj);
            }
        });
    }

    /**
     * Same save flow with a success toast chosen by the caller. callBack hears only about success:
     * a rejected status or a transport error shows a toast but does not call it.
     */
    public static void saveEditInfoByVoice(final Map<String, Object> hashMap, final Activity activity, final String toast, final IHttpCallBack callBack) {
        Http2Service.doPost(EditSuccessDomain.class, PathHttpApi.API_ACCOUNT_EDIT, hashMap, new IHttpCallBack() {
            @Override
            public void successCallBack(int what, Object obj) {

                BaseDomain<EditSuccessDomain> saveInfoEntry = (BaseDomain) obj;
                if (saveInfoEntry.Status == 1) {
                    UiUtils.showToast(toast);

                    //修改本地缓存用户信息
                    if (saveInfoEntry.Data != null) {

                        NewUserDomain newUserDomain = UserTool.getUser();
                        newUserDomain.InformationPercent = saveInfoEntry.Data.InformationPercent;
                        newUserDomain.VisitRoles = saveInfoEntry.Data.VisitRoles;
                        CommDBDAO.getInstance().setUserDomainNew(newUserDomain);
                    }

                    UITool.update(hashMap);
                    if (callBack != null)
                        callBack.successCallBack(what, obj);

                    if (activity != null)
                        activity.finish();
                } else {
                    UiUtils.showToast(saveInfoEntry.Message);
                }

            }

            @Override
            public void errorCallBack(int errorCode, int what, Object obj) {
                LogHelper.e("" + obj);
                UiUtils.showToast((String) obj);
            }
        });
    }

    /**
     * Saves with a callback but no activity to close.
     */
    public static void saveEditInfo(final Map<String, Object> hashMap, final IHttpCallBack callBack) {
        saveEditInfo(hashMap, null, callBack);

    }

    /**
     * Copies the single edited field from the edit map into the cached user. The map carries the
     * field name as a value under any key and the new value under "Value": a map holding "Height"
     * plus "Value" -> 175 matches the Height check and sets user.Height to 175.
     */
    public static void update(Map<String, Object> hashMap) {

        NewUserDomain user = UserTool.getUser();

        if (hashMap.containsValue("NickName")) {
            user.NickName = (String) hashMap.get("Value");
        }
        if (hashMap.containsValue("BirthDay")) {
            // The casts unbox, so BirthDay must be stored as a Long and Height, Weight and
            // StarCategory as Integer; any other boxed type throws ClassCastException.
            long BirthDay = (long) hashMap.get("Value");
            user.BirthDay = BirthDay;

        }
        if (hashMap.containsValue("CustomerSign")) {
            user.CustomerSign = (String) hashMap.get("Value");

        }
        if (hashMap.containsValue("VoiceSign")) {
            user.VoiceSign = (String) hashMap.get("Value");

        }
        if (hashMap.containsValue("Height")) {
            user.Height = (int) hashMap.get("Value");
        }
        if (hashMap.containsValue("Weight")) {
            user.Weight = (int) hashMap.get("Value");

        }
        if (hashMap.containsValue("StarCategory")) {
            user.StarCategory = (int) hashMap.get("Value");

        }
        if (hashMap.containsValue("Career")) {
            user.Career = (String) hashMap.get("Value");

        }
        if (hashMap.containsValue("Car")) {
            user.Car = (String) hashMap.get("Value");

        }
        if (hashMap.containsValue("LifeLableStype")) {
            user.LifeLableStype = (String) hashMap.get("Value");

        }
        if (hashMap.containsValue("Income")) {
            user.Income = (Integer) hashMap.get("Value");

        }
        if (hashMap.containsValue("Spend")) {
            user.Spend = (Integer) hashMap.get("Value");

        }
        // Skill and body-part lists arrive as one comma-separated string, and convertStringToList
        // turns them into a list, or into null when no item remains.
        if (hashMap.containsValue("GoodSkills")) {
            String GoodSkills = (String) hashMap.get("Value");
            user.GoodSkills = convertStringToList(GoodSkills);
        }

        if (hashMap.containsValue("WantSkills")) {
            String WantSkills = (String) hashMap.get("Value");
            user.WantSkills = convertStringToList(WantSkills);
        }
        if (hashMap.containsValue("MostSatisfactoryParts")) {
            String MostSatisfactoryParts = (String) hashMap.get("Value");
            user.MostSatisfactoryParts = convertStringToList(MostSatisfactoryParts);
        }

        if (hashMap.containsValue("Expectations")) {
            user.Expectations = (String) hashMap.get("Value");
        }
        if (hashMap.containsValue("FriendsDeclaration")) {
            user.FriendsDeclaration = (String) hashMap.get("Value");
        }
        if (hashMap.containsValue("AttitudeToSex")) {
            user.AttitudeToSex = (String) hashMap.get("Value");
        }
        if (hashMap.containsValue("AttitudeToLove")) {
            user.AttitudeToLove = (String) hashMap.get("Value");
        }
        if (hashMap.containsValue("EmotionalState")) {
            user.EmotionalState = (String) hashMap.get("Value");
        }
        // City arrives as "province,city": "Guangdong,Shenzhen" sets Province to Guangdong and
        // City to Shenzhen, so the value must contain a comma with text on both sides.
        if (hashMap.containsValue("City")) {
            String[] address = ((String) hashMap.get("Value")).split(",");
            user.Province = address[0];
            user.City = address[1];
        }
        // Stores the user once after all the checks, then asks MineProfileActivity to refresh
        // through EventBus.
        CommDBDAO.getInstance().setUserDomainNew(user);
        EventBus.getDefault().post(new com.lanterel.jianjiao.domain.eventbus.EventMessage(MineProfileActivity.class, "event_refresh", "event_refresh"));
    }

    /**
     * Splits on commas and drops empty pieces: "a,,b" gives [a, b]. A null input, "" or "," all
     * end with no items, and null is returned rather than an empty list.
     */
    public static List<String> convertStringToList(String content) {
        List<String> data = new ArrayList<>();
        if (content != null) {
            String[] s = content.split(",");

            for (String str : s) {
                if (!TextUtils.isEmpty(str)) {
                    data.add(str);
                }
            }

        }
        if (data.size() == 0) data = null;
        return data;
    }
}
