// Stands in for the QQ Open SDK (com.tencent.tauth.Tencent). There is no QQ on this host. When the system property qq.openid
// names a QQ user, sign-in answers through the listener's onComplete with that openid, an access token and expires_in;
// otherwise sign-in reports through onError ("QQ 不可用"). Share always reports "QQ 不可用"; no activity result is handled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	static final String NOT_AVAILABLE = "QQ 不可用";

	private final QQToken token;

	private Tencent(String appId) {
		this.token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		return false;
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return false;
	}

	public int login(Activity activity, String scope, IUiListener listener) {
		String openId = System.getProperty("qq.openid");
		if (openId == null) {
			return notAvailable(listener);
		}
		JSONObject r = new JSONObject();
		try {
			r.put("openid", openId);
			r.put("access_token", UUID.randomUUID().toString().replace("-", ""));
			r.put("expires_in", "7776000");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		if (listener != null) {
			listener.onComplete(r);
		}
		return 0;
	}

	public int loginServerSide(Activity activity, String scope, IUiListener listener) {
		return login(activity, scope, listener);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notAvailable(listener);
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		token.setAccessToken(accessToken, expiresIn);
	}

	public void setOpenId(String openId) {
		token.setOpenId(openId);
	}

	public String getOpenId() {
		return token.getOpenId();
	}

	public boolean isSessionValid() {
		return token.getAccessToken() != null && token.getOpenId() != null;
	}

	public QQToken getQQToken() {
		return token;
	}

	static int notAvailable(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-1, NOT_AVAILABLE, NOT_AVAILABLE));
		}
		return -1;
	}
}
