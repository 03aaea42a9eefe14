/*
 * Fetches the detail record for one club uid with a GET request and turns the JSON reply into an
 * ExploreClubDetailBean that callers read from data. sendRequest builds the URL from the uid and,
 * when one is stored, the user token. The HTTP reply then reaches the overridden success or
 * failure callback. On success, every member in the reply is saved to the app database. Both
 * callbacks end by notifying apiListener with this instance, so the listener has to check data or
 * contentCode to tell the two outcomes apart.
 */
package com.talvoria.outdoor.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.bean.ExploreClubDetailBean;
import com.talvoria.outdoor.bean.UserInfoItem;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;

import org.json.JSONObject;

public class GetExploreClubDetailApi extends BaseApi {
    
    private String uid;
    private Context context;

    public GetExploreClubDetailApi(Context context, String uid) {
        this.uid = uid;
        this.context = context;
    }
    
    
    public void sendRequest() {
        this.requestUrl = ExploreConsts.ApiUrl.Get_Club_Detail
                + "?uid=" + uid;
        
        // The token comes from ShareData and is added only when it is non-empty, so a user who is
        // not logged in still sends the request, just without accessToken.
        String token=	ShareData.getUserToken(context);
		if (!StringUtils.isEmpty(token)) {
			this.requestUrl+="&accessToken=" + token;
		}

		this.getHttpUtils().send(HttpRequest.HttpMethod.GET, this.requestUrl, new ApiRequestCallBack());
    }
    
    
    @Override
    protected void onApiSuccess(ResponseInfo<String> resInfo) {
        super.onApiSuccess(resInfo);

        try {

            // Any parse problem lands in the catch below and leaves data unset. For example, a
            // reply with no "content" object makes contentJson null, and its toString call throws.
            JSONObject resultJson = new JSONObject(resInfo.result);
            getContentCode(resultJson);
            if (contentCode == ExploreConsts.ContentCode.Success.getCode()) {

              JSONObject contentJson = resultJson.optJSONObject("content");
              ExploreClubDetailBean clubDetailBean=JSON.parseObject(contentJson.toString(), ExploreClubDetailBean.class);
              // Members are persisted one by one with saveOrUpdate before data is assigned. If a
              // save fails partway, the earlier members stay stored but data is never set.
              for (UserInfoItem userInfoItem : clubDetailBean.getMembers()) {
            	  MyApplication.db.saveOrUpdate(userInfoItem);
			}
              this.data = clubDetailBean;


            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even when parsing failed, so the listener is always called exactly once per
        // successful HTTP reply.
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
