/*
 * Lets the user pick one of three payment channels for an order, asks the server for a charge for
 * that order, hands the charge to a payment screen and then opens a result screen. onCreate reads
 * the order id and type from the launching intent and wires the channel rows and the pay button.
 * The rows only set channaname, which the pay button requires before it calls getOrderInfo. A
 * successful server reply starts the payment screen with REQUEST_CODE_PAYMENT, and
 * onActivityResult turns its pay_result into the issuccess flag for LineOrderResultActivity.
 */
package com.talvoria.outdoor.activity;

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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单支付
 * 
 */
public class OrderPayActivity extends BaseActivity {
	private Context context;
	private TextView tvZhifubaoImg;

	private TextView tvWeixinImg;
	private TextView tvYinglianImg;
	/**
	 * Holds the selected channel code. An empty string means no channel is chosen, which makes the
	 * pay button show a toast instead of sending a request. Only the three row handlers set it,
	 * each to one of the constants below.
	 */
	private String channaname = "";

	private RelativeLayout rlZhifubao;
	private RelativeLayout rlWeixin;
	private RelativeLayout rlYinglian;
	private Button btnPay;
	/**
	 * These codes are sent unchanged as the channel query parameter in getOrderInfo.
	 */
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_UPACP = "upacp";

	private String orderid = "";

	/**
	 * Falls back to 2 when the launching intent carries no ordertype extra.
	 */
	private int ordertype = 2;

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
		this.context = this;

		orderid = getIntent().getStringExtra("orderid");

		ordertype = getIntent().getIntExtra("ordertype", 2);

		MyApplication.orderType = ordertype;

		tvZhifubaoImg = (TextView) findViewById(R.id.tv_zhifubao_img);
		tvWeixinImg = (TextView) findViewById(R.id.tv_weixin_img);
		tvYinglianImg = (TextView) findViewById(R.id.tv_yinglian_img);

		
		rlZhifubao=(RelativeLayout) findViewById(R.id.rl_zhifubao);
		rlWeixin=(RelativeLayout) findViewById(R.id.rl_weixin);
		rlYinglian=(RelativeLayout) findViewById(R.id.rl_yinglian);
		btnPay=(Button) findViewById(R.id.btn_next);
		


		// Each row handler marks its own indicator selected and the other two unselected, so only
		// one channel looks chosen at a time. It also records the matching channel code.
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
				tvWeixinImg
						.setBackgroundResource(R.drawable.btn_pay_selected);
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
				// No request is sent until a row has been tapped.
				if (channaname.equals("") || channaname == "") {
					Toast.makeText(context, "请选择支付方式",
							Toast.LENGTH_LONG).show();
				} else {
					getOrderInfo(orderid, ordertype);
				}

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/**
		 * 通过判断resultCode和RESULT_OK来确定返回的结果是否是付款结果
		 */
		if (requestCode == REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
			String result = data.getExtras().getString("pay_result");
			String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
			String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息

			Log.e("result==============", result);
			Log.e("errorMsg==============", errorMsg);
			Log.e("extraMsg==============", extraMsg);

			boolean isSuccess = false;

			// Any pay_result other than "success", such as "cancel", reaches the result screen
			// with issuccess false.
			if (result == "success" || result.equals("success")) {
				// 这里是结账成功后要做的操作
				isSuccess = true;
			}

			Intent i = new Intent();
			i.putExtra("issuccess", isSuccess);
			i.setClass(context, LineOrderResultActivity.class);
			startActivity(i);

		}

	}

	/*
	 * 根据订单号和订单类型获取付款详情
	 */
	private void getOrderInfo(final String uid, int type) {
		// Both onSuccess and onFailure dismiss this dialog.
		Util.showProgressDialog(context, "", "加载数据中");
		HttpUtils http = new HttpUtils();
		// For example, order "A1", type 2 and channel "wx" give the query
		// ?accessToken=<token>&order=A1&type=2&channel=wx, sent as a GET.
		String url = YDUtils.POST_PAY_ORDER + "?accessToken="
				+ ShareData.getUserToken(context) + "&order=" + uid + "&type="
				+ type + "&channel=" + channaname;

		// 日志中不输出 accessToken
		Log.e("loadLineDetailData===", "" + YDUtils.POST_PAY_ORDER
				+ "?order=" + uid + "&type=" + type + "&channel=" + channaname);

		http.send(HttpRequest.HttpMethod.GET, url,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("responseInfo===", "" + responseInfo.result);
						Util.dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// Only the code "200" goes on to payment. For any other code the
							// server's msg field is shown in a toast.
							String message = jsonObject.getString("code");
							if (message.equals("200") || message == "200") {
								JSONObject jsonContentObject = jsonObject
										.getJSONObject("content");

								Intent intent = new Intent();
								String packageName = getPackageName();
								// The target class name is built from this app's package plus
								// ".wxapi.WXPayEntryActivity". It is used for every channel, not
								// only "wx".
								ComponentName componentName = new ComponentName(
										packageName, packageName
												+ ".wxapi.WXPayEntryActivity");

								intent.setComponent(componentName);

								// The whole content object is passed as JSON text under the charge
								// key. The payment outcome comes back through onActivityResult.
								intent.putExtra(
										"com.pingplusplus.android.PaymentActivity.CHARGE",
										jsonContentObject.toString());
								startActivityForResult(intent,
										REQUEST_CODE_PAYMENT);

							} else {
								Toast.makeText(context,
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();

							}
						} catch (JSONException e) {
							// A malformed response is logged and the general error is shown.
							Log.e("JSONException", "" + e.getMessage());
							e.printStackTrace();
							Toast.makeText(context, ExploreConsts.ResCode.Error.getMessage(), Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only logs and closes the dialog, so the user can tap
						// pay again.
						Log.e("responseInfo===", "" + msg);
						Util.dismissDialog();

					}
				});

	}

	/**
	 * Ties the startActivityForResult call in getOrderInfo to the check in onActivityResult.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;
}
