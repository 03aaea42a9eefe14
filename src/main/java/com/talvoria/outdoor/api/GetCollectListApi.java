/*
 * Fetches one page of CollectItem records and turns the response into a list. sendRequest builds
 * the query from the constructor values and sends a GET; the inherited callback then runs
 * onApiSuccess or onApiFailure. Both notify apiListener, which tells the outcomes apart by
 * responseCode and contentCode.
 */
package com.talvoria.outdoor.api;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.CollectItem;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetCollectListApi extends BaseApi {
	
	private int page;
	private int pageSize;
	private String accessToken;
	private int typeCode;
	
	public GetCollectListApi(int page, int pageSize,int typeCode, String accessToken) {
		this.page = page;
		this.pageSize = pageSize;
		this.typeCode = typeCode;
		this.accessToken = accessToken;
	}
	
	public void sendRequest() {
		// The access token travels as a query parameter; pageSize is appended only when positive,
		// so page 1, type 2, pageSize 0 yields just page, type and accessToken.
		requestUrl = YDUtils.GET_COLLECT + "?page=" + page +"&type="+typeCode+"&accessToken="+accessToken;
		if (pageSize > 0)
			requestUrl += "&pageSize=" + pageSize;
		// the access token is left out of the log
		Log.e("requestUrl====", ""+YDUtils.GET_COLLECT + "?page=" + page +"&type="+typeCode);
		// Sets the default cache expiry to 0 on this HttpUtils before the GET, which the other
		// requests here do not do.
		getHttpUtils().configDefaultHttpCacheExpiry(0).send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
	}
	
	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);
		
		// The list is placed in data before parsing, so the listener receives a list even when
		// parsing throws or contentCode is not Success; it is then empty or holds the items read
		// so far.
		List<CollectItem> data = new ArrayList<CollectItem>();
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
						
						CollectItem item = new CollectItem();
						// Added before its fields are set; optString does not throw, so each added
						// item gets every field, defaulting to an empty string.
						data.add(item);
						
						item.id = jsonItem.optString("id", "");
						item.img = jsonItem.optString("img", "");
						item.title = jsonItem.optString("title", "");
						item.type = jsonItem.optString("type", "");
						item.userid = jsonItem.optString("userid", "");
						item.adddate = jsonItem.optString("adddate", "");
						item.note=jsonItem.optString("note", "");
						item.refid=jsonItem.optString("refid", "");
					}
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Runs after the try block, so the listener is called whether or not parsing succeeded.
		if (apiListener != null)
			apiListener.onResponse(this);
	}
	
	@Override
	protected void onApiFailure(HttpException error, String msg) {
		super.onApiFailure(error, msg);
		
		// data is not set on failure, so callers check responseCode before reading it.
		if (apiListener != null)
			apiListener.onResponse(this);
	}
}
