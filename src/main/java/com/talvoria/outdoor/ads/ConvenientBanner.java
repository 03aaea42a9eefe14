/*
 * Hosts a ViewPager filling the layout and a row of indicator dots at the bottom centre. setPages
 * installs a CBPageAdapter over the data and rebuilds the dots if their images were set earlier;
 * setPageIndicator makes one dot per data item, and a page-change listener repaints them.
 * startTurning posts a repeating task that advances the pager until stopTurning clears the flag
 * and removes the callback. setPageTransformer loads a transformer class from this package by the
 * enum's name.
 */
package com.talvoria.outdoor.ads;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：ViewPager 加底部的圆点指示器，可以自动翻页
 */
public class ConvenientBanner<T> extends RelativeLayout {

	private List<T> mDatas;
	/**
	 * Two drawable ids, index 0 for an unselected dot and index 1 for the selected one; null until
	 * setPageIndicator runs.
	 */
	private int[] page_indicatorId;
	private ArrayList<ImageView> mPointViews = new ArrayList<ImageView>();
	private CBPageAdapter<T> pageAdapter;
	private ViewPager viewPager;
	private LinearLayout loPageTurningPoint;
	/** 自动翻页间隔（毫秒） */
	private long autoTurningTime;
	/**
	 * True while auto turning runs; adSwitchTask stops rescheduling itself once this is false.
	 */
	private boolean turning;

	/** 翻页效果，名字就是 ads 包里的类名 */
	public enum Transformer {
		DepthPageTransformer("DepthPageTransformer"), CubeInTransformer("CubeInTransformer"), CubeOutTransformer(
				"CubeOutTransformer"), FlipVerticalTransformer("FlipVerticalTransformer"), RotateDownTransformer(
				"RotateDownTransformer"), RotateUpTransformer("RotateUpTransformer"), StackTransformer(
				"StackTransformer"), ZoomInTransformer("ZoomInTransformer");

		private final String className;

		Transformer(String className) {
			this.className = className;
		}

		public String getClassName() {
			return className;
		}
	}

	private final Runnable adSwitchTask = new Runnable() {
		@Override
		public void run() {
			if (viewPager != null && turning) {
				if (pageAdapter != null && pageAdapter.getCount() > 1) {
					// Wraps to the first page after the last, for example with 3 pages item 2
					// moves to 0; with one page or none it only waits.
					viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageAdapter.getCount());
				}
				// Reposts itself so pages keep turning every autoTurningTime milliseconds.
				postDelayed(adSwitchTask, autoTurningTime);
			}
		}
	};

	public ConvenientBanner(Context context) {
		super(context);
		init(context);
	}

	public ConvenientBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		viewPager = new ViewPager(context);
		viewPager.setId(generateViewId());
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		loPageTurningPoint = new LinearLayout(context);
		loPageTurningPoint.setOrientation(LinearLayout.HORIZONTAL);
		loPageTurningPoint.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		lp.addRule(CENTER_HORIZONTAL);
		// 8 dp converted to pixels, for example 16 px at density 2.
		lp.bottomMargin = (int) (8 * getResources().getDisplayMetrics().density);
		addView(loPageTurningPoint, lp);

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the dots in step with the page chosen by the user or by the task.
				updateIndicator(position);
			}
		});
	}

	/** 设置每页的 Holder 和数据 */
	public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
		this.mDatas = datas;
		pageAdapter = new CBPageAdapter<T>(holderCreator, mDatas);
		viewPager.setAdapter(pageAdapter);
		// Rebuilds the dots for the new data when indicator images were given before the pages.
		if (page_indicatorId != null) {
			setPageIndicator(page_indicatorId);
		}
		return this;
	}

	/** 翻页指示器的两个圆点图片：{未选中, 选中} */
	public ConvenientBanner setPageIndicator(int[] page_indicatorId) {
		this.page_indicatorId = page_indicatorId;
		loPageTurningPoint.removeAllViews();
		mPointViews.clear();
		// Without data the old dots are cleared and none are made; setPages calls back here once
		// data exists.
		if (mDatas == null) {
			return this;
		}
		int margin = (int) (3 * getResources().getDisplayMetrics().density);
		for (int count = 0; count < mDatas.size(); count++) {
			ImageView pointView = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.leftMargin = margin;
			lp.rightMargin = margin;
			mPointViews.add(pointView);
			loPageTurningPoint.addView(pointView, lp);
		}
		// Marks the dot of the page already shown, which may not be the first.
		updateIndicator(viewPager.getCurrentItem());
		return this;
	}

	private void updateIndicator(int position) {
		if (page_indicatorId == null) {
			return;
		}
		for (int i = 0; i < mPointViews.size(); i++) {
			mPointViews.get(i).setImageResource(i == position ? page_indicatorId[1] : page_indicatorId[0]);
		}
	}

	/** 设置翻页效果 */
	public ConvenientBanner setPageTransformer(Transformer transformer) {
		try {
			// Builds the name from this class's package plus the enum's class name; any failure to
			// find, create or cast the class is printed and the pager keeps its current
			// transformer.
			Class<?> cls = Class.forName(ConvenientBanner.class.getPackage().getName() + "." + transformer.getClassName());
			ABaseTransformer t = (ABaseTransformer) cls.newInstance();
			viewPager.setPageTransformer(true, t);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/** 开始自动翻页，autoTurningTime 毫秒翻一页 */
	public ConvenientBanner startTurning(long autoTurningTime) {
		// Stopping first removes a pending task, so two chains of posts never run at once.
		if (turning) {
			stopTurning();
		}
		turning = true;
		this.autoTurningTime = autoTurningTime;
		postDelayed(adSwitchTask, autoTurningTime);
		return this;
	}

	/** 停止自动翻页 */
	public void stopTurning() {
		turning = false;
		removeCallbacks(adSwitchTask);
	}
}
