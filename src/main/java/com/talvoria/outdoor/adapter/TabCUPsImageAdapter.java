/*
 * An adapter over a list of UserInfoItem that shows an up icon at position 0 and each user's
 * avatar at every other position. The rows use the same item layout as the up strip that
 * TabCAdapter builds. Unlike TabCAdapter.setUpsData, it adds no extra slot, so the list's first
 * entry is covered by the icon and its avatar is never shown. Views are recycled through a Holder
 * tag holding the one ImageView.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.UserInfoItem;

import java.util.List;

public class TabCUPsImageAdapter extends BaseAdapter {
	private List<UserInfoItem> homeItemsList;
	private Context context = null;
	private LayoutInflater inflater = null;

	public TabCUPsImageAdapter(Context context, List<UserInfoItem> listData) {
		this.context = context;
		this.homeItemsList = listData;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// One row per list entry, with no extra slot for the icon.
		return homeItemsList.size();
	}

	@Override
	public Object getItem(int position) {
		return homeItemsList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Holder holder = null;
		// Read for every position, including 0, where it is not used; an index outside the list
		// throws here.
		final UserInfoItem userInfoItem = homeItemsList.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_c_list_ups_image_item, null);
			holder = new Holder();
			holder.ivImage = (ImageView) convertView.findViewById(R.id.roundImage_network);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Position 0 gets the up icon; every other position shows its user's picture, so a
		// recycled view never keeps the icon or another user's picture.
		if(position == 0){
			holder.ivImage.setImageResource(R.drawable.icon_up);
		}else{
			ImageLoader.getInstance().displayImage(userInfoItem.getAvatar(), holder.ivImage);
		}
		holder.ivImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				if (position != 0) {
				}

			}
		});
		return convertView;
	}

	/**
	 * Caches the row's single ImageView so rebinding a recycled view skips findViewById.
	 */
	private class Holder {
		ImageView ivImage = null;
	}

}
