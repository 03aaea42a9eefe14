/*
 * Fetches one page of the user's orders of a given type and turns content.list into MyOrderItem
 * objects held in data. The type passed at construction selects the server's filter. It also
 * selects whether every order's nested item is read as a MyActivityItem or as a LineItem.
 * sendRequest sends the GET with the stored access token. The success handler parses the reply and
 * notifies the listener, while the failure handler only notifies.
 */
package com.talvoria.outdoor.api;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.LineItem;
import com.talvoria.outdoor.bean.MyActivityItem;
import com.talvoria.outdoor.bean.MyOrderItem;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMyOrderListApi extends BaseApi {
    //发送请求参数
    private int page;
    private int pageSize;
    /**
     * Used twice: as the type query parameter, and on reply to choose how every entry's item is
     * parsed.
     */
    private int type;
    private Context context;

    public GetMyOrderListApi(Context context, int page, int pageSize, int type) {
        this.page = page;
        this.pageSize = pageSize;
        this.context = context;
        this.type = type;
    }

    public void sendRequest() {
        // The parameter order is page, type, accessToken, then pageSize only when positive; for
        // example, page 1, type 2 and pageSize 10 give
        // '?page=1&type=2&accessToken=..&pageSize=10'.
        requestUrl = YDUtils.GET_MY_ORDER + "?page=" + page  + "&type=" + type + "&accessToken=" + ShareData.getUserToken(context) + (pageSize > 0 ? "&pageSize=" + pageSize : "");
        getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
    }

    @Override
    protected void onApiSuccess(ResponseInfo<String> resInfo) {
        super.onApiSuccess(resInfo);
        Log.e("resInfo====", resInfo.result + "");
        //解析返回结果
        List<MyOrderItem> orderItemList = new ArrayList<MyOrderItem>();
        try {
            JSONObject jsonObject = new JSONObject(resInfo.result);
            getContentCode(jsonObject);
            JSONObject jsonContentObject = jsonObject.getJSONObject("content");
            JSONArray jsonListArray = jsonContentObject.getJSONArray("list");
            for (int i = 0; i < jsonListArray.length(); i++) {
                JSONObject object = jsonListArray.getJSONObject(i);
                MyOrderItem item = new MyOrderItem();
                item.setUid(object.optString("uid", ""));
                item.setCreateDate(object.optLong("createDate"));
                // Defaults when absent: orderType 3, status 1, totalPrice 0, createDate 0.
                item.setOrderType(object.optInt("orderType", 3));
                item.setStatus(object.optInt("status", 1));
                item.setStatusLabel(object.optString("statusLabel", ""));
                item.setTotalPrice(object.optDouble("totalPrice", 0));
                // Each order must carry an 'item' object; getJSONObject throws when it is missing.
                JSONObject itemContentObject = object.getJSONObject("item");
                // The branch follows the requested type, not each entry's own orderType, so all
                // entries on a page are parsed the same way. ActivityOrder yields a
                // MyActivityItem, and any other type yields a LineItem.
                if (type == HttpConstant.MyOrderType.ActivityOrder.getType()) {
                    //线下活动
                    MyActivityItem myActivityItem = new MyActivityItem();
                    myActivityItem.setUid(itemContentObject.optString("uid", ""));
                    myActivityItem.setName(itemContentObject.optString("name", ""));
                    myActivityItem.setPrice(itemContentObject.optString("price", ""));
                    myActivityItem.setStartPlace(itemContentObject.optString("starting", ""));
                    myActivityItem.setDestPlace(itemContentObject.optString("destination",""));
                    myActivityItem.setPhone(itemContentObject.optString("phone", ""));
                    myActivityItem.setStartTime(itemContentObject.optLong("startTime"));
                    myActivityItem.setImageUrl(itemContentObject.optString("imageUrl", ""));
                    // canRefund defaults to 1 when the key is absent.
                    myActivityItem.setCanRefund(itemContentObject.optInt("canRefund",1));
                    item.setActivityItem(myActivityItem);
                    orderItemList.add(item);
                } else {
                    //线路
                    LineItem lineItem = new LineItem();
                    lineItem.setLineUid(itemContentObject.optString("uid", ""));
                    lineItem.setLineName(itemContentObject.optString("name", ""));
                    // Starting and destination are joined with '-': 'A' and 'B' give 'A-B', and
                    // both missing give '-'.
                    lineItem.setLineStarting(itemContentObject.optString("starting", "") + "-" + itemContentObject.optString("destination", ""));
                    lineItem.setLineDec(itemContentObject.optString("dec", ""));
                    lineItem.setLinePrice(itemContentObject.optString("price", ""));
                    // lineDescript is filled from 'detailDec' here, whereas the route list fills
                    // it from 'destination'.
                    lineItem.setLineDescript(itemContentObject.optString("detailDec", ""));
                    lineItem.setLineImage(itemContentObject.optString("imageUrl", ""));
                    // canRefund defaults to 1 when absent, matching the activity branch.
                    lineItem.setCanRefund(itemContentObject.optInt("canRefund",1));
                    item.setLineItem(lineItem);
                    orderItemList.add(item);
                }
            }
        } catch (JSONException e) {
            Log.e("JSONException", "======" + e.getMessage());
            e.printStackTrace();
        }
        // Assigned after the try, so a parse error leaves the listener with an empty or partial
        // list rather than null.
        data = orderItemList;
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
