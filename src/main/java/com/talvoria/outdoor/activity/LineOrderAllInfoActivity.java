/*
 * Shows the confirmation summary of a line order before payment, reading everything from the
 * shared MyApplication.allInfoItem and the head counts kept on MyApplication. Each time the screen
 * resumes, initData recomputes the adult and child amounts and applies whichever coupon
 * MyApplication.mChecked marks. It then calls loadCouponListData, which asks the server for
 * coupons usable at the undiscounted total and refreshes couponItemList and the coupon label. The
 * coupon row opens the coupon list only once that list has entries. The next button stores the
 * note and opens LineOrderPayActivity, which sends allInfoItem for non-activity orders.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.CouponItem;
import com.talvoria.outdoor.utils.DateTimeUtil;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路订单信息确认页面
 */
public class LineOrderAllInfoActivity extends BaseActivity {
	private RelativeLayout rlOrderCoupon, rlOrderCcouponMoney;
	private LinearLayout llOrderToKnow;
	private Button btnNext;
	private EditText etMoreInfo;
	private TextView tvLineName, tvLineOrderPeopleNumber, tvLineStartTime,
			tvLineOrderChildNumber, tvLineMoney, tvOrderYouhui, tvOrderAllMoney,
			tvOrderCoupon;
	private View view;
	private Context context;
	/**
	 * Filled only by loadCouponListData. The same list object is handed to
	 * MyApplication.couponItemList, so both names refer to one list until that shared field is
	 * reassigned.
	 */
	private List<CouponItem> couponItemList = new ArrayList<CouponItem>();
	/**
	 * Kept across resumes: initData sets it only when a checked coupon is found, and once set it
	 * replaces the "select coupon" prompt in the coupon label.
	 */
	private String couponName = "";
	/**
	 * Adult plus child amount before any coupon. initData sets it before loadCouponListData sends
	 * it as the price parameter.
	 */
	private double totalMoney ;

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
		setContentView(R.layout.tab_b_line_order_all_info);
		topStringId = R.string.line_all_info;
		context = this;
		initview();

		MyApplication.lineOrderActivitylist.add(this);

	}

	/**
	 * Data is rebuilt on every resume rather than once in onCreate, so whatever
	 * MyApplication.mChecked holds when the user returns is applied. This also repeats the coupon
	 * request and its loading dialog each time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}

	private void initData() {
		tvLineName.setText(MyApplication.allInfoItem.getName());
		// Without a selected date item there is neither a start date nor an adult price, so the
		// date text keeps what the layout shows.
		if(MyApplication.allInfoItem.getSelectOlditem()!=null){
			tvLineStartTime.setText(DateTimeUtil.ConvertMillisecondToDate(Long.valueOf(MyApplication.allInfoItem.getSelectOlditem()
					.getDay())));
		}

		tvLineOrderPeopleNumber.setText("" + MyApplication.peopleNumber);
		tvLineOrderChildNumber.setText("" + MyApplication.childNumber);

		// 人 钱数（未选日期时没有成人价，按0计）
		Double moneyPeople = MyApplication.allInfoItem.getSelectOlditem() == null ? 0.0
				: MyApplication.allInfoItem.getSelectOlditem().getPrice() * MyApplication.peopleNumber;
		// 儿童 钱数
		Double moneyChild = MyApplication.allInfoItem.getLineOrderChildPrice()
				* MyApplication.childNumber;
		// Example: adult price 100 with 2 adults and child price 50 with 1 child gives 200 + 50,
		// shown as ¥250.0 because the double is concatenated directly.
		tvLineMoney.setText("\u00a5"
				+ (moneyPeople + moneyChild));
		totalMoney = moneyPeople + moneyChild;

		// 设置默认总金额
		tvOrderAllMoney.setText("\u00a5"
				+ (moneyPeople + moneyChild));
		
		// When nothing is checked these stay empty and 0. The total is then unchanged and
		// allInfoItem receives an empty coupon id.
		String coupon = "";
		double couponMoney = 0;
		if(MyApplication.mChecked!=null){
			// Each checked index overwrites the previous one, so when several are checked the last
			// one inside couponItemList wins; checked indexes past the end of the list are
			// skipped.
			for(int i = 0; i < MyApplication.mChecked.size(); i++){
				if(MyApplication.mChecked.get(i)){
					if(i<MyApplication.couponItemList.size()){
						coupon = MyApplication.couponItemList.get(i).getUid();
						couponName = MyApplication.couponItemList.get(i).getDes();
						couponMoney = MyApplication.couponItemList.get(i).getPrice();
					}
				}
			}
			// Example: a total of 250.0 with a 30.0 coupon shows ¥220.0 as the total and ¥30.0 as
			// the discount.
			double allMoney = (totalMoney - couponMoney);
			tvOrderAllMoney.setText("\u00a5"+allMoney);
			tvOrderYouhui.setText("\u00a5"+couponMoney);
			if(!TextUtils.isEmpty(couponName)){
				tvOrderCoupon.setText(couponName);
			}
			// LineOrderPayActivity later sends this uid as the coupons field of the order body.
			MyApplication.allInfoItem.setCoupons(coupon);
		}

		//获取优惠券
		loadCouponListData();

	}

	private void initview() {
		view = findViewById(R.id.view);
		tvOrderAllMoney = (TextView) findViewById(R.id.tv_order_all_money);
		tvOrderYouhui = (TextView) findViewById(R.id.tv_order_youhui);
		tvOrderCoupon = (TextView) findViewById(R.id.tv_order_coupon);
		tvLineMoney = (TextView) findViewById(R.id.tv_line_money);
		tvLineOrderChildNumber = (TextView) findViewById(R.id.tv_line_order_child_number);
		tvLineOrderPeopleNumber = (TextView) findViewById(R.id.tv_line_order_people_number);
		tvLineStartTime = (TextView) findViewById(R.id.tv_line_start_time);
		tvLineName = (TextView) findViewById(R.id.tv_line_name);
		etMoreInfo = (EditText) findViewById(R.id.et_more_info);
		rlOrderCoupon = (RelativeLayout) findViewById(R.id.rl_order_coupon);
		rlOrderCcouponMoney = (RelativeLayout) findViewById(R.id.rl_order_coupon_money);
		llOrderToKnow = (LinearLayout) findViewById(R.id.ll_order_to_know);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The note goes into the shared order item because the pay screen builds its
				// request from that item, not from intent extras.
				MyApplication.allInfoItem.setNote(etMoreInfo.getText().toString());//备注
				Intent i = new Intent() ;
				i.setClass(LineOrderAllInfoActivity.this, LineOrderPayActivity.class) ;
				startActivity(i) ;
			}
		});

		llOrderToKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent() ;
				i.putExtra("where","line") ;
				i.setClass(LineOrderAllInfoActivity.this, LineToKonwActivity.class) ;
				startActivity(i);
			}
		});

		rlOrderCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping does nothing until a coupon response has filled the list with at least
				// one coupon.
				if(couponItemList.size()>0){
					Intent i = new Intent() ;
					i.setClass(LineOrderAllInfoActivity.this, LineCouponActivity.class) ;
					startActivity(i);
				}
			}
		});
	}
	
	
	/**
	 * 获取优惠券列表
	 */
	private void loadCouponListData() {
		DialogUtil.showLoadingDialog(context, "");
		HttpUtils http = new HttpUtils();
		// The price parameter is the pre-coupon total, for example "250.0", so usable coupons are
		// judged against the full amount.
		String url = YDUtils.GET_MY_COUPON_LIST + "?accessToken=" + ShareData.getUserToken(context) +
				"&type=2&uid="+MyApplication.allInfoItem.getUid()+
				"&price="+totalMoney;
		Log.e("loadMyActivityData===", "" + url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissLoadingDialog();
				Log.e("responseInfo===", "" + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					// Content is read only when the code is 200; any other code shows the server's
					// msg and leaves the list as it was.
					if (code.equals("200") || code == "200") {
						JSONArray jsonListArray = jsonObject
								.getJSONArray("content");
						// An empty content array leaves couponItemList untouched, so coupons from
						// an earlier response still decide the label below.
						if (jsonListArray.length() > 0) {
							couponItemList.clear();
							for (int i = 0; i < jsonListArray.length(); i++) {
								JSONObject object = jsonListArray
										.getJSONObject(i);
								CouponItem item = new CouponItem();
								// Every key is read with a required getter. A missing one throws
								// JSONException, the catch below ends the parse, and the label is
								// not updated.
								item.setUid(object.getString("uid"));
								item.setSn(object.getString("sn"));
								item.setDes(object.getString("des"));
								item.setType(object.getInt("type"));
								item.setPrice(object.getDouble("price"));
								item.setCondition(object.getInt("condition"));
								item.setConditionDes(object.getString("conditionDes"));
								item.setBegin(object.getLong("begin"));
								item.setEnd(object.getLong("end"));
								item.setStatus(object.getInt("status"));
								item.setStatusLabel(object.getString("statusLabel"));
								couponItemList.add(item);
							}
							MyApplication.couponItemList = couponItemList;
						}
						
						// The label shows the chosen coupon name first, then the prompt when
						// coupons exist, and otherwise the no-coupon text.
						if(couponItemList.size()>0){
							if(TextUtils.isEmpty(couponName)){
								tvOrderCoupon.setText("选择优惠券");
							}else{
								tvOrderCoupon.setText(couponName);
							}
						}else{
							tvOrderCoupon.setText("无可用优惠券");
						}

					} else {
						Toast.makeText(context,
								jsonObject.getString("msg"), Toast.LENGTH_LONG)
								.show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failed request only closes the dialog; the coupon list and label keep their
				// previous state.
				DialogUtil.dismissLoadingDialog();
			}
		});
	}
}
