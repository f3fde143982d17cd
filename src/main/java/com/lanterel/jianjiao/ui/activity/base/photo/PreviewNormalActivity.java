/*
 * Shows a list of photos passed in by intent as a swipeable full-screen pager with a
 * "current/total" counter. intentData reads the extras and closes the screen when the list is
 * empty, initUI wires the buttons and the pager, and the adapter builds one PhotoView per page
 * through initData. The shared hasPhoto list drives the adapter, the counter, deletion and the
 * event-bus messages. When the id extra matches the logged-in user, deleting is allowed, and every
 * change is posted back to PublicDynamicActivity under "refreshImg". The download button saves the
 * current image to the gallery.
 */
package com.lanterel.jianjiao.ui.activity.base.photo;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.html.HttpResultTool;
import com.lanterel.jianjiao.business.html.IHttpCallBack;
import com.lanterel.jianjiao.business.view.MyRedToast;
import com.lanterel.jianjiao.business.view.MyViewTool;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.path.PathFile;
import com.lanterel.jianjiao.comm.tools.BitmapHelp;
import com.lanterel.jianjiao.comm.tools.LogHelper;
import com.lanterel.jianjiao.comm.tools.glide.CircleProgressView;
import com.lanterel.jianjiao.comm.tools.glide.GlideImageLoader;
import com.lanterel.jianjiao.comm.tools.glide.OnGlideImageViewListener;
import com.lanterel.jianjiao.domain.eventbus.EventMessage;
import com.lanterel.jianjiao.domain.profile.UserPhotoDomain;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.message.ChatActivity;
import com.lanterel.jianjiao.ui.activity.profile.dynamic.PublicDynamicActivity;
import com.lanterel.jianjiao.ui.widgets.NoPreloadViewPager;
import com.galbefen.sdk.tool.FileTool;
import com.galbefen.sdk.view.photoview.PhotoView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/** 图片预览 **/
public class PreviewNormalActivity extends BaseFragmentActivity {
	/**
	 * Key for the serializable ArrayList of UserPhotoDomain; intentData finishes the activity when
	 * it is missing or empty.
	 */
	public static final String EXTRA_PHOTOS = "extra_current_photolist";
	/**
	 * Key for the page to open on; it defaults to 0 and is applied at the end of initUI.
	 */
	public static final String EXTRA_CURRENT_POSITION = "extra_current_position";

	@ViewInject(R.id.viewpager)
	NoPreloadViewPager viewpager;
	/**
	 * Photos shown; deleting removes entries in place, and this same list is what gets posted to
	 * PublicDynamicActivity.
	 */
	ArrayList<UserPhotoDomain> hasPhoto;
	int current_position = 0;

	@ViewInject(R.id.tv_count)
	TextView tv_count;

	@ViewInject(R.id.tv_right)
	TextView tv_right;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;

	// 下载图片
	@ViewInject(R.id.iv_download)
	ImageView iv_download;

	/**
	 * Compared case-insensitively with the current user's Id; a match turns iv_right into a delete
	 * button.
	 */
	public static final String EXTRA_ID = "id";
	private String id = null;

	private String str_title = "";
	private String str_titleBack = "";

	@ViewInject(R.id.progressView1)
	CircleProgressView loadDraw;

	private ImagePagerAdapter imageAdapter;

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewpager = null;
	}

	/**
	 * Null titles become "", so the title bar never shows "null"; it then sets the title and the
	 * counter, which reads viewpager and so needs the views injected first.
	 */
	private void initTitle() {

		if (TextUtils.isEmpty(str_title))
			str_title = "";
		if (TextUtils.isEmpty(str_titleBack))
			str_titleBack = "";
		if (hasPhoto != null) {
			MyViewTool.setTitle(this, "" + str_titleBack, "" + str_title);
			setCurrentItem();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sends the possibly shortened list back before finishing; returning true
		// skips the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 刷新编辑页
			this.sendEventBus(new EventMessage<List<UserPhotoDomain>>(PublicDynamicActivity.class,
					"refreshImg", hasPhoto));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		hasPhoto = (ArrayList<UserPhotoDomain>) intent.getSerializableExtra(EXTRA_PHOTOS);
		current_position = intent.getIntExtra(EXTRA_CURRENT_POSITION, 0);
		str_title = intent.getStringExtra("extra_title");
		str_titleBack = intent.getStringExtra("extra_title_back");
		id = intent.getStringExtra(EXTRA_ID);
		// Returning false reports that there is nothing to show.
		if (!(hasPhoto != null && hasPhoto.size() != 0)){
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initUI() {
		initTitle();
		imageAdapter = new ImagePagerAdapter();
		if (id != null && id.equalsIgnoreCase(UserTool.getUser().Id)) {
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.xcck_nav_icon_delete);
			iv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the current photo; notifyDataSetChanged rebuilds every page because
					// getItemPosition returns POSITION_NONE. It then steps back one page unless on
					// the first, e.g. 3 photos on index 2 leaves 2 photos on index 1, shown as
					// "2/2".
					UserPhotoDomain userPhotoDomain = hasPhoto.get(viewpager.getCurrentItem());
					hasPhoto.remove(userPhotoDomain);
					imageAdapter.notifyDataSetChanged();
					if (viewpager.getCurrentItem() > 0)
						viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
					// 刷新编辑页
					PreviewNormalActivity.this.sendEventBus(new EventMessage<List<UserPhotoDomain>>(
							PublicDynamicActivity.class, "refreshImg", hasPhoto));
					// When the last photo is deleted, the count becomes 0 and setCurrentItem
					// finishes the activity.
					setCurrentItem();
				}
			});
		}

		// The "图片预览" title switches to send mode: the download icon is hidden and "发送" posts a
		// photo to ChatActivity.
		if ("图片预览".equals(str_title)) {
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("发送");
			iv_download.setVisibility(View.GONE);
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Always sends the first photo's Img, whatever page is showing.
					PreviewNormalActivity.this.sendEventBus(new EventMessage<String>(ChatActivity.class,
							"extra_send_pic", hasPhoto.get(0).Img));
					finish();
				}
			});
		}

		// 监听下载图片
		iv_download.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();
				Object obj = imageAdapter.instantiateItem(viewpager, viewpager.getCurrentItem());
				ImageView view = (ImageView) obj;
				String path = hasPhoto.get(viewpager.getCurrentItem()).Img;
				// Only a ".gif" or ".GIF" ending counts as GIF; anything else is decoded and saved
				// as a bitmap.
				if (!path.endsWith(".gif") && !path.endsWith(".GIF")) {
					new RequestOptions().fitCenter().centerCrop();
					BitmapHelp.display(path, new SimpleTarget<BitmapDrawable>() {
						@Override
						public void onResourceReady(BitmapDrawable resource,
								Transition<? super BitmapDrawable> glideAnimation) {
							if (resource != null) {
								try {
									DismissDialog();
									// The bitmap is written under PathFile.PHOTOCACHEPIC and also
									// inserted into the system MediaStore, so it appears in the
									// gallery.
									if (FileTool.saveMyBitmap(resource.getBitmap(), PathFile.PHOTOCACHEPIC)) {
										MediaStore.Images.Media.insertImage(getContentResolver(),
												resource.getBitmap(), "title", "description");
										MyRedToast.showTost("已保存");
									} else {
										MyRedToast.showTost("保存失败");
									}
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}, false);
				} else {
					// GIF 直接下载原文件
					String filePath = PathFile.PHOTOCACHEPIC + "/" + SystemClock.uptimeMillis() + ".gif";
					HttpResultTool.baseDownload(path, filePath, null, 0, new IHttpCallBack() {
						@Override
						public void successCallBack(int what, Object obj) {
							// A media-scanner broadcast for the new file makes the gallery pick it
							// up.
							PreviewNormalActivity.this.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE",
									Uri.fromFile(new File(filePath))));
							MyRedToast.showTost("已保存");
							DismissDialog();
						}

						@Override
						public void errorCallBack(int errorCode, int what, Object obj) {
							MyRedToast.showTost("保存失败");
							DismissDialog();
						}
					});
				}
			}
		});

		viewpager.setAdapter(imageAdapter);
		viewpager.setOffscreenPageLimit(0);
		viewpager.setOnPageChangeListener(new NoPreloadViewPager.OnPageChangeListener() {

			// Each page change refreshes the "n/total" counter.
			@Override
			public void onPageSelected(int position) {
				// 展示第几页
				setCurrentItem();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewpager.setCurrentItem(current_position);
	}

	protected void setCurrentItem() {
		// The counter is 1-based: index 2 of 5 shows "3/5".
		int currentItem = viewpager.getCurrentItem() + 1;
		int count = hasPhoto.size();
		tv_count.setText(currentItem + "/" + count);
		if (count == 0)
			finish();
	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_pic_preview_normal);
	}

	@Override
	protected void setUI() {

	}

	/** 通过position 获取对象 **/
	public class ImagePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// The count is read live from hasPhoto, so deletions change the page count once
			// notifyDataSetChanged runs.
			return hasPhoto.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			if (view != null)
				container.removeView(view);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE marks every existing page as stale, which forces a full rebuild after
			// each deletion so no removed photo stays visible.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LogHelper.e("" + viewpager.getCurrentItem());
			// initData leaves the new page in the shared field view, which is read straight away;
			// the next call overwrites it. The page gets its position as its view id and is added
			// at index 0.
			initData(position);
			view.setId(position);
			container.addView(view, 0);
			return view;
		}

	}

	/**
	 * Holds only the page most recently built by instantiateItem.
	 */
	private ImageView view = null;

	/**
	 * Builds a PhotoView with 20-pixel side margins and loads the photo through GlideImageLoader.
	 * Options are a black placeholder, center crop, no memory cache, and default_head on error.
	 */
	private void initData(int position) {
		view = new PhotoView(ct);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		UserPhotoDomain userPhotoDomain = hasPhoto.get(position);

		String path = null;
		if (!TextUtils.isEmpty(userPhotoDomain.Img)) {
			path = userPhotoDomain.Img;
		}
		lp.setMargins(20, 0, 20, 0);
		if (path.startsWith("/"))
			path = "file://" + path;
		view.setLayoutParams(lp);

		RequestOptions glideOptions = new RequestOptions()
				.placeholder(R.color.black)
				.centerCrop()
				.skipMemoryCache(true)
				.error(R.drawable.default_head);

		GlideImageLoader glideImageLoader = GlideImageLoader.create(view);
		glideImageLoader.setOnGlideImageViewListener(path , new OnGlideImageViewListener() {
			@Override
			public void onProgress(int percent, boolean isDone, GlideException exception) {
				// Any load error message is shown as a long toast.
				if (exception!=null && !TextUtils.isEmpty(exception.getMessage())) {
					Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
				}
				// loadDraw is one progress view shared by all pages, so the page loading most
				// recently sets its percent and hides it when done.
				loadDraw.setProgress(percent);
				loadDraw.setVisibility(isDone ? View.GONE : View.VISIBLE);
			}
		});
		glideImageLoader.requestBuilder(path,glideOptions)
				.transition(DrawableTransitionOptions.withCrossFade())
				.into(view);
	}


	private void listener(ImageView img) {
	}
}
