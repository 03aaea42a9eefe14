/*
 * Shows the coupons held in MyApplication.couponItemList and passes the adapter's selection back
 * through MyApplication.mChecked. The Confirm button copies the selection and closes the screen;
 * the back button closes it without copying. onResume also copies it. If couponItemList is null,
 * no adapter is created and nothing is copied.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.LineCouponAdapter;
import com.talvoria.outdoor.interf.ContactItemClick;

/**
 * 画面B 行程优惠卷
 * 
 */
public class LineCouponActivity extends BaseActivity implements ContactItemClick{

	private Context context;
	private ListView listView;
	private LineCouponAdapter lineCouponAdapter;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		tv_Right.setVisibility(View.VISIBLE);
		tv_Right.setText("确定");
		tv_Right.setTextColor(getResources().getColor(R.color.login_pwd));
		tv_Right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lineCouponAdapter != null){
					MyApplication.mChecked = lineCouponAdapter.mChecked;
				}
				LineCouponActivity.this.finish();
			}
		});

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LineCouponActivity.this.finish();
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_b_line_coupon);
		topStringId = R.string.line_coupon;
		context = this;

		listView = (ListView) findViewById(R.id.listview);
		
		// With no coupon list the ListView gets no adapter, and both copy steps are skipped
		// because lineCouponAdapter stays null.
		if(MyApplication.couponItemList != null){
			lineCouponAdapter = new LineCouponAdapter(context, MyApplication.couponItemList);
			lineCouponAdapter.setContactItemClick(this);
			listView.setAdapter(lineCouponAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(lineCouponAdapter != null){
			// Copying on resume sets the shared value from the adapter's state as soon as the
			// screen is shown, even if the user leaves through back.
			MyApplication.mChecked = lineCouponAdapter.mChecked;
		}
	}
	
	
	@Override
	public void Click() {
		
	}
}
