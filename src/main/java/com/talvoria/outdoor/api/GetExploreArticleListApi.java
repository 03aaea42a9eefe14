/*
 * Fetches one page of articles, optionally limited by uid and by key, and parses each entry into
 * an ExploreArticleBean; both callbacks notify apiListener.
 */
package com.talvoria.outdoor.api;

import android.net.Uri;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreArticleBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExploreArticleListApi extends BaseApi {
	
	private int page;
	private int pageSize;
	private String uid;
	
	/**
	 * Public, so it can be set after construction, as long as that happens before sendRequest.
	 */
	public String key;
	
	public GetExploreArticleListApi(int page, int pageSize, String uid) {
		this.page = page;
		this.pageSize = pageSize;
		this.uid = uid;
	}
	
	public GetExploreArticleListApi(int page, int pageSize, String uid, String key) {
		this.page = page;
		this.pageSize = pageSize;
		this.uid = uid;
		this.key = key;
	}
	
	public void sendRequest() {
		
		// Parameters are appended in order page, uid, key, pageSize; uid is raw while key is
		// percent-encoded, so page 1, key "a b", pageSize 20 gives ?page=1&key=a%20b&pageSize=20.
		requestUrl =  ExploreConsts.ApiUrl.Get_Article_List+ "?page=" + page;
		if(StringUtils.isNotEmpty(uid)){
			requestUrl+="&uid="+uid;
		}
		if(StringUtils.isNotEmpty(key)){
			requestUrl+="&key="+Uri.encode(key);
		}
		// Omitted for zero or negative sizes.
		if(pageSize>0){
			requestUrl+="&pageSize="+pageSize;
		}
		getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
	}
	
	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);
		
		// Placed in data before parsing, so the listener gets a list even when contentCode is not
		// Success or parsing throws.
		List<ExploreArticleBean> data = new ArrayList<ExploreArticleBean>();
		super.data = data;
		
		try {
			JSONObject json = new JSONObject(resInfo.result);
			getContentCode(json);
			if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				JSONObject jsonContent = json.getJSONObject("content");
				JSONArray jsonList = jsonContent.getJSONArray("list");
				if (jsonList != null && jsonList.length() > 0) {
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonItem = jsonList.getJSONObject(i);
						
						ExploreArticleBean item = new ExploreArticleBean();
						data.add(item);
						
						item.uid = jsonItem.optString("uid", "");
						item.name = jsonItem.optString("name", "");
						item.tag = jsonItem.optString("tag", "");
						item.dec = jsonItem.optString("dec", "");
						item.pic = jsonItem.optString("pic", "");
						// viewnum and commentnum are kept as strings, defaulting to empty rather
						// than 0.
						item.viewnum = jsonItem.optString("viewnum", "");
						item.commentnum=jsonItem.optString("commentnum", "");
					}
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs whatever the parse outcome; callers check responseCode and contentCode.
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
