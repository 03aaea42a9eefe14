/*
 * Binds order records to rows of a list, one inflated row per order, with view lookups cached in a
 * Holder kept in each row's tag. getView fills the name, price, place, state, order time and
 * image, and picks which action buttons show from the order status. Clicks on the pay, cancel and
 * refund buttons go to the MyOrderItemClick set through setItemClick, together with the row
 * position, the order uid and this adapter's type. updateCancelOrder reapplies only the state text
 * and the pay and cancel controls to a row that getView has already built.
 */
package com.talvoria.outdoor.adapter;

import android.content.Context;
import android.util.Log;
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
import com.talvoria.outdoor.bean.MyOrderItem;
import com.talvoria.outdoor.interf.MyOrderItemClick;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.DateTimeUtil;
import com.talvoria.outdoor.utils.HttpConstant;

import java.util.List;

public class MyOrderLineAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	private MyOrderItemClick itemClick;
	private List<MyOrderItem> homeItemsList;
	/**
	 * Order type given at construction: it decides whether the activity-only views show and is
	 * passed back unchanged in every click callback.
	 */
	private int type;
	private ImageLoader mImageLoader;

	public MyOrderLineAdapter(Context context,
			List<MyOrderItem> listData, int type) {
		this.context = context;
		this.homeItemsList = listData;
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		// Every image in getView is loaded through the loader kept here.
		this.mImageLoader = Bimp.initImageLoader(context, mImageLoader, "test");
	}
	
	public MyOrderItemClick getItemClick() {
		return itemClick;
	}

	public void setItemClick(MyOrderItemClick itemClick) {
		this.itemClick = itemClick;
	}

	@Override
	public int getCount() {
		// The list is held by reference, so the count follows changes made by the caller once the
		// adapter is told the data changed.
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

		// The item is final so the click listeners below can capture it along with position.
		final MyOrderItem myOrderItem = homeItemsList.get(position);
		Holder holder = null;

		if (convertView == null) {
			// A new row is inflated only when there is no recycled view; a recycled view already
			// carries its Holder in its tag.
			convertView = this.inflater.inflate(R.layout.tab_e_my_order_line_list_item,
					null);

			holder = new Holder();
			holder.tvOrderName = (TextView) convertView
					.findViewById(R.id.tv_order_name);
			holder.tvOrderTime = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.tvOrderMoney = (TextView) convertView
					.findViewById(R.id.tv_order_money);
			holder.tvOrderState = (TextView) convertView
					.findViewById(R.id.tv_order_state);
			holder.tvPlace = (TextView) convertView
					.findViewById(R.id.tv_place);
			holder.tvStartTime = (TextView) convertView
					.findViewById(R.id.tv_start_time);
			holder.tvStartTimeLabel = (TextView) convertView
					.findViewById(R.id.tv_start_time_label);
			holder.llContact = (LinearLayout) convertView
					.findViewById(R.id.ll_contact);
			holder.tvPay = (TextView) convertView
					.findViewById(R.id.tv_pay);
			holder.tvCancleOrder = (TextView) convertView
					.findViewById(R.id.tv_cancle_order);
			holder.tv_get_money = (TextView) convertView
					.findViewById(R.id.tv_get_money);
			holder.img = (ImageView) convertView
					.findViewById(R.id.iv_image);
			holder.llBottom = (LinearLayout) convertView
					.findViewById(R.id.ll_bottom);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Listeners are set again on every bind, so a recycled row reports the position and uid of
		// the order it shows now rather than the one it was built for.
		holder.tv_get_money.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClick != null){
					// The last argument tells the two uses of concleClick apart: 1 comes from the
					// refund button and 2 from the cancel button below.
					itemClick.concleClick(position, myOrderItem.getUid(),type , 1);
				}
			}
		});
		holder.tvPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClick != null){
					itemClick.payClick(position, myOrderItem.getUid(),type);
				}
			}
		});
		holder.tvCancleOrder.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(itemClick != null){
					itemClick.concleClick(position, myOrderItem.getUid(),type , 2);
				}
			}
		});

		// Only activity orders show the contact block and start time; line orders hide them.
		if (type == HttpConstant.MyOrderType.ActivityOrder.getType()) {
			holder.llContact.setVisibility(View.VISIBLE);
			holder.tvStartTimeLabel.setVisibility(View.VISIBLE);
			holder.tvStartTime.setVisibility(View.VISIBLE);
			 
		} else {
			holder.tvStartTimeLabel.setVisibility(View.GONE);
			holder.tvStartTime.setVisibility(View.GONE);
			holder.llContact.setVisibility(View.GONE);
			// The name, price and starting place come from the order's line item and are written
			// only in this branch.
			holder.tvOrderName.setText(myOrderItem.getLineItem().getLineName());
			holder.tvOrderMoney.setText("¥" + myOrderItem.getTotalPrice());
			holder.tvPlace.setText(myOrderItem.getLineItem().getLineStarting());
		}
		holder.tvOrderState.setText(myOrderItem.getStatusLabel());
		// Status 1 shows pay and cancel with the bottom bar. Statuses 2, 4, 5 and 6 hide the
		// bottom bar and all three buttons. Status 3 follows the refund flag. Any other status
		// changes no visibility, so the row keeps whatever a recycled view last showed.
		if(myOrderItem.getStatus()==1){
			holder.tvPay.setVisibility(View.VISIBLE);
			holder.tvCancleOrder.setVisibility(View.VISIBLE);
			holder.llBottom.setVisibility(View.VISIBLE);
			holder.tv_get_money.setVisibility(View.GONE);
		}else if(myOrderItem.getStatus()==2){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
			holder.tv_get_money.setVisibility(View.GONE);
		}else if(myOrderItem.getStatus()==3){
			Log.e("getUid=33333===", myOrderItem.getLineItem().getLineUid());
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			// The bottom bar and refund button show only when the line item's canRefund equals 1;
			// any other value hides both.
			if(myOrderItem.getLineItem().getCanRefund() == 1){
				holder.llBottom.setVisibility(View.VISIBLE);
				holder.tv_get_money.setVisibility(View.VISIBLE);
			}else{
				holder.llBottom.setVisibility(View.GONE);
				holder.tv_get_money.setVisibility(View.GONE);
			}
		}else if(myOrderItem.getStatus()==4){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
			holder.tv_get_money.setVisibility(View.GONE);
		}else if(myOrderItem.getStatus()==5){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
			holder.tv_get_money.setVisibility(View.GONE);
		}else if(myOrderItem.getStatus()==6){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
			holder.tv_get_money.setVisibility(View.GONE);
		}
		// The creation date is turned into a Long of milliseconds and formatted as date and
		// hour-minute after a fixed label.
		holder.tvOrderTime.setText("下单时间："
				+ DateTimeUtil.ConvertMillisecondToDateHM(Long
						.valueOf(myOrderItem.getCreateDate())));
		mImageLoader.displayImage(myOrderItem.getLineItem().getLineImage(),
				holder.img);
		return convertView;
	}
	
	/**
	 * Caches the row's child views so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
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
		TextView tv_get_money = null;
		LinearLayout llContact = null;
		LinearLayout llBottom = null;
		ImageView img = null;
	}
	/**
	 * Needs a view that getView produced, since it reads the Holder from the tag. It sets only the
	 * state text, pay, cancel and bottom bar, and leaves the refund button as it was.
	 */
	public void updateCancelOrder(View convertView, MyOrderItem myOrderItem){
		Holder holder = (Holder) convertView.getTag();
		holder.tvOrderState.setText(myOrderItem.getStatusLabel());
		if(myOrderItem.getStatus()==1){
			holder.tvPay.setVisibility(View.VISIBLE);
			holder.tvCancleOrder.setVisibility(View.VISIBLE);
			holder.llBottom.setVisibility(View.VISIBLE);
		}else if(myOrderItem.getStatus()==2){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
		}else if(myOrderItem.getStatus()==3){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
		}else if(myOrderItem.getStatus()==4){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
		}else if(myOrderItem.getStatus()==5){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
		}else if(myOrderItem.getStatus()==6){
			holder.tvPay.setVisibility(View.GONE);
			holder.tvCancleOrder.setVisibility(View.GONE);
			holder.llBottom.setVisibility(View.GONE);
		}
	}

}
