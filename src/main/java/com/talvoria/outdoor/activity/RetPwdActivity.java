/*
 * Lets the user change their password by entering a phone number, the old password and a new
 * password. onCreate inflates the layout, binds the fields and wires the submit button, and
 * onPostCreate then trims the title bar inherited from BaseActivity down to a back button. The
 * button handler validates the input, hides the keyboard and calls postForgetPwdInfo, which sends
 * a JSON POST. On code 200 it stores the hxUid, hxUserPwd and hxUserName values from the reply in
 * ShareData and closes the screen.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RetPwdActivity extends BaseActivity {
	/**
	 * Holds this activity once onCreate runs; it is used for the toasts, the progress dialog and
	 * the ShareData writes.
	 */
	private Context context;
	private EditText etRegisterUserphone, etOldPwd, etNewPwd;
	private Button btnRegisterNext;

	/**
	 * Runs after onCreate has finished, so the title bar views are adjusted once the layout
	 * exists; the visible left button just closes the screen.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.GONE);
		tv_Right.setVisibility(View.GONE);
		tv_Left.setVisibility(View.GONE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_e_rest_pwd);
		topStringId = R.string.login_update_pwd;
		context = this;
		// initView must run first, because initListener attaches to btnRegisterNext, which is null
		// until it is found here.
		initView();
		initListener();
	}

	private void initView() {
		etRegisterUserphone = (EditText) findViewById(R.id.et_register_userphone);
		etOldPwd = (EditText) findViewById(R.id.et_register_pwd);
		etNewPwd = (EditText) findViewById(R.id.et_register_code);
		btnRegisterNext = (Button) findViewById(R.id.btn_register_next);
	}

	private void initListener() {
		btnRegisterNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order and stop at the first failure, showing one toast each.
				// For example, a valid phone with an empty old password shows only the
				// old-password message. The old password only needs to be non-empty, while only
				// the new one goes through Util.isPwdMatch.
				if (etRegisterUserphone.getText().length() == 0) {
					Toast.makeText(context, "请输入手机号码", Toast.LENGTH_LONG).show();
				} else if (!Util.isPhoneMatch(etRegisterUserphone.getText().toString())) {
					Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_LONG).show();
				} else if (etOldPwd.getText().length() == 0) {
					Toast.makeText(context, "请输入旧密码", Toast.LENGTH_LONG).show();
				} else if (etNewPwd.getText().length() == 0) {
					Toast.makeText(context, "请输入新密码", Toast.LENGTH_LONG).show();
				} else if (!Util.isPwdMatch(etNewPwd.getText().toString())) {
					Toast.makeText(context, "密码长度为6-15，需要包括字母和数字", Toast.LENGTH_LONG).show();
				} else {
					/** hidden softKeyboard */
					Util.hideKeyboard(etNewPwd, context);
					// The new password field has the view id et_register_code.
					postForgetPwdInfo(etRegisterUserphone.getText().toString(), etOldPwd.getText().toString(), etNewPwd.getText().toString());
				}
			}

		});
	}

	/**
	 * Sends the phone number with the old and new password to change the password.
	 * 
	 * @param userphone
	 * @param oldPwd old password
	 * @param newPwd new password
	 */
	private void postForgetPwdInfo(String userphone, String oldPwd, String newPwd) {
		// The dialog opens before the request and is dismissed in both the success and failure
		// callbacks.
		Util.showProgressDialog(context, "", "加载数据中");
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		// The body carries userPhone, userPwd (the old password) and userNewPwd, sent as UTF-8
		// text with the application/json content type.
		JSONObject obj = new JSONObject();
		try {
			obj.put("userPhone", userphone);
			obj.put("userPwd", oldPwd);
			obj.put("userNewPwd", newPwd);
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {
		}
		Log.e("params===", "userPhone=" + userphone);
		// The connect timeout comes from HttpConstant.OVER_TIME, and the socket read timeout is
		// 60000 ms, or 60 seconds.
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_RESET_PWD, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Util.dismissDialog();
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					// getString also turns a numeric code into text, so a reply with 200 as a
					// number still matches "200". A missing code throws and goes to the catch
					// path.
					String code = jsonObject.getString("code");
					if (code.equals("200") || code == "200") {
						// content must be a JSON object or the catch path runs. Absent hx fields
						// are saved as empty strings.
						JSONObject jsonContentObject = jsonObject.getJSONObject("content");

						ShareData.saveUserHxIdNum(context, jsonContentObject.optString("hxUid", ""));
						ShareData.saveUserHxPwd(context, jsonContentObject.optString("hxUserPwd", ""));
						ShareData.saveUserHxUserName(context, jsonContentObject.optString("hxUserName", ""));

						Toast.makeText(context, "修改密码成功", Toast.LENGTH_LONG).show();
						finish();
					} else if (code.equals("401") || code == "401") {
						Toast.makeText(context, "旧密码错误", Toast.LENGTH_LONG).show();
					} else {
						// Any other code shows the server's msg. If msg is missing, the
						// JSONException is caught and the general error is shown.
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Any parse problem, such as a non-JSON body, falls back to the generic
					// ExploreConsts.ResCode.Error message.
					Toast.makeText(context, ExploreConsts.ResCode.Error.getMessage(), Toast.LENGTH_LONG).show();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure only logs and closes the dialog, with no toast. Appending ""
				// turns a null msg into the text "null".
				Log.e("responseInfo===", msg + "");
				Util.dismissDialog();
			}
		});

	}
}
