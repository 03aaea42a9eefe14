/*
 * Runs one phone-number form for four flows, chosen by the "whereCome" intent extra: registration,
 * completing the profile after a login that gave no phone number, password reset, and changing the
 * bound phone number. onCreate picks the title, the SMS code type and which widgets show;
 * onPostCreate then sets up the title-bar buttons and, for password reset, moves the code field.
 * The get-code button checks the phone and requests an SMS code by GET, and an SMS receiver
 * registered in onStart fills the code field from incoming messages. The submit button checks the
 * input and posts JSON to one of three endpoints chosen by type; each success path ends by
 * finishing the activity.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.talvoria.outdoor.service.SMSBroadcastReceiver;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.TimeButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	/**
	 * Phone, password and SMS code inputs; all three are read when the submit button is pressed.
	 */
	private EditText etRegisterUserphone,etRegisterPwd,etRegisterCode;
	private RelativeLayout ivPwd;
	private RelativeLayout pwdLayout;
	private TimeButton btnRegisterGetCode;
	private Button btnRegisterNext;
	private CheckBox cbAgree;
	private TextView tvSeeXieyi;
	private LinearLayout llRoot;
	private Context context;
	/**
	 * True while the password is shown as plain text; each tap on ivPwd flips it.
	 */
	private boolean mbDisplayFlg = false;
	// register 注册, addmoreinfo qq登陆没有手机号码进入修改资料, forgetpwd 找回密码, updatePhone 修改手机号码
	private String whereFrom = "register" ;
	// 验证码类型: 1注册 2找回密码 4修改手机号码
	private int type = 1;
	/**
	 * Tab index handed to MainActivity after a successful profile completion; it comes from the
	 * "fragmentIndex" extra and defaults to 4.
	 */
	private int framentIndex = 4;
	// 授权码
	private String accessToken;

	/**
	 * Runs after onCreate, so the views found in initView already exist here. Only the title-bar
	 * widgets are set up here, per flow.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		whereFrom = getIntent().getStringExtra("whereCome");
		Log.e("onPostCreate===",""+whereFrom);
		// Registration shows the text buttons instead of the icon buttons. The right one is
		// labelled as login, but like the other three it only finishes this activity.
		if("register".equalsIgnoreCase(whereFrom)){
			leftButton.setVisibility(View.GONE);
			rightButton.setVisibility(View.GONE);
			tv_Right.setVisibility(View.VISIBLE);
			tv_Left.setVisibility(View.VISIBLE);
			tv_Left.setText("关闭");
			tv_Right.setText("登录");
			tv_Right.setTextColor(getResources().getColor(R.color.login_pwd));
		}else if("addmoreinfo".equalsIgnoreCase(whereFrom)){
			// Only this flow reads a token from the intent. postRegisterInfo adds it to the body
			// only when it is non-null.
			accessToken = getIntent().getStringExtra("accessToken");
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			tv_Right.setVisibility(View.GONE);
			tv_Left.setVisibility(View.GONE);
		}else if("forgetpwd".equalsIgnoreCase(whereFrom)){
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			tv_Right.setVisibility(View.GONE);
			tv_Left.setVisibility(View.GONE);
			
			//修改tag_code位置
			int count = llRoot.getChildCount();
			// Moves the code field up by one place so it sits before its previous sibling.
			// Starting at 1 means nothing moves if it is the first child. After the move it sits
			// at i - 1, so later passes of the loop cannot match it again.
			for(int i = 1 ; i < count ; i++){
				if(llRoot.getChildAt(i) == etRegisterCode){
					llRoot.removeView(etRegisterCode);
					llRoot.addView(etRegisterCode,i - 1);
				}
				
			}
		}else if("updatePhone".equalsIgnoreCase(whereFrom)){
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.GONE);
			tv_Right.setVisibility(View.GONE);
			tv_Left.setVisibility(View.GONE);
		}
		framentIndex = getIntent().getIntExtra("fragmentIndex", 4);
		
		// All four title-bar controls do the same thing: they close this screen.
		leftButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		tv_Right.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		tv_Left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});


	}

	/**
	 * The flow string is read before initView, but the branches below need the views, so initView
	 * must come first. Each branch sets the title resource into topStringId and the code type that
	 * getValidateCode sends.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		whereFrom = getIntent().getStringExtra("whereCome");
		initView();
		Log.e("onCreate===",""+whereFrom);
		if("register".equalsIgnoreCase(whereFrom)){
			topStringId = R.string.login_register;
			type = 1;
			
		}else if("addmoreinfo".equalsIgnoreCase(whereFrom)){
			topStringId = R.string.login_register_by_qq;
			type = 1;
			cbAgree.setVisibility(View.GONE);
			tvSeeXieyi.setVisibility(View.GONE);
			btnRegisterNext.setText("提交");
		}else if("forgetpwd".equalsIgnoreCase(whereFrom)){
			topStringId = R.string.login_find_pwd;
			type = 2;
			cbAgree.setVisibility(View.GONE);
			tvSeeXieyi.setVisibility(View.GONE);
			btnRegisterNext.setText("提交");
		}else if("updatePhone".equalsIgnoreCase(whereFrom)){
			topStringId = R.string.update_user_phone;
			// This flow needs no password, so its layout is hidden. The submit handler skips the
			// password check for type 4 to match.
			type = 4;
			cbAgree.setVisibility(View.GONE);
			pwdLayout.setVisibility(View.GONE);
			tvSeeXieyi.setVisibility(View.GONE);
			btnRegisterNext.setText("提交");
		}
		// Must be set before initListener, because every listener and HTTP callback uses this
		// field for toasts and dialogs.
		context = this;

		initListener();
	}

	/**
	 * Binds every view field. The other methods assume this has run, since none of them check for
	 * null.
	 */
	private void initView() {
		etRegisterUserphone = (EditText) findViewById(R.id.et_register_userphone);
		etRegisterPwd = (EditText) findViewById(R.id.et_register_pwd);
		etRegisterCode = (EditText) findViewById(R.id.et_register_code);
		ivPwd = (RelativeLayout) findViewById(R.id.iv_pwd);
		pwdLayout =(RelativeLayout) findViewById(R.id.password_layout);
		btnRegisterGetCode = (TimeButton) findViewById(R.id.btn_register_get_code);
		btnRegisterNext = (Button) findViewById(R.id.btn_register_next);
		cbAgree = (CheckBox) findViewById(R.id.cb_agree);
		tvSeeXieyi = (TextView) findViewById(R.id.tv_see_xieyi);
		llRoot = (LinearLayout) findViewById(R.id.llRoot);
	}

	private void initListener() {
		// Opens the terms screen with "where" set to "register", in every flow.
		tvSeeXieyi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("where", "register");
				i.setClass(context, LineToKonwActivity.class);
				startActivity(i);
			}
		});
		// Switches the password field between masked and plain text.
		ivPwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mbDisplayFlg) {// 显示
					etRegisterPwd
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {// 隐藏
					etRegisterPwd
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
				mbDisplayFlg = !mbDisplayFlg;
				etRegisterPwd.postInvalidate();

				// 光标移动到最后
				etRegisterPwd.setSelection(etRegisterPwd.getText().length());

			}
		});
		btnRegisterGetCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order: empty phone first, then the format check in
				// Util.isPhoneMatch. The countdown starts before the request, and the failure
				// paths in getValidateCode call CanCel on it.
				if (etRegisterUserphone.getText().length() == 0) {
					Toast.makeText(context, "请输入手机号码", Toast.LENGTH_LONG)
							.show();
				} else if (!Util.isPhoneMatch(etRegisterUserphone.getText().toString())) {
					Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_LONG)
							.show();
				} else {
					btnRegisterGetCode.startTime();
					getValidateCode(etRegisterUserphone.getText().toString(),
							type+"");
				}
			}
		});
		btnRegisterNext.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order, and the first that fails shows its toast and stops:
				// empty phone, password rule (skipped for type 4), empty code, then the agreement
				// box.
				if (etRegisterUserphone.getText().length() == 0) {
					Toast.makeText(context, "请输入手机号码", Toast.LENGTH_LONG)
							.show();
					} else if (!Util.isPwdMatch(etRegisterPwd.getText().toString()) && type != 4) {
						Toast.makeText(context, "密码长度为6-15，需要包括字母和数字", Toast.LENGTH_LONG).show();
					
				} else if (etRegisterCode.getText().length() == 0) {
					Toast.makeText(context, "请输入验证码", Toast.LENGTH_LONG)
							.show();
				} else if (!cbAgree.isChecked()) {
					Toast.makeText(context, "请同意服务条款", Toast.LENGTH_LONG)
							.show();
				} else {
					Util.hideKeyboard(etRegisterCode, context);
					// Type picks the request: 2 resets the password, 4 changes the phone, and
					// anything else (1) registers. Only registration passes accessToken.
					if (type == 2) {
						postForgetPwdInfo(
								etRegisterUserphone.getText().toString(),
								etRegisterPwd.getText().toString(),
								etRegisterCode.getText().toString());
					}else if(type == 4){
						postUpdatePhoneInfo(
								etRegisterUserphone.getText().toString(),
								etRegisterCode.getText().toString());
					} else {
						postRegisterInfo(
								accessToken,
								etRegisterUserphone.getText().toString(),
								etRegisterPwd.getText().toString(),
								etRegisterCode.getText().toString());
					}
				}
			}
		});

	}

	/**
	 * Builds the URL by joining the phone and type as query parameters. The loading dialog is
	 * closed in both callbacks.
	 */
	private void getValidateCode(String userphone, String type) {
		DialogUtil.showLoadingDialog(context,"");
		HttpUtils http = new HttpUtils();
		Log.e("responseInfo===", YDUtils.VALIDATECODE+"?userPhone="+userphone+"&type="+type);
		http.send(HttpRequest.HttpMethod.GET, YDUtils.VALIDATECODE+"?userPhone="+userphone+"&type="+type,
				new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {
						DialogUtil.dismissLoadingDialog();
						Log.e("responseInfo===", "" + responseInfo.result);
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							// Any code other than "200" shows the server's msg and calls CanCel on
							// the countdown. A reply that is not valid JSON, or has no code, only
							// prints the stack trace.
							if (!code.equals("200") && code != "200") {
								Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
								btnRegisterGetCode.CanCel();
							} else {
								Toast.makeText(context, "验证码发送成功，注意查收", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(HttpException error,String msg) {
						DialogUtil.dismissLoadingDialog();
						btnRegisterGetCode.CanCel();
					}
				});
	}

	/**
	 * Sends phone, password and code as a UTF-8 JSON body. If building the body throws, the
	 * exception is dropped and the request is still sent.
	 */
	private void  postRegisterInfo(String accessToken,String userphone,
							String userpwd, String validatecode) {
		Util.showProgressDialog(context, "", "加载数据中");
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("userPhone", userphone);
			obj.put("userPwd", userpwd);
			obj.put("validateCode", validatecode);
			if(accessToken != null){
				obj.put("accessToken", accessToken);
			}
			// 传递设置的参数，表示以json的形式传递数据
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {
		}
		//设置连接超时为10秒
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		// Read timeout of 60 × 1000 = 60000 ms.
		http.configSoTimeout(60 * 1000) ; //设置读取超时为60秒
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		
		http.send(HttpRequest.HttpMethod.POST, YDUtils.REGISTER, params,
				new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {
						Util.dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							if (!code.equals("200") && code != "200") {
								Toast.makeText(context,
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
							}else {
								// getJSONObject throws if "content" is missing. The catch then
								// shows the generic error toast and the activity stays open.
								JSONObject jsonContentObject = jsonObject.getJSONObject("content");
							    // The flow is chosen by whereFrom rather than type, because
							    // registration and profile completion both use type 1.
							    if(whereFrom.equals("forgetpwd")){
                                     Toast.makeText(context, "修改密码成功", Toast.LENGTH_LONG).show();

								}else if(whereFrom.equals("addmoreinfo")){
									//完善信息页面，跳转到MainActivity的指定tab并保存登录信息
									Toast.makeText(context, "信息完善成功", Toast.LENGTH_LONG).show();
									// Starts MainActivity on the chosen tab, then stores the login
									// details from "content" in ShareData. A missing field is
									// stored as an empty string because of optString's default.
									Intent intent = new Intent();
									intent.setClass(context, MainActivity.class);
									intent.putExtra("tabIndex", framentIndex);
									startActivity(intent);

									ShareData.saveUserHxPwd(context,jsonContentObject.optString("hxUserPwd", ""));
									ShareData.saveUserHxUserName(context,jsonContentObject.optString("hxUserName", ""));
									ShareData.setIsLogin(context,true);
									ShareData.saveUserIdNum(context, jsonContentObject.optString("uid", ""));
									ShareData.saveUserHxIdNum(context, jsonContentObject.optString("hxUid", ""));
									ShareData.saveUserToken(context, jsonContentObject.optString("accessToken", ""));
									MyApplication.myAcatar = jsonContentObject.optString("avatar", "");
									// The stored password is the one the user typed, not a value
									// from the server.
									ShareData.saveUserPwd(context,userpwd);
									ShareData.saveUserPhone(context,StringUtils.nullToEmpty(jsonContentObject.optString("userPhone", "")));
									ShareData.saveUserRealyName(context, StringUtils.nullToEmpty(jsonContentObject.optString("username", "")));

								}else{
									Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
								}

								// Runs for every non-error reply, so each of these branches ends
								// by closing the form.
								RegisterActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, ExploreConsts.ResCode.Error.getMessage(), Toast.LENGTH_LONG).show();
						}
					}

					// Network failure only logs and closes the dialog; no toast tells the user.
					public void onFailure(HttpException error,String msg) {
						Log.e("responseInfo===", "" + msg);
						Util.dismissDialog();							
					}
				});
	}

	/**
	 * Builds the same body as postRegisterInfo, including accessToken when the field is set, and
	 * posts it to the reset endpoint.
	 */
	private void postForgetPwdInfo(String userphone,String userpwd, 
			String validatecode) {
		Util.showProgressDialog(context, "", "加载数据中");
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("userPhone", userphone);
			obj.put("userPwd", userpwd);
			obj.put("validateCode", validatecode);
			if(accessToken != null){
				obj.put("accessToken", accessToken);
			}
			// 传递设置的参数，表示以json的形式传递数据
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {
		}
		//设置连接超时为10秒
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60 * 1000) ; //设置读取超时为60秒
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_RESET_PWD, params,
				new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {
						Util.dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							if (!code.equals("200") && code != "200") {
								Toast.makeText(context,
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
							}else {
								// The value is not used, but the call still needs "content" to be
								// present. Without it, a JSONException skips finish and shows the
								// error toast.
								jsonObject.getJSONObject("content");
								RegisterActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, ExploreConsts.ResCode.Error.getMessage(), Toast.LENGTH_LONG).show();
						}
					}

					public void onFailure(HttpException error,String msg) {
						Log.e("responseInfo===", "" + msg);
						Util.dismissDialog();							
					}
				});
	}

	/**
	 * Takes the token from ShareData, not the accessToken field, so it needs a stored login
	 * session.
	 */
	private void postUpdatePhoneInfo(String userphone,String validatecode) {
		Util.showProgressDialog(context, "", "加载数据中");
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("userPhone", userphone);
			obj.put("validateCode", validatecode);

			// 传递设置的参数，表示以json的形式传递数据
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {
		}
		//设置连接超时为10秒
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60 * 1000) ; //设置读取超时为60秒
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		
		// Posts to the endpoint named GET_PROFILEINFO.
		http.send(HttpRequest.HttpMethod.POST, YDUtils.GET_PROFILEINFO, params,
				new RequestCallBack<String>() {

					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("responseInfo===", "" + responseInfo.result);
						Util.dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							String code = jsonObject.getString("code");
							if (!code.equals("200") && code != "200") {
								Toast.makeText(context,
										jsonObject.getString("msg"),
										Toast.LENGTH_LONG).show();
							}else {
								Intent intent = new Intent();
								// Passes the whole raw reply back under this key with RESULT_OK.
								// Only a caller that started this screen for a result will get it.
								intent.putExtra("Intent_MyProfileActivity_userInfo", responseInfo.result);
								RegisterActivity.this.setResult(RESULT_OK, intent);

								RegisterActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(context, ExploreConsts.ResCode.Error.getMessage(), Toast.LENGTH_LONG).show();
						}
					}

					public void onFailure(HttpException error,String msg) {
						Log.e("responseInfo===", "" + msg);
						Util.dismissDialog();
					}
				});
	}
	/**
	 * Stops the countdown and unregisters the SMS receiver that onStart registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		btnRegisterGetCode.clearTimer();
		unregisterReceiver(mSMSBroadcastReceiver);
	}




	/**短信广播*/
	private SMSBroadcastReceiver mSMSBroadcastReceiver ;
	/**
	 * System broadcast action sent when an SMS arrives, used as the receiver's filter.
	 */
	private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";

	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again after each return to the screen: the receiver from the last start goes first.
		if (mSMSBroadcastReceiver != null)
			unregisterReceiver(mSMSBroadcastReceiver);
		mSMSBroadcastReceiver = new SMSBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(ACTION);
		// The highest priority puts this receiver ahead of others for the ordered SMS broadcast.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mSMSBroadcastReceiver, intentFilter);
		mSMSBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener(){
			@Override
			public void onReceived(String smsbody) {
				// Fills the code field with the first standalone six-digit number in the message,
				// or null when getyzm finds none.
				etRegisterCode.setText(getyzm(smsbody,6));
			}
		});
	}

	/**
	 * 从短信内容中提取验证码，找不到时返回null
	 * @param YZMLENGTH 验证码长度
	 */
	public static String getyzm(String body,int YZMLENGTH)
	{
		// The lookbehind and lookahead need exactly YZMLENGTH digits with no digit on either side.
		// With 6, "code 123456, valid" gives "123456", but "12345678" gives null because every
		// six-digit run there touches another digit. Only the first match is returned, and body
		// must be non-null.
		Pattern p = Pattern.compile("(?<![0-9])([0-9]{" + YZMLENGTH + "})(?![0-9])");
		Matcher m = p.matcher(body);
		String s = null;
		if (m.find())
		{
			System.out.println(m.group());
			s = m.group(0);
		}
		return s;
	}

}
