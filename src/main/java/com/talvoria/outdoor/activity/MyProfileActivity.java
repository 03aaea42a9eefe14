/*
 * Shows the logged-in user's profile. The cached MyApplication.userInfo is drawn at once, then
 * getProfileInfo fetches a fresh copy with the token and uid, caches it and draws it again. The
 * phone row opens RegisterActivity in updatePhone mode, and onActivityResult applies the profile
 * JSON it returns, then fetches again. A logout, or a 401 from the fetch, clears the stored login
 * and the app-wide user fields before leaving the screen.
 */
package com.talvoria.outdoor.activity;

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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.RoundImageView;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料：显示资料(profileInfo.php)，修改手机号码，退出登录
 *
 */
public class MyProfileActivity extends BaseActivity {
	/** 修改手机号码的请求码 */
	private static final int REQUEST_UPDATE_PHONE = 1;

	private Context context;
	private RoundImageView ivAvatar;
	private TextView tvNickname,tvPhone,tvInterests;
	private RelativeLayout rlPhone;
	private Button btnLogout;
	private ImageLoader mImageLoader;

	/**
	 * The header controls inherited from BaseActivity are set up here, after onCreate: only the
	 * left button shows, and it closes the screen.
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
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_profile);
		topStringId = R.string.my_profile_title;
		context = this;
		mImageLoader = Bimp.initImageLoader(this, mImageLoader, "test");
		initView();
		initListener();
		showUserInfo(MyApplication.userInfo);
		getProfileInfo();
	}

	private void initView() {
		ivAvatar = (RoundImageView) findViewById(R.id.iv_profile_avatar);
		tvNickname = (TextView) findViewById(R.id.tv_profile_nickname);
		tvPhone = (TextView) findViewById(R.id.tv_profile_phone);
		tvInterests = (TextView) findViewById(R.id.tv_profile_interests);
		rlPhone = (RelativeLayout) findViewById(R.id.rl_profile_phone);
		btnLogout = (Button) findViewById(R.id.btn_logout);
		// The stored phone is the first value; showUserInfo replaces it only when the JSON has a
		// non-empty userPhone.
		tvPhone.setText(ShareData.getUserPhone(context));
	}

	private void initListener() {
		rlPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(context, RegisterActivity.class);
				i.putExtra("whereCome", "updatePhone");
				startActivityForResult(i, REQUEST_UPDATE_PHONE);
			}
		});
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postLogout();
			}
		});
	}

	/**
	 * 显示用户资料，userInfo为profileInfo.php返回的完整json
	 */
	private void showUserInfo(String userInfo) {
		// showUserInfo expects the whole response with a "content" object. When isNull reports no
		// cached profile, nothing is drawn until the fetch fills the views.
		if (StringUtils.isNull(userInfo)) {
			return;
		}
		try {
			// getJSONObject throws when "content" is missing; the catch then leaves every view
			// unchanged, because this is the first step.
			JSONObject content = new JSONObject(userInfo).getJSONObject("content");
			tvNickname.setText(StringUtils.nullToEmpty(content.optString("nickName", "")));
			String phone = StringUtils.nullToEmpty(content.optString("userPhone", ""));
			// An empty phone keeps the value already shown rather than blanking it.
			if (phone.length() > 0) {
				tvPhone.setText(phone);
			}
			JSONArray interests = content.optJSONArray("interests");
			StringBuilder names = new StringBuilder();
			if (interests != null) {
				// Interest names are joined by single spaces, so [{"name":"A"},{"name":"B"}]
				// becomes "A B"; entries that are not objects are skipped.
				for (int i = 0; i < interests.length(); i++) {
					JSONObject obj = interests.optJSONObject(i);
					if (obj != null) {
						if (names.length() > 0) {
							names.append(" ");
						}
						names.append(obj.optString("name", ""));
					}
				}
			}
			tvInterests.setText(names.toString());
			String avatar = StringUtils.nullToEmpty(content.optString("avatar", ""));
			// An empty avatar leaves the current image in place.
			if (avatar.length() > 0) {
				mImageLoader.displayImage(avatar, ivAvatar);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取个人资料
	 */
	private void getProfileInfo() {
		// The dialog is dismissed first in both callbacks, so a response that cannot be parsed
		// still closes it.
		DialogUtil.showLoadingDialog(context, "");
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60*1000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		// The token and uid travel in the query string of a GET request.
		String url = YDUtils.GET_PROFILEINFO + "?accessToken=" + ShareData.getUserToken(context) + "&uid=" + ShareData.getUserIdNum(context);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissLoadingDialog();
				Log.e("responseInfo===", "" + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					// org.json's getString coerces a numeric code to its string form, so 200 and
					// "200" both match.
					if (code.equals("200")) {
						// The result is cached app-wide, so the next opening draws it before its
						// own fetch finishes.
						MyApplication.userInfo = responseInfo.result;
						showUserInfo(responseInfo.result);
					} else if (code.equals("401")) {
						Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
						ShareData.clearAllUserInfo(context);
						MyApplication.userInfo = "";
						Intent i = new Intent(context, WXEntryActivity.class);
						i.putExtra("fragmentIndex", 4);
						startActivity(i);
						finish();
					} else {
						// For any other code the server's msg is shown; a missing msg throws, and
						// the catch swallows it.
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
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
	 * 退出登录：通知服务器后清除本地保存的登录信息，回到“我的”
	 */
	private void postLogout() {
		DialogUtil.showLoadingDialog(context, "");
		RequestParams params = new RequestParams();
		// The token travels as a JSON body rather than as form fields.
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {
		}
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60*1000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.LOGOUT, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissLoadingDialog();
				Log.e("responseInfo===", "" + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					// 401: 服务器已不认这次登录，同样清除本地登录
					if (code.equals("200") || code.equals("401")) {
						ShareData.clearAllUserInfo(context);
						MyApplication.userInfo = "";
						// myAcatar is cleared with the rest of the login, so chat screens stop
						// showing the old user's avatar.
						MyApplication.myAcatar = "";
						Toast.makeText(context, "已退出登录", Toast.LENGTH_SHORT).show();
						Intent i = new Intent(context, MainActivity.class);
						// MainActivity reads tabIndex before fragmentIndex, so this opens tab 4.
						i.putExtra("tabIndex", 4);
						startActivity(i);
						finish();
					} else {
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure only closes the dialog; the local login stays.
				DialogUtil.dismissLoadingDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results from the phone update with RESULT_OK and data are handled.
		if (requestCode == REQUEST_UPDATE_PHONE && resultCode == RESULT_OK && data != null) {
			// RegisterActivity(updatePhone)返回profileInfo.php的原始结果
			String userInfo = data.getStringExtra("Intent_MyProfileActivity_userInfo");
			try {
				JSONObject content = new JSONObject(userInfo).optJSONObject("content");
				if (content != null && StringUtils.isNotNull(content.optString("userPhone", ""))) {
					tvPhone.setText(content.optString("userPhone"));
					ShareData.saveUserPhone(context, content.optString("userPhone"));
				}
				// The cached profile is replaced only when the returned object has a nickName.
				if (content != null && content.has("nickName")) {
					MyApplication.userInfo = userInfo;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The toast appears for any RESULT_OK, even when the JSON could not be read; the
			// refetch afterwards reloads what the server holds.
			Toast.makeText(context, "手机号码修改成功", Toast.LENGTH_SHORT).show();
			getProfileInfo();
		}
	}
}
