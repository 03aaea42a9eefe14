/*
 * Lists past events with a title, description and thumbnail, and opens the review screen for an
 * event when its row is tapped. Data arrives through setData, and an unset list yields zero rows.
 * Rows are recycled through a Holder stored in the view tag. The review screen receives the
 * event's id and title as the extras itemId and itemName.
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
import com.talvoria.outdoor.activity.ExploreActivityReviewActivity;
import com.talvoria.outdoor.bean.ExploreOldActivityBean;
import com.talvoria.outdoor.utils.StringUtils;

import java.util.List;

/**
 * 往期活动列表，点击打开活动回顾
 */
public class ExploreOldActivityListAdapter extends BaseAdapter {
	private Activity activity;
	private Object delegate;
	private LayoutInflater inflater;
	private List<ExploreOldActivityBean> dataList;

	public ExploreOldActivityListAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public void setDelegate(Object object) {
		delegate = object;
	}

	public void setData(List<ExploreOldActivityBean> data) {
		dataList = data;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	static class Holder {
		TextView tvTitle;
		TextView tvDescr;
		ImageView ivThumb;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.explore_old_activity_list_item, null);
			holder = new Holder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
			holder.tvDescr = (TextView) convertView.findViewById(R.id.tvDescr);
			holder.ivThumb = (ImageView) convertView.findViewById(R.id.ivThumb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ExploreOldActivityBean bean = dataList.get(position);
		// Both texts go through nullToEmpty, so a bean missing either field shows blank text.
		holder.tvTitle.setText(StringUtils.nullToEmpty(bean.title));
		holder.tvDescr.setText(StringUtils.nullToEmpty(bean.descr));
		// Missing thumbnails show the launcher icon. Assigning it explicitly also replaces an
		// image left by a recycled row.
		if (StringUtils.isNotNull(bean.thumb)) {
			ImageLoader.getInstance().displayImage(bean.thumb, holder.ivThumb);
		} else {
			holder.ivThumb.setImageResource(R.drawable.ic_launcher);
		}
		// The listener is recreated on each bind and captures the final bean, so a reused row
		// opens the event it now displays.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, ExploreActivityReviewActivity.class);
				intent.putExtra("itemId", bean.id);
				intent.putExtra("itemName", bean.title);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
