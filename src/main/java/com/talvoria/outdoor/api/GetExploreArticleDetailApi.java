/*
 * Fetches one article by uid and copies uid, name, tag, dec and content from the response content
 * into an ExploreArticleDetailBean; both outcomes notify apiListener.
 */
package com.talvoria.outdoor.api;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreArticleDetailBean;
import com.talvoria.outdoor.utils.ExploreConsts;

import org.json.JSONObject;

public class GetExploreArticleDetailApi extends BaseApi {
	
	private String uid;
	
	public GetExploreArticleDetailApi(String uid) {
		this.uid = uid;
	}
	
	public void sendRequest() {
		// uid goes into the query unencoded.
		requestUrl = ExploreConsts.ApiUrl.Get_Article_Detail + "?uid=" + uid;
		Log.e("requestUrl====", ""+requestUrl);
		getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
	}
	
	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);
		
		// Placed in data before parsing, so data is a bean with unset fields when contentCode is
		// not Success or parsing throws.
		ExploreArticleDetailBean data = new ExploreArticleDetailBean();
		super.data = data;
		
		try {
			JSONObject json = new JSONObject(resInfo.result);
			getContentCode(json);
			if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				JSONObject jsonContent = json.getJSONObject("content");
				
				data.uid = jsonContent.optString("uid", "");
				data.name = jsonContent.optString("name", "");
				data.tag = jsonContent.optString("tag", "");
				data.dec = jsonContent.optString("dec", "");
				// content is read as a plain string and stored as returned.
				data.content = jsonContent.optString("content", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Called after the try block regardless of parse outcome.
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
