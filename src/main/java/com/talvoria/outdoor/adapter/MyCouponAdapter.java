/*
 * Binds coupons to read-only rows showing amount, validity range, description, code, condition and
 * status. getView inflates or reuses a row, fills its text, then styles it by status: 0 gets white
 * text on a background chosen by type, 1 gets the used label and stamp, and any other value the
 * expired ones. Unlike the line coupon list, rows here have no pick button and no click handling.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.CouponItem;
import com.talvoria.outdoor.utils.DateTimeUtil;

import java.util.List;

public class MyCouponAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<CouponItem> homeItemsList;

	public MyCouponAdapter(Context context, List<CouponItem> listData) {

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

	/**
	 * Every row reports id 0, so rows are distinguished only by position.
	 */
	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Colors, backgrounds and the stamp's visibility are set on each bind because a reused row
	 * keeps those of the coupon it showed before.
	 */
	@Override
	public View getView(final int i, View v, ViewGroup vg) {
		final CouponItem couponItem = homeItemsList.get(i);
		Holder h;
		if (v == null) {
			// Views are looked up only for a new row; reused rows get the cached Holder from the
			// tag.
			v = inflater.inflate(R.layout.tab_d_my_coupon_list_item, null);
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
			h.tvOut = (TextView) v.findViewById(R.id.tv_out);
			v.setTag(h);
		} else {
			h = (Holder) v.getTag();
		}

		// The cast drops any fraction, so a price of 19.5 shows as 19.
		int  money  =  (int)couponItem.getPrice(); 
		h.tvLineMoney.setText(money+"");
		h.tvCouponTime.setText(DateTimeUtil.ConvertMillisecondToDate(couponItem.getBegin())
				+ "至" +  DateTimeUtil.ConvertMillisecondToDate(couponItem.getEnd()));
		// Kept only for an active coupon of a type outside 0, 1 and 2; every other path below
		// replaces this text.
		h.tvCouponStatus.setText(couponItem.getStatusLabel());
		h.tvCouponDes.setText(couponItem.getDes());
		h.tvCouponId.setText(couponItem.getSn());
		h.tvCouponCondition.setText(couponItem.getConditionDes());
		// Hiding the stamp here matters for reuse, since a row that last showed a used or expired
		// coupon still has it visible.
		if (couponItem.getStatus() == 0) {
			h.tvOut.setVisibility(View.GONE);
			h.tvLineMoney.setTextColor(context.getResources().getColor(
					R.color.white));
			h.tvLineMoney1.setTextColor(context.getResources().getColor(
					R.color.white));
			h.tvCouponDes.setTextColor(context.getResources().getColor(
					R.color.white));
			h.tvCouponId.setTextColor(context.getResources().getColor(
					R.color.white));
			h.tvCouponCondition.setTextColor(context.getResources().getColor(
					R.color.white));
			// Types 1, 2 and 0 each choose a background and a status color. Other types get the
			// row's default ones back.
			if (couponItem.getType() == 1) {
				h.rlBg.setBackgroundResource(R.drawable.coupon_bg2);
				h.tvCouponStatus.setText("未使用");
				h.tvCouponStatus.setTextColor(context.getResources().getColor(
						R.color.coupon_bg2));
			} else if (couponItem.getType() == 2) {
				h.rlBg.setBackgroundResource(R.drawable.coupon_bg1);
				h.tvCouponStatus.setText("未使用");
				h.tvCouponStatus.setTextColor(context.getResources().getColor(
						R.color.login_pwd));
			} else if (couponItem.getType() == 0) {
				h.rlBg.setBackgroundResource(R.drawable.coupon_bg3);
				h.tvCouponStatus.setText("未使用");
				h.tvCouponStatus.setTextColor(context.getResources().getColor(
						R.color.coupon_bg3));
			} else { // 其他类型：恢复列表项的默认样式
				h.rlBg.setBackgroundResource(R.drawable.coupon_bg1);
				h.tvCouponStatus.setTextColor(Color.parseColor("#333333"));
			}
		} else { // 设置灰色
			// coupon_bg4 with gray text marks a coupon that can no longer be used, whatever its
			// type.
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

			h.tvOut.setVisibility(View.VISIBLE);//显示图标
			
			// Only status 1 reads as used; any other nonzero value, say 3, falls through to the
			// expired label and stamp.
			if (couponItem.getStatus() == 1) {
				h.tvCouponStatus.setText("已使用");
				h.tvOut.setBackgroundResource(R.drawable.img_coupon_used);
			} else {
				h.tvCouponStatus.setText("已过期");
				h.tvOut.setBackgroundResource(R.drawable.img_coupon_out);
			}

		}
		return v;
	}

	/**
	 * Caches the row's child views so each inflated row is searched only once.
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
		TextView tvOut;
	}

}
