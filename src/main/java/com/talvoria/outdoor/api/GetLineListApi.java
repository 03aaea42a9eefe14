/*
 * Requests one page of routes and turns the reply's content.list into LineItem objects exposed
 * through data. The page can be narrowed by a search keyword or by a caller-built filter string.
 * The constructor fixes the keyword, or none, and the chosen sendRequest overload decides how
 * extra query text is added. Both overloads send the same GET and share the success and failure
 * handlers, which notify the listener in either case.
 */
package com.talvoria.outdoor.api;

import android.net.Uri;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.LineItem;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLineListApi extends BaseApi {
    //发送请求参数
    private int page;
    private int pageSize;
    /**
     * Stays null when the two-argument constructor is used, and only the no-argument sendRequest
     * reads it.
     */
    private String searchContext;

    public GetLineListApi(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public GetLineListApi(int page, int pageSize, String searchContent) {
        this.page = page;
        this.pageSize = pageSize;
        this.searchContext = searchContent;
    }

    public void sendRequest() {
        // pageSize is added only when positive; for example, page 2 with pageSize 10 gives
        // '?page=2&pageSize=10'.
        requestUrl = YDUtils.GET_ROUTE_LIST+ "?page=" + page + (pageSize > 0 ? "&pageSize=" + pageSize : "");
        //添加相关筛选条件
        if(StringUtils.isNotEmpty(searchContext)){
            // Uri.encode escapes the keyword, so spaces and non-ASCII text are sent as
            // percent-escapes under the key parameter.
            requestUrl = requestUrl + "&key=" + Uri.encode(searchContext);
        }
        Log.e("requestUrl====", requestUrl + "");
        getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
    }

    /**
     * Appends filterContent raw after '&', so it must already be escaped 'name=value' pairs. For
     * example, 'type=1&days=3' gives '?page=1&pageSize=10&type=1&days=3'. The stored searchContext
     * is not used on this path.
     */
    public void sendRequest(String filterContent){
        requestUrl = YDUtils.GET_ROUTE_LIST+ "?page=" + page + (pageSize > 0 ? "&pageSize=" + pageSize : "");
        //添加相关筛选条件
        if(StringUtils.isNotEmpty(filterContent)){
            requestUrl = requestUrl + "&" + filterContent;
        }
        Log.e("requestUrl====", requestUrl + "");
        getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());

    }

    @Override
    protected void onApiSuccess(ResponseInfo<String> resInfo) {
        super.onApiSuccess(resInfo);
        Log.e("resInfo====", resInfo.result + "");
        //解析返回结果
        List<LineItem> lineItemList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(resInfo.result);
            getContentCode(jsonObject);
            JSONObject jsonContentObject = jsonObject.getJSONObject("content");
            JSONArray jsonListArray = jsonContentObject.getJSONArray("list");
            for (int i = 0; i < jsonListArray.length(); i++) {
                JSONObject object = jsonListArray.getJSONObject(i);
                LineItem item = new LineItem();
                item.setLineUid(object.optString("uid", ""));
                item.setLineName(object.optString("name", ""));
                item.setLineImage(object.optString("imageUrl", ""));
                item.setLinePrice(object.optString("price", ""));
                item.setLineDescript(object.optString("destination", ""));
                item.setLineStarting(object.optString("starting", ""));
                item.setLineDec(object.optString("dec", ""));
                lineItemList.add(item);
            }
        } catch (JSONException e) {
            Log.e("JSONException", "======" + e.getMessage());
            e.printStackTrace();
        }
        // Set after the try, so the listener receives an empty or partial list rather than null
        // when parsing fails.
        this.data = lineItemList;
        if (apiListener != null) {
            apiListener.onResponse(this);
        }
    }

    @Override
    protected void onApiFailure(HttpException e, String s) {
        // No parsing on failure; the listener is still told, so callers waiting on this request
        // always get a response call.
        super.onApiFailure(e, s);
        if (apiListener != null) {
            apiListener.onResponse(this);
        }
    }
}
