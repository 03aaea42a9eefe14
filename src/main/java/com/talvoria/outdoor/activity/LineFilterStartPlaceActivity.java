/*
 * Lets the user pick one place from two grids filled by a single GET request; the launching intent
 * decides whether it is a starting point or a destination. onCreate reads the filter extras and
 * starts the request. On a 200 response the parsed cities are split into inListData and
 * outListData, and setData binds them to the two grids. A click in either grid overwrites the one
 * selectPlace field. The title-bar confirm button copies that field into MyApplication.startPlace
 * or MyApplication.goPlace and then finishes.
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.TabBLineFilterProjectAdapter;
import com.talvoria.outdoor.bean.Interests;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineFilterStartPlaceActivity extends BaseActivity {
    /**
     * Extra keys a caller uses to pass the current filter values; each non-empty string or
     * positive number among them becomes a query parameter of the request built in initData().
     */
    public static final String Intent_LineFilterStartPlaceActivity_Attr = "Intent_LineFilterStartPlaceActivity_Attr";
    public static final String Intent_LineFilterStartPlaceActivity_starting = "Intent_LineFilterStartPlaceActivity_starting";
    public static final String Intent_LineFilterStartPlaceActivity_destination = "Intent_LineFilterStartPlaceActivity_destination";
    public static final String Intent_LineFilterStartPlaceActivity_routeType = "Intent_LineFilterStartPlaceActivity_routeType";
    public static final String Intent_LineFilterStartPlaceActivity_routeDay = "Intent_LineFilterStartPlaceActivity_routeDay";
    public static final String Intent_LineFilterStartPlaceActivity_startDate = "Intent_LineFilterStartPlaceActivity_startDate";
    /**
     * 1 means the screen picks a starting place and keeps cities with start==1; any other value
     * read from the "whereform" extra keeps cities with start==2.
     */
    private int placeType = 1;
    private MyGridView myGridViewIn,myGridViewOut;
    private Context context;
    /**
     * Cities with type 4 are appended here for the upper grid and cities with type 5 to
     * outListData for the lower grid. Both lists are filled by initData(String), are never
     * cleared, and are indexed by position in the click listeners.
     */
    private List<Interests> inListData = new ArrayList<Interests>();
    private List<Interests> outListData = new ArrayList<Interests>();
    private TabBLineFilterProjectAdapter myLuAdapter;
    private TabBLineFilterProjectAdapter myHaiAdapter;
    /**
     * Shared by both grids: the latest click in either one replaces it, so only one place is held
     * at a time. It stays null until a grid item is clicked.
     */
    private Interests selectPlace;
    private String attr;
    private String starting;
    private String destination;
    private int routeType;
    private int routeDay;
    private int startDate;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        leftButton.setVisibility(View.VISIBLE);
        tv_Right.setVisibility(View.VISIBLE);
        tv_Right.setText("确定");
        tv_Right.setTextColor(getResources().getColor(R.color.login_pwd));

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // Stores selectPlace, which may still be null, in the shared field matching placeType,
        // then closes; with placeType outside 1 and 2 nothing is stored.
        tv_Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (placeType==1){
                    MyApplication.startPlace = selectPlace;
                } else if (placeType==2){
                    MyApplication.goPlace = selectPlace;
                }
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_b_filter_start_place);
        context = this;
        placeType = getIntent().getIntExtra("whereform",1);
        if (placeType==1){
            topStringId = R.string.line_filter_start_place;
        } else{
            topStringId = R.string.line_filter_go_place;
        }
        // These fields must be set before initData() runs, because the request URL is built from
        // them.
        attr = getIntent().getStringExtra(Intent_LineFilterStartPlaceActivity_Attr);
        starting = getIntent().getStringExtra(Intent_LineFilterStartPlaceActivity_starting);
        destination = getIntent().getStringExtra(Intent_LineFilterStartPlaceActivity_destination);
        routeType = getIntent().getIntExtra(Intent_LineFilterStartPlaceActivity_routeType,0);
        routeDay = getIntent().getIntExtra(Intent_LineFilterStartPlaceActivity_routeDay,0);
        startDate = getIntent().getIntExtra(Intent_LineFilterStartPlaceActivity_startDate,0);
        initView();
        initData();
    }

    private void initView() {
        myGridViewIn = (MyGridView) findViewById(R.id.grid_view_in);
        myGridViewOut = (MyGridView) findViewById(R.id.grid_view_out);
    }

    private void initData() {
        DialogUtil.showLoadingDialog(context, "");
        HttpUtils http = new HttpUtils();
        // Appends only the filters that are set: strings when non-empty and numbers when above
        // zero. For example attr "a b" and routeType 2, with the rest unset, give
        // GET_CONFIG?type=3&attr=a%20b&routeType=2. Strings go through Uri.encode so that spaces
        // and reserved characters stay inside their parameter.
        String url = YDUtils.GET_CONFIG + "?type=3";
        if (!TextUtils.isEmpty(attr))
            url = url +"&attr=" + Uri.encode(attr);
        if (!TextUtils.isEmpty(destination))
            url = url +"&destination=" + Uri.encode(destination);
        if (!TextUtils.isEmpty(starting))
            url = url +"&starting=" + Uri.encode(starting);
        if (routeType > 0)
            url = url +"&routeType=" + routeType;
        if (routeDay > 0)
            url = url +"&routeDay=" + routeDay;
        if (startDate > 0)
            url = url +"&startDate=" + startDate;
        Log.e("GET_CONFIG===",""+url);
        http.send(HttpRequest.HttpMethod.GET, url,new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The loading dialog opened at the start of initData() is dismissed on
                        // both the success and the failure path before anything else happens.
                        DialogUtil.dismissLoadingDialog();
                        Log.e("responseInfo===",""+responseInfo.result);
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(responseInfo.result);
                            // The response code is checked here and again in initData(String).
                            // setData only runs after a 200 code, so the grids get no adapter on
                            // an error code, a bad body or a network failure; each shows a message.
                            if (jsonObject.getString("code").equalsIgnoreCase("200")) {
                                initData(responseInfo.result);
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
     * Parses the body again and appends each city whose start value matches placeType to a list
     * chosen by its type; cities with any other start or type are dropped. Example: with placeType
     * 1, {start:1,type:5} goes to outListData and {start:2,type:4} is skipped. A missing name,
     * uid, type or start throws JSONException and ends the loop, so cities parsed before it stay
     * in the lists; count is optional.
     */
    private void initData(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject.getString("code").equalsIgnoreCase("200")) {
                JSONObject jsonContentObject = jsonObject.getJSONObject("content");
                if (jsonContentObject.has("cities")) {
                    JSONArray jsonArray = jsonContentObject.getJSONArray("cities");
                    if (jsonArray.length() > 0){
                        for (int i=0;i<jsonArray.length();i++){
                            Interests mInterests = new Interests();
                            JSONObject interestsObject = jsonArray.getJSONObject(i);
                            mInterests.setName(interestsObject.getString("name"));
                            mInterests.setUid(interestsObject.getString("uid"));
                            mInterests.setType(interestsObject.getInt("type"));
                            mInterests.setStart(interestsObject.getInt("start"));
                            if (interestsObject.has("count")){
                                mInterests.setCount(interestsObject.getInt("count"));
                            }
                            if (placeType == 1){
                                if (interestsObject.getInt("start") == 1){ //start=1 起始地,start=2 目的地
                                    if (interestsObject.getInt("type") == 4){//type=4 陆road
                                        inListData.add(mInterests);
                                    } else if (interestsObject.getInt("type") == 5){//type=5 海sea
                                        outListData.add(mInterests);
                                    }
                                }
                            } else {
                                if (interestsObject.getInt("start") == 2){ //start=1 起始地,start=2 目的地
                                    if (interestsObject.getInt("type")== 4){//type=4 陆road
                                        inListData.add(mInterests);
                                    }
                                    else if (interestsObject.getInt("type") == 5){//type=5 海sea
                                        outListData.add(mInterests);
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each list to its grid and installs click listeners that keep one selection across both
     * grids. Both adapters are created here, before any click can happen, because each listener
     * calls into the other grid's adapter.
     */
    private void setData() {
        myLuAdapter = new TabBLineFilterProjectAdapter(context, inListData);
        myGridViewIn.setAdapter(myLuAdapter);
        myGridViewIn.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Walks the grid's items. The clicked view gets the highlight colour and its list
                // entry becomes selectPlace; every other child gets the plain background. The
                // lower grid's adapter then gets setBg() and is refreshed, so that grid redraws
                // after the selection moves here.
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = parent.getChildAt(i);
                    if (i == position) {
                        view.setBackgroundColor(getResources().getColor(R.color.login_pwd));
                        selectPlace = inListData.get(i);
                        myHaiAdapter.setBg();
                        myHaiAdapter.notifyDataSetChanged();
                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.listview_item_bg));
                    }
                }
            }
        });

        myHaiAdapter = new TabBLineFilterProjectAdapter(context, outListData);
        myGridViewOut.setAdapter(myHaiAdapter);
        myGridViewOut.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Mirrors the upper grid's listener: a selection here is taken from outListData,
                // and afterwards the upper grid's adapter is given setBg() and redrawn.
                for (int i = 0; i < parent.getCount(); i++) {
                    View v = parent.getChildAt(i);
                    if (i == position) {
                        selectPlace = outListData.get(i);
                        view.setBackgroundColor(getResources().getColor(R.color.login_pwd));
                        myLuAdapter.setBg();
                        myLuAdapter.notifyDataSetChanged();
                    } else {
                        v.setBackgroundColor(getResources().getColor(R.color.listview_item_bg));
                    }
                }

            }


        });
    }
}
