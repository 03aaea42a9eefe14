/*
 * A list adapter that shows each Interests item's name, with its count appended in parentheses
 * when the count is positive. When a second list is passed to the constructor, any row whose uid
 * matches a uid in that list (ignoring case) gets the login_pwd color and every other row gets the
 * plain item color. getView inflates a row holding one TextView, or reuses a recycled one through
 * its Holder tag. setBg raises a flag that also gives each row the plain color. Both lists are
 * kept by reference, not copied.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.Interests;

import java.util.List;

public class TabBLineFilterProjectAdapter extends BaseAdapter{

	private List<Interests> homeItemsList;
	/**
	 * Null when the two-argument constructor is used; getView then skips the match highlighting
	 * entirely.
	 */
	private List<Interests> loveItemsList;
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Set only by setBg and never cleared, so once raised every later row bind applies the plain
	 * background.
	 */
	private boolean isRefresh = false;

	public TabBLineFilterProjectAdapter(Context context, List<Interests> listData) {
		this.context = context;
		this.homeItemsList = listData;
		this.inflater = LayoutInflater.from(context);
	}

	public TabBLineFilterProjectAdapter(Context context, List<Interests> listData,List<Interests> lovedata) {
		this.context = context;
		this.homeItemsList = listData;
		this.loveItemsList = lovedata;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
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

	public void setBg() {
		isRefresh = true;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		Holder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.tab_b_filter_project_item, null);
			holder = new Holder();
			holder.tvProjectName = (TextView) convertView.findViewById(R.id.tv_project_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// When loveItemsList is also present, the block below sets the color again, so this line
		// only decides the color for adapters built without a second list.
		if (isRefresh) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.listview_item_bg));
		}

		// Both branches set a color so a recycled row never keeps the highlight of the item it
		// showed before.
		if (loveItemsList != null) {
			if (getHaveInfo(homeItemsList.get(position).getUid())) {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.login_pwd));
			} else {
				convertView.setBackgroundColor(context.getResources().getColor(R.color.listview_item_bg));
			}
		}
		
		
		// Example: name "Hiking" with count 3 shows "Hiking(3)"; with count 0 or less, only
		// "Hiking".
		if(homeItemsList.get(position).getCount()>0){
			holder.tvProjectName.setText(homeItemsList.get(position).getName()+"("+homeItemsList.get(position).getCount()+")");
		}else{
			holder.tvProjectName.setText(homeItemsList.get(position).getName());
		}
		return convertView;
	}

	private class  Holder{
		public Holder() {
		}

		TextView tvProjectName = null;
	}
	/**
	 * Scans loveItemsList in order and stops at the first uid that matches ignoring case; an empty
	 * list returns false without looping.
	 */
	private boolean getHaveInfo(String uid) {
		boolean isFlag = false;
		if (loveItemsList.size() > 0) {
			for (Interests item : loveItemsList) {
				if (item.getUid().equalsIgnoreCase(uid)) {
					isFlag = true;
					break;
				}
			}
		}
		return isFlag;
	}

}
