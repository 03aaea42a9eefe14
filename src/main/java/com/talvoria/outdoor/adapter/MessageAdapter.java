/*
 * Binds messages to rows that show the text and a formatted time, coloring both by the message's
 * status.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.MessageItem;
import com.talvoria.outdoor.utils.TimeAgo;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<MessageItem> homeItemsList;

	public MessageAdapter(Context context, List<MessageItem> listData) {
		this.context = context;
		this.homeItemsList = listData;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return homeItemsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return homeItemsList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Status 1 gets gray_3 and any other status gray_4; both views are recolored on every bind
	 * because a reused row keeps its previous color.
	 */
	@Override
	public View getView(final int i, View v, ViewGroup vg) {
		final MessageItem messageItem = homeItemsList.get(i);
		Holder h;
		// Views are looked up only when a row is inflated; a reused row gets them from the Holder
		// in its tag.
		if (v == null) {
			v = inflater.inflate(R.layout.message_item, null);
			h = new Holder();
			h.tvMessageContent = (TextView) v
					.findViewById(R.id.tv_message_content);
			h.tvMessageTime = (TextView) v.findViewById(R.id.tv_message_time);

			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		if (messageItem.getStatus() == 1) {// 设置不同颜色
			h.tvMessageContent.setTextColor(context.getResources().getColor(
					R.color.gray_3));
			h.tvMessageTime.setTextColor(context.getResources().getColor(
					R.color.gray_3));
		} else {
			h.tvMessageContent.setTextColor(context.getResources().getColor(
					R.color.gray_4));
			h.tvMessageTime.setTextColor(context.getResources().getColor(
					R.color.gray_4));
		}
		h.tvMessageContent.setText(messageItem.getMessageContext());
		// A new TimeAgo is built from the adapter's context on each bind to format the message
		// time.
		TimeAgo time = new TimeAgo(context);
		h.tvMessageTime.setText(time.timeAgo(messageItem.getMessageTime()));
		
		return v;
	}

	/**
	 * Holds the two text views so reused rows skip the lookups.
	 */
	private class Holder {
		TextView tvMessageContent = null;
		TextView tvMessageTime = null;
	}

}
