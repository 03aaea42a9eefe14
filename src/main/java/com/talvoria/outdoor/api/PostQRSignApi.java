/*
 * Posts the accessToken and a content string as a UTF-8 JSON body to the QR sign-in URL. The
 * success handler only passes the parsed body to getContentCode and sets no data. Both callbacks
 * notify apiListener with this instance.
 */
package com.talvoria.outdoor.api;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.utils.ExploreConsts;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 二维码签到
 */
public class PostQRSignApi extends BaseApi {

	private String accessToken;
	private String content;
	
	public PostQRSignApi(String accessToken,String content) {
		this.accessToken = accessToken;
		this.content = content;
	}

	public void sendRequest() {
		requestUrl = ExploreConsts.ApiUrl.Post_QR_Sign;
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("accessToken", accessToken);
			json.put("content", content);
			// A failure while building the body is printed, and the request is still sent.
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		getHttpUtils().send(HttpRequest.HttpMethod.POST, requestUrl, params, new ApiRequestCallBack());
	}

	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		// The body's code and msg tell whether the sign-in was accepted.
		super.onApiSuccess(resInfo);
		try {
			// A body that is not JSON is caught here, and the listener is still notified
			// afterwards.
			getContentCode(new JSONObject(resInfo.result));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (apiListener != null) {
			apiListener.onResponse(this);
		}
	}

	@Override
	protected void onApiFailure(HttpException exception, String arg1) {
		super.onApiFailure(exception, arg1);
		// The listener is also notified on HTTP failure, so one callback handles both outcomes.
		if (apiListener != null) {
			apiListener.onResponse(this);
		}
	}

}
