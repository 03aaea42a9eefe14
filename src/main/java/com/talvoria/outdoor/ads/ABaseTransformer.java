/*
 * Runs each page transform in three steps: onPreTransform clears the previous frame's rotation,
 * scale, pivot, translation and alpha, onTransform applies the subclass effect, and
 * onPostTransform is a hook that does nothing by default.
 */
package com.talvoria.outdoor.ads;

import android.support.v4.view.ViewPager.PageTransformer;
import android.view.View;

/**
 * 广告页切换动画的基类：每次先把页面复位，再交给子类的 onTransform
 */
public abstract class ABaseTransformer implements PageTransformer {

	/**
	 * 子类在这里按 position 变换页面。position 为 0 时页面居中，-1 在左边一屏，1 在右边一屏
	 */
	protected abstract void onTransform(View view, float position);

	@Override
	public void transformPage(View page, float position) {
		onPreTransform(page, position);
		onTransform(page, position);
		onPostTransform(page, position);
	}

	/** 屏幕外的页面是否隐藏 */
	protected boolean hideOffscreenPages() {
		return true;
	}

	/** 为 true 时页面保持 ViewPager 自己的横向滑动，否则抵消滑动，由子类自己移动页面 */
	protected boolean isPagingEnabled() {
		return false;
	}

	/** 把上一次变换留下的旋转、缩放、位移复位 */
	protected void onPreTransform(View page, float position) {
		final float width = page.getWidth();

		page.setRotationX(0);
		page.setRotationY(0);
		page.setRotation(0);
		page.setScaleX(1);
		page.setScaleY(1);
		page.setPivotX(0);
		page.setPivotY(0);
		page.setTranslationY(0);
		// With paging off, the offset cancels the pager's own scroll so the page stays still, for
		// example width 1080 at position 0.5 gives -540.
		page.setTranslationX(isPagingEnabled() ? 0f : -width * position);

		if (hideOffscreenPages()) {
			// A page a full width or more away becomes fully transparent, and any page inside that
			// range starts opaque.
			page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
		} else {
			page.setAlpha(1f);
		}
	}

	protected void onPostTransform(View page, float position) {
	}
}
