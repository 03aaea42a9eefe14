// Stands in for the old WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). There is no WeChat app on this host: the
// IWXAPI it makes registers nothing, sends nothing (sendReq returns false) and never calls a handler back, so
// WeChat sign-in and share never report success. Sign-in is not replaced as QQ's is: after WeChat's code the app's
// token and user calls go to WeChat's own HTTPS servers (api.weixin.qq.com), which cannot be had here.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return false;
			}

			@Override
			public boolean isWXAppInstalled() {
				return false;
			}
		};
	}
}
