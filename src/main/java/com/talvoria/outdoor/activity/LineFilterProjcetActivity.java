/*
 * Lets the user pick up to five route interest tags from three grids and hands the choice back
 * through an application-wide list. onCreate reads the route criteria from the Intent and calls
 * initData(), which sends a GET for the tag configuration. On a "200" reply, initData(String)
 * sorts the tags into three lists and setData() binds each list to its grid. All three grids share
 * interestsList as one selection, so a tag picked in any grid counts toward the same limit of
 * five. The confirm button in the header then publishes that selection in
 * MyApplication.lineProjectList and closes the screen.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.TabBLineFilterProjectAdapter;
import com.talvoria.outdoor.bean.Interests;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路刷选
 *
 */
public class LineFilterProjcetActivity extends BaseActivity {

    /**
     * Grids for the three tag groups; setData() binds each grid to the list with the same suffix.
     */
    private MyGridView myGridViewLu, myGridViewHai, myGridViewKong;
    /**
     * initData(String) fills these lists by each tag's "type" value: 2 goes here, 1 goes to
     * haiListData and any other value to kongListData. The lists are only ever appended to, so
     * they hold a single response's tags only because initData runs once per onCreate.
     */
    private List<Interests> luListData = new ArrayList<Interests>();
    private List<Interests> haiListData = new ArrayList<Interests>();
    private List<Interests> kongListData = new ArrayList<Interests>();

    private TabBLineFilterProjectAdapter myLuAdapter;
    private TabBLineFilterProjectAdapter myHaiAdapter;
    private TabBLineFilterProjectAdapter myKongAdapter;
    private Context context;
    /**
     * Read from the extra key "whereform"; only "linefilter" makes the confirm button publish the
     * selection.
     */
    private String whereFrom;// 从个人中心 myprofile	搜索页面	linefilter

    private String starting;// 起始位置
    private String destination;// 目的位置
    /**
     * The three ints default to 0 when their extra is absent, and initData() leaves any value of 0
     * or below out of the query.
     */
    private int routeType;// 线路类型
    private int routeDay;// int 行程天数
    private int startDate;// 出发时间
    /**
     * The shared selection: all three adapters hold it and all three click listeners change it. It
     * keeps at most five entries, and no two of them have uids that match ignoring case.
     */
    private List<Interests> interestsList = new ArrayList<Interests>();
    
    /**
     * Extra keys the caller uses to pass the route criteria; starting and destination are strings,
     * the other three are ints.
     */
    public static final String   Intent_LineFilterProjcetActivity_starting = "Intent_LineFilterProjcetActivity_starting";
    public static final String   Intent_LineFilterProjcetActivity_destination = "Intent_LineFilterProjcetActivity_destination";
    public static final String   Intent_LineFilterProjcetActivity_routeType = "Intent_LineFilterProjcetActivity_routeType";
    public static final String   Intent_LineFilterProjcetActivity_routeDay = "Intent_LineFilterProjcetActivity_routeDay";
    public static final String   Intent_LineFilterProjcetActivity_startDate = "Intent_LineFilterProjcetActivity_startDate";


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        leftButton.setVisibility(View.VISIBLE);
        tv_Right.setVisibility(View.VISIBLE);
        tv_Right.setText("确定");
        tv_Right.setTextColor(getResources().getColor(R.color.login_pwd));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // For any whereFrom other than "linefilter", including null, a tap on this button has no
        // effect.
        tv_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("myprofile".equalsIgnoreCase(whereFrom)) {

                } else if ("linefilter".equalsIgnoreCase(whereFrom)) {
                    // 清除刷选过的数据 保存新数据
                    MyApplication.lineProjectList.clear();
                    // Clearing first means an empty selection still resets the filter the caller
                    // sees. A non-empty selection makes the global field point at this same list
                    // object rather than at a copy.
                    if (interestsList.size() > 0) {
                        MyApplication.lineProjectList = interestsList;
                    }
                    finish();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_b_filter_project);
        topStringId = R.string.line_filter_project;
        context = this;
        // The criteria must be stored and the views found before initData(), because the query is
        // built from these fields and the reply is bound to the grids.
        whereFrom = getIntent().getStringExtra("whereform");
        starting = getIntent().getStringExtra(Intent_LineFilterProjcetActivity_starting);
        destination = getIntent().getStringExtra(Intent_LineFilterProjcetActivity_destination);
        routeType = getIntent().getIntExtra(Intent_LineFilterProjcetActivity_routeType, 0);
        routeDay = getIntent().getIntExtra(Intent_LineFilterProjcetActivity_routeDay, 0);
        startDate = getIntent().getIntExtra(Intent_LineFilterProjcetActivity_startDate, 0);
        initView();
        initData();
    }


    private void initView() {
        myGridViewLu = (MyGridView) findViewById(R.id.grid_view_lu);
        myGridViewHai = (MyGridView) findViewById(R.id.grid_view_hai);
        myGridViewKong = (MyGridView) findViewById(R.id.grid_view_kong);
    }


    /**
     * The request is asynchronous. The grids get adapters only after a response with code "200".
     * On HTTP failure or a bad body the dialog is closed, a message is shown and the grids stay empty.
     */
    private void initData() {
        DialogUtil.showLoadingDialog(context, "");
        HttpUtils h = new HttpUtils();
        // Optional criteria are added only when present, and strings pass through Uri.encode. For
        // example, with only routeDay = 3 set, the URL is GET_CONFIG + "?type=3&routeDay=3".
        String strUrl = YDUtils.GET_CONFIG + "?type=3";
        if (!TextUtils.isEmpty(destination)) {
            strUrl += "&destination=" + Uri.encode(destination);
        }
        if (!TextUtils.isEmpty(starting)) {
            strUrl += "&starting=" + Uri.encode(starting);
        }
        if (routeType > 0) {
            strUrl += "&routeType=" + routeType;
        }
        if (routeDay > 0) {
            strUrl += "&routeDay=" + routeDay;
        }
        if (startDate > 0) {
            strUrl += "&startDate=" + startDate;
        }
        Log.e("GET_CONFIG===", "" + strUrl);
        h.send(HttpRequest.HttpMethod.GET, strUrl, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> result) {
                //返回结果信息~
                DialogUtil.dismissLoadingDialog();
                Log.e("responseInfo===", "" + result.result);
                try {
                    // The code is compared as a string, ignoring case. A malformed body or a
                    // missing "code" throws JSONException, which shows a message and leaves the
                    // screen empty.
                    JSONObject jsonObject = new JSONObject(result.result);
                    String code = jsonObject.getString("code");
                    if (code.equalsIgnoreCase("200")) {
                        // initData(String) parses the body a second time. setData() must follow it
                        // so the adapters are built over lists that are already filled.
                        initData(result.result);
                        setData();
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, ExploreConsts.ResCode.Error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                DialogUtil.dismissLoadingDialog();
                Toast.makeText(context, ExploreConsts.ResCode.Error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Checks the code again, then reads content.attrs. A missing "attrs" leaves all three lists
     * empty, and a non-"200" code shows the server's "msg".
     */
    private void initData(String result) {
        if (!StringUtils.isNull(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String code = jsonObject.getString("code");
                if (code.equalsIgnoreCase("200")) {
                    //请求服务器成功
                    JSONObject jsonContentObject = jsonObject.getJSONObject("content");

                    if (jsonContentObject.has("attrs")) {
                        JSONArray jsonArray = jsonContentObject.getJSONArray("attrs");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Interests interestsItem = new Interests();
                                JSONObject interestsObject = jsonArray.getJSONObject(i);
                                interestsItem.setName(interestsObject.optString("name", ""));
                                interestsItem.setUid(interestsObject.optString("uid", ""));
                                // setType falls back to 1, but the branch below reads "type" with
                                // getInt, so an element without "type" throws. The catch below
                                // then drops that element and stops the loop, keeping the elements
                                // already sorted.
                                interestsItem.setType(interestsObject.optInt("type", 1));
                                if (interestsObject.getInt("type") == 1) {
                                    haiListData.add(interestsItem);
                                } else if (interestsObject.getInt("type") == 2) {
                                    luListData.add(interestsItem);
                                } else {
                                    kongListData.add(interestsItem);
                                }
                            }
                        }

                    }
                } else {
                    //请求服务器失败
                    Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the index in interestsList of the first entry whose uid equals the item's uid
     * ignoring case, or -1 if there is none. For example, with selected uids "a1" and "B2", an
     * item with uid "b2" gives 1 and one with uid "c3" gives -1. Matching is by uid rather than by
     * object, so a tag with the same uid in another grid is found too.
     */
    private int isHaveAdd(Interests itemBean) {
        int isFlag = -1;
        if (interestsList.size() > 0) {
            for (int i = 0; i < interestsList.size(); i++) {
                if (interestsList.get(i).getUid().equalsIgnoreCase(itemBean.getUid())) {
                    isFlag = i;
                    break;
                }
            }
        }
        return isFlag;
    }

    private void setData() {
        // Each adapter gets its grid's list plus the shared interestsList. The click listener
        // reads the same list by position, so the adapter and the listener must be given the same
        // list.
        myLuAdapter = new TabBLineFilterProjectAdapter(context, luListData, interestsList);
        myGridViewLu.setAdapter(myLuAdapter);
        myGridViewLu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the tag. A selected tag is removed at the index isHaveAdd found.
                // An unselected tag is added only while fewer than five are selected, so with five
                // chosen a new tap shows the limit message and changes nothing. Only this grid's
                // adapter is refreshed.
                Interests interests = luListData.get(position);
                int selectIndex = isHaveAdd(interests);
                if (selectIndex < 0) {//没有找到
                    if (interestsList.size() < 5) {
                        interestsList.add(interests);
                    } else {
                        Toast.makeText(context, "最多选择5个", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    interestsList.remove(selectIndex);
                }
                myLuAdapter.notifyDataSetChanged();
            }
        });
        myHaiAdapter = new TabBLineFilterProjectAdapter(context, haiListData, interestsList);
        myGridViewHai.setAdapter(myHaiAdapter);
        myGridViewHai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle and five-tag limit as the first grid, applied to haiListData.
                Interests interests = haiListData.get(position);
                int selectIndex = isHaveAdd(interests);
                if (selectIndex < 0) {//没有找到
                    if (interestsList.size() < 5) {
                        interestsList.add(interests);
                    } else {
                        Toast.makeText(context, "最多选择5个", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    interestsList.remove(selectIndex);
                }
                myHaiAdapter.notifyDataSetChanged();
            }
        });
        myKongAdapter = new TabBLineFilterProjectAdapter(context, kongListData, interestsList);
        myGridViewKong.setAdapter(myKongAdapter);
        myGridViewKong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same toggle and five-tag limit again, applied to kongListData.
                Interests interests = kongListData.get(position);
                int selectIndex = isHaveAdd(interests);
                if (selectIndex < 0) {//没有找到
                    if (interestsList.size() < 5) {
                        interestsList.add(interests);
                    } else {
                        Toast.makeText(context, "最多选择5个", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    interestsList.remove(selectIndex);
                }
                myKongAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Posts the given tags with the user's token as a JSON body, each tag as an object of uid and
     * name. A null argument is left out, so the array holds zero to three entries. If building the
     * body throws, the exception is dropped and the request still goes out without that body.
     */
    private void updateUserInfo(Interests luInterests, Interests haiInterests, Interests kongInterests) {
        Util.showProgressDialog(context, "", "加载数据中");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("accessToken", ShareData.getUserToken(context));
            JSONArray array = new JSONArray();
            if (luInterests != null) {
                JSONObject luobj = new JSONObject();
                luobj.put("uid", luInterests.getUid());
                luobj.put("name", luInterests.getName());
                array.put(luobj);
            }
            if (haiInterests != null) {
                JSONObject haiobj = new JSONObject();
                haiobj.put("uid", haiInterests.getUid());
                haiobj.put("name", haiInterests.getName());
                array.put(haiobj);
            }
            if (kongInterests != null) {
                JSONObject kongobj = new JSONObject();
                kongobj.put("uid", kongInterests.getUid());
                kongobj.put("name", kongInterests.getName());
                array.put(kongobj);
            }
            obj.put("interests", array);
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e) {
        }
        // The connect timeout comes from HttpConstant.OVER_TIME; the socket read timeout is 60000
        // ms.
        HttpUtils h = new HttpUtils(HttpConstant.OVER_TIME);
        h.configSoTimeout(60000);
        h.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
        h.send(HttpRequest.HttpMethod.POST, YDUtils.GET_PROFILEINFO, params, new RequestCallBack<String>() {
            public void onSuccess(ResponseInfo<String> result) {
                //返回结果信息~
                Log.e("responseInfo===", "" + result.result);
                Util.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(result.result);
                    String code = jsonObject.getString("code");
                    // A "200" reply shows success and closes the screen, "401" and "404" get fixed
                    // messages, and any other code shows the server's "msg". A body that fails to
                    // parse only logs the stack trace, since the dialog is already closed.
                    if (code.equals("200") || code == "200") {
                        Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
                        finish();
                    } else if (code.equals("401") || code == "401") {
                        Toast.makeText(context, "token过期", Toast.LENGTH_LONG).show();
                    } else if (code.equals("404") || code == "404") {
                        Toast.makeText(context, "目标用户不存在", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On network failure the dialog is closed and the message is only logged; nothing
                // is shown to the user.
                Log.e("responseInfo===", "" + msg);
                Util.dismissDialog();
            }
        });
    }

}
