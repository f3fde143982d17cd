/*
 * Full-screen pager over album items taken from the intent: images show in a zoomable view, and
 * videos show a preview with a play button that opens the video player. setCurrentItem keeps the
 * counter and praise bar in step with the page, and it stores the shown item in vUserAlbum, which
 * delete and praise then use. When the viewer's id matches the profile id, a delete button is
 * shown. A successful delete or praise sets flag; leaving through the title back button or the
 * Back key then posts reload events to both profile screens. intentData must fill vAlbums and
 * current_position before initUI copies the list.
 */
package com.lanterel.jianjiao.ui.activity.base.photo;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.DownloadManager;
import com.lanterel.jianjiao.business.html.PathHttpApi;
import com.lanterel.jianjiao.business.newhttp.INoHttpCallBack;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.MobclickAgentUtil;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.domain.base.VideoFileDomain;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.user.VAlbums;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.MineProfileActivity;
import com.lanterel.jianjiao.ui.activity.profile.mine.OtherProfileActivity;
import com.lanterel.jianjiao.ui.activity.video.VideoPlayerActivity;
import com.lanterel.jianjiao.ui.widgets.MyViewPager;
import com.galbefen.sdk.business.photo.CheckImageLoaderConfiguration;
import com.galbefen.sdk.business.photo.UniversalImageLoadTool;
import com.galbefen.sdk.domain.HttpResultDomain;
import com.galbefen.sdk.view.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class PreviewAlbumActivity extends BaseFragmentActivity {
    public static final String EXTRA_CURRENT_POSITION = "extra_current_position";
    /**
     * Start page index, parsed from the intent.
     */
    int current_position = 0;

    private VAlbums vAlbums = null;//相册集合，从上个页面传递过来
    private String userInfoID = null;//传递过来的用户信息id
    private VAlbums.VUserAlbum vUserAlbum = null;//当前显示的相册项
    @ViewInject(com.lanterel.jianjiao.R.id.viewpager)
    MyViewPager viewpager;
    @ViewInject(com.lanterel.jianjiao.R.id.tv_count)
    private TextView tv_count;
    private List<VAlbums.VUserAlbum> vUserAlbumList = new ArrayList<>();
    private ImagePagerAdapter imageAdapter;
    @ViewInject(com.lanterel.jianjiao.R.id.iv_parase)
    private ImageView iv_parase;
    @ViewInject(com.lanterel.jianjiao.R.id.tv_praise_count)
    private TextView tv_praise_count;
    @ViewInject(com.lanterel.jianjiao.R.id.tv_right)
    private TextView tv_right;
    /**
     * Set to true after a successful delete or praise; it decides whether the profile screens are
     * told to reload when this screen closes.
     */
    private boolean flag = false;

    @Override
    protected void onStart() {
        super.onStart();
        // Checks the image loader setup each time the screen starts, before pages load images.
        CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewpager = null;
        UniversalImageLoadTool.clear();
    }

    private void initTitle() {
        // userInfoID must have been set by intentData; when it equals the logged-in user's Id, the
        // delete button is shown.
        if (userInfoID.equals(UserTool.getUser().Id)) {
            tv_right.setText("删除");
            tv_right.setVisibility(View.VISIBLE);
        }
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete();
            }
        });
        MyViewTool.setTitle(this, "返回", "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flag) {//相册有改动时通知刷新
                    sendEventBus(new EventMessage<>(MineProfileActivity.class, "event_loadinit",
                            "event_loadinit"));
                    sendEventBus(new EventMessage<>(OtherProfileActivity.class, "event_loadinit",
                            "event_loadinit"));
                }
                finish();
            }
        });

        // Fills the counter and praise bar for the start page.
        setCurrentItem();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {//相册有改动时通知刷新
        // Back key does the same as the title back button: notify the profiles only if something
        // changed, then close.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag) {
                sendEventBus(new EventMessage<>(MineProfileActivity.class, "event_loadinit", "event_loadinit"));
                sendEventBus(new EventMessage<>(OtherProfileActivity.class, "event_loadinit", "event_loadinit"));
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //删除当前相册项
    private void delete() {
        // mParamsMap is shared with praise, so it is cleared first to drop any keys left over.
        mParamsMap.clear();
        mParamsMap.put("AblumId", vUserAlbum.Id);
        request(0, PathHttpApi.API_DELETE_ALBUM, false, true, mParamsMap, new INoHttpCallBack<String>() {
            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
            }

            @Override
            public void successCallBack(int what, String result) {
                // Removes the cached current item by identity, not by pager index.
                vUserAlbumList.remove(vUserAlbum);
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page from the
                // shortened list.
                imageAdapter.notifyDataSetChanged();
                showToast("删除成功");
                // Steps back one page unless on the first one; setCurrentItem then re-reads the
                // index to update the counter and praise state, or closes the screen if the list
                // is now empty.
                if (viewpager.getCurrentItem() > 0)
                    viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
                flag = true;
                setCurrentItem();
            }
        }, String.class);
    }


    @Override
    protected boolean intentData() {
        Intent in = getIntent();
        vAlbums = (VAlbums) in.getSerializableExtra("extra_domain");
        userInfoID = in.getStringExtra("extra_id");
        String position = in.getStringExtra(EXTRA_CURRENT_POSITION);
        // The position extra must be a numeric string; Integer.valueOf throws
        // NumberFormatException when it is missing or not a number.
        current_position = Integer.valueOf(position);
        return true;
    }

    @Override
    protected void initUI() {
        imageAdapter = new ImagePagerAdapter();
        viewpager.setSlideable(true);
        // The items are copied into a separate list, so deletes here change vUserAlbumList but
        // leave vAlbums.List as it was.
        vUserAlbumList.addAll(vAlbums.List);
        viewpager.setAdapter(imageAdapter);
        // With the limit equal to the item count, every page stays built instead of being
        // recreated while swiping; the count is read once, after the list is filled.
        viewpager.setOffscreenPageLimit(imageAdapter.getCount());
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                setCurrentItem();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewpager.setCurrentItem(current_position);
        // Called directly because selecting a page that is already current, such as index 0, fires
        // no page-change callback.
        setCurrentItem();
        initTitle();
    }


    //页码
    protected void setCurrentItem() {
        // Example: with 5 items and pager index 2, currentItem is 3, the counter reads "3/5" and
        // vUserAlbum becomes list item 2.
        int count = vUserAlbumList.size();
        // An empty list means the last item was deleted, so both profiles are told to reload and
        // the screen closes without reading any item.
        if (count == 0) {
            sendEventBus(new EventMessage<>(MineProfileActivity.class, "event_loadinit", "event_loadinit"));
            sendEventBus(new EventMessage<>(OtherProfileActivity.class, "event_loadinit", "event_loadinit"));
            this.finish();
            return;
        }
        int currentItem = viewpager.getCurrentItem() + 1;
        vUserAlbum = vUserAlbumList.get(currentItem - 1);
        tv_count.setText(currentItem + "/" + vUserAlbumList.size());
        //点赞
        tv_praise_count.setText(String.valueOf(vUserAlbum.PraiseCount));
        if (vUserAlbum.IsPraise) {
            iv_parase.setBackgroundResource(R.drawable.dt_zan_s);
        } else {
            iv_parase.setBackgroundResource(R.drawable.dt_zan_f);
        }
        // The listener is replaced on each page change and only sends a praise while the item is
        // not yet praised, so taps after a success do nothing.
        iv_parase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!vUserAlbum.IsPraise) {
                    praise(vUserAlbum, tv_praise_count, iv_parase);
                }
            }
        });
    }


    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initView() {
        setContentView(com.lanterel.jianjiao.R.layout.activity_pic_preview_album);
    }

    @Override
    protected void setUI() {

    }

    /**
     * Only img, photoView and iv_play are filled by the adapter.
     */
    private class ViewHolder {
        PhotoView img;
        ImageView photoView;
        ImageView iv_play;
        ImageView iv_parase;
        TextView tv_count;
        TextView tv_praise_count;

    }

    /**
     * Sends the profile id and item id. On success, the count returned by the server replaces the
     * local count, and the item and icon switch to praised.
     */
    private void praise(final VAlbums.VUserAlbum vUserAlbum, final TextView textView, final ImageView imageView) {
        MobclickAgentUtil.onEvent(ct, "um_Personal_visit_praise");//点赞
        mParamsMap.clear();
        mParamsMap.put("UserInfoId", userInfoID);
        mParamsMap.put("AblumId", vUserAlbum.Id);
        request(0, PathHttpApi.API_PRAISE_USER_ABLUM, false, true, mParamsMap, new INoHttpCallBack<Integer>() {
            @Override
            public void errorCallBack(int errorCode, int what, HttpResultDomain obj) {
            }

            @Override
            public void successCallBack(int what, Integer result) {
                // result is the item's new praise count as returned by the server.
                textView.setText(String.valueOf(result));
                vUserAlbum.IsPraise = true;
                vUserAlbum.PraiseCount = result;
                vAlbums.List.set(viewpager.getCurrentItem(), vUserAlbum);
                imageView.setBackgroundResource(R.drawable.dt_zan_s);
                imageAdapter.notifyDataSetChanged();
                flag = true;
                showToast("尖叫了一下");
            }
        }, Integer.class);

    }

    /**
     * Builds each page straight from vUserAlbumList, inflating a new item view per position.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return vUserAlbumList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View v = (View) object;
            if (v != null) {
                container.removeView(v);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and re-create every page, so
            // removed or changed items never leave a stale page behind.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Passing null means a fresh view is inflated and a new holder made for each page.
            View v = initView(null, position);
            // The index in the container does not matter; ViewPager places pages by their adapter
            // position.
            container.addView(v, 0);
            return v;
        }

        private View initView(View view, int position) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(ct).inflate(R.layout.item_albums, null);
                viewHolder.photoView = (ImageView) view.findViewById(R.id.photoView);
                viewHolder.iv_play = (ImageView) view.findViewById(R.id.iv_play);
                viewHolder.img = (PhotoView) view.findViewById(R.id.img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            if (vUserAlbumList != null && position < vUserAlbumList.size()) {
                final VAlbums.VUserAlbum vUserAlbum = vUserAlbumList.get(position);
                // Type 1 shows the zoomable image view. Any other type is treated as video: the
                // preview and play icon are shown and the file is passed by Url and Md5 to
                // DownloadManager.
                if (vUserAlbum.Type == 1) {//类型：1为图片
                    viewHolder.iv_play.setVisibility(View.GONE);
                    viewHolder.photoView.setVisibility(View.GONE);
                    viewHolder.img.setVisibility(View.VISIBLE);
                    BitmapHelp.display(ct, viewHolder.img, vUserAlbum.Url, R.drawable.default_head);
                } else {
                    viewHolder.iv_play.setVisibility(View.VISIBLE);
                    viewHolder.photoView.setVisibility(View.VISIBLE);
                    viewHolder.img.setVisibility(View.GONE);
                    DownloadManager.startUnLoadVoice(new VideoFileDomain(vUserAlbum.Url, vUserAlbum.Md5));
                    viewHolder.photoView.setImageResource(R.drawable.default_head);
                    MyViewTool.setVideoPre(UiUtils.getContext(), viewHolder.photoView, vUserAlbum.Url);
                }
                // The play listener is set for every item, but the icon is visible only for
                // videos; it hands the item's Md5 and Url to the player.
                viewHolder.iv_play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent in = new Intent(UiUtils.getContext(), VideoPlayerActivity.class);
                        in.putExtra("EXTRA_MD5", vUserAlbum.Md5);
                        in.putExtra("EXTRA_URL", vUserAlbum.Url);
                        goActivity(in);
                    }
                });
                // The page view's id is set to its position in the list.
                view.setId(position);
            }
            return view;
        }


    }


}
