// Stands in for the QQ Open SDK (com.tencent.connect.auth.QQToken): the QQ session's token and openid.
package com.tencent.connect.auth;

public class QQToken {

	private final String appId;
	private String accessToken;
	private String expiresIn;
	private String openId;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getAppId() {
		return appId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}
}
