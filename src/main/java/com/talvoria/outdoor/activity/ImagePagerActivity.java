/*
 * A full-screen viewer that swipes through image URLs from the intent, starting at the given
 * index. The adapter makes a new ImageView for each page, loads it through the ImageLoader and
 * removes it when the pager destroys the page. The page-change listener and one first call keep
 * the "n/total" indicator in step.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.utils.Bimp;

import java.util.ArrayList;

/**
 * 大图浏览：extra "image_urls" 是图片地址列表，从 "image_index" 那张开始左右翻看
 */
public class ImagePagerActivity extends Activity {

	public static final String EXTRA_IMAGE_URLS = "image_urls";
	public static final String EXTRA_IMAGE_INDEX = "image_index";

	private ViewPager mPager;
	private TextView indicator;
	private ArrayList<String> urls;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);

		urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
		// A missing extra becomes an empty list, so getCount returns 0 and the indicator stays
		// blank instead of failing.
		if (urls == null) {
			urls = new ArrayList<String>();
		}
		int pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		mImageLoader = Bimp.initImageLoader(this, mImageLoader, "outdoor");

		mPager = (ViewPager) findViewById(R.id.image_pager);
		indicator = (TextView) findViewById(R.id.image_pager_indicator);
		mPager.setAdapter(new ImagePagerAdapter());
		mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		mPager.setCurrentItem(pagerPosition);
		// The indicator uses getCurrentItem rather than pagerPosition because ViewPager clamps an
		// out-of-range index: index 7 with 3 URLs shows page 2 and "3/3". The explicit call covers
		// the first page, which needs no page change.
		showIndicator(mPager.getCurrentItem());
	}

	/** 显示“第几张/共几张” */
	private void showIndicator(int position) {
		// Positions start at zero, so position 0 of 5 images reads "1/5".
		indicator.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(ImagePagerActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			mImageLoader.displayImage(urls.get(position), imageView, Bimp.getImgageOptions());
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page object, so comparing
			// identity is enough.
			return view == object;
		}
	}
}
