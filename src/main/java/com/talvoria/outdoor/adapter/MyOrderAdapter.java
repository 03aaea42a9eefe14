/*
 * Shows activity orders. Each row is filled from the order and its linked activity: name, price,
 * route, start time, order time, status label and image. Pay, cancel, refund and contact taps go
 * to a MyOrderItemClick callback, together with the row position and the list type given at
 * construction. Which action controls appear depends on the order status and on the activity's
 * refund flag. Rows are recycled through a Holder in the view tag.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.MyActivityItem;
import com.talvoria.outdoor.bean.MyOrderItem;
import com.talvoria.outdoor.interf.MyOrderItemClick;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.DateTimeUtil;

import java.util.List;

/**
 * 活动订单列表，与 MyOrderLineAdapter 一样的行，内容取自活动
 */
public class MyOrderAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private MyOrderItemClick itemClick;
	private List<MyOrderItem> homeItemsList;
	/**
	 * The type is never used for display. It is only handed back unchanged in the pay, cancel and
	 * refund callbacks.
	 */
	private int type;
	/**
	 * Filled in the constructor by Bimp.initImageLoader, which receives this field while it is
	 * still null.
	 */
	private ImageLoader mImageLoader;

	public MyOrderAdapter(Context context, List<MyOrderItem> listData, int type) {
		this.context = context;
		this.homeItemsList = listData;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		this.mImageLoader = Bimp.initImageLoader(context, mImageLoader, "test");
	}

	public void setItemClick(MyOrderItemClick itemClick) {
		this.itemClick = itemClick;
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
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Every row needs a linked activity, because most fields below and the contact handler
		// read from it.
		final MyOrderItem myOrderItem = homeItemsList.get(position);
		final MyActivityItem activityItem = myOrderItem.getActivityItem();
		Holder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.tab_e_my_order_line_list_item, null);
			holder = new Holder();
			holder.tvOrderName = (TextView) convertView.findViewById(R.id.tv_order_name);
			holder.tvOrderTime = (TextView) convertView.findViewById(R.id.tv_order_time);
			holder.tvOrderMoney = (TextView) convertView.findViewById(R.id.tv_order_money);
			holder.tvOrderState = (TextView) convertView.findViewById(R.id.tv_order_state);
			holder.tvPlace = (TextView) convertView.findViewById(R.id.tv_place);
			holder.tvStartTime = (TextView) convertView.findViewById(R.id.tv_start_time);
			holder.tvStartTimeLabel = (TextView) convertView.findViewById(R.id.tv_start_time_label);
			holder.llContact = (LinearLayout) convertView.findViewById(R.id.ll_contact);
			holder.tvPay = (TextView) convertView.findViewById(R.id.tv_pay);
			holder.tvCancleOrder = (TextView) convertView.findViewById(R.id.tv_cancle_order);
			holder.tvGetMoney = (TextView) convertView.findViewById(R.id.tv_get_money);
			holder.img = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.llBottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Refund and cancel both call concleClick and differ only in the last argument: 1 from the
		// refund control and 2 from cancel. All four listeners are recreated on each bind so they
		// capture this row's position and order.
		holder.tvGetMoney.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback may be unset, so each handler checks it at tap time and does
				// nothing when it is null.
				if (itemClick != null) {
					itemClick.concleClick(position, myOrderItem.getUid(), type, 1);
				}
			}
		});
		holder.tvPay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.payClick(position, myOrderItem.getUid(), type);
				}
			}
		});
		holder.tvCancleOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					itemClick.concleClick(position, myOrderItem.getUid(), type, 2);
				}
			}
		});
		holder.llContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClick != null) {
					// The contact action passes the activity's phone, not a value from the order.
					itemClick.contactClick(position, activityItem.getPhone());
				}
			}
		});

		// These three views are made visible on every bind, and nothing in this adapter hides
		// them, so the shared layout's own visibility for them is always overridden.
		holder.llContact.setVisibility(View.VISIBLE);
		holder.tvStartTimeLabel.setVisibility(View.VISIBLE);
		holder.tvStartTime.setVisibility(View.VISIBLE);
		holder.tvOrderName.setText(activityItem.getName());
		// The price is the yen sign followed by getTotalPrice's text form, so 199 shows as "¥199".
		holder.tvOrderMoney.setText("¥" + myOrderItem.getTotalPrice());
		holder.tvPlace.setText(activityItem.getStartPlace() + "-" + activityItem.getDestPlace());
		// The start time goes through Long.valueOf and is then formatted by DateTimeUtil as a
		// millisecond value.
		holder.tvStartTime.setText(DateTimeUtil.ConvertMillisecondToDateHM(Long.valueOf(activityItem.getStartTime())));
		holder.tvOrderState.setText(myOrderItem.getStatusLabel());
		// 1 未支付：支付、取消；3 已支付：可退款时显示退款；其余不显示按钮
		if (myOrderItem.getStatus() == 1) {
			// An unpaid order shows the bottom bar with pay and cancel, and hides refund.
			holder.tvPay.setVisibility(View.VISIBLE);
			holder.tvCancleOrder.setVisibility(View.VISIBLE);
			holder.llBottom.setVisibility(View.VISIBLE);
			holder.tvGetMoney.setVisibility(View.GONE);
		} else if (myOrderItem.getStatus() == 3 && activityItem.getCanRefund() == 1) {
			// A paid order shows only the refund control, and only when the activity's canRefund
			// equals 1. A paid order with any other value falls to the last branch.
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.VISIBLE);
			holder.tvGetMoney.setVisibility(View.VISIBLE);
		} else {
			// Every branch sets all four visibilities, so a recycled row never keeps buttons from
			// another order's status.
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
			holder.tvGetMoney.setVisibility(View.GONE);
		}
		// The creation date is converted the same way as the start time and prefixed with the
		// order-time label.
		holder.tvOrderTime.setText("下单时间："
				+ DateTimeUtil.ConvertMillisecondToDateHM(Long.valueOf(myOrderItem.getCreateDate())));
		// The image comes from the activity and loads with the loader's default options, since
		// none are passed here.
		mImageLoader.displayImage(activityItem.getImageUrl(), holder.img);
		return convertView;
	}

	private class Holder {
		TextView tvOrderName = null;
		TextView tvOrderTime = null;
		TextView tvOrderMoney = null;
		TextView tvOrderState = null;
		TextView tvPlace = null;
		TextView tvStartTime = null;
		TextView tvStartTimeLabel = null;
		TextView tvPay = null;
		TextView tvCancleOrder = null;
		TextView tvGetMoney = null;
		LinearLayout llContact = null;
		LinearLayout llBottom = null;
		ImageView img = null;
	}
}
