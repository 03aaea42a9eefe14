/*
 * Fetches one activity's detail by uid and maps the response content onto
 * ExploreActivityDetailBean with fastjson; success and failure both end by notifying apiListener.
 */
package com.talvoria.outdoor.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreActivityDetailBean;
import com.talvoria.outdoor.utils.ExploreConsts;

import org.json.JSONObject;

public class GetExploreActivityDetailApi extends BaseApi {
	
	private String uid;
	
	public GetExploreActivityDetailApi(String uid) {
		this.uid = uid;
	}
	
	public void sendRequest() {
		// uid is appended without encoding.
		requestUrl = ExploreConsts.ApiUrl.Get_Activity_Detail + "?uid=" + uid;
		Log.e("requestUrl===", ""+requestUrl);
		getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
	}
	
	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);
		
		// Placeholder so data is non-null even when contentCode is not Success or parsing throws.
		super.data = new ExploreActivityDetailBean();
		
		try {
			JSONObject json = new JSONObject(resInfo.result);
			getContentCode(json);
			if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				JSONObject jsonContent = json.getJSONObject("content");
				
				// The content object is re-serialized and bound by fastjson, replacing the
				// placeholder; if this throws, the placeholder stays.
				super.data = JSON.parseObject(jsonContent.toString(), ExploreActivityDetailBean.class);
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
