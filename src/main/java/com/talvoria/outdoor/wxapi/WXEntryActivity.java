/*
 * Runs phone/password, QQ and WeChat login from one screen, and also receives WeChat SDK results.
 * Phone login posts JSON to the app server. QQ login goes through the Tencent SDK: loginListener
 * stores the token on mTencent, updateUserInfo fetches the profile, then postLoginByOtherInfo
 * calls the server. WeChat login sends a SendAuth request; the reply arrives as an intent passed
 * to handleIntent, which calls onResp. onResp stores the code in WX_CODE, getWeixinInfo exchanges
 * it for a token, getWeixinUserInfo fetches the profile, and the same server call follows. A
 * successful login writes session data through ShareData and finishes the activity.
 */
package com.talvoria.outdoor.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.BaseActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.activity.RegisterActivity;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWXAPIEventHandler so that wxApi.handleIntent can dispatch WeChat results to onReq
 * and onResp.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	private Context context;
	
	public static String WX_APP_ID = "YOUR_WX_APP_ID";
	public static String WX_SECRET = "YOUR_WX_SECRET";
	/**
	 * Holds the code from the latest successful WeChat auth reply; getWeixinInfo builds its token
	 * request from it, so onResp sets it before calling that method.
	 */
	public static String WX_CODE = "";
	
	private String QQ_APP_ID = "YOUR_QQ_APP_ID";
	
	private Button btnLoginByQQ,btnLoginByWeixin,btnLogin;
	private EditText etTelNumber,etPassword;
	private TextView tvForgetPwd;
	/**
	 * Static flag set to true when the WeChat login button is pressed, readable from other
	 * classes.
	 */
	public static boolean isWXLogin = false;
	/**
	 * Defaults to 4, is replaced by the "fragmentIndex" extra in onCreate, and is only forwarded
	 * to RegisterActivity when the server asks for more profile data.
	 */
	private int fragementIndex = 4;
	/* 微信入口类 */
	public static IWXAPI wxApi;
	/**
	 * Static so one Tencent instance is shared across instances of this activity; onCreate creates
	 * it only while it is still null.
	 */
	public static Tencent mTencent;
	private UserInfo mInfo;
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		tv_Right.setVisibility(View.VISIBLE);
		tv_Left.setVisibility(View.VISIBLE);
		tv_Left.setText("关闭");
		tv_Right.setText("注册");
		tv_Right.setTextColor(getResources().getColor(R.color.login_pwd));
		tv_Right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(WXEntryActivity.this,RegisterActivity.class);
				i.putExtra("whereCome", "register");
				startActivity(i);
			}
		});
		tv_Left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		topStringId = R.string.login_title;
		// context must be set before handleIntent below, because a WeChat reply delivered at
		// launch reaches getWeixinInfo, which shows a dialog on it.
		context = this;
		initView();
		initListener();
		fragementIndex = getIntent().getIntExtra("fragmentIndex", 4);
		// The app is registered before handleIntent so that an auth or share result carried by the
		// launching intent is dispatched to onResp during onCreate.
		wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
		wxApi.registerApp(WX_APP_ID);
		
		/*
		 * 微信启动本类接受参数
		 */
		wxApi.handleIntent(getIntent(), this);
		
		if (mTencent == null) {
		
			mTencent = Tencent.createInstance(QQ_APP_ID, this);
		}
	}

	private void initView() {
		btnLoginByQQ = (Button) findViewById(R.id.btn_login_by_qq);
		btnLoginByWeixin = (Button) findViewById(R.id.btn_login_by_weixin);
		btnLogin = (Button) findViewById(R.id.btn_login);
		etTelNumber = (EditText) findViewById(R.id.et_telNumber);
		etPassword = (EditText) findViewById(R.id.et_password);
		tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
	
	}
	
	private void initListener(){
		btnLoginByQQ.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// SSO login through the QQ client when supported, otherwise server-side login
			 if (mTencent.isSupportSSOLogin(WXEntryActivity.this)) {
                 mTencent.login(WXEntryActivity.this, "all", loginListener);
             } else {
                 mTencent.loginServerSide(WXEntryActivity.this, "all", loginListener);
             }
			}
		});
		btnLoginByWeixin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only sends the request; the result comes back later through onNewIntent or
				// onCreate into onResp. The snsapi_userinfo scope is what lets getWeixinUserInfo
				// read nickname and avatar.
				isWXLogin = true;
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk_demo";
				wxApi.sendReq(req);
			}
		});
		btnLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// Checks run in order: an empty or non-matching phone number shows one toast, then
				// an empty password shows another, and only valid input reaches postLoginInfo.
				Util.hideKeyboard(etPassword, context);
				 if (TextUtils.isEmpty(etTelNumber.getText())
		                  || !Util.isPhoneMatch(etTelNumber.getText()
		                    .toString())) {
		                Toast.makeText(context, "请输入正确的手机号", Toast.LENGTH_LONG)
		                    .show();
		              } else if (etPassword.getText().length() == 0) {
		                Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG)
		                    .show();
		              } else {
		            	  
		            	  postLoginInfo(etTelNumber.getText().toString(),etPassword.getText().toString());
					
		               
		              }
			}
		});
		tvForgetPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent i = new Intent(WXEntryActivity.this,RegisterActivity.class);
				i.putExtra("whereCome", "forgetpwd");
				startActivity(i);
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the newest intent, so a WeChat reply sent to the
		// running instance is handled like one that started it.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("LoginActivity===", "-->onActivityResult "+requestCode+" resultCode="+resultCode);  
		  // QQ login request codes
		  if (requestCode == 11101 || requestCode == 10102) {  
             // Hands the QQ result to loginListener, whose BaseUiListener callbacks then run.
             Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);  
           }  
		  super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Completion order matters: the token and openid must be set on mTencent before
	 * updateUserInfo, because it proceeds only while isSessionValid is true.
	 */
	IUiListener loginListener = new BaseUiListener() {
       @Override
       protected void doComplete(JSONObject values) {
          initOpenidAndToken(values);
          updateUserInfo();
       }
	};
	/**
	 * If any of the three keys is missing, getString throws and the catch swallows it, so mTencent
	 * keeps its earlier state and updateUserInfo's session check decides whether anything more
	 * happens.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            Log.e("expires","======"+expires);
            Log.e("openId","======"+openId);
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                  && !TextUtils.isEmpty(openId)) {
                  mTencent.setAccessToken(token, expires);
                  mTencent.setOpenId(openId);
             }
         } catch(Exception e) {
         }
	}
	/**
	 * 获取QQ用户信息后进行第三方登录
	 */
	private void updateUserInfo() {
         if (mTencent != null && mTencent.isSessionValid()) {
             IUiListener listener = new IUiListener() {
              @Override
              public void onError(UiError e) {
              }
                 @Override
                 public void onComplete(final Object response) {
                      JSONObject responses = (JSONObject) response;
                      if(responses.has("nickname")) {
                         try {
							Log.e("userName====", ""+responses.getString("nickname"));
							final String username = responses.getString("nickname");
							final String avatr = responses.getString("figureurl_qq_2");
							postLoginByOtherInfo(mTencent.getOpenId(), username, avatr, "qq");
						} catch (JSONException e) {
							e.printStackTrace();
						}
                      
                         }
                 }

              @Override
              public void onCancel() {
              }
             };
             mInfo = new UserInfo(this, mTencent.getQQToken());
             mInfo.getUserInfo(listener);
         } 
 }
 /**
  * Filters QQ login results: a null or empty JSON reply shows a failure toast and stops; anything
  * else shows success and calls doComplete, which is empty here and overridden by loginListener.
  */
 private class BaseUiListener implements IUiListener {
       @Override
       public void onComplete(Object response) {
      	 if (null == response) {  
             Toast.makeText(WXEntryActivity.this, "QQ授权失败", Toast.LENGTH_LONG).show();  
             return;  
           }  
           JSONObject jsonResponse = (JSONObject) response;  
           if (null != jsonResponse && jsonResponse.length() == 0) {  
             Toast.makeText(WXEntryActivity.this, "QQ授权失败", Toast.LENGTH_LONG).show();  
             return;  
           }  
            Toast.makeText(WXEntryActivity.this, "QQ授权成功", Toast.LENGTH_LONG).show();    
            doComplete((JSONObject)response);
       }

       protected void doComplete(JSONObject values) {
    	   
       }

       @Override
       public void onError(UiError e) {
           Toast.makeText(WXEntryActivity.this, e.errorDetail, Toast.LENGTH_LONG).show();
           // Closes the Util progress dialog, if one is open, on error or cancel.
           Util.dismissDialog();
       }

       @Override
       public void onCancel() {
           Toast.makeText(WXEntryActivity.this, "user cancel", Toast.LENGTH_LONG).show();
           Util.dismissDialog();
       }
   }
	@Override
	public void onReq(BaseReq baseReq) {

	}
	@Override
	public void onResp(BaseResp resp) {
		// A transaction containing "webpage" is treated as a share result: OK and cancel show a
		// toast, every share code finishes the activity. All other replies are treated as login
		// replies.
		if(!TextUtils.isEmpty(resp.transaction)&&resp.transaction.contains("webpage")){
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(WXEntryActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
				break;
			}	
			finish();
		}else{
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// The cast assumes every non-share reply with ERR_OK is a SendAuth response;
				// non-OK login replies are ignored and the screen stays open.
				String code = ((SendAuth.Resp) resp).code;

				WX_CODE = code;
				Log.e("onResp=code======", ""+code);
				//获取微信传回的code,用于获取token
				getWeixinInfo();
				break;
			default:
				break;
			}
		}

	}
	
	/**
	 * 判断是否注册并登陆成功
	 */
	private void postLoginInfo(final String username,final String userpwd){
		Util.hideKeyboard(etPassword, context);
		Util.showProgressDialog(context, "", "加载数据中");
		final RequestParams params = new RequestParams();
		params.setContentType("application/json");
		final JSONObject obj = new JSONObject();
		try {
			obj.put("userName", username);
			obj.put("userPwd", userpwd);
			params.setBodyEntity(new StringEntity(obj.toString(),"UTF-8"));
		} catch (Exception e) {
		}
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		// Socket timeout is 60*1000 = 60000 ms; the connection timeout and cache expiry come from
		// HttpConstant.
		http.configSoTimeout(60*1000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_NORMAL_LOGIN, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Util.dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					final String code = jsonObject.getString("code");
					// On "200", the token and login flag are saved before "uid" is read. A content
					// object without "uid" therefore throws after those two writes, the exception
					// is only logged, and the activity stays open.
					if(code.equals("200")||code=="200"){
						JSONObject jsonContentObject = jsonObject.getJSONObject("content");
						ShareData.saveUserToken(context, jsonContentObject.getString("accessToken"));
						ShareData.setIsLogin(context, true);
						ShareData.saveUserIdNum(context, jsonContentObject.getString("uid"));
						// isNull skips fields that are absent or JSON null, so a stored phone or
						// name is kept rather than overwritten.
						if(!jsonContentObject.isNull("userPhone")){
							ShareData.saveUserPhone(context, jsonContentObject.getString("userPhone"));
						}
						ShareData.saveUserPwd(context, userpwd);
						if(!jsonContentObject.isNull("userName")){
							ShareData.saveUserRealyName(context, jsonContentObject.getString("userName"));
						}
						if(jsonContentObject.has("hxUid")){
							ShareData.saveUserHxIdNum(context, jsonContentObject.getString("hxUid"));
						}
						// optString with a "" default means these values are always written,
						// clearing any earlier value when the server omits them.
						ShareData.saveUserHxPwd(context, jsonContentObject.optString("hxUserPwd", ""));
						ShareData.saveUserHxUserName(context, jsonContentObject.optString("hxUserName", ""));
						MyApplication.myAcatar = jsonContentObject.optString("avatar", "");
						finish();
					}else{
						// Any code other than "200" shows the server's "msg"; a reply without
						// "msg" throws and is only logged.
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
							}
				} catch (JSONException e) {
					Log.e("JSONException", ""+e.getMessage());
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Network failures only log and close the dialog; the user gets no message.
				Log.e("responseInfo===", ""+s);
				Util.dismissDialog();
			}
		});
	}
	/**
	 * 第三方登录
	 */
	private void postLoginByOtherInfo(final String socialtoken,final String username,final String avatar,final String platform){
		Util.showProgressDialog(context, "", "加载数据中");
		final RequestParams params = new RequestParams();
		params.setContentType("application/json");
		final JSONObject obj = new JSONObject();
		try {
			obj.put("socialToken", socialtoken);
			obj.put("nickName", username);
			obj.put("avatar", avatar);
			obj.put("platform", platform);
			
			params.setBodyEntity(new StringEntity(obj.toString(),"UTF-8"));
		} catch (Exception e) {
			Log.e("Exception===", e.getMessage());
		}
		Log.e("params===", ""+obj.toString());
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60*1000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);//1s超时http缓存，0表示不缓存
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_LOGON_BY_OTHER, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Util.dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					final String code = jsonObject.getString("code");
					if(code.equals("200")||code=="200"){
						JSONObject jsonContentObject = jsonObject.getJSONObject("content");
						// needComplete 1 stores only the chat credentials and opens
						// RegisterActivity in "addmoreinfo" mode with the social token and
						// fragment index; this screen stays open and the login flag is not set.
						// Any other value saves the full session and finishes.
						if(jsonContentObject.getInt("needComplete")==1){
							if(jsonContentObject.has("hxUserPwd")){
								ShareData.saveUserHxPwd(context, jsonContentObject.getString("hxUserPwd"));
							}
							if(jsonContentObject.has("hxUserName")){
								ShareData.saveUserHxUserName(context, jsonContentObject.getString("hxUserName"));
							}
							Intent i = new Intent(WXEntryActivity.this,RegisterActivity.class);
							i.putExtra("whereCome", "addmoreinfo");
							i.putExtra("accessToken", socialtoken);
							i.putExtra("fragmentIndex", fragementIndex);
							startActivity(i);
						}else{
							// "uid" and "accessToken" are required here; if either is missing, the
							// exception is logged and the user stays on this screen.
							ShareData.saveUserIdNum(context, jsonContentObject.getString("uid"));
							if(jsonContentObject.has("hxUid")){
								ShareData.saveUserHxIdNum(context, jsonContentObject.getString("hxUid"));
							}
							if(jsonContentObject.has("hxUserPwd")){
								ShareData.saveUserHxPwd(context, jsonContentObject.getString("hxUserPwd"));
							}
							if(jsonContentObject.has("hxUserName")){
								ShareData.saveUserHxUserName(context, jsonContentObject.getString("hxUserName"));
							}
							ShareData.saveUserToken(context, jsonContentObject.getString("accessToken"));
							MyApplication.myAcatar = jsonContentObject.optString("avatar", "");
							ShareData.setIsLogin(context, true);
							finish();
						}
						
					}else{
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					Log.e("JSONException===", e.getMessage());
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("responseInfo===",""+s);
				Util.dismissDialog();
			}
		});
	}
	/**
	 * First WeChat step: a GET exchanges WX_CODE, the app id and the secret for access_token,
	 * openid and unionid. A reply without any of them throws, is only logged, and the chain stops.
	 * This HttpUtils uses library defaults, not the HttpConstant timeouts.
	 */
	private void getWeixinInfo(){
		DialogUtil.showLoadingDialog(context, "");
		HttpUtils http = new HttpUtils();
		String accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+WX_APP_ID+"&secret="+WX_SECRET+"&code="+WX_CODE+"&grant_type=authorization_code";
		http.send(HttpRequest.HttpMethod.GET, accessTokenUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissLoadingDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					final String accessToken = jsonObject.getString("access_token");
					final String openId = jsonObject.getString("openid");
					final String unionId = jsonObject.getString("unionid");
					getWeixinUserInfo(accessToken, openId,unionId);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}



			@Override
			public void onFailure(HttpException e, String s) {
				DialogUtil.dismissLoadingDialog();
			}
		});
	}
	/**
	 * Second WeChat step: fetches nickname and headimgurl using the token and openid. The unionid,
	 * not the openid, is then sent to the server as the social token.
	 */
	private void getWeixinUserInfo(String accessToken,String openId,final String unionId){
		DialogUtil.showLoadingDialog(context, "");
		HttpUtils http = new HttpUtils();
		String userUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openId;
		http.send(HttpRequest.HttpMethod.GET, userUrl, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissLoadingDialog();
				Log.e("responseInfo===", ""+responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					final String username = jsonObject.getString("nickname");
				
					final String avatr = jsonObject.getString("headimgurl");
					// The loading dialog was already dismissed above; postLoginByOtherInfo opens
					// its own progress dialog through Util.
					postLoginByOtherInfo(unionId, username, avatr, "wxsession");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}



			@Override
			public void onFailure(HttpException e, String s) {
				DialogUtil.dismissLoadingDialog();
			}
		});
	}

}
