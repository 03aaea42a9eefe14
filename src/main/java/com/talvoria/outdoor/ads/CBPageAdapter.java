/*
 * For each page, asks the creator for a new Holder, lets it build the page view and fill it with
 * the item at that position, then uses the view itself as the page key.
 */
package com.talvoria.outdoor.ads;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 广告页适配器：每页由 CBViewHolderCreator 造一个 Holder，Holder 建视图并填数据
 */
public class CBPageAdapter<T> extends PagerAdapter {

	protected List<T> mDatas;
	protected CBViewHolderCreator<Holder<T>> holderCreator;

	public CBPageAdapter(CBViewHolderCreator<Holder<T>> holderCreator, List<T> datas) {
		this.holderCreator = holderCreator;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A new Holder is made on every call, so page views are never reused across positions.
		Holder<T> holder = holderCreator.createHolder();
		View view = holder.createView(container.getContext());
		// With no data the view is still added to the container, just left unfilled.
		if (mDatas != null && !mDatas.isEmpty()) {
			holder.UpdateUI(container.getContext(), position, mDatas.get(position));
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view itself as the key.
		return view == object;
	}

	/**
	 * 一页广告的视图
	 */
	public interface Holder<T> {
		View createView(Context context);

		void UpdateUI(Context context, int position, T data);
	}
}
