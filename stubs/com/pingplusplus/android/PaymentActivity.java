// Stands in for the Ping++ payment SDK (com.pingplusplus.android.PaymentActivity), reached through the manifest alias
// .wxapi.WXPayEntryActivity with the charge in the extra EXTRA_CHARGE. This is a billing stand-in: no payment
// channel exists here, so it always answers unpaid (pay_result "fail") with RESULT_OK and finishes at once.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", "fail");
		data.putExtra("error_msg", "payment_unavailable");
		data.putExtra("extra_msg", "支付不可用");
		setResult(RESULT_OK, data);
		finish();
	}
}
