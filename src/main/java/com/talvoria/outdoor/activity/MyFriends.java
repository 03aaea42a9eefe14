/*
 * Shows the signed-in user's friend list in a pull-to-refresh list, and lets the user open a chat,
 * view a friend's profile, and add or delete friends. List pages are requested through
 * GetMyFriendsListApi, whose reply comes back to onResponse. onResponse refills homeItemList in
 * place, notifies the adapter, and then setPullLayoutStatus ends the pull layout's animation. Add,
 * delete and profile calls go straight through HttpUtils with the stored access token, and a
 * successful add or delete reloads the list from page 0. The click handlers, the adapter and the
 * profile dialog all index the shared homeItemList by row position, and the profile dialog and
 * PopupWindows both lead back into addFriendsInfo and deleteFriends.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.MyFriendsAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetMyFriendsListApi;
import com.talvoria.outdoor.bean.FriendsItem;
import com.talvoria.outdoor.interf.MyFriendsItemClick;
import com.talvoria.outdoor.pullablelayout.PullToRefreshLayout;
import com.talvoria.outdoor.utils.Bimp;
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
 * Implements three callback interfaces: MyFriendsItemClick for the adapter's avatar and add taps,
 * APIListener for list replies, and OnRefreshListener for pull-down and pull-up gestures.
 */
public class MyFriends extends BaseActivity implements MyFriendsItemClick,BaseApi.APIListener,PullToRefreshLayout.OnRefreshListener {

    private PullToRefreshLayout activityPullLayout;
    private Context context;
    private ListView activityListView;
    /**
     * This same list object is handed to the adapter in setData, so onResponse must clear and
     * refill it rather than assign a new list, or the adapter would keep showing the old rows.
     */
    private List<FriendsItem> homeItemList = new ArrayList<FriendsItem>();
    /**
     * Page index for load-more requests; starts at 0 and is set to 1 after each successful
     * refresh, since the refresh already fetched page 0.
     */
    private int activityListPage = 0;
    private MyFriendsAdapter friendsAdapter;
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;
    private static final int LOAD_NEW_INFO = 0x0005;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // leftButton is inherited from BaseActivity; it is made visible here and closes this
        // screen when tapped.
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_friends);
        // Stores the title resource in the inherited topStringId field.
        topStringId = R.string.my_friends;

        context = this;
        // The same loader and display options are passed to the adapter and are reused for the
        // avatar in the profile dialog.
        mImageLoader = Bimp.initImageLoader(context,mImageLoader,"outdoor");
        options = Bimp.getImgageOptions();
        activityListView = (ListView)findViewById(R.id.activityListView);
        activityPullLayout = (PullToRefreshLayout)findViewById(R.id.activityPullLayout);
        activityPullLayout.setOnRefreshListener(this);
        // setData must run before the first request, because onResponse calls
        // friendsAdapter.notifyDataSetChanged and the adapter would otherwise be null.
        setData();
        getMyFriendsListData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on each return to the screen; the adapter is non-null here because
        // onCreate always runs before onResume.
        friendsAdapter.notifyDataSetChanged();
    }

    /**
     * Always asks for page 0 with PageSize rows and tags the request as Refresh, so onResponse
     * replaces the whole list; the loading dialog shown here is dismissed at the end of
     * onResponse.
     */
    private void getMyFriendsListData(){
        DialogUtil.showLoadingDialog(context,"");
        GetMyFriendsListApi api = new GetMyFriendsListApi(context,0,ExploreConsts.PageSize);
        api.apiListener = this;
        // onResponse only accepts list data whose request code is GetLineList, so both list
        // requests must set this same code.
        api.requestCode = HttpConstant.ReqCode.GetLineList.getCode();
        api.requestType = ExploreConsts.ReqType.Refresh.getType();
        api.sendRequest();
    }

    /**
     * Asks for page activityListPage tagged as LoadMore and shows no loading dialog, because the
     * pull layout's footer already shows progress until setPullLayoutStatus ends it.
     */
    private void getMoreMyFriendsListData(){
        GetMyFriendsListApi api = new GetMyFriendsListApi(context,activityListPage,ExploreConsts.PageSize);
        api.apiListener = this;
        api.requestCode = HttpConstant.ReqCode.GetLineList.getCode();
        api.requestType = ExploreConsts.ReqType.LoadMore.getType();
        api.sendRequest();
    }

    private void setData(){
        // setUpdateCallback(this) routes the adapter's avatar and add taps to imgClick and
        // addClick below.
        friendsAdapter = new MyFriendsAdapter(context,homeItemList,mImageLoader,options);
        friendsAdapter.setUpdateCallback(this);
        activityListView.setAdapter(friendsAdapter);
        activityListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("onItemLongClick======",""+position);
                // Returning true consumes the long press, so the plain click handler that opens a
                // chat does not fire as well.
                showDeleteDialog(position);
                return true;
            }
        });
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens ChatActivity with the row's chat id (hxUid) as "userId" and its nickname;
                // the avatar is put into the static MyApplication.friendsAcatar in the same
                // handler, before the new activity gets to run.
                final FriendsItem item=homeItemList.get(position);
                DialogUtil.showLoadingDialog(context,"");
                context.startActivity(new Intent(context, ChatActivity.class)
                        .putExtra("userId",item.getHxUid())
                        .putExtra("friendsNickName",item.getNickName()));
                MyApplication.friendsAcatar=item.getAvatar();
                DialogUtil.dismissLoadingDialog();
            }
        });
    }
    /**
     * POSTs a JSON body {accessToken, uid} to YDUtils.ADD_FRIEND. The progress dialog is closed on
     * both success and failure. Code "200" reloads the list from page 0, and any other code shows
     * the server's "msg" in a toast.
     */
    private void addFriendsInfo(String uid){
        Util.showProgressDialog(context,"","加载数据中");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");

        JSONObject obj = new JSONObject();
        try {
            obj.put("accessToken", ShareData.getUserToken(context));
            obj.put("uid",uid);
            // The body is the JSON text encoded as UTF-8, matching the application/json content
            // type set above.
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e) {
        }
        Log.e("params===", "uid=" + uid);
        // The connection timeout comes from HttpConstant.OVER_TIME, while the socket read timeout
        // is 60 * 1000 = 60000 ms, one minute.
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
        http.configSoTimeout(60 * 1000);
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
        http.send(HttpRequest.HttpMethod.POST,YDUtils.ADD_FRIEND,params,new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo){
                Log.e("responseInfo===", "" + responseInfo.result);
                // The dialog is dismissed before parsing, so a reply that is not JSON or has no
                // "code" still closes it; the JSONException below is only logged.
                Util.dismissDialog();
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code =jsonObject.getString("code");
                    if(code.equals("200")||code=="200") {
                        getMyFriendsListData();
                    }else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Log.e("JSONException", "" + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error , String msg){
                Log.e("responseInfo===", "" + msg);
                Util.dismissDialog();
            }
        });
    }
    /**
     * Same request shape as addFriendsInfo but sent to YDUtils.DEL_FRIEND. A "200" reply reloads
     * the list from page 0, so the deleted row disappears only after the server confirms.
     */
    private void deleteFriends(String uid){
        Util.showProgressDialog(context,"","加载数据中");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");

        JSONObject obj = new JSONObject();
        try {
            obj.put("accessToken", ShareData.getUserToken(context));
            obj.put("uid",uid);
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e) {
        }
        Log.e("params===", "uid=" + uid);
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
        http.configSoTimeout(60 * 1000);
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
        http.send(HttpRequest.HttpMethod.POST,YDUtils.DEL_FRIEND,params,new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo){
                Log.e("responseInfo===", "" + responseInfo.result);
                Util.dismissDialog();
                try {
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    String  code=jsonObject.getString("code");
                    if(code.equals("200")||code=="200"){
                        getMyFriendsListData();
                    }else if(code.equals("401")||code=="401"){
                        Toast.makeText(context,"token过期",Toast.LENGTH_LONG).show();
                    }else if(code.equals("404")||code=="404"){
                        Toast.makeText(context,"目标用户不存在",Toast.LENGTH_LONG).show();
                    }else {
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException error , String msg){
                Log.e("responseInfo===", "" + msg);
                Util.dismissDialog();
            }
        });
    }
    /**
     * GETs the profile for uid with the token and uid in the query string. Cache expiry 0 makes
     * every tap fetch fresh data. index is the list row that was tapped, carried through so
     * showAlert's chat button can open that row's conversation.
     */
    private void loadUserInfo(String uid ,final int index){
        DialogUtil.showLoadingDialog(context,"");
        HttpUtils http = new HttpUtils().configDefaultHttpCacheExpiry(0);
        String url = YDUtils.GET_PROFILEINFO+"?accessToken="+ShareData.getUserToken(context)+"&uid="+uid;
        Log.e("GET_PROFILEINFO===","uid="+uid);
        http.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>(){
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo){
                DialogUtil.dismissLoadingDialog();
                Log.e("responseInfo===",""+responseInfo.result);
                try{
                    JSONObject jsonObject=new JSONObject(responseInfo.result);
                    String code=jsonObject.getString("code");
                    if(code.equals("200")||code=="200"){
                        // Passes the raw response text on; showAlert parses it again and checks
                        // "code" once more itself.
                        showAlert(context,responseInfo.result,index);
                    }else{
                        Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(HttpException error,String msg){
                DialogUtil.dismissLoadingDialog();
            }
        });
    }
    /**
     * The row index is captured at long-press time, but the uid is read from homeItemList only
     * when the user confirms.
     */
    private void showDeleteDialog(final int index){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage("删除好友");
        // The positive button slot holds the dismiss-only action, and the negative slot below runs
        // the delete.
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteFriends(homeItemList.get(index).getUid());
            }
        });
        builder.show();
    }
    /**
     * Builds a custom profile dialog from the JSON reply of loadUserInfo. dlg.show() must come
     * before getWindow().setContentView, and every view is then looked up through that window. The
     * friend status from the reply decides which action rows are visible.
     */
    public void showAlert(Context contex,String userinfo,final int index) {
        //自定义一个dialog
        final AlertDialog dlg = new AlertDialog.Builder(contex).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.user_info_dialog);
        TextView titleInfo = (TextView)window.findViewById(R.id.tv_profile_name);
        TextView info = (TextView)window.findViewById(R.id.tv_profile_class);
        TextView tvinterests = (TextView)window.findViewById(R.id.tv_profile_interests);
        RoundImageView imageView = (RoundImageView) window.findViewById(R.id.roundImage_network);

        // These defaults remain when parsing fails or the code is not "200". Status 0 matches none
        // of the branches below, so the action rows keep the visibility set in the layout.
        int status = 0;
        String uid = "";
        try {
            JSONObject  jsonObject  = new JSONObject(userinfo);
            String code = jsonObject.getString("code");
            if (code.equals("200") || code == "200") {
                final JSONObject  jsonContentObject  =jsonObject.getJSONObject("content");
                status= jsonContentObject.optInt("status",0);
                uid=jsonContentObject.optString("uid","");
                // Shows nickName when the reply has one and falls back to username otherwise.
                if(jsonContentObject.optString("nickName",null)!=null){
                    titleInfo.setText(jsonContentObject.getString("nickName"));
                }else{
                    titleInfo.setText(jsonContentObject.getString("username"));
                }
                info.setText("" + jsonContentObject.getString("class"));
                JSONArray jsonArray = jsonContentObject.getJSONArray("interests");
                // Joins the interest names with commas, adding one after every name except the
                // last. For example, [{"name":"a"},{"name":"b"}] becomes "a,b". An empty array
                // hides the view with INVISIBLE, which keeps its space in the layout.
                if(jsonArray.length()>0){
                    tvinterests.setVisibility(View.VISIBLE);
                    String interests = "";
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject interestsObject = jsonArray.getJSONObject(i);
                        if(i == jsonArray.length()-1){
                            interests += interestsObject.getString("name");
                        }else{
                            interests += interestsObject.getString("name")+",";
                        }
                    }
                    tvinterests.setText(""+interests);
                }else{
                    tvinterests.setVisibility(View.INVISIBLE);
                }
                ImageView genderImageView = (ImageView) window.findViewById(R.id.profile_dialog_gender_img);
                // The comparison ignores case; "2" selects the second gender icon, and any other
                // value, including a missing gender, selects the first.
                if("2".equalsIgnoreCase(jsonContentObject.optString("gender"))){
                    genderImageView.setBackgroundResource(R.drawable.icon_profile_gender2);
                }else{
                    genderImageView.setBackgroundResource(R.drawable.icon_profile_gender1);
                }
                mImageLoader.displayImage(jsonContentObject.getString("avatar").toString(), imageView, options);

            }else{
                Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TextView tv_colse = (TextView) window.findViewById(R.id.tv_colse);
        tv_colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });
        LinearLayout addFriends = (LinearLayout)window.findViewById(R.id.ll_add_friends);
        LinearLayout talkToFriends = (LinearLayout)window.findViewById(R.id.ll_talk_to_friends);
        LinearLayout ll_adding_friends = (LinearLayout)window.findViewById(R.id.ll_adding_friends);
        LinearLayout ll_to_add_friends = (LinearLayout)window.findViewById(R.id.ll_to_add_friends);
        // The add row is hidden for every status. Status 1 shows only the chat row, 2 shows only
        // ll_to_add_friends, and 3 shows only ll_adding_friends.
        addFriends.setVisibility(View.GONE);
        //按好友状态切换按钮显示
        if(status==1){
            talkToFriends.setVisibility(View.VISIBLE);
            ll_adding_friends.setVisibility(View.GONE);
            ll_to_add_friends.setVisibility(View.GONE);
        }else if(status==2){
            talkToFriends.setVisibility(View.GONE);
            ll_adding_friends.setVisibility(View.GONE);
            ll_to_add_friends.setVisibility(View.VISIBLE);
        }else if(status==3){
            talkToFriends.setVisibility(View.GONE);
            ll_adding_friends.setVisibility(View.VISIBLE);
            ll_to_add_friends.setVisibility(View.GONE);
        }
        // The parsed uid is copied into a final local so the anonymous click listener can capture
        // it.
        final String finalUid = uid;
        //加好友点击事件
        ll_to_add_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                // Closes the profile dialog and opens the add/delete/cancel popup, anchored to the
                // list view.
                new PopupWindows(context,activityListView,finalUid);
            }
        });
        //私聊
        talkToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Logs in to the chat service with the stored credentials before opening the chat.
                // On success it loads groups and conversations, then opens ChatActivity for
                // homeItemList.get(index), the tapped row, not for the uid parsed from the
                // profile.
                EMChatManager.getInstance().login(ShareData.getUserHxUserName(context), ShareData.getUserHxPwd(context), new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        context.startActivity(new Intent(context, ChatActivity.class)
                                .putExtra("userId",homeItemList.get(index).getHxUid())
                                .putExtra("friendsNickName",homeItemList.get(index).getNickName()));
                    }
                    @Override
                    public void onProgress(int i, String s) {
                    }
                    @Override
                    public void onError(int i, String s) {
                        ((Activity)context).runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(context,"登录失败",Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void imgClick(final int position) {
        loadUserInfo(homeItemList.get(position).getUid(),position);
    }

    @Override
    public void itemLongClick(int position) {

    }

    @Override
    public void addClick(String uid,View view) {
        new PopupWindows(context,view,uid);
    }

    @Override
    public void onResponse(BaseApi api) {
        // Nested checks: transport success first, then content success, then the request code.
        // Only a GetLineList reply with both codes successful touches the list.
        if(api.responseCode == ExploreConsts.ResCode.Success.getCode()){
            if(api.contentCode == ExploreConsts.ContentCode.Success.getCode()){
                if(api.requestCode == HttpConstant.ReqCode.GetLineList.getCode()){
                    if(api.requestType == ExploreConsts.ReqType.Refresh.getType()){
                        // Clears and then adds into the same list so the adapter keeps its
                        // reference. Setting the page to 1 makes the next load-more ask for the
                        // page after 0.
                        homeItemList.clear();
                        homeItemList.addAll((List<FriendsItem>)api.data);
                        friendsAdapter.notifyDataSetChanged();
                        activityListPage = 1;
                    }else if(api.requestType == ExploreConsts.ReqType.LoadMore.getType()){
                    }
                    Log.e("homeItemList===",""+homeItemList.size());
                }
            }else if(api.contentCode == 401){
                Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
                ShareData.clearAllUserInfo(context);
                Intent i = new Intent(context, WXEntryActivity.class);
                i.putExtra("fragmentIndex", 4);
                context.startActivity(i);
                finish();
            }else{
                Toast.makeText(context, api.contentMesage, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(context, api.responseMessage, Toast.LENGTH_SHORT).show();
        }
        // Runs for every response, success or not, so the loading dialog closes and the pull
        // layout always leaves its refreshing or loading state.
        DialogUtil.dismissLoadingDialog();
        setPullLayoutStatus(api);
    }
    /**
     * The status is SUCCEED only when both the response code and the content code are successful;
     * any other combination gives FAIL.
     */
    private void setPullLayoutStatus(BaseApi api){
        int status;
        if(api.responseCode == ExploreConsts.ResCode.Success.getCode()){
            if(api.contentCode == ExploreConsts.ContentCode.Success.getCode()){
                status = PullToRefreshLayout.SUCCEED;
            }else{
                status = PullToRefreshLayout.FAIL;
            }
        }else{
            status = PullToRefreshLayout.FAIL;
        }
        // Refresh replies end the header animation and LoadMore replies end the footer. The first
        // load from onCreate is a Refresh, so refreshFinish is also called when no pull is in
        // progress.
        if(api.requestType == ExploreConsts.ReqType.Refresh.getType()){
            activityPullLayout.refreshFinish(status);
        }else if(api.requestType == ExploreConsts.ReqType.LoadMore.getType()){
            activityPullLayout.loadmoreFinish(status);
        }
    }
    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down re-runs the full page-0 load, which also shows the loading dialog.
        getMyFriendsListData();
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-up requests page activityListPage.
        getMoreMyFriendsListData();
    }
    /**
     * Full-screen bottom popup that is built and shown by its constructor, so callers only write
     * new PopupWindows(...). Its camera-id button adds the friend, its Photo-id button deletes the
     * friend, and its cancel button only closes it.
     */
    public class PopupWindows extends PopupWindow {

        @SuppressWarnings("deprecation")
        public PopupWindows(Context mContext, View parent,final String uid) {

            View view = View
                    .inflate(mContext, R.layout.item_popupwindows_friens, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view
                    .findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
                    R.anim.push_bottom_in_2));

            // FILL_PARENT for both sizes makes the popup cover the screen, and the bottom-in
            // animation places ll_popup's content at the bottom.
            setWidth(LayoutParams.FILL_PARENT);
            setHeight(LayoutParams.FILL_PARENT);
            // With a background drawable and outside touches enabled, a tap outside the popup's
            // content dismisses it.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown at the bottom of the parent's window with zero offsets; the button listeners
            // are attached after showing, which still works because the views exist from the
            // inflate.
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view
                    .findViewById(R.id.item_popupwindows_camera);
            Button bt2 = (Button) view
                    .findViewById(R.id.item_popupwindows_Photo);
            Button bt3 = (Button) view
                    .findViewById(R.id.item_popupwindows_cancel);

            bt1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each button dismisses the popup before starting its request, so the progress
                    // dialog from addFriendsInfo or deleteFriends is not hidden behind the popup.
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
}
