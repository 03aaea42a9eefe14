/*
 * Renders destination choices as text cells whose selected state mirrors each bean's selected
 * flag. Selection lives in the beans, not in the adapter: a caller changes selected on the items
 * and refreshes the adapter to move the highlight. ExploreProjectAttributeAdapter reuses this
 * class unchanged.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.ExploreConfigBean.ExploreConfigItemBean;

import java.util.List;

/**
 * 目的地(国内/境外)选择格子，选中的高亮
 */
public class ExploreLocationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ExploreConfigItemBean> dataList;

	public ExploreLocationAdapter(Context context, List<ExploreConfigItemBean> data) {
		super();
		inflater = LayoutInflater.from(context);
		dataList = data;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.explore_config_item, null);
		}
		ExploreConfigItemBean bean = dataList.get(position);
		// There is no holder, so the text view is looked up on every bind. setSelected runs each
		// time because a recycled cell still carries the previous item's state.
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(bean.name);
		tvName.setSelected(bean.selected);
		return convertView;
	}
}
