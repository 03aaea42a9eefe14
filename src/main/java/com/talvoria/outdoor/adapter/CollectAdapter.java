/*
 * Binds saved items to rows showing an image, title, note and date, plus an undo control. The
 * caller supplies one shared click listener, and that listener reads the row position back from
 * the control's tag to know which item to act on. Rows are recycled through a Holder kept in each
 * view's tag.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.CollectItem;

import java.util.List;

/**
 * 收藏列表：图片、标题、说明、收藏日期和“取消收藏”按钮（tag 为行号）。
 */
public class CollectAdapter extends BaseAdapter {
	private List<CollectItem> list;
	private LayoutInflater inflater;
	private View.OnClickListener undo_OnClickListener;

	public CollectAdapter(Context context, List<CollectItem> list) {
		this.list = list;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The listener is attached in getView, so rows bound before this call keep the previous
	 * listener until they are redrawn.
	 */
	public void setUndo_OnClickListener(View.OnClickListener l) {
		undo_OnClickListener = l;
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
			// Inflating with a null parent means the list's layout parameters are not applied to
			// the row root.
			v = inflater.inflate(R.layout.collect_list_item, null);
			h = new Holder();
			h.img = (ImageView) v.findViewById(R.id.iv_img);
			h.tvTitle = (TextView) v.findViewById(R.id.tv_title);
			h.tvNote = (TextView) v.findViewById(R.id.tv_note);
			h.tvAddDate = (TextView) v.findViewById(R.id.tv_adddate);
			h.tvUndo = (TextView) v.findViewById(R.id.tv_undo);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}
		CollectItem item = list.get(position);
		h.tvTitle.setText(item.title);
		h.tvNote.setText(item.note);
		h.tvAddDate.setText(item.adddate);
		ImageLoader.getInstance().displayImage(item.img, h.img);
		// The position tag is rewritten on every bind, so a recycled row never reports the item it
		// showed before. For example, a row reused for item 5 now carries 5.
		h.tvUndo.setTag(position);
		h.tvUndo.setOnClickListener(undo_OnClickListener);
		return v;
	}

	private class Holder {
		ImageView img;
		TextView tvTitle;
		TextView tvNote;
		TextView tvAddDate;
		TextView tvUndo;
	}
}
