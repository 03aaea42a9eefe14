/*
 * Shows a pull-to-refresh list of nearby companion activities fetched by the device's location,
 * and lets the user open an activity creator's profile to add or delete them as a friend or to
 * chat with them. Location fixes are saved to shared preferences and trigger a first-page request,
 * and resumes and pull-downs repeat that request with the saved coordinates. Every list request
 * goes through GetGoWithListApi with this fragment as listener; onResponse either replaces the
 * list (Refresh) or appends to it (LoadMore), and activityListPage tracks which page comes next.
 * Friend changes post JSON to the friend endpoints and reload the first page on success so the
 * shown friend status follows the server. Chat first logs into the chat service with the stored
 * credentials and only then opens ChatActivity.
 */
package com.talvoria.outdoor.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.ChatActivity;
import com.talvoria.outdoor.activity.InitiateCompanionActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.adapter.TabAAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetGoWithListApi;
import com.talvoria.outdoor.bean.HomeItem;
import com.talvoria.outdoor.bean.Interests;
import com.talvoria.outdoor.interf.TabAItemClick;
import com.talvoria.outdoor.service.LocationService;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.MyListView;
import com.talvoria.outdoor.view.RoundImageView;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TabAItemClick so the adapter's rows call back into the click methods below with a row
 * position, and APIListener so every GetGoWithListApi result arrives in onResponse.
 */
public class TabAFm2 extends Fragment implements TabAItemClick, BaseApi.APIListener {

    public LocationClient mLocationClient = null;
    /**
     * Registered with the location service in onActivityCreated and removed in onStop; the same
     * instance must be passed both times for the unregister to match.
     */
    public BDLocationListener myListener = new MyLocationListener();
    private static final int LOAD_NEW_INFO = 5;
    /**
     * Passed to requestPermissions and checked in onRequestPermissionsResult so other request
     * codes go to the superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    private PullToRefreshScrollView scrollView1;
    private MyListView activityListView;
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader mImageLoader;
    private TabAAdapter tabAAdapter;
    /**
     * The adapter holds this same list, so it is changed in place (clear/addAll) and never
     * reassigned; adapter positions index straight into it.
     */
    private List<HomeItem> homeItemList = new ArrayList<>();
    private LocationService locationService;
    private Activity myActivity;
    /**
     * Stays true only until the first permission request, so onResume asks at most once per
     * fragment instance.
     */
    private boolean isFirst = true;
    /**
     * Page index for the next load-more request. Example: a refresh loads page 0 and sets it to 1;
     * a load-more then asks for page 1 and, if that page is not empty, moves it to 2.
     */
    private int activityListPage = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //Fragment所属Activity
        context = activity;
        // Both fields hold the host activity; context is cast back to Activity in the chat error
        // callbacks to reach runOnUiThread.
        myActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_a2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /***
         * 初始化定位sdk
         */
        locationService = ((MyApplication) context.getApplicationContext()).locationService;
        // The listener is registered before start() so the first fix reaches MyLocationListener,
        // which saves it and loads the list.
        locationService.registerListener(myListener);    //注册监听
        // -----------location config ------------
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();// 定位SDK

        // getView() is usable here because onCreateView has already returned the inflated tab_a2
        // layout.
        scrollView1 = (PullToRefreshScrollView) getView().findViewById(R.id.scrollView1);
        activityListView = (MyListView) getView().findViewById(R.id.activityListView);
        // Keeps the list inside the scroll view from taking focus.
        activityListView.setFocusable(false);
        tabAAdapter = new TabAAdapter(context, homeItemList);
        // Row clicks come back through the TabAItemClick methods of this fragment.
        tabAAdapter.setItemCallback(this);
        activityListView.setAdapter(tabAAdapter);

        // The loader and options are used later by showAlert to draw the creator's avatar.
        mImageLoader = Bimp.initImageLoader(context, mImageLoader, "outdoor");
        options = Bimp.getImgageOptions();
        LinearLayout btn = (LinearLayout) getView().findViewById(R.id.ll_add_content);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Logged-out users are sent to the login screen with fragmentIndex 0; only
                // logged-in users reach the create screen.
                if (!ShareData.getIsLogin(context)) {
                    Intent i = new Intent(context, WXEntryActivity.class);
                    i.putExtra("fragmentIndex", 0);
                    context.startActivity(i);
                } else {
                    Intent intent = new Intent(context, InitiateCompanionActivity.class);
                    startActivity(intent);
                }
            }
        });

        //刷新方式设置
        scrollView1.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置下拉刷新事件监听
        scrollView1.setOnRefreshListener(new MyOnRefreshListener2());
    }

    /**
     * Opens the profile dialog for the row's creator; position comes from the adapter and indexes
     * homeItemList.
     */
    @Override
    public void Click(int position) {
        showAlert(context, homeItemList.get(position));
    }

    /**
     * Logged-in users send an add-friend request for the row's creator; others go to the login
     * screen like the add button.
     */
    @Override
    public void addFriensClick(int position) {
        if (!ShareData.getIsLogin(context)) {
            Intent i = new Intent(context, WXEntryActivity.class);
            i.putExtra("fragmentIndex", 0);
            context.startActivity(i);
        } else {
            addFriendsInfo(homeItemList.get(position).getCreateBy().getUid(),homeItemList.get(position).getUid());
        }
    }

    /**
     * Logs into the chat service on every click with the credentials saved in ShareData; the chat
     * screen opens only after that login succeeds.
     */
    @Override
    public void addTalkClick(final int position) {

        EMChatManager.getInstance().login(ShareData.getUserHxUserName(context), ShareData.getUserHxPwd(context), new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                // Groups and conversations are loaded before ChatActivity starts.
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                // The creator's avatar is put in a static application field before the chat screen
                // opens, alongside the nickname and chat id passed as extras.
                MyApplication.friendsAcatar = homeItemList.get(position).getCreateBy().getAvatar();
                context.startActivity(new Intent(context, ChatActivity.class)
                        .putExtra("friendsNickName", homeItemList.get(position).getCreateBy().getNickName())
                        .putExtra("userId", homeItemList.get(position).getCreateBy().getHxuid()));
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }
    /**
     * Shows the add/delete friend popup anchored at the given view; the popup displays itself from
     * its constructor.
     */
    @Override
    public void toAdd(String uid,View parent,String itemuid) {
        new PopupWindows(context,parent,uid,itemuid);
    }


    /********************
     * 获取更多活动列表
     *
     ***************/
    private void getMoreGoWithListData(double lat, double lng) {
        // Nothing is sent while either saved coordinate is 0, so load-more waits until a location
        // has been stored; the pull is finished at once then.
        if (lat != 0 && lng != 0) {
            // 请求数据
            GetGoWithListApi mApi = new GetGoWithListApi(context, lat, lng, activityListPage, ExploreConsts.PageSize);
            // Page index is activityListPage, and the LoadMore type makes onResponse append rather
            // than replace.
            mApi.apiListener = TabAFm2.this;
            mApi.requestCode = HttpConstant.ReqCode.GetGoWithList.getCode();
            mApi.requestType = ExploreConsts.ReqType.LoadMore.getType();
            mApi.sendRequest();
        } else {
            scrollView1.onRefreshComplete();
        }
    }
    //删除好友
    private void deleteFriends(final String uid) {
        // The progress dialog is closed in both onSuccess and onFailure below.
        Util.showProgressDialog(context, "", "加载数据中");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        // The body is a JSON object holding the saved access token and the friend's uid, sent as
        // UTF-8 with a JSON content type.
        JSONObject obj = new JSONObject();
        try {
            obj.put("accessToken", ShareData.getUserToken(context));
            obj.put("uid", uid);
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e) {
        }
        Log.e("params===", "uid=" + uid);
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);//设置超时对象
        // Socket timeout is 60 * 1000 = 60000 ms, that is 60 seconds.
        http.configSoTimeout(60 * 1000);
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);//设置缓存失效时间
        http.send(HttpRequest.HttpMethod.POST, YDUtils.DEL_FRIEND, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("responseInfo===", "" + responseInfo.result);
                Util.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // The server's code is read as a string; if the field is missing, getString
                    // throws and the catch below only prints the trace, with the dialog already
                    // closed.
                    String code = jsonObject.getString("code");
                    if (code.equals("200") || code == "200") {
                        // On success the first page is reloaded with the saved coordinates so each
                        // row shows the changed friend status.
                        getGoWithListData(ShareData.getLocationLat(context), ShareData.getLocationLng(context));
                    } else if (code.equals("401") || code == "401") {
                        Toast.makeText(context, "token过期", Toast.LENGTH_LONG).show();
                    } else if (code.equals("404") || code == "404") {
                        Toast.makeText(context, "目标用户不存在", Toast.LENGTH_LONG).show();
                    } else {
                        // Any code other than 200, 401 or 404 shows the server's own msg text.
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure is only logged; no message is shown to the user.
                Log.e("responseInfo===", "" + s);
                Util.dismissDialog();
            }
        });
    }
    //添加好友
    private void addFriendsInfo(final String uid,final String itemuid) {
        Util.showProgressDialog(context, "", "加载数据中");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        JSONObject obj = new JSONObject();
        try {
            // Same request shape as deleteFriends: access token plus the target uid, posted as
            // JSON.
            obj.put("accessToken", ShareData.getUserToken(context));
            obj.put("uid", uid);
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e) {
        }
        Log.e("params===", "uid=" + uid);
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);//设置超时对象
        http.configSoTimeout(60 * 1000);
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);//设置缓存失效时间
        http.send(HttpRequest.HttpMethod.POST, YDUtils.ADD_FRIEND, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("responseInfo===", "" + responseInfo.result);
                Util.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    // On success the first page is reloaded; every other code shows the server's
                    // msg text.
                    if (code.equals("200") || code == "200") {
                        getGoWithListData(ShareData.getLocationLat(context), ShareData.getLocationLng(context));
                    } else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport failures just close the progress dialog.
                Util.dismissDialog();
            }
        });
    }
    /************************  消息对话框  ****************************
     * @param contex
     */
    public void showAlert(Context contex, final HomeItem homeItem) {
        // show() comes before setContentView because the dialog builds its own layout when shown;
        // setting the content afterwards replaces it with user_info_dialog.
        final AlertDialog dlg = new AlertDialog.Builder(contex).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.user_info_dialog);
        int status = homeItem.getCreateBy().getStatus();
        final String uid = homeItem.getCreateBy().getUid();
        RoundImageView imageView = (RoundImageView) window.findViewById(R.id.roundImage_network);
        TextView titleInfo = (TextView) window.findViewById(R.id.tv_profile_name);
        // Falls back to the user name when the nickname is null or blank.
        if (!StringUtils.isNull(homeItem.getCreateBy().getNickName())) {
            titleInfo.setText(StringUtils.nullToEmpty(homeItem.getCreateBy().getNickName()));
        } else {
            titleInfo.setText(StringUtils.nullToEmpty(homeItem.getCreateBy().getUserName()));
        }
        mImageLoader.displayImage(homeItem.getCreateBy().getAvatar().toString(), imageView, options);
        ImageView genderImageView = (ImageView) window.findViewById(R.id.profile_dialog_gender_img);
        // A gender of "2" (compared ignoring case) gets the gender2 icon; any other value,
        // including null, gets gender1.
        if ("2".equalsIgnoreCase(homeItem.getCreateBy().getGender())) {
            genderImageView.setBackgroundResource(R.drawable.icon_profile_gender2);
        } else {
            genderImageView.setBackgroundResource(R.drawable.icon_profile_gender1);
        }
        TextView info = (TextView) window.findViewById(R.id.tv_profile_class);
        // Shown as "LV " plus the level, for example a level of 5 reads "LV 5".
        info.setText("LV " + homeItem.getCreateBy().getClassj());
        TextView interests = (TextView) window.findViewById(R.id.tv_profile_interests);
        TextView tv_colse = (TextView) window.findViewById(R.id.tv_colse);
        tv_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
            }
        });
        List<Interests> interestsList = homeItem.getCreateBy().getInterests();
        // Names are joined with commas and no trailing comma, for example Hiking and Camping
        // become "Hiking,Camping"; an empty list hides the row.
        if (interestsList.size() > 0) {
            interests.setVisibility(View.VISIBLE);
            String interestsString = "";
            for (int j = 0; j < interestsList.size(); j++) {
                if (j == interestsList.size() - 1) {
                    interestsString = interestsString + interestsList.get(j).getName();
                } else {
                    interestsString = interestsString + interestsList.get(j).getName() + ",";
                }
            }
            interests.setText(interestsString);
        } else {
            interests.setVisibility(View.GONE);
        }
        final LinearLayout addFriends = (LinearLayout) window.findViewById(R.id.ll_add_friends);
        final LinearLayout talkToFriends = (LinearLayout) window.findViewById(R.id.ll_talk_to_friends);
        final LinearLayout ll_adding_friends = (LinearLayout) window.findViewById(R.id.ll_adding_friends);
        final LinearLayout ll_to_add_friends = (LinearLayout) window.findViewById(R.id.ll_to_add_friends);
        // The profile is the current user's own when the uid matches the saved user id; then all
        // four action rows are INVISIBLE, so they keep their space but cannot be tapped.
        if (homeItem.getCreateBy().getUid() == ShareData.getUserIdNum(context) || homeItem.getCreateBy().getUid().equals(ShareData.getUserIdNum(context))) {
            talkToFriends.setVisibility(View.INVISIBLE);
            addFriends.setVisibility(View.INVISIBLE);
            ll_adding_friends.setVisibility(View.INVISIBLE);
            ll_to_add_friends.setVisibility(View.INVISIBLE);
        } else {
            //0陌生人1好友2被添加3向对方发起好友邀请
            if (status == 0) {
                // Each branch shows exactly one of the four action rows; a status outside 0 to 3
                // leaves the visibilities the layout defines.
                talkToFriends.setVisibility(View.GONE);
                addFriends.setVisibility(View.VISIBLE);
                ll_adding_friends.setVisibility(View.GONE);
                ll_to_add_friends.setVisibility(View.GONE);
            } else if (status == 1) {
                talkToFriends.setVisibility(View.VISIBLE);
                addFriends.setVisibility(View.GONE);
                ll_adding_friends.setVisibility(View.GONE);
                ll_to_add_friends.setVisibility(View.GONE);
            } else if (status == 2) {
                talkToFriends.setVisibility(View.GONE);
                addFriends.setVisibility(View.GONE);
                ll_adding_friends.setVisibility(View.GONE);
                ll_to_add_friends.setVisibility(View.VISIBLE);
            } else if (status == 3) {
                talkToFriends.setVisibility(View.GONE);
                addFriends.setVisibility(View.GONE);
                ll_adding_friends.setVisibility(View.VISIBLE);
                ll_to_add_friends.setVisibility(View.GONE);
            }
        }
        // This row is visible for status 2; it closes the dialog and opens the add/delete popup
        // anchored on the list view.
        ll_to_add_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dlg.dismiss();
                new PopupWindows(context,activityListView,uid,homeItem.getUid());
            }
        });

        //添加好友
        addFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same login check as the other add-friend entry points before the request is
                // sent.
                if (!ShareData.getIsLogin(context)) {
                    Intent i = new Intent(context, WXEntryActivity.class);
                    i.putExtra("fragmentIndex", 0);
                    context.startActivity(i);
                } else {
                    addFriendsInfo(homeItem.getCreateBy().getUid(),homeItem.getUid());
                }
            }
        });
        //去聊天
        talkToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("getUserPhone========", "" + ShareData.getUserHxUserName(context));
                // Same login-then-open flow as addTalkClick, using the creator taken from this
                // dialog's item.
                EMChatManager.getInstance().login(ShareData.getUserHxUserName(context), ShareData.getUserHxPwd(context), new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        context.startActivity(new Intent(context, ChatActivity.class)
                                .putExtra("friendsNickName", homeItem.getCreateBy().getNickName())
                                .putExtra("userId", homeItem.getCreateBy().getHxuid()));
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            public void run() {
                                // Posted through runOnUiThread, like the toast in addTalkClick.
                                Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        });
    }
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Every resume reloads page 0 when permission is already granted; otherwise the request is
        // deferred as described below.
        super.onResume();
        // 在开始请求定位SDK前检查权限
        int permissionCheck = ContextCompat.checkSelfPermission(myActivity,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // With permission missing, no list request is made here. The first load then comes
            // from onRequestPermissionsResult once the user grants access. The fragment asks
            // itself, so the answer comes back to its own onRequestPermissionsResult. Only the
            // first resume asks, so a refusal is not asked again on every resume.
            if (isFirst) {
                isFirst = false;
                // requestPermissions on the fragment itself routes the answer to this fragment's
                // onRequestPermissionsResult.
                requestPermissions(new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION
                }, MY_PERMISSIONS_REQUEST_LOCATION);
            }
        } else {
            // Uses the coordinates saved by the last location fix; a new fix later triggers
            // another reload with its own coordinates.
            getGoWithListData(ShareData.getLocationLat(context), ShareData.getLocationLng(context));
        }
    }

    /************************ 获取活动列表 *****************************/
    private void getGoWithListData(double lat, double lng) {
        // 显示加载对话框
        DialogUtil.showLoadingDialog(myActivity, "");
        // 请求数据
        GetGoWithListApi mApi = new GetGoWithListApi(context, lat, lng, 0, ExploreConsts.PageSize);
        mApi.apiListener = TabAFm2.this;
        mApi.requestCode = HttpConstant.ReqCode.GetGoWithList.getCode();
        mApi.requestType = ExploreConsts.ReqType.Refresh.getType();
        mApi.sendRequest();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this fragment's location request is handled here; any other code is passed to the
        // superclass.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // On grant the first page is loaded at once with the saved coordinates; the
                // location service was already started in onActivityCreated.
                getGoWithListData(ShareData.getLocationLat(context), ShareData.getLocationLng(context));
            } else {
                // request failed
                Toast.makeText(myActivity, "授权失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is removed and the service stopped; within this class the service is only
        // started again from onActivityCreated.
        locationService.unregisterListener(myListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /******************************************************
     * 访问网络回调
     *
     *************************************************************/
    @Override
    public void onResponse(BaseApi api) {
        // Results are checked in three layers: transport response code, then content code, then
        // which request this was; a failure in the first two layers closes the loading dialog and
        // shows that layer's message.
        if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
            if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
                if (api.requestCode == HttpConstant.ReqCode.GetGoWithList.getCode()) {
                    if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
                        homeItemList.clear();
                        // api.data is cast to the item list; the list is cleared first so a
                        // refresh never keeps old rows.
                        homeItemList.addAll((List<HomeItem>) api.data);
                        tabAAdapter.notifyDataSetChanged();
                        activityListPage = 1;
                    } else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
                        List<HomeItem> list = (List<HomeItem>) api.data;
                        // An empty load-more page leaves both the list and activityListPage
                        // unchanged, so the next pull-up asks for the same page again.
                        if (list.size() > 0) {
                            homeItemList.addAll((List<HomeItem>) api.data);
                            tabAAdapter.notifyDataSetChanged();
                            activityListPage++;
                        }
                    }
                    // Logs the item count after either refresh or load-more.
                    Log.e("homeItemList===", "" + homeItemList.size());
                    // The loading dialog opened by getGoWithListData is closed here and in
                    // both failure branches.
                    DialogUtil.dismissLoadingDialog();
                } else if (api.requestCode == ExploreConsts.ReqCode.PostAddToClub.getCode()) {

                } else if (api.requestCode == ExploreConsts.ReqCode.GetClubPublishedActivity.getCode()) {

                }
            } else {
                DialogUtil.dismissLoadingDialog();
                Toast.makeText(context, api.contentMesage, Toast.LENGTH_SHORT).show();
            }
        } else {
            DialogUtil.dismissLoadingDialog();
            Toast.makeText(context, api.responseMessage, Toast.LENGTH_SHORT).show();
        }
        // The pull indicator is ended after every response, whatever its outcome.
        scrollView1.onRefreshComplete();
    }

    /**
     * Pull-down reloads from page 0 and pull-up fetches the next page, both with the coordinates
     * last saved by the location listener.
     */
    private class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            getGoWithListData(ShareData.getLocationLat(context), ShareData.getLocationLng(context));
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            getMoreGoWithListData(ShareData.getLocationLat(context), ShareData.getLocationLng(context));
        }
    }

    /*****************
     * 实现实位回调监听
     */
    class MyLocationListener implements BDLocationListener {
        /**
         * Null fixes and server-error fixes are ignored, so nothing is saved or loaded for them.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location == null || location.getLocType() == BDLocation.TypeServerError) {
                return;
            }
            if (location != null) {
                Log.e("locationCity====", "" + location.getCity());
                Log.e("location========", "" + location.getLatitude());
                Log.e("location========", "" + location.getLongitude());
                // City, latitude and longitude are saved so the refresh handlers and friend
                // reloads can reuse them without a fresh fix.
                ShareData.saveLocationCity(context, location.getCity());
                ShareData.saveLocationLat(context, location.getLatitude());
                ShareData.saveLocationLng(context, location.getLongitude());
                // Loads the first page with the fresh fix directly instead of reading it back from
                // preferences.
                getGoWithListData(location.getLatitude(), location.getLongitude());
                // Stopping after the first usable fix means each start of the service yields one
                // list load.
                locationService.stop(); //停止定位服务
            }
        }
    }
    /**
     * 弹出选择菜单
     */

    public class PopupWindows extends PopupWindow {

        /**
         * Building the popup also displays it: the layout is inflated, animated in, and shown at
         * the bottom of the parent view, so callers only construct it.
         */
        public PopupWindows(Context mContext, View parent,final String uid,final String itemuid) {

            View view = View.inflate(mContext, R.layout.item_popupwindows_friens, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            // The popup fills the screen, takes focus and closes on outside touches; the
            // background drawable lets outside touches dismiss it.
            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            // Each button first dismisses the popup; the first sends an add-friend request and the
            // second a delete, both for the uid given to the constructor.
            Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    //发送添加好友请求
                    addFriendsInfo(uid,itemuid);
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    //删除好友
                    deleteFriends(uid);
                }
            });
            // The third button only closes the popup.
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }
}
