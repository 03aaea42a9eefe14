/*
 * Fetches an article review detail by id and copies its id, title and body into an
 * ExploreArticleReviewDetailBean; both outcomes notify apiListener.
 */
package com.talvoria.outdoor.api;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreArticleReviewDetailBean;
import com.talvoria.outdoor.utils.ExploreConsts;

import org.json.JSONObject;

public class GetExploreActivityReviewDetailApi extends BaseApi {
	
	private String uid;
	
	public GetExploreActivityReviewDetailApi(String uid) {
		this.uid = uid;
	}
	
	public void sendRequest() {
		// The constructor's uid is sent as the id parameter to Get_oldArticle_Detail, without
		// encoding.
		requestUrl =  ExploreConsts.ApiUrl.Get_oldArticle_Detail+ "?id=" + uid;
		Log.e("requestUrl====", ""+requestUrl);
		getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
	}
	
	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);
		
		// Created and placed in data before parsing, so data is non-null even if contentCode is
		// not Success or parsing throws; its fields then keep the bean's own values.
		ExploreArticleReviewDetailBean data = new ExploreArticleReviewDetailBean();
		super.data = data;
		
		try {
			JSONObject json = new JSONObject(resInfo.result);
			getContentCode(json);
			if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				JSONObject jsonContent = json.getJSONObject("content");
				
				// Absent fields default to empty strings.
				data.id = jsonContent.optString("id", "");
				data.title = jsonContent.optString("title", "");
				data.body = jsonContent.optString("body", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (apiListener != null)
			apiListener.onResponse(this);
	}
	
	@Override
	protected void onApiFailure(HttpException error, String msg) {
		super.onApiFailure(error, msg);
		
		if (apiListener != null)
			apiListener.onResponse(this);
	}
}
