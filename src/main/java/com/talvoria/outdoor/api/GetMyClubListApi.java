/*
 * Loads one page of clubs for a caller-supplied access token and builds ExploreClubBean objects
 * into data. Beans are built only when the reply's code equals the success code from
 * ExploreConsts. Data is bound to the result list before parsing, so the listener finds a list
 * that is empty when the code differs or parsing fails. Both the success and failure paths end by
 * notifying the listener.
 */
package com.talvoria.outdoor.api;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.bean.ExploreClubBean;
import com.talvoria.outdoor.utils.ExploreConsts;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMyClubListApi extends BaseApi {
    //发送请求参数
    private int page;
    private int pageSize;
    /**
     * Supplied by the caller rather than read from ShareData, and appended to the URL as given.
     */
    private String accessToken;

    public GetMyClubListApi(int page, int pageSize, String accessToken) {
        this.page = page;
        this.pageSize = pageSize;
        this.accessToken = accessToken;
    }

    public void sendRequest() {
        requestUrl = ExploreConsts.ApiUrl.Get_My_Club_List + "?page=" + page + "&accessToken=" + accessToken;
        // The optional page size goes last; for example, page 1 with pageSize 15 gives
        // '?page=1&accessToken=..&pageSize=15'.
        if(pageSize > 0){
            requestUrl = requestUrl + "&pageSize=" + pageSize;
        }
        // Cache expiry 0 keeps a repeated club-list GET from reusing a cached reply.
        getHttpUtils().configDefaultHttpCacheExpiry(0).send(HttpRequest.HttpMethod.GET, requestUrl, new ApiRequestCallBack());
    }

    @Override
    protected void onApiSuccess(ResponseInfo<String> resInfo) {
        super.onApiSuccess(resInfo);
        List<ExploreClubBean> list = new ArrayList<>();
        // Bound before parsing. Because data and list are the same object, beans added below are
        // visible through data, and an exception leaves it holding the beans added so far.
        data = list;
        try{
            JSONObject resultJson = new JSONObject(resInfo.result);
            getContentCode(resultJson);
            // contentCode is read right after getContentCode has processed the parsed reply. Any
            // code other than Success leaves the list empty.
            if(contentCode == ExploreConsts.ContentCode.Success.getCode()){
                //执行成功
                JSONArray arrayJson = resultJson.getJSONObject("content").getJSONArray("list");
                if(arrayJson != null && arrayJson.length() > 0){
                    for(int i = 0 ; i < arrayJson.length() ; i ++){
                        JSONObject json = arrayJson.getJSONObject(i);
                        ExploreClubBean bean = new ExploreClubBean();
                        // The bean is added before its fields are filled. The list holds the same
                        // reference, so the assignments below still show up through data.
                        list.add(bean);
                        bean.uid = json.optString("uid", "");
                        bean.name = json.optString("name", "");
                        bean.location = json.optString("location", "");
                        bean.tag = json.optString("tag", "");
                        bean.type = json.optInt("type", 0);
                        bean.icon = json.optString("icon", "");
                        bean.des = json.optString("des", "");
                        bean.clubHxUid = json.optString("clubHxUid", "");
                    }
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        if(apiListener != null){
            apiListener.onResponse(this);
        }
    }

    @Override
    protected void onApiFailure(HttpException e, String s) {
        super.onApiFailure(e, s);
        if(apiListener != null){
            apiListener.onResponse(this);
        }
    }
}
