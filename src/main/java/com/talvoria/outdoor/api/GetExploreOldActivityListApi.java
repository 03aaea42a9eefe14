/*
 * Retrieves a page of older activity entries, optionally filtered by attr, day and destination,
 * and stores them as ExploreOldActivityBean objects in data. sendRequest builds the query and
 * sends a GET. The success callback logs and parses the reply. Both callbacks notify apiListener
 * with this instance.
 */
package com.talvoria.outdoor.api;

import android.net.Uri;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreOldActivityBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExploreOldActivityListApi extends BaseApi {
	private int page;
	private int pageSize;
	private String attr;
	private String day;
	private String destination;


	/**
	 * pageSize is set to Integer.MIN_VALUE so the positive check in sendRequest leaves it out.
	 * Passing 0 to the other constructors has the same effect.
	 */
	public GetExploreOldActivityListApi(int page) {
		this.page = page;
		pageSize=Integer.MIN_VALUE;
	}
	
	public GetExploreOldActivityListApi(int page, int pageSize) {
		this.page = page;
		this.pageSize = pageSize;
	}
	
	public GetExploreOldActivityListApi(int page, int pageSize,String attr,String day,String destination) {
		this.page = page;
		this.pageSize = pageSize;
		this.attr=attr;
		this.day=day;
		this.destination=destination;
	}
	
	public void sendRequest() {
		// For example, page=3 with pageSize=Integer.MIN_VALUE gives "?page=3", and page=3,
		// pageSize=15 gives "?page=3&pageSize=15".
		this.requestUrl = ExploreConsts.ApiUrl.Get_oldActivity_List + "?page=" + this.page+ (pageSize>0?("&pageSize="+pageSize):"");
		// Each filter is added only when non-empty and is URI-encoded.
		if (StringUtils.isNotEmpty(attr)) {
			this.requestUrl+="&attr=" + Uri.encode(attr);
		}
		if (StringUtils.isNotEmpty(day)) {
			this.requestUrl+="&day=" + Uri.encode(day);
		}
		if (StringUtils.isNotEmpty(destination)) {
			this.requestUrl+="&destination=" + Uri.encode(destination);
		}
		
		Log.e("this.requestUrl====", ""+this.requestUrl);

		this.getHttpUtils().send(HttpRequest.HttpMethod.GET, this.requestUrl, new ApiRequestCallBack());
	}

	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);

		// Installing the empty list before parsing means data is never null after a success
		// callback.
		List<ExploreOldActivityBean> list = new ArrayList<ExploreOldActivityBean>();
		this.data = list;

		try {
			
			JSONObject resultJson = new JSONObject(resInfo.result);
			getContentCode(resultJson);

			// Logs the whole response body at error level on every successful reply.
			Log.e("resInfo.result====", ""+resInfo.result);
			if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				
				JSONObject contentJson  = resultJson.getJSONObject("content");
				
				JSONArray arrayJson = contentJson.getJSONArray("list");

				if (arrayJson != null && arrayJson.length() > 0) {
					for (int i = 0; i < arrayJson.length(); i++) {
						JSONObject json = arrayJson.getJSONObject(i);
						ExploreOldActivityBean bean = new ExploreOldActivityBean();
						// Adding each bean before filling it keeps the earlier entries if a later
						// element throws.
						list.add(bean);

						// id and type are read as strings here, each defaulting to "" when absent.
						bean.id = json.optString("id", "");
						bean.descr = json.optString("descr", "");
						bean.title = json.optString("title", "");
						bean.thumb = json.optString("thumb", "");
						bean.type = json.optString("type", "");
						
					}
				}
			}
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
		if (apiListener != null) {
			apiListener.onResponse(this);
		}
	}

}
