/*
 * Binds friend or search-result rows with an avatar, a nickname and one status control chosen by
 * the item's status. The owner registers three shared listeners for avatar, add and check taps.
 * Each handler finds its item by reading the row position from the clicked view's tag. Rows are
 * recycled through a Holder kept in the view tag.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.FriendsItem;
import com.talvoria.outdoor.view.RoundImageView;

import java.util.List;

/**
 * 好友/搜索结果列表：头像查看资料，状态0加好友，状态2接受或拒绝，状态3申请中。
 * 各按钮的 tag 为行号（不含下拉刷新的头部）。
 */
public class MyFriendListAdapter extends BaseAdapter {
	private Context context;
	private List<FriendsItem> list;
	private LayoutInflater inflater;
	private View.OnClickListener check_OnClickListener;
	private View.OnClickListener viewer_OnClickListener;
	private View.OnClickListener add_OnClickListener;

	public MyFriendListAdapter(Context context, List<FriendsItem> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	public void setCheck_OnClickListener(View.OnClickListener l) {
		check_OnClickListener = l;
	}

	public void setViewer_OnClickListener(View.OnClickListener l) {
		viewer_OnClickListener = l;
	}

	public void setAdd_OnClickListener(View.OnClickListener l) {
		add_OnClickListener = l;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		Holder h;
		if (v == null) {
			v = inflater.inflate(R.layout.my_friend_list_item, null);
			h = new Holder();
			h.avatar = (RoundImageView) v.findViewById(R.id.roundImage_network);
			h.tvName = (TextView) v.findViewById(R.id.tv_name);
			h.tvAdd = (TextView) v.findViewById(R.id.tv_add_friends);
			h.tvCheck = (TextView) v.findViewById(R.id.tv_to_add_friends);
			h.tvAdding = (TextView) v.findViewById(R.id.tv_adding_friends);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		FriendsItem item = list.get(position);
		h.tvName.setText(item.getNickName());
		ImageLoader.getInstance().displayImage(item.getAvatar(), h.avatar);
		// The status picks the control: 0 shows add, 2 shows check and 3 shows adding. Any other
		// status, such as 1, hides all three. All three are set on every bind so recycled rows
		// drop the earlier state.
		h.tvAdd.setVisibility(item.getStatus() == 0 ? View.VISIBLE : View.GONE);
		h.tvCheck.setVisibility(item.getStatus() == 2 ? View.VISIBLE : View.GONE);
		h.tvAdding.setVisibility(item.getStatus() == 3 ? View.VISIBLE : View.GONE);
		// Tags hold the adapter position and are rewritten on each bind. tvAdding gets neither a
		// tag nor a listener, so it only displays state.
		h.avatar.setTag(position);
		h.tvAdd.setTag(position);
		h.tvCheck.setTag(position);
		// A listener that was never registered is passed here as null.
		h.avatar.setOnClickListener(viewer_OnClickListener);
		h.tvAdd.setOnClickListener(add_OnClickListener);
		h.tvCheck.setOnClickListener(check_OnClickListener);
		return v;
	}

	private class Holder {
		RoundImageView avatar;
		TextView tvName;
		TextView tvAdd;
		TextView tvCheck;
		TextView tvAdding;
	}
}
