/*
 * Binds club records to list rows built from the explore_club_list_item layout, and opens the
 * club's events screen on tap. getView reuses rows through a Holder stored in the view tag. It
 * fills the name, location, tag and description, loads the club icon, and picks the type badge
 * background from the type field.
 */
package com.talvoria.outdoor.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.ExploreClubEventsActivity;
import com.talvoria.outdoor.bean.ExploreClubBean;
import com.talvoria.outdoor.utils.StringUtils;

import java.util.List;

public class ExploreClubListAdapter extends BaseAdapter {
	
	private Activity activity;
	private LayoutInflater inflater;
	private List<ExploreClubBean> dataList;

	public ExploreClubListAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * Keeps the caller's list reference; until it is set, getCount returns 0 and no rows are
	 * built.
	 */
	public void setData(List<ExploreClubBean> data) {
		dataList = data;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	/**
	 * Returns null here and 0 from getItemId for every position; getView reads dataList directly.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	static class Holder {
		TextView tvClubName;
		TextView tvLocation;
		TextView tvTag;
		TextView tvDesc;
		ImageView ivLogo;
		TextView tvClubType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.explore_club_list_item, null);
			holder = new Holder();
			holder.tvClubName = (TextView) convertView.findViewById(R.id.tvClubName);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLocation);
			holder.tvTag = (TextView) convertView.findViewById(R.id.tvTag);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
			holder.tvClubType = (TextView) convertView.findViewById(R.id.tvClubType);
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.ivLogo);
			convertView.setTag(holder);
		} else {
			holder = (Holder)convertView.getTag();
		}
		
		final ExploreClubBean bean = dataList.get(position);
		holder.tvClubName.setText(bean.name);
		holder.tvLocation.setText(bean.location);
		holder.tvTag.setText(bean.tag);
		holder.tvDesc.setText(StringUtils.nullToEmpty(bean.des));
		// Either branch sets ivLogo, so a recycled row does not keep the previous club's icon;
		// with no icon URL, the launcher icon shows.
		if (StringUtils.isNotNull(bean.icon)) {
			ImageLoader.getInstance().displayImage(bean.icon, holder.ivLogo);
		} else {
			holder.ivLogo.setImageResource(R.drawable.ic_launcher);
		}
		// Any type other than 1, not only 2, gets the second badge background.
		if (bean.type == 1) { //member's type 下拉数字1-俱乐部， 2-个人
			holder.tvClubType.setBackgroundResource(R.drawable.icon_club_type);
		} else {
			holder.tvClubType.setBackgroundResource(R.drawable.icon_club_type_2);
		}
		
		// Set again on each getView so that a recycled row passes this position's uid as
		// ExploreClubBeanUid.
		convertView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
		    	intent.setClass(activity, ExploreClubEventsActivity.class);
		    	intent.putExtra("ExploreClubBeanUid", bean.uid);
		    	activity.startActivity(intent);
				
			}} );
		
		return convertView;
	}
}
