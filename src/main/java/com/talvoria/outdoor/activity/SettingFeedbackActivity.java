/*
 * Feedback form: the text box is capped at MAX_LENGTH characters, with a live remaining-count
 * label, and the contact field is prefilled from the userPhone in MyApplication.userInfo. Submit
 * checks that the body is not blank, then POSTs a JSON object with the token, body and contact to
 * YDUtils.FEEDBACK through xUtils HttpUtils. A loading dialog is shown before the request and
 * dismissed in both callbacks. The server's msg is toasted, and the screen closes only when the
 * returned code is "200".
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.YDUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *意见反馈
 *
 */
public class SettingFeedbackActivity extends Activity implements View.OnClickListener  {
	
	TextView tv_back,mleft;
	EditText mFeedbackBox,mContact;
	Button subBtn;
	/**
	 * The same value drives both the LengthFilter and the counter label, so changing it keeps the
	 * two in step.
	 */
	int MAX_LENGTH=500;
	

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);

		initView();
		
		loadDefTel();
		
	}

	

	private void initView() {
		tv_back=(TextView)findViewById(R.id.tv_back);
		mleft=(TextView)findViewById(R.id.mleft);
		mFeedbackBox=(EditText)findViewById(R.id.mFeedbackBox);
		mContact=(EditText)findViewById(R.id.mContact);
		subBtn=(Button)findViewById(R.id.subBtn);
		
		tv_back.setOnClickListener(this);
		subBtn.setOnClickListener(this);
		
		// The counter starts at the full allowance, 500, before any text is typed.
		mleft.setText(MAX_LENGTH+"");
		InputFilter[] filters = { new InputFilter.LengthFilter(MAX_LENGTH) };
		mFeedbackBox.setFilters(filters);
		mFeedbackBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) { 
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) { 
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Recomputed after every edit: typing 120 characters leaves 500 - 120 = 380 shown.
				int last= MAX_LENGTH - s.toString().length();
				mleft.setText(last+"");
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.subBtn:
			
			// Both fields are trimmed, so a body of only spaces counts as empty: it gets the toast
			// and no request is sent. An empty contact is allowed.
			String bodyStr = mFeedbackBox.getText().toString().trim();
			String contactStr = mContact.getText().toString().trim();
			if(TextUtils.isEmpty(bodyStr)){
				Toast.makeText(getApplicationContext(), "给我们一些意见反馈吧", Toast.LENGTH_SHORT).show();
				return;
			}
			doFeedback(bodyStr,contactStr);
			break;
		default:
			break;
		}

	}
	
	/**
	 * 初始化联系方式
	 */
	private void loadDefTel() {
		if (!StringUtils.isNull(MyApplication.userInfo)) {
			JSONObject initUserDetaildata;
			try {
				initUserDetaildata = new JSONObject(MyApplication.userInfo).getJSONObject("content");

				// optString's "" default leaves the field empty when userPhone is missing, and the
				// user can still type a contact by hand.
				mContact.setText(StringUtils.nullToEmpty(initUserDetaildata.optString(
				        "userPhone", "")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}
	
	
	/**
	 * 意见反馈
	 * @param bodyStr
 	 * @param contactStr
	 */
	private void doFeedback(String bodyStr,String contactStr) {
		// The dialog stays up until onSuccess or onFailure dismisses it.
		DialogUtil.showLoadingDialog(this, "");
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			// The server receives one JSON object with accessToken, s_content and s_contact,
			// encoded as UTF-8 so Chinese text survives.
			obj.put("accessToken", ShareData.getUserToken(getApplicationContext()));
			obj.put("s_content", bodyStr);
			obj.put("s_contact", contactStr);

			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {

		}
		Log.e("params===", "s_content=" + bodyStr + ", s_contact=" + contactStr);
		// The connect timeout comes from HttpConstant.OVER_TIME, and the socket read timeout is
		// 60000 ms, or 60 s.
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		
		Log.d("requestUrl===", YDUtils.FEEDBACK + "?s_content="+bodyStr);
		
		http.send(HttpRequest.HttpMethod.POST, YDUtils.FEEDBACK, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissLoadingDialog();
				Log.e("responseInfo===", "" + responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					// The msg is toasted for any code. If msg is missing, the JSONException skips
					// the code check and the screen stays open.
					Toast.makeText(getApplicationContext(),jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					// code:200-反馈成功
					String code = jsonObject.getString("code");
					// Only code "200" closes the screen. Any other code keeps the typed text so
					// the user can resubmit.
					if (code.equals("200") || code == "200") {
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure only removes the dialog: no message is shown and the input
				// stays in place.
				DialogUtil.dismissLoadingDialog();
			}
		});
	}

	
	
	
	
	
}
