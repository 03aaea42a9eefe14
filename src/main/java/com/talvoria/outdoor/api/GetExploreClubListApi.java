/*
 * Requests one page of clubs, optionally filtered by type, city and attr, and parses content.list
 * into a list of ExploreClubBean exposed through data. sendRequest builds the query string and
 * sends a GET. The success callback fills the list. The failure callback only notifies the
 * listener. Both paths hand this instance to apiListener.
 */
package com.talvoria.outdoor.api;

import android.net.Uri;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreClubBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExploreClubListApi extends BaseApi {

	private int page;
	private int pageSize;
	/**
	 * Public, unlike the other parameters, so code holding the request can read the type that was
	 * asked for.
	 */
	public int type;
	private String city;
	private String attr;

	public GetExploreClubListApi(int page, int pageSize, int type) {
		this.page = page;
		this.pageSize = pageSize;
		this.type = type;
	}

	public GetExploreClubListApi(int page, int pageSize, int type,
								 String city, String attr) {
		this.page = page;
		this.pageSize = pageSize;
		this.type = type;
		this.city = city;
		this.attr = attr;
	}

	public void sendRequest() {
		// page is always sent, while type and pageSize are added only when positive. For example,
		// page=2, type=0, pageSize=10 gives "?page=2&pageSize=10" and lets the server pick the
		// type.
		this.requestUrl = ExploreConsts.ApiUrl.Get_Club_List + "?page=" + this.page;

		if (type > 0) {
			this.requestUrl += "&type=" + this.type;
		}

		if (pageSize > 0) {
			this.requestUrl += "&pageSize=" + this.pageSize;
		}

		// city and attr go through Uri.encode, so spaces and non-ASCII text survive in the query.
		if (StringUtils.isNotEmpty(city)) {
			this.requestUrl += "&city=" + Uri.encode(city);
		}
		if (StringUtils.isNotEmpty(attr)) {
			this.requestUrl += "&attr=" + Uri.encode(attr);
		}

		Log.e("requestUrl====", ""+this.requestUrl);

		this.getHttpUtils().send(HttpRequest.HttpMethod.GET, this.requestUrl, new ApiRequestCallBack());
	}

	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);

		// data points to the empty list before parsing, so the listener sees an empty list rather
		// than null when the code is not Success or the JSON is malformed.
		List<ExploreClubBean> list = new ArrayList<ExploreClubBean>();
		this.data = list;

		try {

			JSONObject resultJson = new JSONObject(resInfo.result);
			getContentCode(resultJson);

			if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {

				JSONObject contentJson = resultJson.getJSONObject("content");
				JSONArray arrayJson = contentJson.getJSONArray("list");

				if (arrayJson != null && arrayJson.length() > 0) {
					for (int i = 0; i < arrayJson.length(); i++) {
						JSONObject json = arrayJson.getJSONObject(i);
						ExploreClubBean bean = new ExploreClubBean();
						// Each bean is added before its fields are filled, so an exception on a
						// later element keeps the earlier beans in data.
						list.add(bean);

						// Missing keys fall back to "" for strings and 0 for type, so list
						// consumers never see null fields from here.
						bean.uid = json.optString("uid", "");
						bean.name = json.optString("name", "");
						bean.location = json.optString("location", "");
						bean.tag = json.optString("tag", "");
						bean.type = json.optInt("type", 0);
						bean.icon = json.optString("icon", "");
						bean.des = json.optString("des", "");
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
