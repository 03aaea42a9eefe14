/*
 * Binds route records to list rows showing each route's name, price, place, description and image.
 * Row views are cached in a Holder kept in the tag, so a recycled view is only rebound.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.LineItem;
import com.talvoria.outdoor.utils.Bimp;

import java.util.List;

public class TabBAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<LineItem> homeItemsList;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;

	public TabBAdapter(Context context, List<LineItem> listData) {
		this.context = context;
		this.homeItemsList = listData;
		this.inflater = LayoutInflater.from(context);
		this.mImageLoader = Bimp.initImageLoader(context, mImageLoader, "test");
		// The display options fetched here are used for every image load in getView.
		options = Bimp.getImgageOptions();
	}

	@Override
	public int getCount() {
		return this.homeItemsList.size();
	}

	@Override
	public Object getItem(int item) {
		return this.homeItemsList.get(item);
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LineItem lineItem = homeItemsList.get(position);
		Holder holder = null;

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.tab_b_listview_item,
					null);

			holder = new Holder();
			holder.tvLineName = (TextView) convertView
					.findViewById(R.id.tv_line_name);
			holder.ivImage = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.tvLinePrice = (TextView) convertView
					.findViewById(R.id.tv_line_price);
			holder.tvLinePlace = (TextView) convertView
					.findViewById(R.id.tv_line_place);
			holder.tvLineContent = (TextView) convertView
					.findViewById(R.id.tv_line_content);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.tvLineName.setText(lineItem.getLineName());
		// The price is shown with a currency sign before it and a suffix after it, for example "¥
		// 99 起" for a price of 99.
		holder.tvLinePrice.setText("¥ " + lineItem.getLinePrice() + " 起");
		// The starting place and the description string are joined with " — ".
		holder.tvLinePlace.setText(lineItem.getLineStarting()+" — "+lineItem.getLineDescript());
		holder.tvLineContent.setText(lineItem.getLineDec());
		mImageLoader.displayImage(lineItem.getLineImage(),
				holder.ivImage, options);
		return convertView;
	}

	private class Holder {
		TextView tvLineName = null;
		TextView tvLinePrice = null;
		TextView tvLinePlace = null;
		TextView tvLineContent = null;
		ImageView ivImage = null;
	}

}
