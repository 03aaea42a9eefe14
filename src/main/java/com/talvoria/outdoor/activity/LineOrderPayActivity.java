/*
 * Lets the user pick a payment channel, submits the shared order item to the order endpoint and
 * hands the returned charge to an in-app payment screen. Tapping a channel row highlights it and
 * stores its code in channaname. The pay button, guarded by isCanClick, copies that code onto
 * MyApplication.activityAllInfoItem or MyApplication.allInfoItem, depending on
 * MyApplication.orderType, and calls postLineOrderInfo. A 200 answer starts WXPayEntryActivity for
 * a result, and onActivityResult turns its pay_result into the issuccess extra for
 * LineOrderResultActivity.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.ContactCardsItem;
import com.talvoria.outdoor.bean.ContactItem;
import com.talvoria.outdoor.bean.OrderAllInfoItem;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineOrderPayActivity extends BaseActivity {
	private RelativeLayout rlZhifubao, rlWeixin, rlYinglian;
	private TextView tvZhifubaoImg, tvWeixinImg, tvYinglianImg;
	private Button btnPay;
	private Context context;
	/**
	 * Channel codes written to channaname by the three rows and sent as the channel field of the
	 * order body.
	 */
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_UPACP = "upacp";
	/**
	 * Lets onActivityResult pick out the answer of the payment screen started after an accepted
	 * order.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
	/**
	 * Stays empty until a channel row is tapped, and the pay button refuses to submit while it is
	 * empty. The last tapped row wins.
	 */
	private String channaname = "";
	/**
	 * Blocks repeat submissions once an order request is sent. A failed request, a refused order,
	 * an unreadable answer or an order that could not be built sets it back to true.
	 */
	private boolean isCanClick = true;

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
		setContentView(R.layout.tab_b_line_order_pay);
		topStringId = R.string.line_select_pay;
		context = this;
		Log.e("LineOrderPayActivity========onCreate", "");
		tvZhifubaoImg = (TextView) findViewById(R.id.tv_zhifubao_img);
		tvWeixinImg = (TextView) findViewById(R.id.tv_weixin_img);
		tvYinglianImg = (TextView) findViewById(R.id.tv_yinglian_img);
		rlZhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		rlWeixin = (RelativeLayout) findViewById(R.id.rl_weixin);
		rlYinglian = (RelativeLayout) findViewById(R.id.rl_yinglian);
		btnPay = (Button) findViewById(R.id.btn_next);

		rlZhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvZhifubaoImg
						.setBackgroundResource(R.drawable.btn_pay_selected);
				tvWeixinImg
						.setBackgroundResource(R.drawable.btn_pay_unselected);
				tvYinglianImg
						.setBackgroundResource(R.drawable.btn_pay_unselected);
				channaname = CHANNEL_ALIPAY;
			}
		});

		rlWeixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvZhifubaoImg
						.setBackgroundResource(R.drawable.btn_pay_unselected);
				tvWeixinImg.setBackgroundResource(R.drawable.btn_pay_selected);
				tvYinglianImg
						.setBackgroundResource(R.drawable.btn_pay_unselected);
				channaname = CHANNEL_WECHAT;
			}
		});

		rlYinglian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvZhifubaoImg
						.setBackgroundResource(R.drawable.btn_pay_unselected);
				tvWeixinImg
						.setBackgroundResource(R.drawable.btn_pay_unselected);
				tvYinglianImg.setBackgroundResource(R.drawable.btn_pay_selected);
				channaname = CHANNEL_UPACP;
			}
		});

		btnPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCanClick) {
					if (channaname.equals("") || channaname == "") {
						Toast.makeText(context, "请选择支付方式",
								Toast.LENGTH_LONG).show();
					} else {
						// Cleared before the request so a second tap during the round trip is
						// ignored. Nothing sets it back after the payment screen is launched, so
						// later taps on this screen instance do nothing.
						isCanClick = false;
						// orderType chooses which shared item is sent. postLineOrderInfo receives
						// the same value and uses it to add line-only or activity-only fields.
						if (MyApplication.orderType == HttpConstant.MyOrderType.ActivityOrder
								.getType()) {
							MyApplication.activityAllInfoItem
									.setChannel(channaname);
							postLineOrderInfo(
									MyApplication.activityAllInfoItem,
									MyApplication.orderType);
						} else {
							MyApplication.allInfoItem.setChannel(channaname);
							postLineOrderInfo(MyApplication.allInfoItem,
									MyApplication.orderType);
						}

					}
				}
			}
		});

		MyApplication.lineOrderActivitylist.add(this);
		MyApplication.activityOrderActivitylist.add(this);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 支付页面返回处理
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// Only RESULT_OK is handled; any other result code leaves this screen as it is and
				// opens no result screen.
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息

				boolean isSuccess = false ;
				// Only the exact value "success" counts as paid; any other pay_result is passed on
				// as issuccess false.
				if(result =="success"||result.equals("success")){
					isSuccess = true ;
				}else{
					isSuccess = false ;
				}
				
				Intent i = new Intent() ;
				i.putExtra("issuccess", isSuccess) ;
				i.setClass(context, LineOrderResultActivity.class) ;
				startActivity(i); 

			}
		}
	}

	/**
	 * 下线路订单
	 */
	private void postLineOrderInfo(final OrderAllInfoItem allInfoItem,
			int type) {
		Log.e("postLineOrderInfo=========", "" + allInfoItem.getUid());
		// Dismissed in onSuccess, in onFailure, and when the body cannot be built.
		Util.showProgressDialog(context, "", "加载数据中");
		// The body is raw JSON rather than form fields, so the content type is set before the
		// entity is attached.
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("uid", allInfoItem.getUid());
			// This field comes from MyApplication.orderType, not the type argument; the pay button
			// passes that same value, so the two agree.
			obj.put("type", MyApplication.orderType);
			if (type == HttpConstant.MyOrderType.LineOrder.getType()) {
				// When getSelectOlditem() returns null this throws a NullPointerException, and the
				// catch below turns it into the incomplete-order message.
				obj.put("day", allInfoItem.getSelectOlditem().getDay());
			}
			obj.put("contactName", allInfoItem.getContactName());
			obj.put("contactPhone", allInfoItem.getContactPhone());
			JSONArray array = new JSONArray();
			// Example: two travellers give a contactList of two objects at indexes 0 and 1. Each
			// has uid, name and userPhone plus either gender or isChild and cards.
			for (int i = 0; i < allInfoItem.getContactItemList().size(); i++) {
				ContactItem item = allInfoItem.getContactItemList().get(i);
				JSONObject arrayObject = new JSONObject();
				arrayObject.put("uid", item.getUid());
				arrayObject.put("name", item.getName());//姓名
				arrayObject.put("userPhone", item.getUserPhone());//电话

				if (type == HttpConstant.MyOrderType.ActivityOrder.getType()) {
					arrayObject.put("gender", item.getGender());//性别
				} else {
					arrayObject.put("isChild", item.getIsChild());//是否儿童
					// Only the first card of each contact is sent. A contact with no cards throws
					// IndexOutOfBoundsException, which the catch below also reports as incomplete.
					ContactCardsItem cardsItem = item.getContactCardsItemList()
							.get(0);
					JSONArray cardsArray = new JSONArray();
					JSONObject cardObject = new JSONObject();
					cardObject.put("type", cardsItem.getType());//证件类型
					cardObject.put("cardNum", cardsItem.getCardNum());//证件号
					cardsArray.put(0, cardObject);
					arrayObject.put("cards", cardsArray);
				}
				array.put(i, arrayObject);
			}
			obj.put("contactList", array);
			obj.put("invoiceDes", allInfoItem.getInvoiceDes());//发票信息
			obj.put("coupons", allInfoItem.getCoupons());//优惠券
			obj.put("note", allInfoItem.getNote());//备注
			obj.put("channel", allInfoItem.getChannel());

			// The charset is given explicitly so that non-ASCII names, notes and invoice text are
			// encoded as UTF-8 in the body.
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {
			// An order whose body could not be built is not sent.
			Util.dismissDialog();
			isCanClick = true;
			Toast.makeText(context, "订单信息不完整", Toast.LENGTH_LONG).show();
			return;
		}
		Log.e("params===", "" + obj.toString());
		// The connection timeout comes from HttpConstant.OVER_TIME, and the socket read timeout is
		// set to 60 * 1000 = 60000 ms for this call.
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60 * 1000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_ORDER, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("responseInfo===", "" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String message = jsonObject.getString("code");
							// On 200 the content object is the charge to pay. Any other code shows
							// msg and re-enables the button.
							if (message.equals("200") || message == "200") {
								JSONObject jsonContentObject = jsonObject
										.getJSONObject("content");
								// 调用 Ping++ 支付，content 作为 charge 的 JSON 字符串传给支付页面
								Intent intent = new Intent();
								String packageName = getPackageName();
								// The payment screen is addressed by class name inside this app's
								// own package, so a WXPayEntryActivity has to be declared under
								// its wxapi subpackage for startActivityForResult to find it.
								ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
								intent.setComponent(componentName);
								intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", jsonContentObject.toString());
								startActivityForResult(intent, REQUEST_CODE_PAYMENT);
									
							} else {
								isCanClick = true;
								Toast.makeText(context,
										jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							isCanClick = true;
							Log.e("JSONException", "" + e.getMessage());
							e.printStackTrace();
						}
						// Placed after the try so the dialog closes on an accepted order, a
						// refused one and an unreadable answer alike.
						Util.dismissDialog();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.e("responseInfo===", "" + msg);
						Util.dismissDialog();
						// A network failure also re-enables the pay button.
						isCanClick = true ;
					}
				});
	}

}
