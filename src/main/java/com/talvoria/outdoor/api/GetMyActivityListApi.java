/*
 * Fetches one page of activities for the signed-in user and maps content.list into MyActivityItem
 * objects held in data. The request carries the access token read from ShareData. sendRequest
 * issues the GET, and the success handler parses the reply before notifying the listener. The
 * failure handler only notifies.
 */
package com.talvoria.outdoor.api;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.MyActivityItem;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyActivityListApi extends BaseApi {
    //发送请求参数
    private int page;
    private int pageSize;
    private Context context;

    public GetMyActivityListApi(Context context, int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        this.context = context;
    }

    public void sendRequest() {
        // The token is read at send time, and pageSize is appended only when positive; for
        // example, page 1 with pageSize 10 ends in '&pageSize=10'.
        requestUrl = YDUtils.GET_MY_ACTIVITY+ "?page=" + page + "&accessToken=" + ShareData.getUserToken(context)+(pageSize > 0 ? "&pageSize=" + pageSize : "");
        // Cache expiry 0 keeps this per-user list from being served from an earlier cached GET
        // reply.
        getHttpUtils().configDefaultHttpCacheExpiry(0).send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
    }
    @Override
    protected void onApiSuccess(ResponseInfo<String> resInfo) {
        super.onApiSuccess(resInfo);
        Log.e("resInfo====", resInfo.result + "");
        //解析返回结果
        List<MyActivityItem> activityItemList = new ArrayList<MyActivityItem>();
        try {
            JSONObject jsonObject = new JSONObject(resInfo.result);
            getContentCode(jsonObject);
            JSONObject jsonContentObject = jsonObject.getJSONObject("content");
            JSONArray jsonListArray = jsonContentObject.getJSONArray("list");
            for (int i = 0; i < jsonListArray.length(); i++) {
                JSONObject object = jsonListArray.getJSONObject(i);
                MyActivityItem item = new MyActivityItem();
                item.setUid(object.optString("uid", ""));
                item.setName(object.optString("name", ""));
                item.setImageUrl(object.optString("imageUrl", ""));
                item.setStartPlace(object.optString("starting", ""));
                item.setDestPlace(object.optString("destination", ""));
                item.setStartTime(object.optLong("startTime"));
                item.setPhone(object.optString("phone", ""));
                activityItemList.add(item);
            }
        } catch (JSONException e) {
            Log.e("JSONException", "======" + e.getMessage());
            e.printStackTrace();
        }
        // Set after the try, so a parse error yields an empty or partial list, not null.
        data = activityItemList;
        if (apiListener != null) {
            apiListener.onResponse(this);
        }
    }

    @Override
    protected void onApiFailure(HttpException e, String s) {
        super.onApiFailure(e, s);
        if (apiListener != null) {
            apiListener.onResponse(this);
        }
    }
}
