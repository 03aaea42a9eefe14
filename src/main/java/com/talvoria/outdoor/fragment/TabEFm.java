/*
 * Runs the "Me" tab, showing login state and profile, and opens the account pages.
 * onActivityCreated binds the views and registers this fragment as click listener on every row in
 * ROW_IDS. onResume and onHiddenChanged call refresh whenever the tab is visible. When logged out,
 * refresh shows placeholder text. When logged in, it shows the stored name and phone, then any
 * profile JSON cached in MyApplication.userInfo, then requests a fresh profile. A 200 reply
 * replaces the cache and redraws; a 401 clears the stored login and refreshes into the logged-out
 * view.
 */
package com.talvoria.outdoor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.MessageActivity;
import com.talvoria.outdoor.activity.MyActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.activity.MyClubListActivity;
import com.talvoria.outdoor.activity.MyCollectActivity;
import com.talvoria.outdoor.activity.MyCouponActivity;
import com.talvoria.outdoor.activity.MyFriendHub;
import com.talvoria.outdoor.activity.MyLoveProjectActivity;
import com.talvoria.outdoor.activity.MyOrderActivity;
import com.talvoria.outdoor.activity.MyProfileActivity;
import com.talvoria.outdoor.activity.RetPwdActivity;
import com.talvoria.outdoor.activity.SettingActivity;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.RoundImageView;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的(MainActivity第4个标签)：登录状态、个人资料及各个账户页面的入口
 */
public class TabEFm extends Fragment implements View.OnClickListener {
	/**
	 * Set in onAttach and read by refresh and onClick, so these only work while the fragment is
	 * attached.
	 */
	private Context context;
	private RoundImageView ivAvatar;
	private TextView tvNickname, tvPhone;
	private ImageLoader mImageLoader;

	/** 行id与要打开的页面 */
	private static final int[] ROW_IDS = { R.id.rl_user, R.id.tv_setting, R.id.rl_setting, R.id.rl_update_pwd,
			R.id.rl_message, R.id.rl_my_friends, R.id.rl_my_activity, R.id.rl_my_club, R.id.rl_my_love,
			R.id.rl_my_order, R.id.rl_my_coupon, R.id.rl_my_collect };

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_e, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Returns the shared loader, configuring it on first use with a disk cache folder named
		// "outdoor".
		mImageLoader = Bimp.initImageLoader(context, mImageLoader, "outdoor");
		ivAvatar = (RoundImageView) getView().findViewById(R.id.iv_avatar);
		tvNickname = (TextView) getView().findViewById(R.id.tv_nickname);
		tvPhone = (TextView) getView().findViewById(R.id.tv_phone);
		// Each id must exist in the tab_e layout, otherwise findViewById returns null and this
		// line throws. A row added here also needs a case in onClick, or its click silently does
		// nothing.
		for (int id : ROW_IDS) {
			getView().findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onResume also runs while this tab is hidden behind another one; onHiddenChanged covers
		// the tab being shown again, so refresh runs only when the tab is visible.
		if (!isHidden()) {
			refresh();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/** 根据登录状态显示，已登录时从服务器取个人资料 */
	private void refresh() {
		if (!ShareData.getIsLogin(context)) {
			// Drops the previous user's cached profile, so showUserInfo cannot show it after a
			// logout.
			MyApplication.userInfo = "";
			tvNickname.setText("登录/注册");
			tvPhone.setText("登录后查看更多");
			ivAvatar.setImageResource(R.drawable.ic_launcher);
			return;
		}
		// Stored values show at once. showUserInfo may overwrite them from the cache, and the
		// network reply may overwrite them again.
		tvNickname.setText(ShareData.getUserRealyName(context));
		tvPhone.setText(ShareData.getUserPhone(context));
		showUserInfo();
		getProfileInfo();
	}

	private void showUserInfo() {
		// isNull treats null, "" and "null" the same, so nothing is drawn before the first
		// successful fetch.
		if (StringUtils.isNull(MyApplication.userInfo)) {
			return;
		}
		try {
			// Expects {"content":{...}}. A missing "content" object throws JSONException, which is
			// caught, and the text already on screen stays.
			JSONObject content = new JSONObject(MyApplication.userInfo).getJSONObject("content");
			// optString returns "null" for a JSON null, and nullToEmpty turns that into "". Only
			// non-empty values replace what is shown, e.g. an empty nickName keeps the stored real
			// name.
			String nickName = StringUtils.nullToEmpty(content.optString("nickName", ""));
			if (nickName.length() > 0) {
				tvNickname.setText(nickName);
			}
			String phone = StringUtils.nullToEmpty(content.optString("userPhone", ""));
			if (phone.length() > 0) {
				tvPhone.setText(phone);
			}
			String avatar = StringUtils.nullToEmpty(content.optString("avatar", ""));
			if (avatar.length() > 0) {
				mImageLoader.displayImage(avatar, ivAvatar);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取个人资料，保存到MyApplication.userInfo
	 */
	private void getProfileInfo() {
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60 * 1000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		// Token and uid go in the query string of a GET request.
		String url = YDUtils.GET_PROFILEINFO + "?accessToken=" + ShareData.getUserToken(context) + "&uid="
				+ ShareData.getUserIdNum(context);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo===", "" + responseInfo.result);
				// The reply can arrive after the fragment has been detached. getActivity() is then
				// null and the views are no longer shown, so the reply is dropped.
				if (getActivity() == null) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// code is compared as a string. A missing "code" throws and is caught. Codes
					// other than "200" and "401" change nothing.
					String code = jsonObject.getString("code");
					if (code.equals("200")) {
						MyApplication.userInfo = responseInfo.result;
						showUserInfo();
					} else if (code.equals("401")) {
						Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
						// After the stored login is cleared, refresh takes the logged-out branch,
						// which returns before getProfileInfo, so a 401 cannot start a request
						// loop.
						ShareData.clearAllUserInfo(context);
						refresh();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Every row needs a login. fragmentIndex 4 is passed to WXEntryActivity for use after
		// login.
		if (!ShareData.getIsLogin(context)) {
			// 未登录先登录，登录后回到“我的”
			Intent i = new Intent(context, WXEntryActivity.class);
			i.putExtra("fragmentIndex", 4);
			startActivity(i);
			return;
		}
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.rl_user:
			i.setClass(context, MyProfileActivity.class);
			break;
		case R.id.tv_setting:
		// The settings text and the settings row open the same page.
		case R.id.rl_setting:
			i.setClass(context, SettingActivity.class);
			break;
		case R.id.rl_update_pwd:
			i.setClass(context, RetPwdActivity.class);
			break;
		case R.id.rl_message:
			i.setClass(context, MessageActivity.class);
			break;
		case R.id.rl_my_friends:
			i.setClass(context, MyFriendHub.class);
			break;
		case R.id.rl_my_activity:
			i.setClass(context, MyActivity.class);
			break;
		case R.id.rl_my_club:
			i.setClass(context, MyClubListActivity.class);
			break;
		case R.id.rl_my_love:
			i.setClass(context, MyLoveProjectActivity.class);
			break;
		case R.id.rl_my_order:
			i.setClass(context, MyOrderActivity.class);
			break;
		case R.id.rl_my_coupon:
			i.setClass(context, MyCouponActivity.class);
			break;
		case R.id.rl_my_collect:
			i.setClass(context, MyCollectActivity.class);
			break;
		default:
			// An id with no case starts nothing.
			return;
		}
		startActivity(i);
	}
}
