/*
 * Fetches the ads of one type and parses them into a list of ExploreAdsBean; onApiSuccess and
 * onApiFailure both finish by notifying apiListener.
 */
package com.talvoria.outdoor.api;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreAdsBean;
import com.talvoria.outdoor.utils.ExploreConsts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExploreAdsApi extends BaseApi {
	
	private int type;
	
	public GetExploreAdsApi(int type) {
		this.type = type;
	}
	
	public void sendRequest() {
		// type is the only query parameter.
		requestUrl = ExploreConsts.ApiUrl.Get_Ads_List + "?type=" + type;
		Log.e("requestUrl====", ""+requestUrl);
		getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
	}
	
	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);
		
		// Placed in data before parsing, so every success callback hands the listener a list,
		// empty when contentCode is not Success.
		List<ExploreAdsBean> data = new ArrayList<ExploreAdsBean>();
		super.data = data;
		
		try {
			JSONObject json = new JSONObject(resInfo.result);
			getContentCode(json);
			if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				// Here content is itself the array, unlike the list responses that nest it under
				// content.list; a content object instead of an array makes getJSONArray throw.
				JSONArray jsonContent = json.getJSONArray("content");
				if (jsonContent != null && jsonContent.length() > 0) {
					for (int i = 0; i < jsonContent.length(); i++) {
						JSONObject jsonItem = jsonContent.getJSONObject(i);
						
						ExploreAdsBean item = new ExploreAdsBean();
						data.add(item);
						
						item.uid = jsonItem.optString("uid", "");
						// type defaults to 0 and the string fields to empty when absent.
						item.type = jsonItem.optInt("type", 0);
						item.imageUrl = jsonItem.optString("imageUrl", "");
						item.contentUid = jsonItem.optString("contentUid", "");
					}
				}				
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
