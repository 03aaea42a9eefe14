/*
 * Order summary step for an activity. It reads the shared MyApplication.activityAllInfoItem and
 * activityPeopleNumber to show the name, the people count and the total price, so those must
 * already hold values when this screen opens. Next writes the note and an empty coupon onto the
 * shared item and then opens LineOrderPayActivity. The notice row opens LineToKonwActivity with
 * where set to "activitygf".
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvoria.outdoor.R;

public class ExploreActivityOrderAllInfoActivity extends BaseActivity {

	private TextView tvLineMoney, tvOrderYouhui, tvLineOrderPeopleNumber,
			tvLineOrderChildNumber, tvOrderAllMoney, tvLineStartTime,
			tvLineName;
	private EditText etMoreInfo;
	private LinearLayout llOrderToKnow;
	private Button btnNext;
	private Context context;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_d_activity_all_info);
		topStringId = R.string.line_all_info;
		context = this;
		initview();
		// Registered in the shared list only after initview has run.
		MyApplication.activityOrderActivitylist.add(this);
	}

	private void initview() {

		tvLineMoney = (TextView) findViewById(R.id.tv_line_money);
		tvLineOrderPeopleNumber = (TextView) findViewById(R.id.tv_line_order_people_number);
		tvLineName = (TextView) findViewById(R.id.tv_line_name);
		// Read from shared state, because this screen never sets the people count itself.
		tvLineOrderPeopleNumber.setText(""+MyApplication.activityPeopleNumber);
		// Total is price times people. For example, 128.0 × 3 is shown as "￥384.0".
		tvLineMoney.setText("￥"+MyApplication.activityAllInfoItem.getPeoplePrice() * MyApplication.activityPeopleNumber);
		tvLineName.setText(MyApplication.activityAllInfoItem.getName());
		etMoreInfo = (EditText) findViewById(R.id.et_more_info);

		llOrderToKnow = (LinearLayout) findViewById(R.id.ll_order_to_know);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The note is read when Next is tapped, so any edit made before the tap is kept on
				// the shared item.
				MyApplication.activityAllInfoItem.setNote(etMoreInfo.getText().toString());
				MyApplication.activityAllInfoItem.setCoupons("");// 优惠券
				Intent i = new Intent();
				i.setClass(context, LineOrderPayActivity.class);
				startActivity(i);
			}
		});
		llOrderToKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				// The "where" extra is the only data the notice screen receives from here.
				i.putExtra("where", "activitygf");
				i.setClass(ExploreActivityOrderAllInfoActivity.this,LineToKonwActivity.class);
				startActivity(i);
			}
		});
	}
}
