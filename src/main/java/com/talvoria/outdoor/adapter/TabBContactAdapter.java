/*
 * Lists contacts with a check box per row and, unless type is 2, a toggle for each contact's
 * isChild flag. The check states live in mChecked, kept in step with the list by position, and the
 * flag lives on the ContactItem itself. Every bind reapplies both, so recycled rows show the right
 * values. Listeners are attached once per inflated row and read the position stored in its Holder.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.ContactItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TabBContactAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * One entry per contact, all false at construction. The contact list must not grow afterwards
	 * without extending this list, or mChecked.get in getView goes out of range.
	 */
	public List<Boolean> mChecked;
	HashMap<Integer, View> map=new HashMap<Integer, View>();
	public List<ContactItem> homeItemsList;
	/**
	 * Type 2 hides the isChild toggle; any other value shows it.
	 */
	private int type = 1;

	public TabBContactAdapter(Context context, List<ContactItem> list, int type) {
		this.context = context;
		this.homeItemsList = list;
		this.type = type;
		mChecked=new ArrayList<Boolean>();
		for (int i = 0; i < list.size(); i++) {
			mChecked.add(false);
        }
		this.inflater = LayoutInflater.from(context);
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ContactItem contactItem = homeItemsList.get(position);
		Holder holder = null;

		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.tab_b_line_order_select_contact_item,
					null);

			holder = new Holder();
			holder.tvContactName = (TextView) convertView
					.findViewById(R.id.tv_contact_name);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			holder.tvContactType = (TextView) convertView
					.findViewById(R.id.tv_contact_type);
			// Visibility is set only when the row is inflated; all rows share the same type, so
			// recycled rows need no change.
			if (type == 2) {
				holder.tvContactType.setVisibility(View.GONE);
			} else {
				holder.tvContactType.setVisibility(View.VISIBLE);
			}

			// The listeners are created only here, once per inflated row, so they must not capture
			// position; they read holder1.position, which each bind updates.
			final Holder holder1 = holder;
			map.put(position, convertView);
			holder.tvContactType.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Flips isChild on the item the row shows now (a recycled row shows another
					// one). A value of 1 becomes 0, and any other value becomes 1. The background
					// shows the new state.
					ContactItem item = homeItemsList.get(holder1.position);
					if (item.getIsChild() == 1) {
						item.setIsChild(0);
						holder1.tvContactType.setBackgroundResource(R.drawable.btn_uncheck_big);
					} else {
						item.setIsChild(1);
						holder1.tvContactType.setBackgroundResource(R.drawable.btn_cal_selected);
					}
				}
			});
			holder.checkBox.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					CheckBox cb=(CheckBox)v;
					// Writing the state into mChecked lets it survive recycling, because the bind
					// below reapplies it.
					mChecked.set(holder1.position, cb.isChecked());
				}
			});

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The position is stored before anything else so the listeners created above act on the
		// contact this row now shows.
		holder.position = position;
		holder.tvContactName.setText(contactItem.getName());
		// A stored isChild of 1 shows the selected background; any other value shows the unchecked
		// one.
		holder.tvContactType.setBackgroundResource(contactItem.getIsChild() == 1 ? R.drawable.btn_cal_selected : R.drawable.btn_uncheck_big);
		holder.checkBox.setChecked(mChecked.get(position));

		return convertView;
	}

	/**
	 * Besides the cached views, position records which contact the row last bound, for the click
	 * listeners.
	 */
	private class Holder {
		TextView tvContactName = null;
		TextView tvContactType = null;
		CheckBox checkBox = null;
		int position;
	}

}
