/*
 * Fetches the signed-in user's friend list and maps each element of the reply's content array into
 * a FriendsItem kept in data. The request uses the access token stored in ShareData. sendRequest
 * starts the GET. The success handler parses the reply and notifies the listener, and the failure
 * handler notifies without parsing.
 */
package com.talvoria.outdoor.api;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.FriendsItem;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyFriendsListApi extends BaseApi {
    //发送请求参数
    private int page;
    private int pageSize;
    private Context context;

    public GetMyFriendsListApi(Context context, int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        this.context = context;
    }

    public void sendRequest() {
        // The token is read from ShareData when the request is sent.
        requestUrl = YDUtils.FRIENDLIST + "?accessToken=" + ShareData.getUserToken(context);
        // Cache expiry 0 keeps the friend list from being answered from an earlier cached GET
        // reply.
        getHttpUtils().configDefaultHttpCacheExpiry(0).send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
    }
    @Override
    protected void onApiSuccess(ResponseInfo<String> resInfo) {
        // Here content is itself the array, not an object with a list, so getJSONArray('content')
        // throws when it is an object or missing, leaving the list empty. Missing text fields
        // become empty strings, and status defaults to 1.
        super.onApiSuccess(resInfo);
        Log.e("resInfo====", resInfo.result + "");
        //解析返回结果
        List<FriendsItem> friendsItemList = new ArrayList<FriendsItem>();
        try {
            JSONObject jsonObject = new JSONObject(resInfo.result);
            getContentCode(jsonObject);
            JSONArray jsonContentArray = jsonObject.getJSONArray("content");
            for (int i = 0; i < jsonContentArray.length(); i++) {
                JSONObject object = jsonContentArray.getJSONObject(i);
                FriendsItem item = new FriendsItem();
                item.setUid(object.optString("uid", ""));
                item.setAvatar(object.optString("avatar", ""));
                item.setNickName(object.optString("nickName", ""));
                item.setUserPhone(object.optString("userPhone", ""));
                item.setHxUid(object.optString("hxUid", ""));
                item.setStatus(object.optInt("status",1));
                friendsItemList.add(item);
            }
        } catch (JSONException e) {
            Log.e("JSONException", "======" + e.getMessage());
            e.printStackTrace();
        }
        // Assigned after the try, so the listener gets an empty or partial list instead of null
        // after a JSONException.
        data = friendsItemList;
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
