/*
 * Fetches one page of the signed-in user's messages and converts content.list into MessageItem
 * objects placed in data. The stored access token goes in the query. sendRequest starts the GET.
 * The success handler parses the reply and then notifies the listener, and the failure handler
 * notifies it without parsing.
 */
package com.talvoria.outdoor.api;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.MessageItem;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessageListApi extends BaseApi {
    //发送请求参数
    private int page;
    private int pageSize;
    private Context context;

    public GetMessageListApi(Context context, int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        this.context = context;
    }

    public void sendRequest() {
        // The token is read from ShareData when the request is sent, not at construction. pageSize
        // is appended last and only when positive.
        requestUrl = YDUtils.GET_MESSAGE_LIST+ "?page=" + page + "&accessToken=" + ShareData.getUserToken(context)+(pageSize > 0 ? "&pageSize=" + pageSize : "");
        // Cache expiry is set to 0 on the helper before sending, so a repeated message-list GET is
        // not answered from an earlier cached reply.
        getHttpUtils().configDefaultHttpCacheExpiry(0).send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
    }
    @Override
    protected void onApiSuccess(ResponseInfo<String> resInfo) {
        super.onApiSuccess(resInfo);
        Log.e("resInfo====", resInfo.result + "");
        //解析返回结果
        List<MessageItem> messageItemList = new ArrayList<MessageItem>();
        try {
            JSONObject jsonObject = new JSONObject(resInfo.result);
            getContentCode(jsonObject);
            messageItemList.clear();
            JSONObject jsonContentObject = jsonObject.getJSONObject("content");
            JSONArray jsonArray = jsonContentObject.getJSONArray("list");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject listObject = jsonArray.getJSONObject(i);
                MessageItem messageItem = new MessageItem();
                messageItem.setType(listObject.optInt("type",0));
                messageItem.setStatus(listObject.optInt("status",1));
                messageItem.setMessageTime(listObject.optLong("createDate"));
                messageItem.setUid(listObject.optString("uid",""));
                messageItem.setMessageContext(listObject.optString("content",""));
                messageItemList.add(messageItem);
            }
        } catch (JSONException e) {
            Log.e("JSONException", "======" + e.getMessage());
            e.printStackTrace();
        }
        // Assigned even after a JSONException, so the listener sees the items parsed before the
        // failure.
        data = messageItemList;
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
