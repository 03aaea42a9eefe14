// Stands in for the QQ Open SDK (com.tencent.tauth.Tencent). There is no QQ on this host: sign-in and share report through the
// listener's onError ("QQ 不可用"), no session is ever valid, and no activity result is handled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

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
		return notAvailable(listener);
	}

	public int loginServerSide(Activity activity, String scope, IUiListener listener) {
		return notAvailable(listener);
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
		return false;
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
