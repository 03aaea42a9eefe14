// Stands in for the QQ Open SDK (com.tencent.connect.UserInfo): the QQ user's profile. No QQ on this host: when the system
// property qq.openid is set, getUserInfo answers with the nickname and picture named by qq.nickname and qq.avatar;
// otherwise it reports through the listener's onError ("QQ 不可用").
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		if (listener == null) {
			return;
		}
		if (System.getProperty("qq.openid") == null) {
			listener.onError(new UiError(-1, "QQ 不可用", "QQ 不可用"));
			return;
		}
		JSONObject r = new JSONObject();
		try {
			r.put("nickname", System.getProperty("qq.nickname", ""));
			r.put("figureurl_qq_2", System.getProperty("qq.avatar", ""));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		listener.onComplete(r);
	}
}
