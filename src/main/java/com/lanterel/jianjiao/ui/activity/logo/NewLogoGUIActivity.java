/*
 * Shows a four-page first-launch guide in a ViewPager. The first page is an image view built in
 * code, and the other three are inflated layouts whose images Glide loads asynchronously into
 * ImageViews found by id. All page views are built once in initUI and kept in viewGuiList, which
 * the inner adapter serves by index, so the list order is the page order. Selecting a page calls
 * startAnim, which replays that page's staggered entrance animations through delayed posts on
 * baseHandler. Tapping the last page stores the first-start flag as false, opens the main tab
 * activity and finishes this one.
 */
package com.lanterel.jianjiao.ui.activity.logo;

import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanterel.jianjiao.R;
import com.lanterel.jianjiao.business.view.UserTool;
import com.lanterel.jianjiao.comm.tools.IntentTool;
import com.lanterel.jianjiao.comm.tools.UiUtils;
import com.lanterel.jianjiao.comm.tools.glide.GlideApp;
import com.lanterel.jianjiao.ui.activity.base.BaseFragmentActivity;
import com.lanterel.jianjiao.ui.activity.tabhost.MainTabFragmentActivity;
import com.lanterel.jianjiao.ui.widgets.MyViewPager;
import com.galbefen.sdk.tool.SharedPreferencesTool;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * Description: (第一次启动的引导页)<br>
 */
public class NewLogoGUIActivity extends BaseFragmentActivity {
	private MyPagerAdapter mAdapter;
	@ViewInject(R.id.vp_gui)
	MyViewPager vp_gui;
	/**
	 * Page views in display order: index 0 is the single image page, and indices 1 to 3 are the
	 * inflated layouts that startAnim looks up by position.
	 */
	List<View> viewGuiList;

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_logo_gui);
	}

	@Override
	protected void setSystemBarTint() {
	}

	@Override
	protected void initUI() {
		viewGuiList = new ArrayList<>();
		// The list must be filled before the adapter is built and before setOffscreenPageLimit
		// reads its size, because getCount and instantiateItem read the list directly.
		setViewPage();
		setSecondView();
		mAdapter = new MyPagerAdapter();
		// With a limit equal to the page count (4), every page stays attached once created, so
		// pages keep their loaded images while the user swipes.
		vp_gui.setOffscreenPageLimit(viewGuiList.size());
		vp_gui.setSlideable(true);
		vp_gui.setAdapter(mAdapter);

		vp_gui.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				//开启动画
				startAnim(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// startAnim does nothing for position 0, so the first page shows without animation.
		vp_gui.setCurrentItem(0);
		// Only the last page gets a click handler. The earlier pages are left by swiping.
		View lastPage = viewGuiList.get(viewGuiList.size() - 1);
		lastPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Stores false under sp_logo_first_start before leaving. Both branches below open
				// the same main tab activity, whether or not a user is logged in.
				SharedPreferencesTool.setEditor(UiUtils.getContext(), "sp_logo_first_start", false);
				if (UserTool.getUser() == null) {
					IntentTool.startActivity(MainTabFragmentActivity.class);
				} else {
					IntentTool.startActivity(MainTabFragmentActivity.class);
				}
				finish();
			}
		});
	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void loadInitData() {

	}

	/**
	 * (访问gui的第一个图片)<br>
	 */
	private void setViewPage() {
		// The view is added to the list at once, and Glide fills it later in onResourceReady.
		// skipMemoryCache(true) keeps the guide drawable out of Glide's memory cache.
		ImageView pageView = new ImageView(UiUtils.getContext());
		GlideApp.with(ct).load(R.drawable.guide_1).centerCrop().skipMemoryCache(true).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				pageView.setImageDrawable(resource);
			}
		});
		viewGuiList.add(pageView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (viewGuiList != null) {
			int size = viewGuiList.size();
			for (int i = 0; i < size; i++) {
				ImageView imageView = (ImageView) viewGuiList.get(0);
				releaseImageViewResouce(imageView);
			}
		}
		viewGuiList.clear();
		viewGuiList = null;
	}

	/**
	 * 初始化一些配置(访问gui的第二-四个图片)<br>
	 */
	private void setSecondView() {
		// The layouts are inflated with a null parent, and instantiateItem attaches them to the
		// pager later. Each Glide callback below fills one ImageView in its layout by id when its
		// drawable arrives, so the order in which loads finish does not matter.
		final View seconView = View.inflate(UiUtils.getContext(), R.layout.activity_logo_gui_02, null);
		final View thirdView = View.inflate(UiUtils.getContext(), R.layout.activity_logo_gui_03, null);
		final View fourdView = View.inflate(UiUtils.getContext(), R.layout.activity_logo_gui_04, null);

		//第2个页面
		GlideApp.with(ct).load(R.drawable.guide_2_part1).centerCrop().skipMemoryCache(true).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				ImageView imageView = (ImageView) seconView.findViewById(R.id.iv_anim_01);
				imageView.setImageDrawable(resource);
			}
		});

		//第3个页面
		GlideApp.with(ct).load(R.drawable.guide_3_part4).centerCrop().skipMemoryCache(true).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				ImageView imageView = (ImageView) thirdView.findViewById(R.id.iv_anim_04);
				imageView.setImageDrawable(resource);
			}
		});

		// Page 3 gets two images: guide_3_part4 into iv_anim_04 above, and guide_3_part1 into
		// iv_anim_01 here.
		GlideApp.with(ct).load(R.drawable.guide_3_part1).centerCrop().skipMemoryCache(true).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				ImageView imageView = (ImageView) thirdView.findViewById(R.id.iv_anim_01);
				imageView.setImageDrawable(resource);
			}
		});

		//第4个页面
		GlideApp.with(ct).load(R.drawable.guide_4_part1).centerCrop().skipMemoryCache(true).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
				ImageView imageView = (ImageView) fourdView.findViewById(R.id.iv_anim_02);
				imageView.setImageDrawable(resource);
			}
		});

		// These are appended after the first page, so they land at indices 1, 2 and 3, the
		// positions startAnim switches on.
		viewGuiList.add(seconView);
		viewGuiList.add(thirdView);
		viewGuiList.add(fourdView);
	}

	/**
	 * 根据当前页面，开启动画<br>
	 */
	private void startAnim(int position) {
		// Each branch first resets its page's views, with the lead view visible and the followers
		// invisible, so reselecting a page replays the sequence from the start. Position 1:
		// iv_anim_01 slides in from the left at once, iv_anim_02 from the right at 500 ms, and
		// iv_anim_03 from the left at 1000 ms.
		if (position == 1) {
			View seconView = viewGuiList.get(1);
			final ImageView iv_anim_01 = (ImageView) seconView.findViewById(R.id.iv_anim_01);
			final ImageView iv_anim_02 = (ImageView) seconView.findViewById(R.id.iv_anim_02);
			final ImageView iv_anim_03 = (ImageView) seconView.findViewById(R.id.iv_anim_03);
			iv_anim_01.setVisibility(View.VISIBLE);
			iv_anim_02.setVisibility(View.INVISIBLE);
			iv_anim_03.setVisibility(View.INVISIBLE);

			final Animation animation = AnimationUtils.loadAnimation(NewLogoGUIActivity.this, R.anim.slide_in_from_left);
			iv_anim_01.startAnimation(animation);

			// These runnables are not removed when the page changes. If the user swipes away
			// within a second, they still show and animate the later views of the page just left.
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					iv_anim_02.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.slide_in_from_right);
					iv_anim_02.startAnimation(animation);
				}
			}, 500);

			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					iv_anim_03.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.slide_in_from_left);
					iv_anim_03.startAnimation(animation);
				}
			}, 1000);

		} else if (position == 2) {
			// Position 2: iv_anim_01 and iv_anim_02 start visible, and iv_anim_02 scales up at
			// once. iv_anim_03 and iv_anim_04 scale up at 300 and 600 ms, and iv_anim_05 slides in
			// from the left at 900 ms.
			View seconView = viewGuiList.get(2);
			final ImageView iv_anim_01 = (ImageView) seconView.findViewById(R.id.iv_anim_01);
			final ImageView iv_anim_02 = (ImageView) seconView.findViewById(R.id.iv_anim_02);
			final ImageView iv_anim_03 = (ImageView) seconView.findViewById(R.id.iv_anim_03);
			final ImageView iv_anim_04 = (ImageView) seconView.findViewById(R.id.iv_anim_04);
			final ImageView iv_anim_05 = (ImageView) seconView.findViewById(R.id.iv_anim_05);
			iv_anim_01.setVisibility(View.VISIBLE);
			iv_anim_02.setVisibility(View.VISIBLE);

			iv_anim_03.setVisibility(View.INVISIBLE);
			iv_anim_04.setVisibility(View.INVISIBLE);
			iv_anim_05.setVisibility(View.INVISIBLE);

			final Animation animation = AnimationUtils.loadAnimation(NewLogoGUIActivity.this, R.anim.scale_small_to_big);
			iv_anim_02.startAnimation(animation);

			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					iv_anim_03.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.scale_small_to_big);
					iv_anim_03.startAnimation(animation);
				}
			}, 300);

			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					iv_anim_04.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.scale_small_to_big);
					iv_anim_04.startAnimation(animation);
				}
			}, 600);

			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					iv_anim_05.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.slide_in_from_left);
					iv_anim_05.startAnimation(animation);
				}
			}, 900);

		} else if (position == 3) {
			// Position 3: iv_anim_01 scales up at once and iv_anim_03 slides in from the left at
			// 500 ms. Any other position, including 0, starts nothing.
			View seconView = viewGuiList.get(3);
			final ImageView iv_anim_01 = (ImageView) seconView.findViewById(R.id.iv_anim_01);
			final ImageView iv_anim_03 = (ImageView) seconView.findViewById(R.id.iv_anim_03);
			iv_anim_01.setVisibility(View.VISIBLE);
			iv_anim_03.setVisibility(View.INVISIBLE);

			final Animation animation = AnimationUtils.loadAnimation(NewLogoGUIActivity.this, R.anim.scale_small_to_big);
			iv_anim_01.startAnimation(animation);

			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					iv_anim_03.setVisibility(View.VISIBLE);
					Animation animation = AnimationUtils.loadAnimation(UiUtils.getContext(), R.anim.slide_in_from_left);
					iv_anim_03.startAnimation(animation);
				}
			}, 500);
		}
	}


	/**
	 * Serves the prebuilt views from viewGuiList rather than creating new ones, so the same view
	 * object is reused each time its page is instantiated again.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewGuiList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(viewGuiList.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The modulo keeps the index inside the list. Since getCount equals the list size,
			// position is already in range; for example, 3 % 4 = 3.
			int now_position = position % viewGuiList.size();
			View childAt = viewGuiList.get(now_position);
			// A reused view may still have a parent, and it is detached first because addView
			// throws IllegalStateException for a child that already has one.
			if (childAt.getParent() != null) {
				((ViewGroup) childAt.getParent()).removeView(childAt);
			}
			container.addView(childAt);
			return childAt;
		}
	}

}
