/*
 * Shows the signed-in user's friends in a pull-to-refresh list and lets the user chat with, view,
 * add or delete a friend. The list is loaded through GetMyFriendsListApi, and its result comes
 * back in onResponse. That method refills homeItemList, which is the same list instance the
 * adapter renders, copies it into MyApplication.friendsList, and asks the host MyFriendHub to
 * refresh its chat list. Add, delete and profile calls go straight over HTTP, sending the stored
 * access token either in a JSON body or in a query string, and a successful add or delete reloads
 * the list from page 0. Row buttons from the adapter pass their row index in the view tag, while
 * list clicks subtract one to skip the header row.
 */
package com.talvoria.outdoor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.ChatActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.activity.MyFriendHub;
import com.talvoria.outdoor.adapter.MyFriendListAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetMyFriendsListApi;
import com.talvoria.outdoor.bean.FriendsItem;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.RoundImageView;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * "My Friends" List fragment
 */
public class FriendListFragment extends Fragment implements BaseApi.APIListener {

    /**
     * Avatar display settings used by the profile dialog: images are cached in memory and on disk,
     * EXIF orientation is applied, and bitmaps are decoded as RGB_565, which uses two bytes per
     * pixel instead of four.
     */
    private DisplayImageOptions options;
    private Context context;
    private MyFriendListAdapter friendsAdapter;
    PullToRefreshListView listview1;
    RelativeLayout part_empty;
    /**
     * Shared singleton loader; it must be initialized before displayImage is called, which
     * onCreateView ensures.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Page number for the next load-more request: it starts at 0 and is set to 1 after each
     * successful refresh.
     */
    private int activityListPage = 0;
    /**
     * Handed to the adapter as this same instance, so it is changed in place and the adapter
     * notified, never reassigned.
     */
    private List<FriendsItem> homeItemList = new ArrayList<FriendsItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend_list, container, false);
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // The loader is process-wide, so it is initialized only once; a later fragment instance
        // finds it ready and skips this step.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()
                    .getApplicationContext()));
        }
        context = getActivity();
        // initView must run first, because the listener setup below dereferences listview1.
        initView(rootView);
        // Requests the first page; the result arrives in onResponse, which fills homeItemList and
        // notifies friendsAdapter.
        getMyFriendsListData();
        friendsAdapter = new MyFriendListAdapter(getActivity(), homeItemList);
        // Each of the three row-button handlers reads the row index from the clicked view's tag.
        friendsAdapter.setCheck_OnClickListener(new CheckOnClickListener());
        friendsAdapter.setViewer_OnClickListener(new ViewerOnClickListener());
        friendsAdapter.setAdd_OnClickListener(new AddOnClickListener());
        listview1.setAdapter(friendsAdapter);
        listview1.getRefreshableView().setOnItemLongClickListener(
                new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> adapterView,
                                                   View view, int position, long id) {
                        Log.e("onItemLongClick======", "" + position);
                        // position includes the pull-to-refresh header row
                        showDeleteDialog(position - 1);
                        // Returning true consumes the long press, so the list does not also report
                        // a normal item click.
                        return true;
                    }
                });
        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Position 1 is the first friend because the refresh header takes position 0; for
                // example, tapping the third row gives position 3 and index 2.
                FriendsItem friendsItem = homeItemList.get(position - 1);
                // Only friends with status 1 open a chat; tapping a row with any other status does
                // nothing.
                if (friendsItem.getStatus() == 1) {
                    DialogUtil.showLoadingDialog(context, "");
                    context.startActivity(new Intent(context, ChatActivity.class)
                            .putExtra("userId", friendsItem.getHxUid())
                            .putExtra("friendsNickName", friendsItem.getNickName()));
                    // The friend's avatar is kept in a static field on MyApplication, where other
                    // screens can read it.
                    MyApplication.friendsAcatar = friendsItem.getAvatar();
                    DialogUtil.dismissLoadingDialog();
                }
            }
        });
        // BOTH enables both the pull-down and pull-up gestures, which are routed to
        // MyOnRefreshListener's two callbacks.
        listview1.setMode(PullToRefreshBase.Mode.BOTH);
        listview1.setOnRefreshListener(new MyOnRefreshListener());
        return rootView;
    }

    private void initView(View rootView) {
        listview1 = (PullToRefreshListView) rootView
                .findViewById(R.id.listview1);
        part_empty = (RelativeLayout) rootView.findViewById(R.id.part_empty);
    }

    private void getMyFriendsListData() {
        // This dialog is closed at the end of onResponse, whatever the outcome.
        DialogUtil.showLoadingDialog(context, "");
        // A refresh always requests page 0 with ExploreConsts.PageSize items, however many pages
        // were loaded before.
        GetMyFriendsListApi api = new GetMyFriendsListApi(context, 0, ExploreConsts.PageSize);
        api.apiListener = this;
        // onResponse reads requestCode and requestType back to choose its branch; both fetch
        // methods use the GetLineList code and differ only in type.
        api.requestCode = HttpConstant.ReqCode.GetLineList.getCode();
        api.requestType = ExploreConsts.ReqType.Refresh.getType();
        api.sendRequest();
    }

    private void getMoreMyFriendsListData() {
        // Uses activityListPage as the page number, so it is 0 until a refresh succeeds and 1
        // after; no loading dialog is shown here, unlike a refresh.
        GetMyFriendsListApi api = new GetMyFriendsListApi(context,
                activityListPage, ExploreConsts.PageSize);
        api.apiListener = this;
        api.requestCode = HttpConstant.ReqCode.GetLineList.getCode();
        api.requestType = ExploreConsts.ReqType.LoadMore.getType();
        api.sendRequest();
    }

    /**
     * Decode Getting Friends list response data
     */
    @Override
    public void onResponse(BaseApi api) {
        // Checks run from the outside in: transport result, then server content code, then which
        // request and which kind; a failure at either of the first two levels shows that level's
        // message.
        if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
            if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
                if (api.requestCode == HttpConstant.ReqCode.GetLineList.getCode()) {
                    if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
                        // The list is cleared and refilled rather than assigned, because
                        // friendsAdapter holds this exact instance.
                        homeItemList.clear();
                        homeItemList.addAll((List<FriendsItem>) api.data);
                        friendsAdapter.notifyDataSetChanged();
                        // Copies the refreshed list into the application-wide friendsList so other
                        // screens see the same friends.
                        MyApplication.friendsList.clear();
                        MyApplication.friendsList.addAll(homeItemList);
                        // Requires the host activity to be MyFriendHub; under any other host, this
                        // cast throws ClassCastException.
                        MyFriendHub parentActivity = (MyFriendHub)getActivity();
                        parentActivity.reRefreshChatList();
                        // The next load-more asks for page 1, the page after the refreshed page 0.
                        activityListPage = 1;
                    } else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
                    }
                    Log.e("homeItemList===", "" + homeItemList.size());
                }
            } else if (api.contentCode == 401) {
                Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                ShareData.clearAllUserInfo(context);
                Intent i = new Intent(context, WXEntryActivity.class);
                i.putExtra("fragmentIndex", 4);
                context.startActivity(i);
                getActivity().finish();
            } else {
                Toast.makeText(context, api.contentMesage, Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(context, api.responseMessage, Toast.LENGTH_SHORT)
                    .show();
        }
        // Runs on every path, including errors, so the loading dialog closes and the pull
        // indicator always stops.
        DialogUtil.dismissLoadingDialog();
        listview1.onRefreshComplete();
    }

    /**
     * addFriends Information
     *
     * @param userId
     */
    private void addFriendsInfo(final String userId) {
        // This progress dialog is closed through Util.dismissDialog in both onSuccess and
        // onFailure.
        Util.showProgressDialog(context, "", "加载数据中");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        // The body is JSON with accessToken set to the stored token and uid set to the target
        // user, sent as UTF-8.
        JSONObject obj = new JSONObject();
        try {
            obj.put("accessToken", ShareData.getUserToken(context));
            obj.put("uid", userId);
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e1) {
        }
        Log.e("params===", "uid=" + userId);
        // The connection timeout comes from HttpConstant.OVER_TIME; the socket read timeout is
        // 1000 * 60 ms, which is 60 seconds.
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
        http.configSoTimeout(1000 * 60);
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
        http.send(HttpRequest.HttpMethod.POST, YDUtils.ADD_FRIEND, params,
                new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("responseInfo===", "" + responseInfo.result);
                        Util.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            // getString returns a numeric field as text too, so the server's code
                            // matches "200" whether it is sent as a number or a string.
                            String code = jsonObject.getString("code");
                            if (code.equals("200") || code == "200") {
                                // On success, the whole list is reloaded from page 0 so it
                                // reflects the change.
                                getMyFriendsListData();
                            } else {
                                Toast.makeText(context,
                                        jsonObject.getString("msg"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e1) {
                            // A response that is not valid JSON is only logged; the progress
                            // dialog was already dismissed above.
                            Log.e("JSONException",
                                    "" + e1.getMessage());
                            e1.printStackTrace();
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("responseInfo===", "" + msg);
                        Util.dismissDialog();
                    }
                });
    }

    /**
     * deleteFriends Information
     *
     * @param userId
     */
    private void deleteFriends(final String userId) {
        // Builds the same JSON request as addFriendsInfo, but posts it to DEL_FRIEND.
        Util.showProgressDialog(context, "", "加载数据中");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("accessToken", ShareData.getUserToken(context));
            obj.put("uid", userId);
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e1) {
        }
        Log.e("params===", "uid=" + userId);
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
        http.configSoTimeout(1000 * 60);
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
        http.send(HttpRequest.HttpMethod.POST, YDUtils.DEL_FRIEND, params,
                new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("responseInfo===", "" + responseInfo.result);
                        Util.dismissDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String code = jsonObject.getString("code");
                            // On success the list is reloaded from page 0; codes 401 and 404 show
                            // fixed messages, and any other code shows the server's msg field.
                            if (code.equals("200") || code == "200") {
                                getMyFriendsListData();
                            } else if (code.equals("401") || code == "401") {
                                Toast.makeText(context, "token过期", Toast.LENGTH_LONG)
                                        .show();
                            } else if (code.equals("404") || code == "404") {
                                Toast.makeText(context, "目标用户不存在",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(context,
                                        jsonObject.getString("msg"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        Log.e("responseInfo===", "" + msg);
                        Util.dismissDialog();
                    }
                });
    }

    /**
     * set userInfo dialog
     *
     * @param userId
     */
    private void loadUserInfo(String userId, final int index) {
        // This dialog is closed in both onSuccess and onFailure.
        DialogUtil.showLoadingDialog(context, "");
        // A cache expiry of 0 makes each profile GET go to the network instead of being served
        // from a cached response.
        HttpUtils http = new HttpUtils().configDefaultHttpCacheExpiry(0);
        // The token and uid are appended to the query string exactly as they are, without
        // encoding.
        String url = YDUtils.GET_PROFILEINFO + "?accessToken="
                + ShareData.getUserToken(context) + "&uid=" + userId;
        Log.e("GET_PROFILEINFO===", "uid=" + userId);
        http.send(HttpRequest.HttpMethod.GET, url,
                new RequestCallBack<String>() {

                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        DialogUtil.dismissLoadingDialog();
                        Log.e("responseInfo===", "" + responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(
                                    responseInfo.result);
                            String code = jsonObject.getString("code");

                            if (code.equals("200") || code == "200") {
                                // Passes the raw response text rather than the parsed object;
                                // showAlert parses it again and checks the code a second time,
                                // while index is used only by the dialog's talk button.
                                showAlert(context, responseInfo.result, index);
                            } else {
                                Toast.makeText(context,
                                        jsonObject.getString("msg"),
                                        Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    public void onFailure(HttpException error, String msg) {
                        DialogUtil.dismissLoadingDialog();
                    }
                });

    }

    // set userInfo dialog
    public void showAlert(Context contex, String userinfo, final int index) {
        AlertDialog dlg = new AlertDialog.Builder(contex).create();
        // show() comes before setContentView on the window, so the dialog's own content setup,
        // which runs when it is shown, does not overwrite the custom layout.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口的内容页面,user_info_dialog.xml文件中定义view内容
        window.setContentView(R.layout.user_info_dialog);
        TextView titleInfo = (TextView) window
                .findViewById(R.id.tv_profile_name);
        TextView info = (TextView) window.findViewById(R.id.tv_profile_class);
        TextView tvinterests = (TextView) window
                .findViewById(R.id.tv_profile_interests);
        RoundImageView imageView = (RoundImageView) window
                .findViewById(R.id.roundImage_network);
        // These defaults stay in place if parsing fails: status 0 matches none of the branches
        // below, so the three action rows keep the visibility the layout gives them.
        int status = 0;
        String uid = "";
        try {
            JSONObject jsonObject = new JSONObject(userinfo);
            String code = jsonObject.getString("code");

            if (code.equals("200") || code == "200") {
                JSONObject jsonContentObject = jsonObject
                        .getJSONObject("content");
                status = jsonContentObject.optInt("status", 0);
                uid = jsonContentObject.optString("uid", "");
                // optString with a null fallback returns null only when nickName is absent, in
                // which case username is shown instead.
                if (jsonContentObject.optString("nickName", null) != null) {
                    titleInfo.setText(jsonContentObject.getString("nickName"));
                } else {
                    titleInfo.setText(jsonContentObject.getString("username"));
                }
                info.setText("" + jsonContentObject.getString("class"));
                JSONArray jsonArray = jsonContentObject
                        .getJSONArray("interests");

                if (jsonArray.length() > 0) {
                    tvinterests.setVisibility(View.VISIBLE);
                    String interests = "";
                    // Interest names are joined with commas and no trailing comma; for example,
                    // entries named a and b give "a,b".
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject interestsObject = jsonArray
                                .getJSONObject(i);
                        if (i == jsonArray.length() - 1) {
                            interests = interests
                                    + interestsObject.getString("name");
                        } else {
                            interests = interests
                                    + interestsObject.getString("name") + ",";
                        }
                    }
                    tvinterests.setText("" + interests);
                } else {
                    // INVISIBLE keeps the empty line's space in the dialog, unlike GONE.
                    tvinterests.setVisibility(View.INVISIBLE);
                }
                ImageView genderImageView = (ImageView) window
                        .findViewById(R.id.profile_dialog_gender_img);
                // A gender of "2" selects icon_profile_gender2; any other value, including a
                // missing one, selects icon_profile_gender1.
                if ("2".equalsIgnoreCase(jsonContentObject
                        .optString("gender"))) {
                    genderImageView
                            .setBackgroundResource(R.drawable.icon_profile_gender2);

                } else {
                    genderImageView
                            .setBackgroundResource(R.drawable.icon_profile_gender1);
                }
                imageLoader.displayImage(
                        jsonContentObject.getString("avatar").toString(),
                        imageView, options);
            } else {
                Toast.makeText(context, jsonObject.getString("msg"),
                        Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView tv_colse = (TextView) window.findViewById(R.id.tv_colse);

        tv_colse.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        LinearLayout addFriends = (LinearLayout) window
                .findViewById(R.id.ll_add_friends);
        LinearLayout talkToFriends = (LinearLayout) window
                .findViewById(R.id.ll_talk_to_friends);
        LinearLayout ll_adding_friends = (LinearLayout) window
                .findViewById(R.id.ll_adding_friends);
        LinearLayout ll_to_add_friends = (LinearLayout) window
                .findViewById(R.id.ll_to_add_friends);
        // The add-friends row is always hidden; status decides which of the other three rows is
        // visible: 1 shows talk, 2 shows to-add, and 3 shows adding.
        addFriends.setVisibility(View.GONE);
        if (status == 1) {
            talkToFriends.setVisibility(View.VISIBLE);
            ll_adding_friends.setVisibility(View.GONE);
            ll_to_add_friends.setVisibility(View.GONE);
        } else if (status == 2) {
            talkToFriends.setVisibility(View.GONE);
            ll_adding_friends.setVisibility(View.GONE);
            ll_to_add_friends.setVisibility(View.VISIBLE);
        } else if (status == 3) {
            talkToFriends.setVisibility(View.GONE);
            ll_adding_friends.setVisibility(View.VISIBLE);
            ll_to_add_friends.setVisibility(View.GONE);
        }
        // Copied into a final local so the click listener below can capture it.
        final String finalUid = uid;
        ll_to_add_friends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // Opens the add/delete popup anchored to the list, using the uid read from the
                // profile response.
                new PopupWindows(context, listview1, finalUid);
            }
        });
        talkToFriends.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs into the chat service with the stored credentials each time the talk row is
                // tapped, then loads groups and conversations before opening ChatActivity.
                EMChatManager.getInstance().login(
                        ShareData.getUserHxUserName(context),
                        ShareData.getUserHxPwd(context), new EMCallBack() {// 回调
                            @Override
                            public void onSuccess() {
                                EMGroupManager.getInstance().loadAllGroups();
                                EMChatManager.getInstance()
                                        .loadAllConversations();

                                // The chat target comes from homeItemList at index, the row whose
                                // viewer button opened this dialog, not from the profile's uid.
                                context.startActivity(new Intent(context,
                                        ChatActivity.class)
                                        .putExtra(
                                                "userId",
                                                homeItemList.get(index)
                                                        .getHxUid())
                                        .putExtra(
                                                "friendsNickName",
                                                homeItemList.get(index)
                                                        .getNickName()));
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }

                            @Override
                            public void onError(int code, String message) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(context, "登录失败",
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * index already points into homeItemList, because the long-click handler subtracted the header
     * row.
     */
    private void showDeleteDialog(final int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("删除好友");
        // The positive slot holds the dismiss action and the negative slot holds the confirm
        // action; only the button labelled 确定 deletes.
        builder.setPositiveButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // 点击确定删除好友
        builder.setNegativeButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Deletes the friend at index; on success, deleteFriends reloads the list.
                        deleteFriends(homeItemList.get(index).getUid());
                    }
                });
        builder.show();
    }

    /**
     * Popup offering add / delete friend actions for a user
     */
    public class PopupWindows extends PopupWindow {

        /**
         * Creating an instance shows it at once; callers keep no reference to it, so only its own
         * buttons, an outside touch or the back key close it.
         */
        public PopupWindows(Context mContext, View parent, final String uid) {

            View view = View.inflate(mContext, R.layout.item_popupwindows_friens,
                    null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.FILL_PARENT);
            setHeight(ViewGroup.LayoutParams.FILL_PARENT);
            // The background drawable lets a focusable, outside-touchable popup be dismissed by a
            // touch outside its content or by the back key.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // The popup fills the screen and sits at the bottom of the parent's window; update()
            // applies the settings above to the popup that is now showing.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);
            // The button with id item_popupwindows_camera adds the user, item_popupwindows_Photo
            // deletes them, and cancel only closes; each one dismisses the popup first.
            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    addFriendsInfo(uid);
                }
            });
            bt2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    deleteFriends(uid);
                }
            });
            bt3.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * "上下拉"的事件的监听器
     */
    private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Pull-down reloads page 0 and replaces the list contents.
            getMyFriendsListData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up requests page activityListPage.
            getMoreMyFriendsListData();
        }

    }

    class AddOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag must be an Integer index into homeItemList, with no header offset; a missing
            // tag fails when it is unboxed.
            final int pos = (Integer) v.getTag();
            addFriendsInfo(homeItemList.get(pos).getUid());
        }
    }

    class ViewerOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int pos = (Integer) v.getTag();
            // pos is passed through so the talk button in showAlert can find this friend in
            // homeItemList.
            loadUserInfo(homeItemList.get(pos).getUid(), pos);
        }

    }

    class CheckOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final int pos = (Integer) v.getTag();
            String uid = homeItemList.get(pos).getUid();
            // The popup opens for this row's uid, anchored to the clicked button.
            new PopupWindows(context, v, uid);
        }
    }
}
