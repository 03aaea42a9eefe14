/*
 * Runs an explore screen with four tabs: current activities, a location-based "go with" list of
 * posts (the Club tab), an outdoor college grid filtered by Land, Sean or Air, and past
 * activities. Each list is fetched through a BaseApi request that calls back into onResponse,
 * which routes on requestCode and requestType, replaces or appends the shared list, and advances
 * that tab's page counter. Location permission and the location service save coordinates to
 * ShareData and reload the go-with list. Taps on go-with items open a profile dialog whose add,
 * remove and chat actions post to friend endpoints or log in to chat first.
 */
package com.talvoria.outdoor.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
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
import android.widget.ImageButton;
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
import com.squareup.picasso.Picasso;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.ChatActivity;
import com.talvoria.outdoor.activity.ExploreActivityDetailActivity;
import com.talvoria.outdoor.activity.ExploreActivityFilterActivity;
import com.talvoria.outdoor.activity.ExploreActivityScanActivity;
import com.talvoria.outdoor.activity.ExploreClubFilterActivity;
import com.talvoria.outdoor.activity.ExploreSearchCollegeActivity;
import com.talvoria.outdoor.activity.InitiateCompanionActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.adapter.ExploreActivityListAdapter;
import com.talvoria.outdoor.adapter.ExploreCollegeListAdapter;
import com.talvoria.outdoor.adapter.ExploreOldActivityListAdapter;
import com.talvoria.outdoor.adapter.TabAAdapter;
import com.talvoria.outdoor.ads.CBPageAdapter;
import com.talvoria.outdoor.ads.CBViewHolderCreator;
import com.talvoria.outdoor.ads.ConvenientBanner;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreActivityListApi;
import com.talvoria.outdoor.api.GetExploreAdsApi;
import com.talvoria.outdoor.api.GetExploreCollegeListApi;
import com.talvoria.outdoor.api.GetExploreOldActivityListApi;
import com.talvoria.outdoor.api.GetGoWithListApi;
import com.talvoria.outdoor.bean.ExploreActivityBean;
import com.talvoria.outdoor.bean.ExploreAdsBean;
import com.talvoria.outdoor.bean.ExploreCollegeBean;
import com.talvoria.outdoor.bean.ExploreOldActivityBean;
import com.talvoria.outdoor.bean.HomeItem;
import com.talvoria.outdoor.bean.Interests;
import com.talvoria.outdoor.interf.TabAItemClick;
import com.talvoria.outdoor.service.LocationService;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.ExploreMgr;
import com.talvoria.outdoor.utils.ExploreShareMgr;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.MyGridView;
import com.talvoria.outdoor.view.MyListView;
import com.talvoria.outdoor.view.RoundImageView;
import com.talvoria.outdoor.wxapi.WXEntryActivity;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every top-bar and college-type button, as the APIListener for
 * every list and ad request, and as the TabAItemClick delegate that the list adapters call back on
 * item actions.
 */
public class TabDFm extends Fragment implements View.OnClickListener, BaseApi.APIListener,TabAItemClick {

    /**
     * Set from the hosting Activity in onAttach and used for ShareData, dialogs and starting
     * activities; the casts to Activity in the chat error callbacks rely on this.
     */
    private Context context;
    /**
     * Read by setTopBarStatus to decide which button, underline and container are shown; onClick
     * compares against it so tapping the selected tab again does nothing, and onResume skips
     * location work while it is Club.
     */
    private ExploreConsts.ExploreTab currentTab;
    private View contentView;
    private Button btnTopActivity;
    private Button btnTopClub;
    private Button btnTopOutdoorCollege;
    private Button btnTopOldActivity;
    private ImageButton btnTopMore;
    private ImageButton btnTopFilter;
    private ImageButton btnTopSearch;

    private View lineTopActivity;
    private View lineTopClub;
    private View lineTopOutdoorCollege;
    private View lineTopOldActivity;

    private LinearLayout llActivityContainer;
    private LinearLayout llClubContainer;
    private LinearLayout llOutdoorCollegeContainer;
    private LinearLayout llOldActivityContainer;// 往期活动列表

    private Button btnCollegeLand;
    private Button btnCollegeSean;
    private Button btnCollegeAir;
    View view1, view2, view3;

    /**
     * Turning interval handed to ConvenientBanner.startTurning both when ads arrive and on every
     * resume.
     */
    private int CYCLE_TIME = 5000;
    private ExploreConsts.ExploreClubType clubType;
    /**
     * Stays null until the college tab is first opened, when onClick sets it to Land. The
     * college-type buttons and the college pull listeners read it, so those paths assume the first
     * visit has already happened.
     */
    private ExploreConsts.ExploreCollegeType collegeType;
    private MyListView outdoorCollegeListView;
    MyGridView outdoorCollegeGridView;

    /**
     * scrollView1 wraps the activity list, scrollView2 the go-with list, scrollView3 the college
     * grid and scrollView4 the past-activity list, matching MyOnRefreshListener1 to 4; onResponse
     * completes all four after every reply.
     */
    PullToRefreshScrollView scrollView1,scrollView2,scrollView3,scrollView4;
    private MyListView activityListView;
    private List<ExploreActivityBean> activityListData;
    private ExploreActivityListAdapter activityListViewAdapter;


    private MyListView oldactivityListView;
    private List<ExploreOldActivityBean> oldActivityListData;
    private ExploreOldActivityListAdapter oldActivityListViewAdapter;

    /**
     * Shows homeItemList through tabAAdapter, which is the go-with list inside the Club container.
     */
    private MyListView jiebanListView;

    private List<ExploreCollegeBean> collegeListData;
    private ExploreCollegeListAdapter collegeListViewAdapter;

    /**
     * The same instance is handed to TabAAdapter and indexed by position in Click, addFriensClick
     * and addTalkClick, so it is only ever cleared and filled in place, never reassigned.
     */
    private List<HomeItem> homeItemList;

    private TabAAdapter tabAAdapter;

    /**
     * Each page counter holds the next page to ask for. A refresh always requests page 0 and a
     * successful reply sets the counter to 1. A load-more requests the current value and adds 1
     * only when the reply is non-empty. Example: after a refresh the counter is 1; a pull-up asks
     * for page 1, gets 10 items and moves to 2; an empty reply leaves it at 2, so the next pull-up
     * asks for page 2 again.
     */
    private int oldActivityListPage = 0;// 往期(活动列表)页码
    private int activityListPage = 0;// 活动列表页码
    private int collegeListPage = 0;// 户外大学列表页码
    /**
     * Page counter for the go-with list shown on the Club tab, used by getMoreGoWithListData.
     */
    private int clubListPage = 0;// 户外俱乐部列表页码

    /**
     * Cleared on the first tap of the Club tab, before the permission result is known, so a
     * refused permission is not asked again from that tab; later loads come from pull-to-refresh
     * or a location fix.
     */
    private boolean isFirstLoadClubView = true;// 初次加载户外俱乐部页面
    private boolean isFirstLoadCollegeView = true;//初次加载户外大学页面
    private boolean isFirstLoadOldActivity = true;//初次加载往期页面
    /**
     * Keeps onResume from asking for location permission more than once per fragment instance.
     */
    private boolean isFirstRequestLocation = true;//初次申请定位权限
    LinearLayout btn;
    ConvenientBanner activityBanner;

    /**
     * Created in onActivityCreated and used only by showAlert for the avatar, so showAlert must
     * not run before onActivityCreated.
     */
    private ImageLoader mImageLoader;
    private DisplayImageOptions options;

    public LocationClient mLocationClient = null;


    /**
     * Both fields hold the same Activity: context serves general calls, while myActivity is used
     * for permission checks and requests.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;
        myActivity=activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        contentView = inflater.inflate(R.layout.tab_d, container, false);

        return contentView;
    }

    /**
     * initView runs here rather than in onCreateView because it reads getView(), which is only set
     * once onCreateView has returned. The image loader is prepared after initView, and the
     * activity-list request initView sends returns asynchronously.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initView();

        mImageLoader = Bimp.initImageLoader(context, mImageLoader, "outdoor");
        options = Bimp.getImgageOptions();


    }

    /**
     * Binds every view, wires the click listeners, creates empty data lists and their adapters,
     * selects the Activity tab and sends its first refresh, and then sets up pull-to-refresh on
     * all four scroll views.
     */
    private void initView() {
        // Uses getView() while the other lookups use contentView; both refer to the same inflated
        // view once onCreateView has returned.
        btn = (LinearLayout) getView().findViewById(R.id.ll_add_content);
        btnTopActivity = (Button) contentView.findViewById(R.id.btnTopActivity);
        btnTopClub = (Button) contentView.findViewById(R.id.btnTopClub);
        btnTopOutdoorCollege = (Button) contentView.findViewById(R.id.btnTopOutdoorCollege);
        btnTopOldActivity = (Button) contentView.findViewById(R.id.btnTopOldActivity);
        btnTopMore = (ImageButton) contentView.findViewById(R.id.btnTopMore);
        btnTopFilter = (ImageButton) contentView.findViewById(R.id.btnTopFilter);
        btnTopSearch = (ImageButton) contentView.findViewById(R.id.btnTopSearch);
        lineTopActivity = contentView.findViewById(R.id.lineTopActivity);
        lineTopOldActivity = contentView.findViewById(R.id.lineTopOldActivity);
        lineTopClub = contentView.findViewById(R.id.lineTopClub);
        lineTopOutdoorCollege = contentView.findViewById(R.id.lineTopOutdoorCollege);

        llActivityContainer = (LinearLayout) contentView.findViewById(R.id.llActivityContainer);
        llOldActivityContainer = (LinearLayout) contentView.findViewById(R.id.llOldActivityContainer);
        llClubContainer = (LinearLayout) contentView.findViewById(R.id.llClubContainer);
        llOutdoorCollegeContainer = (LinearLayout) contentView.findViewById(R.id.llOutdoorCollegeContainer);
        // Starting visibility showing only the activity container; setTopBarStatus below applies
        // the same state again for the Activity tab.
        llActivityContainer.setVisibility(View.VISIBLE);

        llClubContainer.setVisibility(View.GONE);
        llOutdoorCollegeContainer.setVisibility(View.GONE);
        llOldActivityContainer.setVisibility(View.GONE);

        btnCollegeLand = (Button) contentView.findViewById(R.id.btnCollegeLand);
        btnCollegeSean = (Button) contentView.findViewById(R.id.btnCollegeSean);
        btnCollegeAir = (Button) contentView.findViewById(R.id.btnCollegeAir);

        view1 = contentView.findViewById(R.id.view1);
        view2 = contentView.findViewById(R.id.view2);
        view3 = contentView.findViewById(R.id.view3);

        activityBanner = (ConvenientBanner) contentView.findViewById(R.id.activityBanner);

        scrollView1 = (PullToRefreshScrollView) contentView.findViewById(R.id.scrollView1);
        scrollView2 = (PullToRefreshScrollView) contentView.findViewById(R.id.scrollView2);
        scrollView3 = (PullToRefreshScrollView) contentView.findViewById(R.id.scrollView3);
        scrollView4 = (PullToRefreshScrollView) contentView.findViewById(R.id.scrollView4);
        activityListView = (MyListView) contentView.findViewById(R.id.activityListView);
        oldactivityListView = (MyListView) contentView.findViewById(R.id.oldactivityListView);
        jiebanListView = (MyListView) contentView.findViewById(R.id.jiebanListView);

        outdoorCollegeListView = (MyListView) contentView.findViewById(R.id.outdoorCollegeListView);
        outdoorCollegeGridView = (MyGridView) contentView.findViewById(R.id.outdoorCollegeGridView);

        // The lists live inside scroll views and are made non-focusable so that filling them does
        // not pull focus to them.
        activityListView.setFocusable(false);
        oldactivityListView.setFocusable(false);
        jiebanListView.setFocusable(false);
        outdoorCollegeListView.setFocusable(false);
        // College results go to outdoorCollegeGridView through collegeListViewAdapter; this list
        // view stays hidden.
        outdoorCollegeListView.setVisibility(View.GONE);
        outdoorCollegeGridView.setFocusable(false);

        btn.setOnClickListener(this);
        btnTopActivity.setOnClickListener(this);
        btnTopClub.setOnClickListener(this);
        btnTopOutdoorCollege.setOnClickListener(this);
        btnTopOldActivity.setOnClickListener(this);
        btnTopMore.setOnClickListener(this);
        btnTopFilter.setOnClickListener(this);
        btnTopSearch.setOnClickListener(this);
        btnCollegeLand.setOnClickListener(this);
        btnCollegeSean.setOnClickListener(this);
        btnCollegeAir.setOnClickListener(this);
        // The lists exist before the adapters. Three adapters receive their list through setData
        // in onResponse, while TabAAdapter gets homeItemList in its constructor.
        activityListData = new ArrayList<>();
        oldActivityListData = new ArrayList<>();
        collegeListData = new ArrayList<>();

        homeItemList=new ArrayList<>();

        // The past-activity and activity adapters report item actions back through
        // setDelegate(this); the college adapter gets no delegate.
        oldActivityListViewAdapter = new ExploreOldActivityListAdapter(getActivity());
        oldActivityListViewAdapter.setDelegate(this);
        oldactivityListView.setAdapter(oldActivityListViewAdapter);

        activityListViewAdapter = new ExploreActivityListAdapter(getActivity());
        activityListViewAdapter.setDelegate(this);
        activityListView.setAdapter(activityListViewAdapter);

        collegeListViewAdapter = new ExploreCollegeListAdapter(getActivity());
        outdoorCollegeGridView.setAdapter(collegeListViewAdapter);




        tabAAdapter=new TabAAdapter(getActivity(),homeItemList);
        tabAAdapter.setItemCallback(this);
        jiebanListView.setAdapter(tabAAdapter);

        // 初始化默认tab为活动
        currentTab = ExploreConsts.ExploreTab.Activity;
        // setTopBarStatus runs before the first request so the Activity container is visible when
        // the reply fills it; refreshActivityList also asks for the banner ads.
        setTopBarStatus();
        refreshActivityList();


        // Mode.BOTH turns on both gestures: pulling down calls onPullDownToRefresh (reload from
        // page 0) and pulling up calls onPullUpToRefresh (next page) on each OnRefreshListener2.
        scrollView1.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView1.setOnRefreshListener(new MyOnRefreshListener1());;
        scrollView2.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView2.setOnRefreshListener(new MyOnRefreshListener2());
        scrollView3.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView3.setOnRefreshListener(new MyOnRefreshListener3());
        scrollView4.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView4.setOnRefreshListener(new MyOnRefreshListener4());

    }

    @Override
    public void onClick(View v) {
        // Dispatches by comparing the clicked view's id with each known view's id in turn; the
        // first match wins.
        final int id = v.getId();
        if (id == btnTopActivity.getId()) {
            if (currentTab != ExploreConsts.ExploreTab.Activity) {
                currentTab = ExploreConsts.ExploreTab.Activity;
                setTopBarStatus();
            }
        } else if (id == btnTopClub.getId()) {
            if (currentTab != ExploreConsts.ExploreTab.Club) {
                currentTab = ExploreConsts.ExploreTab.Club;
                setTopBarStatus();
                // The first visit to the Club tab either asks for location permission, with the
                // result handled in onRequestPermissionsResult, or loads the go-with list right
                // away from the coordinates ShareData saved earlier.
                if (isFirstLoadClubView) {
                    isFirstLoadClubView = false;
                    clubType=ExploreConsts.ExploreClubType.Land;
                    if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // 没有权限申请权限
                        ActivityCompat.requestPermissions(myActivity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOCATION);
                    } else {
                        // If either saved coordinate is 0, getGoWithListData shows a toast and
                        // sends nothing.
                        getGoWithListData(ShareData.getLocationLat(context),ShareData.getLocationLng(context));
                    }
                }
            }
        } else if (id == btnTopOutdoorCollege.getId()) {
            if (currentTab != ExploreConsts.ExploreTab.OutdoorCollege) {
                currentTab = ExploreConsts.ExploreTab.OutdoorCollege;
                setTopBarStatus();
                // On the first college visit, the Land list is requested and its button
                // highlighted; later visits keep whatever type and data were last shown.
                if (isFirstLoadCollegeView) {
                    isFirstLoadCollegeView = false;
                    collegeType = ExploreConsts.ExploreCollegeType.Land;
                    refreshCollegeList(collegeType);
                    setCollegeTypeStatus();
                }
            }
        } else if (id == btnTopOldActivity.getId()) {
            if (currentTab != ExploreConsts.ExploreTab.OldActivity) {
                currentTab = ExploreConsts.ExploreTab.OldActivity;
                setTopBarStatus();
                // Past activities load only on the first visit; after that the list is refreshed
                // only by pulling scrollView4.
                if (isFirstLoadOldActivity) {
                    isFirstLoadOldActivity = false;
                    refreshOldActivityList();
                }
            }
        } else if (id == btnTopMore.getId()) {
            // A new popup is built on every tap and anchored below the More button;
            // setTopBarStatus shows this button only on the Activity tab.
            final PopupWindow pop = createMorePopup();
            pop.showAsDropDown(btnTopMore);
        } else if (id == btnTopFilter.getId()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ExploreClubFilterActivity.class);
            startActivity(intent);
        } else if (id == btnTopSearch.getId()) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), ExploreSearchCollegeActivity.class);
            startActivity(intent);
        } else if (id == btnCollegeLand.getId()) {
            // Choosing a different type sets collegeType, repaints the selector and reloads from
            // page 0, and the reply resets collegeListPage to 1; tapping the current type does
            // nothing.
            if (collegeType != ExploreConsts.ExploreCollegeType.Land) {
                collegeType = ExploreConsts.ExploreCollegeType.Land;
                setCollegeTypeStatus();
                refreshCollegeList(ExploreConsts.ExploreCollegeType.Land);
            }
        } else if (id == btnCollegeSean.getId()) {
            if (collegeType != ExploreConsts.ExploreCollegeType.Sean) {
                collegeType = ExploreConsts.ExploreCollegeType.Sean;
                setCollegeTypeStatus();
                refreshCollegeList(ExploreConsts.ExploreCollegeType.Sean);
            }
        } else if (id == btnCollegeAir.getId()) {
            if (collegeType != ExploreConsts.ExploreCollegeType.Air) {
                collegeType = ExploreConsts.ExploreCollegeType.Air;
                setCollegeTypeStatus();
                refreshCollegeList(ExploreConsts.ExploreCollegeType.Air);
            }
        }else if(id==btn.getId()){
            if(!ShareData.getIsLogin(context)){//没有登录
                Intent i = new Intent(context, WXEntryActivity.class);
                i.putExtra("fragmentIndex",0);
                context.startActivity(i);
            }else {
                Intent intent = new Intent(context, InitiateCompanionActivity.class);
                startActivity(intent);
            }

        }
    }

    /**
     * Marks exactly one of the three college buttons as selected and colours the underline view
     * under it, painting the other two "#ffffff". If collegeType is still null no branch matches
     * and nothing changes.
     */
    private void setCollegeTypeStatus() {
        if (collegeType == ExploreConsts.ExploreCollegeType.Land) {
            btnCollegeLand.setSelected(true);
            btnCollegeSean.setSelected(false);
            btnCollegeAir.setSelected(false);
            view1.setBackgroundColor(Color.parseColor("#15a9a7"));
            view2.setBackgroundColor(Color.parseColor("#ffffff"));
            view3.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (collegeType == ExploreConsts.ExploreCollegeType.Sean) {
            btnCollegeLand.setSelected(false);
            btnCollegeSean.setSelected(true);
            btnCollegeAir.setSelected(false);
            view1.setBackgroundColor(Color.parseColor("#ffffff"));
            view2.setBackgroundColor(Color.parseColor("#15a9a7"));
            view3.setBackgroundColor(Color.parseColor("#ffffff"));
        } else if (collegeType == ExploreConsts.ExploreCollegeType.Air) {
            btnCollegeLand.setSelected(false);
            btnCollegeSean.setSelected(false);
            btnCollegeAir.setSelected(true);
            view1.setBackgroundColor(Color.parseColor("#ffffff"));
            view2.setBackgroundColor(Color.parseColor("#ffffff"));
            view3.setBackgroundColor(Color.parseColor("#15a9a7"));
        }
    }

    /**
     * Each of the four branches selects one top button, shows one underline and one content
     * container, and hides the rest. The More button is visible only on the Activity tab and the
     * Search button only on the OutdoorCollege tab. Any other tab value leaves the views as they
     * are.
     */
    private void setTopBarStatus() {
        if (currentTab == ExploreConsts.ExploreTab.Activity) {
            btnTopActivity.setSelected(true);
            btnTopClub.setSelected(false);
            btnTopOutdoorCollege.setSelected(false);
            btnTopOldActivity.setSelected(false);

            lineTopActivity.setVisibility(View.VISIBLE);
            lineTopClub.setVisibility(View.GONE);
            lineTopOutdoorCollege.setVisibility(View.GONE);
            lineTopOldActivity.setVisibility(View.GONE);

            btnTopMore.setVisibility(View.VISIBLE);
            btnTopFilter.setVisibility(View.GONE);
            btnTopSearch.setVisibility(View.GONE);

            llActivityContainer.setVisibility(View.VISIBLE);
            llClubContainer.setVisibility(View.GONE);
            llOutdoorCollegeContainer.setVisibility(View.GONE);
            llOldActivityContainer.setVisibility(View.GONE);
        } else if (currentTab == ExploreConsts.ExploreTab.Club) {
            btnTopActivity.setSelected(false);
            btnTopClub.setSelected(true);
            btnTopOutdoorCollege.setSelected(false);
            btnTopOldActivity.setSelected(false);

            lineTopActivity.setVisibility(View.GONE);
            lineTopClub.setVisibility(View.VISIBLE);
            lineTopOutdoorCollege.setVisibility(View.GONE);
            lineTopOldActivity.setVisibility(View.GONE);

            btnTopMore.setVisibility(View.GONE);
            btnTopFilter.setVisibility(View.GONE);
            btnTopSearch.setVisibility(View.GONE);

            llActivityContainer.setVisibility(View.GONE);
            llClubContainer.setVisibility(View.VISIBLE);
            llOutdoorCollegeContainer.setVisibility(View.GONE);
            llOldActivityContainer.setVisibility(View.GONE);
        } else if (currentTab == ExploreConsts.ExploreTab.OutdoorCollege) {
            btnTopActivity.setSelected(false);
            btnTopClub.setSelected(false);
            btnTopOutdoorCollege.setSelected(true);
            btnTopOldActivity.setSelected(false);

            lineTopActivity.setVisibility(View.GONE);
            lineTopClub.setVisibility(View.GONE);
            lineTopOutdoorCollege.setVisibility(View.VISIBLE);
            lineTopOldActivity.setVisibility(View.GONE);

            btnTopMore.setVisibility(View.GONE);
            btnTopFilter.setVisibility(View.GONE);
            btnTopSearch.setVisibility(View.VISIBLE);

            llActivityContainer.setVisibility(View.GONE);
            llClubContainer.setVisibility(View.GONE);
            llOutdoorCollegeContainer.setVisibility(View.VISIBLE);
            llOldActivityContainer.setVisibility(View.GONE);
        } else if (currentTab == ExploreConsts.ExploreTab.OldActivity) {
            btnTopActivity.setSelected(false);
            btnTopClub.setSelected(false);
            btnTopOutdoorCollege.setSelected(false);
            btnTopOldActivity.setSelected(true);

            lineTopActivity.setVisibility(View.GONE);
            lineTopClub.setVisibility(View.GONE);
            lineTopOutdoorCollege.setVisibility(View.GONE);
            lineTopOldActivity.setVisibility(View.VISIBLE);

            btnTopMore.setVisibility(View.GONE);
            btnTopFilter.setVisibility(View.GONE);
            btnTopSearch.setVisibility(View.GONE);

            llActivityContainer.setVisibility(View.GONE);
            llClubContainer.setVisibility(View.GONE);
            llOutdoorCollegeContainer.setVisibility(View.GONE);
            llOldActivityContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the drop-down behind the More button. It is focusable and outside-touchable with a
     * transparent background, so a tap outside closes it. Each of its two rows closes the popup
     * before opening its screen.
     */
    private PopupWindow createMorePopup() {
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.view_explore_top_more, null);

        final PopupWindow pWindow = new PopupWindow(getActivity());
        pWindow.setTouchable(true);
        pWindow.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        pWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        pWindow.setContentView(popView);
        pWindow.setOutsideTouchable(true);
        pWindow.setFocusable(true);
        pWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.color.transparent));

        LinearLayout llActivityFilter = (LinearLayout) popView.findViewById(R.id.llActivityFilter);
        LinearLayout llActivityScan = (LinearLayout) popView.findViewById(R.id.llActivityScan);

        llActivityFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ExploreActivityFilterActivity.class);
                startActivity(intent);
            }
        });

        llActivityScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pWindow.dismiss();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ExploreActivityScanActivity.class);
                startActivity(intent);
            }
        });

        return pWindow;
    }

    /**
     * Starts the banner turning, then installs one AdsImageHolderView page per ad with a two-state
     * indicator and a depth transition, and sets the banner height to 22% of the screen height.
     */
    private void setActivityAds(List<ExploreAdsBean> adsList) {
        activityBanner.startTurning(CYCLE_TIME);
        activityBanner.setPages(new CBViewHolderCreator<AdsImageHolderView>() {
            @Override
            public AdsImageHolderView createHolder() {
                return new AdsImageHolderView();
            }
        }, adsList).setPageIndicator(new int[]{R.drawable.icon_indicator_n, R.drawable.icon_indicator_s}).setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer);

        // The height is truncated to whole pixels: a 1920-pixel-tall screen gives 1920 * 0.22 =
        // 422.4, so the banner is 422 pixels high.
        activityBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (ExploreMgr.getScreenHeight(context) * 0.22)));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turning restarts on every resume because onPause stops it.
        if (activityBanner != null) {
            activityBanner.startTurning(CYCLE_TIME);
        }

        // Outside the club tab, each resume either asks for location permission (only on the
        // first resume, so a refusal is not asked again) or starts the location service. Every
        // usable fix then saves the coordinates and reloads the go-with list (see
        // MyLocationListener).
        if (currentTab != ExploreConsts.ExploreTab.Club) {
            if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限申请权限
                if (isFirstRequestLocation) {
                    isFirstRequestLocation = false;
                    ActivityCompat.requestPermissions(myActivity,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                }
            } else {
                // The service comes from MyApplication and is kept in the field so
                // MyLocationListener can stop it after the first usable fix.
                locationService =((MyApplication)context.getApplicationContext()).locationService;
                //注册监听
                locationService.registerListener(myListener);
                locationService.setLocationOption(locationService.getDefaultLocationClientOption());
                locationService.start();
            }
        }
    }

    /**
     * Stops the banner from turning while the fragment is not in the foreground; onResume starts
     * it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (activityBanner != null) {
            activityBanner.stopTurning();
        }
    }

    /**
     * Builds a share controller through ExploreShareMgr with fixed title and text and opens the
     * share panel straight away.
     */
    public void shareAction() {
        UMSocialService mController = ExploreShareMgr.getInstance().shareToSocial(getActivity(), "分享", "This is a test.", null, null);
        mController.openShare(getActivity(), false);
    }

    /**
     * Refreshing the past-activity list also asks for Activity-type ads, so the banner is reloaded
     * as well; the list itself is requested from page 0 and marked Refresh so onResponse replaces
     * it.
     */
    private void refreshOldActivityList() {
        requestAdsData(ExploreConsts.AdsType.Activity);

        GetExploreOldActivityListApi api = new GetExploreOldActivityListApi(0, ExploreConsts.PageSize);
        api.apiListener = this;
        api.requestCode = ExploreConsts.ReqCode.GetOldActivityList.getCode();
        api.requestType = ExploreConsts.ReqType.Refresh.getType();
        api.sendRequest();
    }

    /**
     * Requests the page stored in oldActivityListPage, tagged LoadMore so onResponse appends
     * instead of replacing.
     */
    private void loadMoreOldActivityList() {
        GetExploreOldActivityListApi api = new GetExploreOldActivityListApi(oldActivityListPage, ExploreConsts.PageSize);
        api.apiListener = this;
        api.requestCode = ExploreConsts.ReqCode.GetOldActivityList.getCode();
        api.requestType = ExploreConsts.ReqType.LoadMore.getType();
        api.sendRequest();
    }

    /**
     * Used for the first load and for pull-down on scrollView1; like the past-activity refresh it
     * also reloads the banner ads.
     */
    private void refreshActivityList() {
        requestAdsData(ExploreConsts.AdsType.Activity);

        GetExploreActivityListApi api = new GetExploreActivityListApi(0, ExploreConsts.PageSize);
        api.apiListener = this;
        api.requestCode = ExploreConsts.ReqCode.GetActivityList.getCode();
        api.requestType = ExploreConsts.ReqType.Refresh.getType();
        api.sendRequest();
    }

    /**
     * Sends activityListPage as is; the counter moves only when onResponse receives a non-empty
     * page.
     */
    private void loadMoreActivityList() {
        GetExploreActivityListApi api = new GetExploreActivityListApi(activityListPage, ExploreConsts.PageSize);
        api.apiListener = this;
        api.requestCode = ExploreConsts.ReqCode.GetActivityList.getCode();
        api.requestType = ExploreConsts.ReqType.LoadMore.getType();
        api.sendRequest();
    }

    /**
     * Always starts at page 0 for the given college type; onResponse then replaces collegeListData
     * and sets collegeListPage to 1.
     */
    private void refreshCollegeList(ExploreConsts.ExploreCollegeType type) {
        GetExploreCollegeListApi api = new GetExploreCollegeListApi(0, 0, type.getType(), null);
        api.apiListener = this;
        api.requestCode = ExploreConsts.ReqCode.GetCollegeList.getCode();
        api.requestType = ExploreConsts.ReqType.Refresh.getType();
        api.sendRequest();
    }

    /**
     * Asks for collegeListPage within the same type. Switching type goes through
     * refreshCollegeList, whose reply resets the counter, so pages from different types are not
     * mixed.
     */
    private void loadMoreCollegeList(ExploreConsts.ExploreCollegeType type) {
        GetExploreCollegeListApi api = new GetExploreCollegeListApi(collegeListPage, 0, type.getType(), null);
        api.apiListener = this;
        api.requestCode = ExploreConsts.ReqCode.GetCollegeList.getCode();
        api.requestType = ExploreConsts.ReqType.LoadMore.getType();
        api.sendRequest();
    }

    // 获取大家约列表
    private void getGoWithListData(double lat,double lon) {
        // A coordinate of exactly 0 counts as "no location". Example: lat 30.5 with lon 0 gives a
        // toast and no request, while lat 30.5 with lon 114.3 sends a Refresh for page 0.
        if((lat!=0)&&(lon!=0)){
            GetGoWithListApi api=new GetGoWithListApi(context,lat,lon,0,ExploreConsts.PageSize);
            api.apiListener=this;
            api.requestCode= ExploreConsts.ReqCode.GetGoWithList.getCode();
            api.requestType= ExploreConsts.ReqType.Refresh.getType();
            api.sendRequest();
        }else{
            Toast.makeText(getActivity(),"位置信息获取失败",Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Same location check as getGoWithListData, but asks for clubListPage and tags the request
     * LoadMore so onResponse appends.
     */
    private void getMoreGoWithListData(double lat,double lon) {
        if ((lat != 0) && (lon != 0)) {
            GetGoWithListApi api = new GetGoWithListApi(context, lat, lon, clubListPage, ExploreConsts.PageSize);
            api.apiListener = this;
            api.requestCode = ExploreConsts.ReqCode.GetGoWithList.getCode();
            api.requestType = ExploreConsts.ReqType.LoadMore.getType();
            api.sendRequest();
        }else{
            Toast.makeText(getActivity(),"位置信息获取失败",Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * Unlike the list requests, requestType here carries the ad type rather than Refresh or
     * LoadMore; the GetAds branch of onResponse compares it with AdsType.Activity.
     */
    private void requestAdsData(ExploreConsts.AdsType type) {
        GetExploreAdsApi api = new GetExploreAdsApi(type.getType());
        api.apiListener = this;
        api.requestCode = ExploreConsts.ReqCode.GetAds.getCode();
        api.requestType = type.getType();
        api.sendRequest();
    }

    @Override
    public void onResponse(BaseApi api) {
        if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
            if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
                if (api.requestCode == ExploreConsts.ReqCode.GetActivityList.getCode()) {
                    // refresh活动列表
                    if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
                        // Cleared and refilled rather than replaced, so the list handed to the
                        // adapter stays the same object.
                        activityListData.clear();
                        activityListData.addAll((List<ExploreActivityBean>) api.data);
                        activityListViewAdapter.setData(activityListData);
                        activityListViewAdapter.notifyDataSetChanged();
                        // The refresh fetched page 0, so the next load-more must ask for page 1.
                        activityListPage = 1;
                    } else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
                        List<ExploreActivityBean> list = (List<ExploreActivityBean>) api.data;
                        // An empty page changes nothing, so later pull-ups keep asking for the
                        // same page.
                        if (list.size() > 0) {
                            activityListData.addAll(list);
                            activityListViewAdapter.setData(activityListData);
                            activityListViewAdapter.notifyDataSetChanged();
                            activityListPage += 1;
                        }
                    }
                }else if(api.requestCode == ExploreConsts.ReqCode.GetGoWithList.getCode()){
                    Log.d("DHY"," ==== "+"HttpConstant.ReqCode.GetGoWithList.getCode()");
                    if(api.requestType == ExploreConsts.ReqType.Refresh.getType()){
                        // TabAAdapter already holds homeItemList, so notifyDataSetChanged without
                        // setData is enough here.
                        homeItemList.clear();
                        homeItemList.addAll((List<HomeItem>) api.data);
                        tabAAdapter.notifyDataSetChanged();
                        clubListPage=1;

                    }else if(api.requestType == ExploreConsts.ReqType.LoadMore.getType()){
                        List<HomeItem> list=(List<HomeItem>) api.data;
                        // Only a non-empty page advances clubListPage; the list re-cast from
                        // api.data is the same object as list.
                        if (list.size() > 0) {
                            homeItemList.addAll((List<HomeItem>) api.data);
                            tabAAdapter.notifyDataSetChanged();
                            clubListPage+=1;
                        }
                    }
                    Log.e("homeItemList===","" +homeItemList.size());

                }
                else if (api.requestCode == ExploreConsts.ReqCode.GetCollegeList.getCode()) {
                    // refresh 户外大学列表
                    if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
                        collegeListData.clear();
                        collegeListData.addAll((List<ExploreCollegeBean>) api.data);
                        collegeListViewAdapter.setData(collegeListData);
                        collegeListViewAdapter.notifyDataSetChanged();
                        collegeListPage = 1;
                    } else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
                        List<ExploreCollegeBean> list = (List<ExploreCollegeBean>) api.data;
                        if (list.size() > 0) {
                            collegeListData.addAll(list);
                            collegeListViewAdapter.setData(collegeListData);
                            collegeListViewAdapter.notifyDataSetChanged();
                            collegeListPage += 1;
                        }
                    }
                } else if (api.requestCode == ExploreConsts.ReqCode.GetOldActivityList.getCode()) {
                    if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
                        oldActivityListData.clear();
                        oldActivityListData.addAll((List<ExploreOldActivityBean>) api.data);
                        oldActivityListViewAdapter.setData(oldActivityListData);
                        oldActivityListViewAdapter.notifyDataSetChanged();
                        oldActivityListPage = 1;
                    } else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
                        List<ExploreOldActivityBean> list = (List<ExploreOldActivityBean>) api.data;
                        if (list.size() > 0) {
                            oldActivityListData.addAll(list);
                            oldActivityListViewAdapter.setData(oldActivityListData);
                            oldActivityListViewAdapter.notifyDataSetChanged();
                            oldActivityListPage += 1;
                        }
                    }
                } else if (api.requestCode == ExploreConsts.ReqCode.GetAds.getCode()) {
                    // Only Activity ads reach the banner; other ad types are ignored, and an empty
                    // list leaves the banner as it was.
                    if (api.requestType == ExploreConsts.AdsType.Activity.getType()) {
                        List<ExploreAdsBean> list = (List<ExploreAdsBean>) api.data;
                        if (list.size() > 0) {
                            setActivityAds(list);
                        }
                    }
                }
            } else {
                Toast.makeText(getActivity(), api.contentMesage, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), api.responseMessage, Toast.LENGTH_SHORT).show();
        }

        // The reply does not record which scroll view started it, so all four are completed;
        // calling this on a view that is not refreshing is expected to do nothing.
        scrollView1.onRefreshComplete();
        scrollView2.onRefreshComplete();
        scrollView3.onRefreshComplete();
        scrollView4.onRefreshComplete();
    }

    @Override
    public void Click(int position) {
        // position indexes homeItemList, the list shown by tabAAdapter.
        showAlert(context,homeItemList.get(position));
    }

    @Override
    public void addFriensClick(final int position) {
        if(!ShareData.getIsLogin(context)){//没有登录
            Intent i = new Intent(context, WXEntryActivity.class);
            i.putExtra("fragmentIndex",0);
            context.startActivity(i);
        }else {
            addFriendsInfo(homeItemList.get(position).getCreateBy().getUid(), homeItemList.get(position).getUid());
        }
    }

    @Override
    public void addTalkClick(final int position) {
        // Logs in to chat with the stored chat user name and password before every conversation.
        // On success it loads groups and conversations, stores the creator's avatar in
        // MyApplication.friendsAcatar and opens ChatActivity with the creator's nickname and chat
        // id.
        EMChatManager.getInstance().login(ShareData.getUserHxUserName(context), ShareData.getUserHxPwd(context), new EMCallBack() {//回调
            @Override
            public void onSuccess() {
                EMGroupManager.getInstance().loadAllGroups();
                EMChatManager.getInstance().loadAllConversations();
                MyApplication.friendsAcatar = homeItemList.get(position).getCreateBy().getAvatar();

                context.startActivity(new Intent(context, ChatActivity.class)
                        .putExtra("friendsNickName", homeItemList.get(position).getCreateBy().getNickName())
                        .putExtra("userId", homeItemList.get(position).getCreateBy().getHxuid()));
            }


            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String error) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void toAdd(final String uid, View view, final String itemuid) {
    // The PopupWindows constructor shows itself, so creating the instance is enough; the view
    // argument is only the anchor.
    new PopupWindows(context,view,uid,itemuid);
    }

    /**
     * Shows a progress dialog, then POSTs a JSON body holding the user's access token and the
     * target uid to YDUtils.DEL_FRIEND. Both callbacks dismiss the dialog. Code "200" reloads the
     * go-with list from the saved coordinates so the item statuses are fetched again; "401" and
     * "404" show fixed toasts; any other code shows the server's msg.
     */
    private void deleteFriends(String uid) {
        Util.showProgressDialog(context,"","加载数据中");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("accessToken",ShareData.getUserToken(context));
            obj.put("uid",uid);
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e) {
        }
        // Connection timeout comes from HttpConstant.OVER_TIME; the socket read timeout is 60 *
        // 1000 = 60000 milliseconds.
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
        http.configSoTimeout(60 * 1000);//设置请求超时时间
        // 设置http的缓存的有效期。 说明：如果在有效期内后去的数据将从缓存中取，
        // 如果超出有效期则会从服务器中重新获取
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);

        http.send(HttpRequest.HttpMethod.POST, YDUtils.DEL_FRIEND, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("responseInfo===", "" + responseInfo.result);
                        // The dialog is dismissed before the body is parsed, so a JSONException
                        // here leaves no dialog on screen and only prints the stack trace.
                        Util.dismissDialog();
                        try {
                           JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code=jsonObject.getString("code");
                            if(code.equals("200")||code=="200"){
                                getGoWithListData(ShareData.getLocationLat(context),ShareData.getLocationLng(context));

                            }else if(code.equals("401")||code=="401"){
                                    Toast.makeText(context,"token过期",Toast.LENGTH_LONG).show();
                            }else if(code.equals("404")||code=="404"){
                                Toast.makeText(context,"目标用户不存在",Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                    @Override
                    public void onFailure(HttpException e, String s) {
                        Log.e("responseInfo===", "" + s);
                        Util.dismissDialog();
                    }
                });
    }

    /**
     * Same request shape as deleteFriends but POSTs to YDUtils.ADD_FRIEND with the target uid in
     * the body. Only "200" gets special handling, reloading the go-with list; every other code
     * shows the server's msg.
     */
    private void addFriendsInfo(String uid, String itemuid) {
        Util.showProgressDialog(context,"","加载数据中");
        RequestParams params = new RequestParams();
        params.setContentType("application/json");
        JSONObject obj = new JSONObject();
        try {
            obj.put("accessToken",ShareData.getUserToken(context));
            obj.put("uid",uid);
            params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
        } catch (Exception e) {
        }
        HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
        http.configSoTimeout(60 * 1000);//设置请求超时时间
        // 设置http的缓存的有效期。 说明：如果在有效期内后去的数据将从缓存中取，
        // 如果超出有效期则会从服务器中重新获取
        http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);

        http.send(HttpRequest.HttpMethod.POST, YDUtils.ADD_FRIEND, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.e("responseInfo===", "" + responseInfo.result);
                        Util.dismissDialog();
                        try {
                           JSONObject jsonObject = new JSONObject(responseInfo.result);
                            String code=jsonObject.getString("code");
                            if(code.equals("200")||code=="200"){
                                getGoWithListData(ShareData.getLocationLat(context),ShareData.getLocationLng(context));

                            }else{
                                Toast.makeText(context,jsonObject.getString("msg"),Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }


                    @Override
                    public void onFailure(HttpException e, String s) {
                        // A network failure only dismisses the progress dialog, with no message to
                        // the user.
                        Util.dismissDialog();
                    }
                });
    }


    /**
     * Builds the profile dialog for an item's creator: name, avatar, gender icon, class,
     * interests, and an action row chosen from the relation status. It is shown before
     * setContentView so the dialog's window exists when its content is replaced and looked up.
     */
    public void showAlert(Context contex,final HomeItem homeItem) {
        final AlertDialog dlg = new AlertDialog.Builder(contex)
                .create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.user_info_dialog);
        // status chooses the action row below: 0 shows the add view, 1 the chat view, 2
        // ll_to_add_friends and 3 ll_adding_friends. Any other value leaves the layout's own
        // visibility unchanged.
        final int status=homeItem.getCreateBy().getStatus();
        final  String uid=homeItem.getCreateBy().getUid();
        RoundImageView imageView = (RoundImageView)window.findViewById(R.id.roundImage_network);
        TextView titleInfo = (TextView)window.findViewById(R.id.tv_profile_name);// 标题
        //设置昵称
        if(!StringUtils.isNull(homeItem.getCreateBy().getNickName())){
            titleInfo.setText(StringUtils.nullToEmpty(homeItem.getCreateBy().getNickName()));
        }else{
            titleInfo.setText(StringUtils.nullToEmpty(homeItem.getCreateBy().getUserName()));
        }

        final String imgURL = homeItem.getCreateBy().getAvatar().toString();
        mImageLoader.displayImage(imgURL, imageView, options);

        // Only gender "2", compared ignoring case, shows the gender2 icon. Every other value, null
        // included, shows gender1, because equalsIgnoreCase is called on the literal.
        ImageView genderImageView = (ImageView)window.findViewById(R.id.profile_dialog_gender_img);            if ("2".equalsIgnoreCase(homeItem.getCreateBy().getGender())){
            genderImageView.setBackgroundResource(R.drawable.icon_profile_gender2);
        } else {
            genderImageView.setBackgroundResource(R.drawable.icon_profile_gender1);
        }


        TextView info =  (TextView)window.findViewById(R.id.tv_profile_class);
        // Concatenating with "" turns the value into text whatever its type, so a null shows as
        // "null".
        info.setText(homeItem.getCreateBy().getClassj()+"");
        Log.d("DHY","--------------"+homeItem.getCreateBy().getClassj());

        final TextView interests =  (TextView)window.findViewById(R.id.tv_profile_interests);

        TextView tv_colse = (TextView)window.findViewById(R.id.tv_colse);
        tv_colse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });

        // Names are joined with commas and no trailing comma. Example: Hiking, Climbing, Skiing
        // gives "Hiking,Climbing,Skiing". An empty list hides the view.
        final List<Interests> interestsList = homeItem.getCreateBy().getInterests();
        if(interestsList.size()>0){
            interests.setVisibility(View.VISIBLE);
            String interestsString="";
            for(int j=0;j<interestsList.size();j++) {
                if(j == interestsList.size()-1){
                    interestsString += interestsList.get(j).getName();
                }else {
                    interestsString += interestsList.get(j).getName()+",";
                }
            }
            interests.setText(interestsString);
        }else{
            interests.setVisibility(View.GONE);
        }


        final LinearLayout addFriends = (LinearLayout)window.findViewById(R.id.ll_add_friends);
        final LinearLayout talkToFriends = (LinearLayout)window.findViewById(R.id.ll_talk_to_friends);
        final LinearLayout ll_adding_friends=(LinearLayout)window.findViewById(R.id.ll_adding_friends);
        final LinearLayout ll_to_add_friends=(LinearLayout)window.findViewById(R.id.ll_to_add_friends);
        // On the viewer's own profile all four action views become INVISIBLE rather than GONE, so
        // the dialog keeps its layout space.
        if((homeItem.getCreateBy().getUid()== ShareData.getUserIdNum(context))|| (homeItem.getCreateBy().getUid().equals(ShareData.getUserIdNum(context)))){
            talkToFriends.setVisibility(View.INVISIBLE);
            addFriends.setVisibility(View.INVISIBLE);
            ll_adding_friends.setVisibility(View.INVISIBLE);
            ll_to_add_friends.setVisibility(View.INVISIBLE);
        }else{
            if (status == 0){
                talkToFriends.setVisibility(View.GONE);
                addFriends.setVisibility(View.VISIBLE);
                ll_adding_friends.setVisibility(View.GONE);
                ll_to_add_friends.setVisibility(View.GONE);
            }else if (status == 1){
                talkToFriends.setVisibility(View.VISIBLE);
                addFriends.setVisibility(View.GONE);
                ll_adding_friends.setVisibility(View.GONE);
                ll_to_add_friends.setVisibility(View.GONE);
            }else if(status == 2){
                talkToFriends.setVisibility(View.GONE);
                addFriends.setVisibility(View.GONE);
                ll_adding_friends.setVisibility(View.GONE);
                ll_to_add_friends.setVisibility(View.VISIBLE);
            }else if(status == 3){
                talkToFriends.setVisibility(View.GONE);
                addFriends.setVisibility(View.GONE);
                ll_adding_friends.setVisibility(View.VISIBLE);
                ll_to_add_friends.setVisibility(View.GONE);
            }
        }
        // Closes the dialog and opens the full-screen PopupWindows anchored to activityListView,
        // carrying the creator's uid and the item's uid.
        ll_to_add_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                new PopupWindows(context,activityListView,uid,homeItem.getUid());
            }
        });
        addFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same login check as addFriensClick, reading the uids from the dialog's item
                // instead of a list position.
                if(!ShareData.getIsLogin(context)){//没有登录
                    Intent i = new Intent(context, WXEntryActivity.class);
                    i.putExtra("fragmentIndex",0);
                    context.startActivity(i);
                }else {
                    addFriendsInfo(homeItem.getCreateBy().getUid(), homeItem.getUid());
                }
            }
        });
        talkToFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("getUserPhone========", "" + ShareData.getUserHxUserName(context));

                // Repeats the chat login flow of addTalkClick but does not set
                // MyApplication.friendsAcatar before opening ChatActivity.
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
                    public void onError(int code, String error) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                });


            }
        });
    }


    /**
     * Full-screen popup that slides in from the bottom with three buttons. The first adds the
     * friend, the second calls deleteFriends with the same uid, and the third only closes; each
     * closes the popup first. As an inner class it calls the fragment's private request methods
     * directly.
     */
    public class PopupWindows extends PopupWindow {
        public PopupWindows(Context mContext, View parent,final String  uid, final String itemuid) {

            View view = View.inflate(mContext, R.layout.item_popupwindows_friens, null);
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // A background drawable is set together with focusable and outside-touchable, so
            // touches outside the content close the popup.
            setBackgroundDrawable(new BitmapDrawable());
            setFocusable(true);
            setOutsideTouchable(true);
            setContentView(view);
            // Shown from inside the constructor and then updated, so the caller never needs to
            // keep the instance.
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
                    dismiss();
                    addFriendsInfo(uid, itemuid);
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
     * Page holder for the ad banner: createView makes one full-bleed FIT_XY ImageView per page,
     * and UpdateUI reuses that view for whichever ad the banner binds to it.
     */
    private class AdsImageHolderView implements CBPageAdapter.Holder<ExploreAdsBean> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            return imageView;
        }

        @Override
        public void UpdateUI(final Context context, final int position, final ExploreAdsBean data) {
            // Picasso loads the ad image into the holder's view. The click listener is replaced on
            // each bind, so it always refers to the ad currently shown.
            Picasso.with(context).load(data.imageUrl).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only Activity-type ads navigate, opening ExploreActivityDetailActivity with
                    // the ad's contentUid as "uid"; taps on other ad types do nothing.
                    if (data.type == ExploreConsts.AdsType.Activity.getType()) {
                        Intent intent = new Intent();
                        intent.setClass(context, ExploreActivityDetailActivity.class);
                        intent.putExtra("uid", data.contentUid);
                        startActivity(intent);
                    }
                }
            });
        }
    }
    /**
     * Assigned whenever location starts, in onResume or after a granted permission;
     * MyLocationListener stops it after a usable fix.
     */
    private LocationService locationService;


    /**
     * A single listener instance is registered each time the location service is started.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Request code shared by both permission requests, used by onRequestPermissionsResult to
     * recognise its own result and pass any other code to super.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;

    private Activity myActivity;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // 若请求被取消，则结果数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationService =((MyApplication)context.getApplicationContext()).locationService;
                //注册监听
                locationService.registerListener(myListener);
                locationService.setLocationOption(locationService.getDefaultLocationClientOption());
                locationService.start();
            } else {
                Toast.makeText(myActivity,"位置信息获取失败",Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Any fix that is not null and not a server error counts as usable, even one whose
            // coordinates are 0.
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                Log.e("locationCity====", "" + location.getCity());
                Log.e("location========", "" + location.getLatitude());
                Log.e("location========", "" + location.getLongitude());

                // City, latitude and longitude are saved so later loads, pull-to-refresh and
                // friend-change reloads use the same position.
                ShareData.saveLocationCity(context,location.getCity());
                ShareData.saveLocationLat(context,location.getLatitude());
                ShareData.saveLocationLng(context,location.getLongitude());

                // Loads page 0 of the go-with list from the fresh coordinates, whichever tab is
                // showing. Example: a fix at 31.2, 121.4 is saved and then sent in a Refresh
                // request.
                getGoWithListData(location.getLatitude(),location.getLongitude());

                // Stopping after the first usable fix means each start yields one reload rather
                // than continuous updates.
                locationService.stop();
            }
        }
    }
    /**
     * Pull handlers for scrollView1, the activity list: pulling down reloads it from page 0
     * together with the ads, and pulling up fetches activityListPage.
     */
    private class MyOnRefreshListener1 implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            refreshActivityList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            loadMoreActivityList();
        }
    }

    /**
     * Pull handlers for scrollView2, the go-with list; both use the coordinates last saved in
     * ShareData rather than asking for a new fix.
     */
    private class MyOnRefreshListener2 implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            getGoWithListData(ShareData.getLocationLat(context),ShareData.getLocationLng(context));//refresh
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            getMoreGoWithListData(ShareData.getLocationLat(context),ShareData.getLocationLng(context));
        }
    }

    /**
     * Pull handlers for scrollView3, the college grid; they use the current collegeType, which is
     * set on the first visit to that tab.
     */
    private class MyOnRefreshListener3 implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            refreshCollegeList(collegeType);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            loadMoreCollegeList(collegeType);
        }
    }

    /**
     * Pull handlers for scrollView4, the past-activity list: pulling down reloads page 0 and the
     * banner ads, and pulling up fetches oldActivityListPage.
     */
    private class MyOnRefreshListener4 implements PullToRefreshBase.OnRefreshListener2<ScrollView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            refreshOldActivityList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            loadMoreOldActivityList();
        }
    }


}
