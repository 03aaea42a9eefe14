/*
 * First step of the activity order flow. It shows the activity name and per-person price taken
 * from intent extras. It also builds a fresh shared MyApplication.activityAllInfoItem that the
 * later order screens read. The screen registers itself in
 * MyApplication.activityOrderActivitylist. Next checks the entered people count against the
 * remaining places before opening the people-selection screen with that count.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.OrderAllInfoItem;
import com.talvoria.outdoor.utils.HttpConstant;

public class ExploreActivityOrderActivity extends BaseActivity {

	private EditText etChild;
	private Context context;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Wired in onPostCreate, which runs after onCreate has finished.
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
		setContentView(R.layout.tab_d_activity_order);
		topStringId = R.string.explore_activity_order;
		context = this;
		
		MyApplication.orderType = HttpConstant.MyOrderType.ActivityOrder.getType();
		MyApplication.activityOrderActivitylist.add(this);

		TextView tvLineName = (TextView) findViewById(R.id.tv_line_name);
		TextView tvLinePrice = (TextView) findViewById(R.id.tv_line_price);
		// Replaces any previous order data. Missing extras default to club type 1 and price 0.00.
		MyApplication.activityAllInfoItem = new OrderAllInfoItem();
		MyApplication.activityAllInfoItem.setClubType(getIntent().getIntExtra(
				"activityclubtype", 1));
		MyApplication.activityAllInfoItem.setName(getIntent().getStringExtra(
				"activityname"));
		MyApplication.activityAllInfoItem.setUid(getIntent().getStringExtra(
				"activityuid"));
		MyApplication.activityAllInfoItem.setPeoplePrice(getIntent()
				.getDoubleExtra("activityprice", 0.00));
		tvLineName.setText(getIntent().getStringExtra("activityname")
				.toString());
		// For example, a price of 128.0 is shown as "￥128.0/人".
		tvLinePrice.setText("￥"
				+ getIntent().getDoubleExtra("activityprice", 0.00) + "/人");
		Log.e("setClubType===", "" + MyApplication.activityAllInfoItem.getClubType());
		etChild = (EditText) findViewById(R.id.et_child);
		Button btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field only shows a toast. Anything else is parsed as an int.
				if (etChild.getText().length() == 0) {
					Toast.makeText(context, "请输入出行人数", Toast.LENGTH_LONG).show();
				} else {
					int peopleNum = Integer.parseInt(etChild.getText()
							.toString());
					// activitylastnumber defaults to 0, so when that extra is missing every
					// positive count is rejected. For example, with 5 places left, entering 6 is
					// refused and entering 5 proceeds.
					if (getIntent().getIntExtra("activitylastnumber", 0) < peopleNum) {
						Toast.makeText(context, "出行人数超出名额上限",
								Toast.LENGTH_LONG).show();
					} else {
						Intent i = new Intent();
						i.putExtra("peoplenumber", peopleNum);
						i.setClass(ExploreActivityOrderActivity.this,ExploreActivityOrderSelectPeopleActivity.class);
						startActivity(i);
					}
				}
			}
		});
	}
}
