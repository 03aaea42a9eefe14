/*
 * Binds a list of coupons to rows that show amount, validity range, code, condition and status,
 * and lets the user pick at most one active coupon. getView inflates or reuses a row, styles it by
 * status (0 active, 1 used, any other value expired) and by type, then draws the pick button from
 * mChecked. A tap on an active row clears mChecked, marks that position, redraws the list through
 * notifyDataSetChanged and then calls the ContactItemClick callback if one is set. mChecked is
 * indexed by the same positions as the coupon list.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.CouponItem;
import com.talvoria.outdoor.interf.ContactItemClick;
import com.talvoria.outdoor.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class LineCouponAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<CouponItem> homeItemsList;

	/**
	 * Called after a tap changes the pick; while it is null a tap only updates the flags and
	 * redraws.
	 */
	public ContactItemClick contactItemClick;

	/**
	 * One flag per coupon position, true only at the picked one. The constructor sizes it to the
	 * list once, so it has entries only for the positions that existed then.
	 */
	public List<Boolean> mChecked;

	public LineCouponAdapter(Context context, List<CouponItem> listData) {

		this.context = context;
		this.homeItemsList = listData;
		this.inflater = LayoutInflater.from(context);
		mChecked = new ArrayList<Boolean>(); 
		for (int i = 0; i < listData.size(); i++) {
			mChecked.add(false);
		}

	}

	public ContactItemClick getContactItemClick() {
		return contactItemClick;
	}

	public void setContactItemClick(ContactItemClick contactItemClick) {
		this.contactItemClick = contactItemClick;
	}

	@Override
	public int getCount() {
		return homeItemsList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return homeItemsList.get(arg0);
	}

	/**
	 * Every row reports id 0, so rows are told apart only by position.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * The styling below is set again on each bind because a reused row still carries the colors,
	 * visibility and backgrounds of the coupon it showed before.
	 */
	@Override
	public View getView(final int i, View v, ViewGroup vg) {
		final CouponItem couponItem = homeItemsList.get(i);
		Holder h;
		if (v == null) {
			v = inflater.inflate(R.layout.tab_b_line_coupon_list_item, null);
			h = new Holder();
			h.rlBg = (RelativeLayout) v.findViewById(R.id.rl_bg);
			h.tvLineMoney = (TextView) v.findViewById(R.id.tv_line_money);
			h.tvLineMoney1 = (TextView) v.findViewById(R.id.tv_line_money1);
			h.tvCouponDes = (TextView) v.findViewById(R.id.tv_coupon_des);
			h.tvCouponId = (TextView) v.findViewById(R.id.tv_coupon_id);
			h.tvCouponCondition = (TextView) v
					.findViewById(R.id.tv_coupon_condition);
			h.tvCouponTime = (TextView) v.findViewById(R.id.tv_coupon_time);
			h.tvCouponStatus = (TextView) v.findViewById(R.id.tv_coupon_status);
			h.tvSelect = (TextView) v.findViewById(R.id.tv_select);
			h.tvOut = (TextView) v.findViewById(R.id.tv_out);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}

		// The cast drops any fraction, so a price of 9.9 is shown as 9.
		int  money  =  (int)couponItem.getPrice(); 
		h.tvLineMoney.setText(money+"");
		h.tvCouponTime.setText(DateTimeUtil.ConvertMillisecondToDate(couponItem.getBegin())
				+ "至" +  DateTimeUtil.ConvertMillisecondToDate(couponItem.getEnd()));
		// This label survives only for an active coupon of a type other than 0, 1 or 2; every
		// other path below overwrites it.
		h.tvCouponStatus.setText(couponItem.getStatusLabel());
		h.tvCouponDes.setText(couponItem.getDes());
		h.tvCouponId.setText(couponItem.getSn());
		h.tvCouponCondition.setText(couponItem.getConditionDes());

		// Status 0 is the only usable state: the stamp is hidden, the pick button shows and the
		// text turns white over a background chosen by type.
		if (couponItem.getStatus() == 0) {
			h.tvOut.setVisibility(View.GONE);
			h.tvSelect.setVisibility(View.VISIBLE);
			h.tvLineMoney.setTextColor(context.getResources().getColor(
					R.color.white));
			h.tvLineMoney1.setTextColor(context.getResources().getColor(
					R.color.white));
			h.tvCouponDes.setTextColor(context.getResources().getColor(
					R.color.white));
			h.tvCouponId.setTextColor(context.getResources()
					.getColor(R.color.white));
			h.tvCouponCondition.setTextColor(context.getResources().getColor(
					R.color.white));
			if (couponItem.getType() == 1) {
				h.tvSelect.setBackgroundResource(R.drawable.btn_yellow_unchecked);
				h.rlBg.setBackgroundResource(R.drawable.coupon_bg2);
				h.tvCouponStatus.setText("未使用");
				h.tvCouponStatus.setTextColor(context.getResources().getColor(
						R.color.coupon_bg2));
			} else if (couponItem.getType() == 2) {
				h.tvSelect.setBackgroundResource(R.drawable.btn_green_unchecked);
				h.rlBg.setBackgroundResource(R.drawable.coupon_bg1);
				h.tvCouponStatus.setText("未使用");
				h.tvCouponStatus.setTextColor(context.getResources().getColor(
						R.color.login_pwd));
			} else if (couponItem.getType() == 0) {
				h.tvSelect.setBackgroundResource(R.drawable.btn_red_unchecked);
				h.rlBg.setBackgroundResource(R.drawable.coupon_bg3);
				h.tvCouponStatus.setText("未使用");
				h.tvCouponStatus.setTextColor(context.getResources().getColor(
						R.color.coupon_bg3));
			} else { // 其他类型：恢复列表项的默认样式
				h.rlBg.setBackgroundResource(R.drawable.coupon_bg1);
				h.tvCouponStatus.setTextColor(Color.parseColor("#333333"));
			}
		} else { // 设置灰色
			// Used and expired rows lose the pick button, so the checked or unchecked drawable set
			// further down has nothing visible to change for them.
			h.tvSelect.setVisibility(View.GONE);
			h.rlBg.setBackgroundResource(R.drawable.coupon_bg4);
			h.tvLineMoney.setTextColor(context.getResources().getColor(
					R.color.coupon_gray));
			h.tvLineMoney1.setTextColor(context.getResources().getColor(
					R.color.coupon_gray));
			h.tvCouponDes.setTextColor(context.getResources().getColor(
					R.color.coupon_gray));
			h.tvCouponId.setTextColor(context.getResources().getColor(
					R.color.coupon_gray));
			h.tvCouponCondition.setTextColor(context.getResources().getColor(
					R.color.coupon_gray));

			h.tvCouponStatus.setTextColor(context.getResources().getColor(
					R.color.coupon_gray));

			h.tvOut.setVisibility(View.VISIBLE);// 显示图标

			// Any nonzero status other than 1 counts as expired; status 2, for example, gets the
			// expired label and stamp.
			if (couponItem.getStatus() == 1) {
				h.tvCouponStatus.setText("已使用");
				h.tvOut.setBackgroundResource(R.drawable.img_coupon_used);
			} else {
				h.tvCouponStatus.setText("已过期");
				h.tvOut.setBackgroundResource(R.drawable.img_coupon_out);
			}

		}

		// Rebuilt on every bind so the captured position matches the item the row now shows. It is
		// attached for every status, but a used or expired row cannot become the checked one.
		h.rlBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (couponItem.getStatus() != 0) {
					return;
				}
				// Single choice: every flag is cleared first, so if position 2 was picked and
				// position 5 is tapped, only 5 ends up true.
				for (int j = 0; j < mChecked.size(); j++) {
					mChecked.set(j, false);
				}
				mChecked.set(i, true);
				// Redraws the visible rows so the previously picked row goes back to its unchecked
				// button before the callback runs.
				notifyDataSetChanged();
				if (contactItemClick != null) {
					Log.e("contactItemClick========", "");
					contactItemClick.Click();
				}

			}
		});
		
		// For types 0, 1 and 2 this replaces the unchecked button set above with the checked
		// drawable when this position is the pick; other types get no button change here.
		if (mChecked.get(i) == true) {
			if (couponItem.getType() == 1) {
				h.tvSelect
						.setBackgroundResource(R.drawable.btn_yellow_checked);
			} else if (couponItem.getType() == 2) {
				h.tvSelect
						.setBackgroundResource(R.drawable.btn_green_checked);
			} else if (couponItem.getType() == 0) {
				h.tvSelect.setBackgroundResource(R.drawable.btn_red_checked);
			}
		} else {
			if (couponItem.getType() == 1) {
				h.tvSelect
						.setBackgroundResource(R.drawable.btn_yellow_unchecked);
			} else if (couponItem.getType() == 2) {
				h.tvSelect
						.setBackgroundResource(R.drawable.btn_green_unchecked);
			} else if (couponItem.getType() == 0) {
				h.tvSelect
						.setBackgroundResource(R.drawable.btn_red_unchecked);
			}
		}
		return v;
	}

	/**
	 * Caches the row's child views so getView looks them up once per inflated row.
	 */
	private class Holder {

		RelativeLayout rlBg;
		TextView tvLineMoney;
		TextView tvLineMoney1;
		TextView tvCouponDes;
		TextView tvCouponId;
		TextView tvCouponCondition;
		TextView tvCouponTime;
		TextView tvCouponStatus;
		TextView tvSelect;
		TextView tvOut;
	}

}
