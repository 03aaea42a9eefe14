/*
 * Collects the departure date and traveller counts for one line order and keeps them in the shared
 * MyApplication.allInfoItem. onCreate resets the shared order state and fills the line name, uid
 * and child flag from the intent. onResume redraws the date, seats and price from whatever date
 * item is stored there, so a value set while another screen was in front shows on return. The next
 * button checks the inputs and passes the adult and child counts to LineOrderSelectPeopleActivity.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.OrderAllInfoItem;
import com.talvoria.outdoor.utils.DateTimeUtil;
import com.talvoria.outdoor.utils.HttpConstant;

/**
 * 线路预订界面
 */
public class LineOrderActivity extends BaseActivity{

	private Context context;

	private TextView tvLineName;
	private TextView tvLineStartTime;
	private TextView tvLinePrice;
	private TextView tvLineNumber;
	private EditText etPeople,etChild;
	private RelativeLayout rlLineStartTime;
	private Button btnNext;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		leftButton.setVisibility(View.VISIBLE);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_b_line_order);
		topStringId = R.string.line_select_timeandnum;
		context = this;
		Log.e("linename====",""+getIntent().getStringExtra("linename"));
		// Starting a line order discards any earlier order state: a new OrderAllInfoItem replaces
		// the old one, mChecked is cleared and the coupon list is emptied. This must run before
		// the extras are copied into allInfoItem.
		MyApplication.orderType = HttpConstant.MyOrderType.LineOrder.getType();
		MyApplication.allInfoItem = new OrderAllInfoItem();
		MyApplication.mChecked = null;
		MyApplication.couponItemList.clear();
		MyApplication.allInfoItem.setName(getIntent().getStringExtra("linename"));
		MyApplication.allInfoItem.setUid(getIntent().getStringExtra("lineuid"));
		// A missing childAvailable extra counts as 1, which shows the child row. Only 0 hides that
		// row in initView() and switches the price text to a single total.
		MyApplication.allInfoItem.setChildAvailable(getIntent().getIntExtra("childAvailable",1));
		initView();
		initListener();
		// The instance is added to the shared list here and removed in onDestroy(), so the list
		// holds only screens that have not been destroyed.
		MyApplication.lineOrderActivitylist.add(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.lineOrderActivitylist.remove(this);
	}

	private void initView() {
		tvLineName = (TextView) findViewById(R.id.tv_line_name);
		tvLineStartTime = (TextView) findViewById(R.id.tv_line_start_time);
		tvLinePrice = (TextView) findViewById(R.id.tv_line_price);
		tvLineNumber = (TextView) findViewById(R.id.tv_line_number);
		etPeople = (EditText) findViewById(R.id.et_people);
		etChild = (EditText) findViewById(R.id.et_child);
		View view_child = findViewById(R.id.view_child);
		RelativeLayout rl_child = (RelativeLayout) findViewById(R.id.rl_child);
		if (MyApplication.allInfoItem.getChildAvailable()==0){
			rl_child.setVisibility(View.GONE);
			view_child.setVisibility(View.GONE);
		} else {
			rl_child.setVisibility(View.VISIBLE);
			view_child.setVisibility(View.VISIBLE);
		}
		rlLineStartTime = (RelativeLayout) findViewById(R.id.rl_line_start_time);
		btnNext = (Button) findViewById(R.id.btn_next);
	}

	private void initData() {
		if (MyApplication.allInfoItem.getName()!=null)
		tvLineName.setText(MyApplication.allInfoItem.getName());
		// Date, seats and price stay as laid out until a date item has been stored. Seat counts
		// below 0 or above 10 display as plenty ("充足"); for example seat 12 shows "充足" and seat 7
		// shows "7".
		if (MyApplication.allInfoItem.getSelectOlditem() != null) {
			if (MyApplication.allInfoItem.getSelectOlditem().getSeat() < 0) {
				tvLineNumber.setText("充足");
			} else if (MyApplication.allInfoItem.getSelectOlditem().getSeat() > 10) {
				tvLineNumber.setText("充足");
			} else {
				tvLineNumber.setText(""+MyApplication.allInfoItem.getSelectOlditem().getSeat());
			}
			tvLineStartTime.setTextColor(getResources().getColor(R.color.black));
			tvLineNumber.setTextColor(getResources().getColor(R.color.black));

			if (MyApplication.allInfoItem.getChildAvailable()==0){
				tvLinePrice.setText("总价：" + MyApplication.allInfoItem.getSelectOlditem().getPrice());
			} else {
				tvLinePrice.setTextSize(10);
				tvLinePrice.setText("成人票:" + MyApplication.allInfoItem.getSelectOlditem().getPrice() +
				",儿童票:"+MyApplication.allInfoItem.getLineOrderChildPrice());
			}
			// The stored day value is read as milliseconds and formatted into a date string by
			// DateTimeUtil.
			tvLineStartTime.setText(DateTimeUtil.ConvertMillisecondToDate(Long.valueOf(MyApplication.allInfoItem.getSelectOlditem().getDay())));
		}

	}

	private void initListener() {
		rlLineStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(LineOrderActivity.this,LineOrderSelectDateActivity.class);
				startActivity(i);
			}
		});

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order: a date must be chosen first, then the adult field must be
				// non-empty. Each failure shows a toast and keeps the user on this screen.
				if (MyApplication.allInfoItem.getSelectOlditem() == null ){
					Toast.makeText(context,"请选择出发日期",Toast.LENGTH_LONG).show();
				} else if (etPeople.getText().length() == 0){
					Toast.makeText(context,"请输入出行人数",Toast.LENGTH_LONG).show();
				} else{
					int peopleNum = 1;
					int childNum = 0;
					if (etPeople.getText().length() == 0){
						peopleNum = 1;
					} else{
						peopleNum = Integer.parseInt(etPeople.getText().toString());
					}
					// Only the adult count is compared with the seat count; a negative seat count
					// means plenty ("充足"). The child count, 0 when the field is empty, is passed
					// on without a check.
					int seat = MyApplication.allInfoItem.getSelectOlditem().getSeat();
					// Example: seat 3 with 5 adults is refused; seat -1 with 50 adults, or seat 5
					// with 5 adults, goes on.
					if (seat >= 0 && seat<peopleNum){
						Toast.makeText(context,"出行人数超出名额上限",Toast.LENGTH_LONG).show();
					} else{
						if (etChild.getText().length() == 0){
							childNum = 0;
						} else{
							childNum = Integer.parseInt(etChild.getText().toString());
						}
						Intent i = new Intent();
						i.putExtra("peoplenumber",peopleNum);
						i.putExtra("childnumber",childNum);
						i.setClass(LineOrderActivity.this,LineOrderSelectPeopleActivity.class);
						startActivity(i);
					}
				}
			}
		});
	}



}
