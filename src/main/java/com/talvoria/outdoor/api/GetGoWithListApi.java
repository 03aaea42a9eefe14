/*
 * Builds a GET query for nearby go-with posts from a position and page, sends it through the
 * inherited HTTP helper, and turns the JSON reply into HomeItem objects. Each HomeItem carries its
 * creator as a UserInfoItem, and that user's Interests list. On success the list becomes data and
 * the listener is called. On failure the listener is called too, but this class sets no data.
 * Page, page size and position are fixed at construction, and sendRequest starts the exchange.
 */
package com.talvoria.outdoor.api;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.HomeItem;
import com.talvoria.outdoor.bean.Interests;
import com.talvoria.outdoor.bean.UserInfoItem;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGoWithListApi extends BaseApi{
    //发送请求参数
    private int page;
    private int pageSize;
    private Double lat;
    private Double lng;
    private Context context;

    public GetGoWithListApi(Context context , Double lat, Double lng, int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
        this.lat = lat;
        this.lng = lng;
        this.context = context;
    }

    public void sendRequest() {
        // The anonymous URL is built first. pageSize is appended only when positive: page 1 with
        // pageSize 0 gives '?lat=..&lng=..&page=1', and with pageSize 20 it also ends in
        // '&pageSize=20'.
        requestUrl = YDUtils.GET_GO_WITH_LIST
                + "?lat=" + lat + "&lng=" + lng + "&page=" + page + (pageSize > 0 ? "&pageSize=" + pageSize : "");
        // For a logged-in user the URL is rebuilt with the same parameters plus the stored access
        // token appended last, replacing the anonymous one.
        if(ShareData.getIsLogin(context)){
            requestUrl =  YDUtils.GET_GO_WITH_LIST
                    + "?lat=" + lat + "&lng=" + lng + "&page=" + page + (pageSize > 0 ? "&pageSize=" + pageSize : "")+"&accessToken=" + ShareData.getUserToken(context);
        }
        getHttpUtils().send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
    }

    @Override
    protected void onApiSuccess(ResponseInfo<String> resInfo) {
        super.onApiSuccess(resInfo);
        Log.e("resInfo====", resInfo.result + "");
        //解析返回结果
        List<HomeItem> homeItemList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(resInfo.result);
            // Runs on the whole reply before content is read, and its outcome is not checked here,
            // so parsing goes ahead whatever code the server returned.
            getContentCode(jsonObject);
            JSONObject jsonContentObject = jsonObject.getJSONObject("content");
            //按约结果集合
            JSONArray jsonArray = jsonContentObject.getJSONArray("list");
            homeItemList.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject listObject = jsonArray.getJSONObject(i);
                HomeItem homeItem = new HomeItem();
                homeItem.setUid(listObject.optString("uid",""));
                homeItem.setContent(listObject.optString("content",""));
                JSONObject createByListObject = listObject.getJSONObject("createBy");
                UserInfoItem info = new UserInfoItem();
                info.setUid(createByListObject.optString("uid", ""));
                info.setUserphone((createByListObject.optString("userPhone", "")));
                info.setNickName((createByListObject.optString("nickName", "")));
                info.setUserName(createByListObject.optString("username", ""));
                info.setAvatar((createByListObject.optString("avatar", "")));
                info.setClassj(createByListObject.optString("class", ""));
                info.setGender(createByListObject.optString("gender", ""));
                info.setHxuid(createByListObject.optString("hxUid", ""));
                // Numeric flags fall back to 0 when the key is absent or not a number, while text
                // fields fall back to empty strings.
                info.setIsfriend(createByListObject.optInt("isFriend",0));
                info.setStatus(createByListObject.optInt("status",0));
                List<Interests> interestsList = new ArrayList<>();
                JSONArray interestsjsonArray = createByListObject.getJSONArray("interests");
                for (int j = 0; j < interestsjsonArray.length(); j++) {
                    JSONObject interestsObject = interestsjsonArray.getJSONObject(j);
                    Interests interestsItem = new Interests();
                    interestsItem.setUid(interestsObject.optString("uid", ""));
                    interestsItem.setName(interestsObject.optString("name", ""));
                    interestsList.add(interestsItem);
                }
                info.setInterests(interestsList);
                homeItem.setCreateBy(info);
                // The no-default overloads are used, so createDate becomes 0 and lat, lng and
                // distance become NaN when absent.
                homeItem.setCreateDate(listObject.optLong("createDate"));
                homeItem.setLat(listObject.optDouble("lat"));
                homeItem.setLng(listObject.optDouble("lng"));
                homeItem.setLocation(listObject.optString("location",""));
                homeItem.setDistance(listObject.optDouble("distance"));
                homeItemList.add(homeItem);
            }
        } catch (JSONException e) {
            Log.e("JSONException", "======" + e.getMessage());
            e.printStackTrace();
        }
        // Assigned after the try, so the listener gets a list, possibly empty or partial, even
        // after a JSONException.
        this.data = homeItemList;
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
