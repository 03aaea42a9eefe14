/*
 * Fetches configuration lists (cities, attrs and properties) for the type held in
 * MyApplication.configType, optionally narrowed by attr, destination and activityDay. The reply is
 * converted into an ExploreConfigBean whose three lists are filled by parseJson. sendRequest must
 * run first. The success callback builds data. The failure callback only notifies apiListener.
 * Both paths pass this instance to the listener.
 */
package com.talvoria.outdoor.api;

import android.text.TextUtils;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.bean.ExploreConfigBean;
import com.talvoria.outdoor.utils.ExploreConsts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExploreConfigApi extends BaseApi {
	private String attr;
	private String activityDay;
	private String destination;

	public GetExploreConfigApi(String attr, String activityDay, String destination) {
		super();
		this.attr = attr;
		this.activityDay = activityDay;
		this.destination = destination;
	}

	/**
	 * With no filters set, sendRequest sends only the type parameter, because the isEmpty checks
	 * treat null as empty.
	 */
	public GetExploreConfigApi() {
		super();
		
	}
	
	public void sendRequest() {
		// configType is read from the global at send time, so changing it between construction and
		// sending affects the request.
		this.requestUrl = ExploreConsts.ApiUrl.Get_Config + "?type=" + MyApplication.configType;
		if (!TextUtils.isEmpty(attr)) {
			// Unlike the other request classes here, these filter values are appended as given,
			// without Uri.encode.
			this.requestUrl += "&attr=" + this.attr;
		}
		if (!TextUtils.isEmpty(destination)) {
			this.requestUrl += "&destination=" + this.destination;
		}
		if (!TextUtils.isEmpty(activityDay)) {
			this.requestUrl += "&activityDay=" + this.activityDay;
		}



		Log.e("this.requestUrl===", ""+this.requestUrl);
		this.getHttpUtils().send(HttpRequest.HttpMethod.GET, this.requestUrl,
				new ApiRequestCallBack());
	}

	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);

		List<ExploreConfigBean.ExploreConfigItemBean> cities = new ArrayList<ExploreConfigBean.ExploreConfigItemBean>();
		List<ExploreConfigBean.ExploreConfigItemBean> attrs = new ArrayList<ExploreConfigBean.ExploreConfigItemBean>();
		List<ExploreConfigBean.ExploreConfigItemBean> propertys = new ArrayList<ExploreConfigBean.ExploreConfigItemBean>();
		// The bean and its three empty lists are attached to data before parsing, so every list is
		// non-null even when parsing fails or the code is not Success.
		ExploreConfigBean data = new ExploreConfigBean();
		data.attrs = attrs;
		data.cities = cities;
		data.properties = propertys;
		this.data = data;

		try {

			JSONObject resultJson = new JSONObject(resInfo.result);
			getContentCode(resultJson);

			Log.e("resInfo.result===", ""+resInfo.result);
			if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {

				JSONObject contentJson = resultJson.getJSONObject("content");
				// cities and attrs use getJSONArray, so a missing key throws and stops parsing. A
				// missing "cities" therefore also leaves attrs and properties empty.
				JSONArray arrayJson = contentJson.getJSONArray("cities");

				if (arrayJson != null && arrayJson.length() > 0) {
					for (int i = 0; i < arrayJson.length(); i++) {
						JSONObject json = arrayJson.getJSONObject(i);
						cities.add(parseJson(json));
					}
				}

				arrayJson = contentJson.getJSONArray("attrs");
				if (arrayJson != null && arrayJson.length() > 0) {

					for (int i = 0; i < arrayJson.length(); i++) {
						JSONObject json = arrayJson.getJSONObject(i);
						attrs.add(parseJson(json));
					}
				}

				// properties uses optJSONArray, so when it is missing the list simply stays empty
				// and no exception is raised.
				arrayJson = contentJson.optJSONArray("properties");
				if (arrayJson != null && arrayJson.length() > 0) {

					for (int i = 0; i < arrayJson.length(); i++) {
						JSONObject json = arrayJson.getJSONObject(i);
						propertys.add(parseJson(json));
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

	/**
	 * Maps one config entry. uid and name default to "". type and start are assigned only when
	 * their key exists, so otherwise the bean keeps its own field values. When start exists but
	 * cannot be read as an int, it becomes 1.
	 */
	private ExploreConfigBean.ExploreConfigItemBean parseJson(
			JSONObject json) {

		ExploreConfigBean.ExploreConfigItemBean bean = new ExploreConfigBean.ExploreConfigItemBean();
		bean.uid = json.optString("uid", "");
		bean.name = json.optString("name", "");
		
		if (json.has("type"))
			bean.type = json.optInt("type", 0);
		
		if (json.has("start"))
			bean.start = json.optInt("start", 1);

		return bean;
	}

}
