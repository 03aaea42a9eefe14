/*
 * Lets the user build a route search filter, then opens the result screen with that filter as a
 * query string. onPostCreate clears the shared filter fields kept in MyApplication. onCreate
 * builds the departure-month labels, binds the six rows and requests the config whose properties
 * feed the product-type dialog. Choices from the three single-choice dialogs go straight into
 * MyApplication and the row label, while the project, start-place and destination rows open other
 * screens and pass the current choices as extras. onResume redraws every label from MyApplication,
 * and the confirm button turns those same fields into the query.
 */
package com.talvoria.outdoor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.Interests;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 线路搜索Activity
 */
public class LineFilterActivity extends BaseActivity {

    /**
     * Request code for the project screen; onActivityResult reacts only to this code.
     */
    private static final int REQUESTCODE = 1;
    private Context context;
    /**
     * START_PLACE and GO_PLACE are sent as the "whereform" extra so the one
     * LineFilterStartPlaceActivity can tell the start-place use from the destination use.
     */
    private static int START_PLACE = 1;
    private static int GO_PLACE = 2;
    /**
     * Product-type dialog items: "不限" at index 0, then one property name per entry. Null until
     * initData reads a config with a non-empty properties array.
     */
    private String[] myClassType;
    /**
     * The query carries the chosen index, not this text, as day=, so 0 means no day limit.
     */
    private String[] myDays = {"不限", "0-2天", "3-6天", "7-9天", "10-15天及以上"};
    /**
     * Filled by setDayInfo: index 0 is "不限" and 1 to 3 are this month and the next two.
     */
    private String[] myTimes = new String[4];

    private RelativeLayout rlProject, rlProjectClass, rlLineDays, rlStartPlace, rlStartTime, rlGoPlace;
    private TextView tvProject, tvProjectClass, tvLineDays, tvStartPlace, tvStartTime, tvGoPlace;

    /**
     * One Interests per config property, in the same order as myClassType from index 1.
     */
    private List<Interests> classListData = new ArrayList<Interests>();

    /**
     * Runs after onCreate and before the first onResume, so each new instance starts with an empty
     * filter and onResume shows "不限" on every row.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        leftButton.setVisibility(View.VISIBLE);
        tv_Right.setVisibility(View.VISIBLE);
        tv_Right.setText("确定");
        tv_Right.setTextColor(getResources().getColor(R.color.login_pwd));

        // A new empty list is installed rather than reusing the old one, so the size checks in
        // onResume and the confirm handler never see null.
        MyApplication.lineProjectList = new ArrayList<Interests>();
        MyApplication.startPlace = null;
        MyApplication.goPlace = null;
        MyApplication.lineClassTypeIndex = 0;
        MyApplication.lineDaysIndex = 0;
        MyApplication.lineTimesIndex = 0;
        MyApplication.lineClassType = null;
        MyApplication.lineDays = null;
        MyApplication.lineTimes = null;


        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Builds the query from MyApplication, not from the labels. Example: project uids 11 and
        // 12, start place uid 5, no destination, type index 2, day index 1, time index 0 give
        // "attr=11,12&starting=5&type=2&day=1&startDate=0".
        tv_Right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, LineFilterResultActivity.class);

                // Reset before appending, so a second tap does not stack the parts of the earlier
                // query.
                MyApplication.lineFilterInfo = "";
                // 产品
                if (MyApplication.lineProjectList.size() > 0) {
                    String projectInfo = "";
                    // Joins uids with commas and leaves no trailing comma: the last element is
                    // added without one.
                    for (int j = 0; j < MyApplication.lineProjectList.size(); j++) {
                        if (j == MyApplication.lineProjectList.size() - 1) {
                            projectInfo = projectInfo + MyApplication.lineProjectList.get(j).getUid();
                        } else {
                            projectInfo = projectInfo + MyApplication.lineProjectList.get(j).getUid() + ",";
                        }
                    }
                    if (projectInfo != "" || !projectInfo.equals("")) {
                        MyApplication.lineFilterInfo = "attr=" + projectInfo + "&";
                    }
                }
                // 出发地
                if (MyApplication.startPlace != null) {
                    MyApplication.lineFilterInfo = MyApplication.lineFilterInfo + "starting=" + MyApplication.startPlace.getUid() + "&";
                }
                // 目的地
                if (MyApplication.goPlace != null) {
                    MyApplication.lineFilterInfo = MyApplication.lineFilterInfo + "destination=" + MyApplication.goPlace.getUid() + "&";
                }
                // 产品类型、行程天数、出发时间
                MyApplication.lineFilterInfo = MyApplication.lineFilterInfo + "type=" + MyApplication.lineClassTypeIndex + "&day=" + MyApplication.lineDaysIndex + "&startDate=" + MyApplication.lineTimesIndex;

                Log.e("lineFilterInfo======", MyApplication.lineFilterInfo);
                intent.putExtra("linefilterinfo", MyApplication.lineFilterInfo);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, whose findViewById calls need the layout.
        // initView must come before initListener, which attaches to the rows it finds. setDayInfo
        // fills myTimes before any dialog can show it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_b_line_filter);
        topStringId = R.string.line_filter;
        context = this;

        setDayInfo();
        initView();
        initListener();
        getUserConfigInfo();
    }

    /**
     * 获取个性化配置信息
     */
    private void getUserConfigInfo() {

        // The loading dialog is dismissed in both onSuccess and onFailure, so it never stays up
        // after the request ends. A failed request shows a message and leaves myClassType null.
        DialogUtil.showLoadingDialog(context, "");
        HttpUtils http = new HttpUtils();
        // The config is fetched with type=3.
        String url = YDUtils.GET_CONFIG + "?type=3";
        Log.e("GET_CONFIG===", "" + url);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                DialogUtil.dismissLoadingDialog();
                Log.e("responseInfo===", "" + responseInfo.result);
                // 保存sharePreferences
                try {
                    // If the body is not valid JSON, a message is shown. Nothing is saved and the
                    // class-type list stays as it was.
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The code field is read as a string and compared case-insensitively. Only a
                    // "200" body is saved and parsed; any other code shows the server's msg text.
                    if (jsonObject.getString("code").equalsIgnoreCase("200")) {
                        ShareData.saveUserConfig(context, responseInfo.result);
                        // initData reparses the copy just saved through ShareData, not
                        // responseInfo itself.
                        initData();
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

    @Override
    protected void onResume() {
        super.onResume();

        Log.e("LineFilterActivity=====", "");
        if (MyApplication.lineProjectList.size() > 0) {
            String projectInfo = "";
            // Project names are comma-joined, with none after the last; names "A" and "B" show as
            // "A,B".
            for (int i = 0; i < MyApplication.lineProjectList.size(); i++) {
                if (i == MyApplication.lineProjectList.size() - 1) {
                    projectInfo = projectInfo + MyApplication.lineProjectList.get(i).getName();
                } else {
                    projectInfo = projectInfo + MyApplication.lineProjectList.get(i).getName() + ",";
                }
            }
            tvProject.setText(projectInfo);
        } else {
            tvProject.setText("不限");
        }

        if (MyApplication.startPlace != null) {
            tvStartPlace.setText(MyApplication.startPlace.getName());
        } else {
            tvStartPlace.setText("不限");
        }

        if (MyApplication.goPlace != null) {
            tvGoPlace.setText(MyApplication.goPlace.getName());
        } else {
            tvGoPlace.setText("不限");
        }

        if (MyApplication.lineTimes != null) {
            tvStartTime.setText(MyApplication.lineTimes);
        } else {
            tvStartTime.setText("不限");
        }

        if (MyApplication.lineDays != null) {
            tvLineDays.setText(MyApplication.lineDays);
        } else {
            tvLineDays.setText("不限");
        }

        if (MyApplication.lineClassType != null) {
            tvProjectClass.setText(MyApplication.lineClassType);
        } else {
            tvProjectClass.setText("不限");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUESTCODE:
                switch (resultCode) {
                    case RESULT_OK:
                        String Da = data.getExtras().getString("Da");
                        break;
                }
        }
    }

    /**
     * The pattern "yyyy-MM-" yields the year and month with two dashes, which replaceInfo turns
     * into 年 and 月. Calendar.add rolls the year over, so starting from December the next two
     * entries are January and February of the following year.
     */
    private void setDayInfo() {
        myTimes[0] = "不限";
        Calendar ca = Calendar.getInstance();// 获得当前时间
        ca.setTime(new Date());// 设置时间为当前时间
        Date now = ca.getTime();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-");
        myTimes[1] = replaceInfo(sf.format(now));
        // Each add builds on the previous one, so myTimes[2] is one month ahead and myTimes[3] two
        // months ahead.
        ca.add(Calendar.MONTH, 1);
        myTimes[2] = replaceInfo(sf.format(ca.getTime()));
        ca.add(Calendar.MONTH, 1);
        // The last option is open-ended: it covers that month and every later one.
        myTimes[3] = replaceInfo(sf.format(ca.getTime())) + "及以后";
    }

    private String replaceInfo(String info) {
        // replaceFirst takes a regex, but a single "-" matches literally. The input has exactly
        // two dashes, so the first becomes 年 and the second 月.
        String newinfo = info.replaceFirst("-", "年").replace("-", "月");
        Log.e("replaceInfo======", "" + newinfo);
        return newinfo;
    }


    /**
     * Parses the saved config and fills myClassType and classListData from content.properties. If
     * that array is missing or empty, myClassType keeps its earlier value.
     */
    private void initData() {
        String data = ShareData.getUserConfig(context);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
            String code = jsonObject.getString("code");
            if (code.equals("200") || code == "200") {
                JSONObject jsonContentObject = jsonObject.getJSONObject("content");
                if (jsonContentObject.has("properties")) {
                    JSONArray jsonArray = jsonContentObject.getJSONArray("properties");
                    if (jsonArray.length() > 0) {
                        // One slot larger than the array to hold "不限" at 0. The dialog's which
                        // therefore equals lineClassTypeIndex, and property i sits at i + 1.
                        myClassType = new String[jsonArray.length() + 1];
                        myClassType[0] = "不限";
                        for (int i = 0; i < jsonArray.length(); i++) {
                            Interests interestsItem = new Interests();
                            JSONObject interestsObject = jsonArray.getJSONObject(i);
                            interestsItem.setName(interestsObject.getString("name"));
                            interestsItem.setUid(interestsObject.getString("uid"));
                            interestsItem.setType(interestsObject.getInt("type"));
                            // Appends without clearing, so each call adds the properties again to
                            // whatever the list already holds.
                            classListData.add(interestsItem);
                            myClassType[i + 1] = interestsObject.getString("name");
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
     * Each filter has a clickable RelativeLayout row and a TextView that shows the current value.
     */
    private void initView() {

        rlProject = (RelativeLayout) findViewById(R.id.rl_project);
        tvProject = (TextView) findViewById(R.id.tv_project);

        rlProjectClass = (RelativeLayout) findViewById(R.id.rl_project_class);
        tvProjectClass = (TextView) findViewById(R.id.tv_project_class);

        rlLineDays = (RelativeLayout) findViewById(R.id.rl_line_days);
        tvLineDays = (TextView) findViewById(R.id.tv_line_days);

        rlStartPlace = (RelativeLayout) findViewById(R.id.rl_start_place);
        tvStartPlace = (TextView) findViewById(R.id.tv_start_place);

        rlStartTime = (RelativeLayout) findViewById(R.id.rl_start_time);
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);

        rlGoPlace = (RelativeLayout) findViewById(R.id.rl_go_place);
        tvGoPlace = (TextView) findViewById(R.id.tv_go_place);
    }

    private void initListener() {

        // Sends the other current choices so the project screen can narrow its list. A label
        // counts as chosen only if it is non-empty and not "不限", so index 0 and unset places are
        // never sent.
        rlProject.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, LineFilterProjcetActivity.class);
                if (!TextUtils.isEmpty(tvProjectClass.getText()) && !"不限".equalsIgnoreCase(tvProjectClass.getText().toString())) {
                    intent.putExtra("Intent_LineFilterProjcetActivity_routeType", MyApplication.lineClassTypeIndex);
                }
                if (!TextUtils.isEmpty(tvLineDays.getText()) && !"不限".equalsIgnoreCase(tvLineDays.getText().toString())) {
                    intent.putExtra("Intent_LineFilterProjcetActivity_routeDay", MyApplication.lineDaysIndex);
                }
                if (!TextUtils.isEmpty(tvStartTime.getText()) && !"不限".equalsIgnoreCase(tvStartTime.getText().toString())) {
                    intent.putExtra("Intent_LineFilterProjcetActivity_startDate", MyApplication.lineTimesIndex);
                }
                // For places, both the label and the MyApplication object are checked, because the
                // uid comes from the object.
                if (!TextUtils.isEmpty(tvGoPlace.getText()) && !"不限".equalsIgnoreCase(tvGoPlace.getText().toString()) && MyApplication.goPlace != null) {
                    intent.putExtra("Intent_LineFilterProjcetActivity_destination", MyApplication.goPlace.getUid());
                }
                if (!TextUtils.isEmpty(tvStartPlace.getText()) && !"不限".equalsIgnoreCase(tvStartPlace.getText().toString()) && MyApplication.startPlace != null) {
                    intent.putExtra("Intent_LineFilterProjcetActivity_starting", MyApplication.startPlace.getUid());
                }
                // Here "whereform" is a string, while the place rows send an int under the same
                // key.
                intent.putExtra("whereform", "linefilter");
                startActivityForResult(intent, REQUESTCODE);
            }
        });

        rlProjectClass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checked item is always 0, so the dialog opens with "不限" marked rather than
                // the current choice. A pick stores both the name, for the label, and the index,
                // for the query.
                new AlertDialog.Builder(context).setTitle("选择产品类型").setSingleChoiceItems(myClassType, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.lineClassType = myClassType[which].toString();
                        MyApplication.lineClassTypeIndex = which;

                        tvProjectClass.setText(MyApplication.lineClassType);

                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        rlLineDays.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern as the product-type dialog. The stored index becomes the day=
                // value: picking "3-6天" sends day=2.
                new AlertDialog.Builder(context).setTitle("选择行程天数").setSingleChoiceItems(myDays, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MyApplication.lineDays = myDays[which].toString();
                        MyApplication.lineDaysIndex = which;
                        tvLineDays.setText(MyApplication.lineDays);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        // Opens the place screen in start-place mode with the project uids and the other choices,
        // but not the current start place. It is started without a result, so a choice made there
        // appears here only through the MyApplication fields that onResume reads.
        rlStartPlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, LineFilterStartPlaceActivity.class);
                // Relies on onResume having set tvProject to the joined names or "不限". Either way,
                // the uid string is rebuilt from MyApplication.lineProjectList.
                if (!TextUtils.isEmpty(tvProject.getText()) && !"不限".equalsIgnoreCase(tvProject.getText().toString())) {
                    String projectInfo = "";
                    for (int i = 0; i < MyApplication.lineProjectList.size(); i++) {
                        if (i == MyApplication.lineProjectList.size() - 1) {
                            projectInfo = projectInfo + MyApplication.lineProjectList.get(i).getUid();
                        } else {
                            projectInfo = projectInfo + MyApplication.lineProjectList.get(i).getUid() + ",";
                        }
                    }
                    if (!TextUtils.isEmpty(projectInfo)) {
                        intent.putExtra("Intent_LineFilterStartPlaceActivity_Attr", projectInfo);
                    }
                }
                if (!TextUtils.isEmpty(tvProjectClass.getText()) && !"不限".equalsIgnoreCase(tvProjectClass.getText().toString())) {
                    intent.putExtra("Intent_LineFilterStartPlaceActivity_routeType", MyApplication.lineClassTypeIndex);
                }
                if (!TextUtils.isEmpty(tvLineDays.getText()) && !"不限".equalsIgnoreCase(tvLineDays.getText().toString())) {
                    intent.putExtra("Intent_LineFilterStartPlaceActivity_routeDay", MyApplication.lineDaysIndex);
                }
                if (!TextUtils.isEmpty(tvStartTime.getText()) && !"不限".equalsIgnoreCase(tvStartTime.getText().toString())) {
                    intent.putExtra("Intent_LineFilterStartPlaceActivity_startDate", MyApplication.lineTimesIndex);
                }
                if (!TextUtils.isEmpty(tvGoPlace.getText()) && !"不限".equalsIgnoreCase(tvGoPlace.getText().toString()) && MyApplication.goPlace != null) {
                    intent.putExtra("Intent_LineFilterStartPlaceActivity_destination", MyApplication.goPlace.getUid());
                }
                intent.putExtra("whereform", START_PLACE);
                startActivity(intent);
            }
        });

        rlStartTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same pattern again. The index becomes startDate=, with 1 to 3 meaning the
                // current month, the next month, and two months ahead and later.
                new AlertDialog.Builder(context).setTitle("选择出发日期").setSingleChoiceItems(myTimes, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first does not affect the rest of the handler, which still
                        // stores the name and index and updates the label.
                        dialog.dismiss();
                        MyApplication.lineTimes = myTimes[which].toString();
                        MyApplication.lineTimesIndex = which;
                        tvStartTime.setText(MyApplication.lineTimes);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        // Opens the same place screen in destination mode. It sends the current start place
        // instead of the destination, the reverse of the start-place row.
        rlGoPlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, LineFilterStartPlaceActivity.class);
                if (!TextUtils.isEmpty(tvProject.getText()) && !"不限".equalsIgnoreCase(tvProject.getText().toString())) {
                    String projectInfo = "";
                    for (int i = 0; i < MyApplication.lineProjectList.size(); i++) {
                        if (i == MyApplication.lineProjectList.size() - 1) {
                            projectInfo = projectInfo + MyApplication.lineProjectList.get(i).getUid();
                        } else {
                            projectInfo = projectInfo + MyApplication.lineProjectList.get(i).getUid() + ",";
                        }
                    }
                    if (!TextUtils.isEmpty(projectInfo)) {
                        intent.putExtra("Intent_LineFilterStartPlaceActivity_Attr", projectInfo);
                    }
                }
                if (!TextUtils.isEmpty(tvProjectClass.getText()) && !"不限".equalsIgnoreCase(tvProjectClass.getText().toString())) {
                    intent.putExtra("Intent_LineFilterStartPlaceActivity_routeType", MyApplication.lineClassTypeIndex);
                }
                if (!TextUtils.isEmpty(tvLineDays.getText()) && !"不限".equalsIgnoreCase(tvLineDays.getText().toString())) {
                    intent.putExtra("Intent_LineFilterStartPlaceActivity_routeDay", MyApplication.lineDaysIndex);
                }
                if (!TextUtils.isEmpty(tvStartTime.getText()) && !"不限".equalsIgnoreCase(tvStartTime.getText().toString())) {
                    intent.putExtra("Intent_LineFilterStartPlaceActivity_startDate", MyApplication.lineTimesIndex);
                }
                if (!TextUtils.isEmpty(tvStartPlace.getText()) && !"不限".equalsIgnoreCase(tvStartPlace.getText().toString()) && MyApplication.startPlace != null) {
                    intent.putExtra("Intent_LineFilterStartPlaceActivity_starting", MyApplication.startPlace.getUid());
                }

                // GO_PLACE is the only difference in the "whereform" extra between this row and
                // the start-place row.
                intent.putExtra("whereform", GO_PLACE);
                startActivity(intent);
            }
        });
    }

}
