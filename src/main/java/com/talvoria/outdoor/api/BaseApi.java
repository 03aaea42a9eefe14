/*
 * Base for the HTTP request classes: a subclass builds requestUrl and sends it with
 * ApiRequestCallBack, which routes the xUtils result to onApiSuccess or onApiFailure. Overrides
 * call super first so responseCode and responseMessage hold the success or error pair, then fill
 * data and notify apiListener, which reads everything from the public fields.
 */
package com.talvoria.outdoor.api;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.talvoria.outdoor.utils.ExploreConsts;

import org.json.JSONObject;

public class BaseApi {
	
	public int requestType;
	public int requestCode;
	public int responseCode;
	public int contentCode;
	public int totalSize;
	public String responseMessage;
	public String contentMesage;
	protected String requestUrl;
	protected String postData;
	
	public Object data;
	
	public APIListener apiListener;
	
	public interface APIListener {
		public void onResponse(BaseApi api);
	}
	
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		responseCode = ExploreConsts.ResCode.Success.getCode();
		responseMessage = ExploreConsts.ResCode.Success.getMessage();
	}
	
	protected void onApiFailure(HttpException error, String msg) {
		responseCode = ExploreConsts.ResCode.Error.getCode();
		responseMessage = ExploreConsts.ResCode.Error.getMessage();
	}
	
	/**
	 * A missing "code" leaves contentCode at 0 and a missing "msg" leaves contentMesage empty;
	 * this is the status inside the body, kept apart from responseCode.
	 */
	protected void getContentCode(JSONObject json) {
		try {
			contentCode = json.optInt("code",0);
			contentMesage = json.optString("msg", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inner class so each outcome reaches the enclosing instance's overridable handlers.
	 */
	protected class ApiRequestCallBack extends RequestCallBack<String> {
		@Override
		public void onFailure(HttpException error, String msg) {
			onApiFailure(error, msg);
		}

		@Override
		public void onSuccess(ResponseInfo<String> resInfo) {
			onApiSuccess(resInfo);
		}
	}

	/**
	 * Builds a new HttpUtils on every call, so callers may configure the returned object further
	 * before send.
	 */
	protected HttpUtils getHttpUtils() {
		HttpUtils httpUtils = new HttpUtils(60000);
		httpUtils.configTimeout(180000);

		return httpUtils;
	}

}
