/*
 * Checks the user in to an activity by scanning its QR code. scan runs when the screen opens and
 * on each tap of the scan button, and sends the scanned text with the stored token through
 * PostQRSignApi. The activity is the API listener, so onResponse turns the response and content
 * codes into one message, shown in the text view and as a toast.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.PostQRSignApi;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import camera.QrCamera;

/**
 * 扫码签到：扫描活动二维码，把内容提交给服务器签到，并告诉用户结果
 */
public class ExploreActivityScanActivity extends Activity implements View.OnClickListener, BaseApi.APIListener {
	private ImageButton btnBack;
	private Button btnScan;
	private TextView tvScanResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_activity_scan_activity);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnScan = (Button) findViewById(R.id.btnScan);
		tvScanResult = (TextView) findViewById(R.id.tvScanResult);
		btnBack.setOnClickListener(this);
		btnScan.setOnClickListener(this);
		scan();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == btnBack.getId()) {
			finish();
		} else if (v.getId() == btnScan.getId()) {
			scan();
		}
	}

	/**
	 * 扫描二维码，未登录先去登录
	 */
	private void scan() {
		String token = ShareData.getUserToken(this);
		if (StringUtils.isEmpty(token)) {
			Intent i = new Intent(this, WXEntryActivity.class);
			i.putExtra("fragmentIndex", 3);
			startActivity(i);
			// With no token, the login screen opens and this screen closes, so the user has to
			// reopen scanning after signing in.
			finish();
			return;
		}
		// The scan returns its content directly; an empty result shows a message and sends no
		// request.
		String content = QrCamera.scan(this);
		if (StringUtils.isEmpty(content)) {
			showResult("未扫描到二维码");
			return;
		}
		tvScanResult.setText("正在签到...");
		PostQRSignApi api = new PostQRSignApi(token, content);
		api.apiListener = this;
		api.sendRequest();
	}

	@Override
	public void onResponse(BaseApi api) {
		// responseCode is checked first and contentCode only after it. A failed response shows
		// responseMessage as it is; a failed check-in adds the server's contentMesage after the
		// prefix.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				showResult("签到成功");
			} else {
				showResult("签到失败：" + api.contentMesage);
			}
		} else {
			showResult(api.responseMessage);
		}
	}

	private void showResult(String msg) {
		tvScanResult.setText(msg);
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
