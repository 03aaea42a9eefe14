/*
 * Feeds a grid with one square ImageView per image URL, loading each picture through the shared
 * ImageLoader; getView builds or recycles the cell, and getCount sizes the grid from the list,
 * which may be null.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;

import java.util.ArrayList;

/**
 * 俱乐部相册格子(每行三张，正方形)
 */
public class NoScrollGridAdapter2 extends BaseAdapter {
	private Context context;
	private int itemWidth;
	private ArrayList<String> imageUrls;

	/**
	 * @param itemWidth 屏幕宽度(px)，每张图占三分之一
	 */
	public NoScrollGridAdapter2(Context context, int itemWidth, ArrayList<String> imageUrls) {
		this.context = context;
		this.itemWidth = itemWidth;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// A null list counts as zero cells, so the grid draws nothing.
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			// Each side is a third of itemWidth using integer division, for example 1080 gives 360
			// by 360; recycled views keep the size set here.
			int size = itemWidth / 3;
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// The placeholder goes in first so a recycled cell does not keep showing its previous
		// picture while the new one loads.
		imageView.setImageResource(R.drawable.ic_launcher);
		ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView);
		return imageView;
	}
}
