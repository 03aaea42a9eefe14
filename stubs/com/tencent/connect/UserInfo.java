// Stands in for the QQ Open SDK (com.tencent.connect.UserInfo): the QQ user's profile. No QQ on this host: getUserInfo reports
// through the listener's onError ("QQ 不可用").
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-1, "QQ 不可用", "QQ 不可用"));
		}
	}
}
