/*
 * Fetches one page of activities, optionally filtered by attr, day and destination, and parses
 * each list entry into an ExploreActivityBean with an optional nested ExploreClubBean. Three
 * constructors set paging and filters; sendRequest builds the query and sends a GET, and the
 * inherited callback leads to onApiSuccess or onApiFailure, each of which notifies apiListener.
 */
package com.talvoria.outdoor.api;

import android.net.Uri;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreActivityBean;
import com.talvoria.outdoor.bean.ExploreClubBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExploreActivityListApi extends BaseApi {
	
	private int page;
	private int pageSize;
	private String attr, day, destination;
	
	/**
	 * Integer.MIN_VALUE fails the positive check in sendRequest, so this form never sends
	 * pageSize.
	 */
	public GetExploreActivityListApi(int page) {
		this.page = page;
		pageSize = Integer.MIN_VALUE;
	}
	
	/**
	 * Leaves attr, day and destination null.
	 */
	public GetExploreActivityListApi(int page, int pageSize) {
		this.page = page;
		this.pageSize = pageSize;
	}
	
	public GetExploreActivityListApi(int page, int pageSize, String attr, String day, String destination) {
		this.page = page;
		this.pageSize = pageSize;
		
		this.attr = attr;
		this.day = day;
		this.destination = destination;
	}
	
	public void sendRequest() {
		// pageSize is added only when positive: page 3 with pageSize 10 gives ?page=3&pageSize=10,
		// and with pageSize 0 just ?page=3.
		requestUrl = ExploreConsts.ApiUrl.Get_Activity_List + "?page=" + page + (pageSize > 0 ? "&pageSize=" + pageSize : "");
		
		// Each filter is added only when StringUtils.isNotEmpty accepts it. The value goes into
		// the URL percent-encoded (UTF-8).
		if (StringUtils.isNotEmpty(attr))
			requestUrl += "&attr="+Uri.encode(attr);
		
		if (StringUtils.isNotEmpty(day))
			requestUrl += "&day="+Uri.encode(day);
		
		if (StringUtils.isNotEmpty(destination))
			requestUrl += "&destination="+Uri.encode(destination);
		
		Log.e("this.requestUrl====", ""+requestUrl);
		getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
	}
	
	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);
		
		// Placed in data before parsing, so the listener gets a list even on a non-Success code or
		// a parse exception, holding whatever items were read before it.
		List<ExploreActivityBean> data = new ArrayList<ExploreActivityBean>();
		super.data = data;
		
		try {
			JSONObject json = new JSONObject(resInfo.result);
			getContentCode(json);
			// Logs the whole response body at error level.
			Log.e("resInfo.result====", ""+resInfo.result);
				
			// A content object without a list array makes getJSONArray throw, leaving data empty.
			if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				JSONObject jsonContent = json.getJSONObject("content");
				JSONArray jsonList = jsonContent.getJSONArray("list");
				if (jsonList != null && jsonList.length() > 0) {
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject jsonItem = jsonList.getJSONObject(i);
						
						ExploreActivityBean item = new ExploreActivityBean();
						data.add(item);
						
						item.uid = jsonItem.optString("uid", "");
						item.name = jsonItem.optString("name", "");
						item.imageUrl = jsonItem.optString("imageUrl", "");
						// Numeric fields fall back to 0 when absent or not numeric.
						item.price = jsonItem.optDouble("price", 0);
						item.starting = jsonItem.optString("starting", "");
						item.destination = jsonItem.optString("destination", "");
						item.seat = jsonItem.optInt("seat", 0);
						item.student = jsonItem.optInt("student", 0);
						item.endTime = jsonItem.optLong("endTime", 0L);
						item.des = jsonItem.optString("des", "");
						item.status = jsonItem.optInt("status", 0);
						item.statusLabel = jsonItem.optString("statusLabel", "");
						item.phone = jsonItem.optString("phone", "");
						item.isFaceToMember = jsonItem.optInt("isFaceToMember", 0);
						
						// optJSONObject returns null when club is absent or not an object; then
						// item.club is left as the bean constructed it.
						JSONObject jsonClub = jsonItem.optJSONObject("club");
						if (jsonClub != null) {
							ExploreClubBean club = new ExploreClubBean();
							item.club = club;
							
							club.icon = jsonClub.optString("icon", "");
							club.uid = jsonClub.optString("uid", "");
							club.location = jsonClub.optString("location", "");
							club.tag = jsonClub.optString("tag", "");
							club.type = jsonClub.optInt("type", 0);
							club.des = jsonClub.optString("des", "");
							club.name = jsonClub.optString("name", "");
						}
					}
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Reached after the try block whatever the parse result.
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
