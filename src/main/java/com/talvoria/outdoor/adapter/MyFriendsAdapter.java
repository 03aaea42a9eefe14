/*
 * Binds friend rows with the same layout and status rules as the friend list, but routes taps
 * through one MyFriendsItemClick callback instead of tag-based listeners. Avatar taps report the
 * row position. The add and check controls both report the friend's uid and the tapped view, so
 * the callback can only tell them apart by that view. Images load through the loader and options
 * passed in by the caller.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.FriendsItem;
import com.talvoria.outdoor.interf.MyFriendsItemClick;
import com.talvoria.outdoor.view.RoundImageView;

import java.util.List;

/**
 * 我的好友列表（MyFriends）：头像点击查看资料，状态0、2的按钮打开加好友/接受拒绝的弹窗。
 */
public class MyFriendsAdapter extends BaseAdapter {
	private List<FriendsItem> list;
	private LayoutInflater inflater;
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	/**
	 * It may stay null. Every handler checks it when tapped, so taps are ignored until
	 * setUpdateCallback runs, and setting it later also covers rows already bound.
	 */
	private MyFriendsItemClick updateCallback;

	public MyFriendsAdapter(Context context, List<FriendsItem> list, ImageLoader mImageLoader,
			DisplayImageOptions options) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.mImageLoader = mImageLoader;
		this.options = options;
	}

	public void setUpdateCallback(MyFriendsItemClick updateCallback) {
		this.updateCallback = updateCallback;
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
	public View getView(final int position, View v, ViewGroup parent) {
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
		// The item and position are final so the listeners built below capture this bind's values.
		// A recycled row gets fresh listeners each time.
		final FriendsItem item = list.get(position);
		h.tvName.setText(item.getNickName());
		mImageLoader.displayImage(item.getAvatar(), h.avatar, options);
		// Visible control by status: 0 shows add, 2 shows check and 3 shows adding. Other values
		// hide all three.
		h.tvAdd.setVisibility(item.getStatus() == 0 ? View.VISIBLE : View.GONE);
		h.tvCheck.setVisibility(item.getStatus() == 2 ? View.VISIBLE : View.GONE);
		h.tvAdding.setVisibility(item.getStatus() == 3 ? View.VISIBLE : View.GONE);
		h.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (updateCallback != null) {
					updateCallback.imgClick(position);
				}
			}
		});
		// One listener is shared by tvAdd and tvCheck. The status-3 control gets none.
		View.OnClickListener add = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (updateCallback != null) {
					updateCallback.addClick(item.getUid(), view);
				}
			}
		};
		h.tvAdd.setOnClickListener(add);
		h.tvCheck.setOnClickListener(add);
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
