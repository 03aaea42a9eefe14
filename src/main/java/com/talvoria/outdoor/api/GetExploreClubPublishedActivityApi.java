/*
 * Loads one page of activities for a given uid and exposes them as a list of ExploreActivityBean
 * in data, along with the server's totalSize. sendRequest always sends page and uid and adds
 * pageSize only when it is positive. The success callback fills each activity and, when present,
 * its nested club object. Both callbacks report to apiListener with this instance.
 */
package com.talvoria.outdoor.api;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreActivityBean;
import com.talvoria.outdoor.bean.ExploreClubBean;
import com.talvoria.outdoor.utils.ExploreConsts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExploreClubPublishedActivityApi extends BaseApi {

	private int page;
	private int pageSize;
	private String uid;

	public GetExploreClubPublishedActivityApi(int page, int pageSize, String uid) {
		this.page = page;
		this.pageSize = pageSize;
		this.uid = uid;
	}

	public void sendRequest() {
		// uid is concatenated as given, without encoding. A pageSize of zero or less leaves the
		// parameter out, so the server default applies.
		this.requestUrl = ExploreConsts.ApiUrl.Get_Club_Published_Activity + "?page=" + this.page + "&uid=" + uid;

		if (pageSize > 0) {
			this.requestUrl += "&pageSize=" + this.pageSize;
		}

		this.getHttpUtils().send(HttpRequest.HttpMethod.GET, this.requestUrl, new ApiRequestCallBack());
	}

	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);

		// The empty list is installed as data first, so failures inside the try still leave
		// callers with a list.
		List<ExploreActivityBean> list = new ArrayList<ExploreActivityBean>();
		this.data = list;

		try {
			
			JSONObject resultJson = new JSONObject(resInfo.result);
			getContentCode(resultJson);

			if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				
				JSONObject contentJson = resultJson.getJSONObject("content");
	            // totalSize is read before the "list" array, so it is kept even if a missing array
	            // makes getJSONArray throw. It defaults to 0 when absent.
	            this.totalSize = contentJson.optInt("totalSize", 0);
				JSONArray arrayJson = contentJson.getJSONArray("list");

				if (arrayJson != null && arrayJson.length() > 0) {
					for (int i = 0; i < arrayJson.length(); i++) {
						JSONObject json = arrayJson.getJSONObject(i);
						ExploreActivityBean bean = new ExploreActivityBean();
						// The bean is added before being filled, so a failure on element i keeps
						// elements 0 to i-1 plus this partly filled one.
						list.add(bean);

						bean.uid = json.optString("uid", "");
						bean.name = json.optString("name", "");
						bean.imageUrl = json.optString("imageUrl", "");
						// price is parsed as a double and endTime as a long, each defaulting to 0
						// when missing or not numeric.
						bean.price = json.optDouble("price", 0);
						bean.starting = json.optString("starting", "");
						bean.destination = json.optString("destination", "");
						bean.seat = json.optInt("seat", 0);
						bean.student = json.optInt("student", 0);
						bean.endTime = json.optLong("endTime", 0);
						bean.des = json.optString("des", "");
						bean.status = json.optInt("status", 0);
						bean.statusLabel = json.optString("statusLabel", "");
						bean.phone = json.optString("phone", "");
						bean.isFaceToMember = json.optInt("isFaceToMember", 0);

						// The club entry is optional. When it is absent or not an object,
						// bean.club stays unset and callers must allow for that.
						JSONObject clubJson = json.optJSONObject("club");
						if(clubJson != null){
							ExploreClubBean clubBean = new ExploreClubBean();
							bean.club = clubBean;
							clubBean.icon = clubJson.optString("icon", "");
							clubBean.uid = clubJson.optString("uid", "");
							clubBean.location = clubJson.optString("location", "");
							clubBean.tag = clubJson.optString("tag", "");
							clubBean.type = clubJson.optInt("type", 0);
							clubBean.des = clubJson.optString("des", "");
							clubBean.name = clubJson.optString("name", "");
						}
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
