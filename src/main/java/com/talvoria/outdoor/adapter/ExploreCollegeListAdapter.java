/*
 * Fills a list of college categories, each cell showing a name, an article count and a logo, and
 * opens that category's article list when tapped. setData only swaps the list reference and does
 * not call notifyDataSetChanged. Until data is set, the adapter reports zero items. The tapped
 * bean travels to the next screen as an intent extra under "ExploreCollegeBean".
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
import com.talvoria.outdoor.activity.ExploreCollegeArticleActivity;
import com.talvoria.outdoor.bean.ExploreCollegeBean;
import com.talvoria.outdoor.utils.StringUtils;

import java.util.List;

/**
 * 户外学院分类格子，点击打开该分类的文章列表
 */
public class ExploreCollegeListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<ExploreCollegeBean> dataList;

	public ExploreCollegeListAdapter(Activity activity) {
		super();
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
	}

	public void setData(List<ExploreCollegeBean> data) {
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
		TextView tvName;
		TextView tvCount;
		ImageView ivCatlogo;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.explore_college_list_item, null);
			holder = new Holder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			holder.tvCount = (TextView) convertView.findViewById(R.id.tvCount);
			holder.ivCatlogo = (ImageView) convertView.findViewById(R.id.ivCatlogo);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		final ExploreCollegeBean bean = dataList.get(position);
		holder.tvName.setText(StringUtils.nullToEmpty(bean.name));
		// The count is followed by its unit, so a count of 12 shows as "12篇".
		holder.tvCount.setText(bean.count + "篇");
		// Categories without a logo URL fall back to the launcher icon. Setting it explicitly also
		// replaces an image left over from a recycled cell.
		if (StringUtils.isNotNull(bean.catlogo)) {
			ImageLoader.getInstance().displayImage(bean.catlogo, holder.ivCatlogo);
		} else {
			holder.ivCatlogo.setImageResource(R.drawable.ic_launcher);
		}
		// A new listener is made on each bind and captures this position's bean, so a recycled
		// cell opens the category it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, ExploreCollegeArticleActivity.class);
				intent.putExtra("ExploreCollegeBean", bean);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
}
