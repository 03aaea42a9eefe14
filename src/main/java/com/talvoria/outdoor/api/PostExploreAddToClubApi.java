/*
 * Asks to join a club by posting the accessToken and uid as a UTF-8 JSON body to the club-join
 * URL, then reads the club's details from the reply into an ExploreClubDetailBean. Both callbacks
 * hand this instance to apiListener, which then reads data and the inherited contentCode.
 */
package com.talvoria.outdoor.api;

import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreClubDetailBean;
import com.talvoria.outdoor.utils.ExploreConsts;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 加入社团
 */
public class PostExploreAddToClubApi extends BaseApi {

	private String uid;
	private String accessToken;
	
	public PostExploreAddToClubApi(String uid,String accessToken) {
		this.uid = uid;
		this.accessToken = accessToken;
	}

	public void sendRequest() {
		requestUrl = ExploreConsts.ApiUrl.Post_Add_To_Club;
		RequestParams params = new RequestParams();
		JSONObject json = new JSONObject();
		try {
			json.put("accessToken", accessToken);
			json.put("uid", uid);
			// If building the body throws, the stack trace is printed and the POST is still sent
			// without a body entity.
			params.setBodyEntity(new StringEntity(json.toString(), "utf-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		getHttpUtils().send(HttpRequest.HttpMethod.POST, requestUrl, params, new ApiRequestCallBack());
	}

	@Override
	protected void onApiSuccess(ResponseInfo<String> resInfo) {
		super.onApiSuccess(resInfo);
		// data is given a fresh bean before any parsing. The listener therefore gets a non-null
		// bean even when the code is not success or parsing fails; in those cases its strings stay
		// null and its ints stay 0.
		ExploreClubDetailBean bean = new ExploreClubDetailBean();
		data = bean;
		
		Log.e("onApiSuccess====", resInfo.result+"");
		try {
			JSONObject resultJson = new JSONObject(resInfo.result);
			getContentCode(resultJson);
			// contentCode is compared after getContentCode has seen the body. If "content" is
			// missing, getJSONObject throws, the exception is caught below, and the bean stays
			// partly empty.
			if(contentCode == ExploreConsts.ContentCode.Success.getCode()){
				JSONObject contentJson = resultJson.getJSONObject("content");
		    	bean.uid = contentJson.optString("uid", "");
		    	bean.name = contentJson.optString("name", "");
		    	bean.location = contentJson.optString("location", "");
		    	bean.tag = contentJson.optString("tag", "");
		    	bean.type = contentJson.optInt("type", 0);
		    	bean.icon = contentJson.optString("icon", "");
		    	bean.des = contentJson.optString("des", "");
		    	bean.imageUrl = contentJson.optString("imageUrl", "");
		    	// isMemberStatus defaults to 0 when it is absent. Neither imageGroup nor members
		    	// is filled by this parser.
		    	bean.isMemberStatus = contentJson.optInt("isMemberStatus", 0);
		    	bean.clubHxUid = contentJson.optString("clubHxUid", "");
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
