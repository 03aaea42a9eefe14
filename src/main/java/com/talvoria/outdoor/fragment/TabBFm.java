/*
 * Shows a pull-to-refresh screen with a rotating ad banner above a list of lines, and opens a
 * line's detail screen when a row or banner image is tapped. Once the activity exists, views are
 * found, click handlers are wired, the adapter is bound to homeItemList, and then ads and the
 * first page of lines are requested. Ads arrive through an inline HTTP callback. Line pages arrive
 * through onResponse, which replaces the list on refresh or appends on load-more and tracks the
 * next page in activityListPage.
 */
package com.talvoria.outdoor.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.squareup.picasso.Picasso;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.LineDetailsActivity;
import com.talvoria.outdoor.activity.LineFilterActivity;
import com.talvoria.outdoor.activity.LineSearchActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.adapter.TabBAdapter;
import com.talvoria.outdoor.ads.CBPageAdapter;
import com.talvoria.outdoor.ads.CBViewHolderCreator;
import com.talvoria.outdoor.ads.ConvenientBanner;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetLineListApi;
import com.talvoria.outdoor.bean.AdItem;
import com.talvoria.outdoor.bean.LineItem;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabBFm extends Fragment implements BaseApi.APIListener{
	MyListView listView;
	PullToRefreshScrollView scrollView;
	ConvenientBanner activityBanner;
	private Activity myActivity;
	private Context context;
	private static final int LOAD_NEW_INFO = 5;
	private TabBAdapter tabBAdapter;
	private TextView btnFilter;
	private TextView btnSearch;
	/**
	 * The adapter holds this same list instance, so it is cleared and refilled in place, never
	 * reassigned, and notifyDataSetChanged redraws it.
	 */
	private List<LineItem> homeItemList = new ArrayList<LineItem>();
	private List<AdItem> adItemList = new ArrayList<AdItem>();
	/**
	 * Next page index for load-more. A refresh loading page 0 sets it to 1, and it grows only when
	 * a load-more page returns items: refresh gives 1, a page of 10 gives 2, an empty page leaves
	 * it at 2.
	 */
	private int activityListPage = 0;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Both fields hold the same activity and are used for dialogs, toasts and intents.
		context = activity;
		myActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_b, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: views must exist before listeners and the adapter attach, and the adapter
		// must exist before onResponse calls notifyDataSetChanged on it.
		initView();
		initListener();
		setData();
		getLineListData();
	}

	private void initView() {
		btnFilter = (TextView) getView().findViewById(R.id.btn_filter);
		btnSearch = (TextView) getView().findViewById(R.id.btn_search);
		listView = (MyListView) getView().findViewById(R.id.listView);
		// Keeps the list from taking focus away from the enclosing scroll view.
		listView.setFocusable(false);
		activityBanner = (ConvenientBanner)getView().findViewById(R.id.activityBanner);
		scrollView = (PullToRefreshScrollView)getView().findViewById(R.id.scrollView);
		// BOTH enables pull-down to reload from page 0 and pull-up to fetch the next page, routed
		// by MyOnRefreshListener.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);
		scrollView.setOnRefreshListener(new MyOnRefreshListener());
	}
	private void initListener() {
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, LineSearchActivity.class));
			}
		});
		btnFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the filter selections kept on MyApplication so LineFilterActivity starts
				// empty.
				MyApplication.lineProjectList.clear();
				MyApplication.startPlace = null;
				MyApplication.goPlace = null;
				MyApplication.lineClassType = null;
				MyApplication.lineDays = null;
				MyApplication.lineTimes = null;
				startActivity(new Intent(context, LineFilterActivity.class));
			}
		});
	}

	private void setData() {
		tabBAdapter = new TabBAdapter(context, homeItemList);
		listView.setAdapter(tabBAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Resets shared detail state before LineDetailsActivity opens; the banner click
				// does the same.
				MyApplication.allInfoItem = null;
				MyApplication.lineOrderActivitylist.clear();
				Intent intent = new Intent();
				intent.setClass(context, LineDetailsActivity.class);
				// position indexes homeItemList directly, which matches because the adapter was
				// built on that list.
				intent.putExtra("lineuid", homeItemList.get(position).getLineUid());
				startActivity(intent);
			}
		});
	}
	private void setActivityAds(List<AdItem> adItemList) {
		// Turns pages every 5000 ms; onResume and onPause restart and stop turning with the same
		// interval.
		activityBanner.startTurning(5000);
		activityBanner.setPages(new CBViewHolderCreator<AdsImageHolderView>() {
			@Override
			public AdsImageHolderView createHolder() {
				return new AdsImageHolderView();
			}
		}, adItemList)
		// 设置两个点图片作为翻页指示器
				.setPageIndicator(new int[] { R.drawable.icon_indicator_n,
						R.drawable.icon_indicator_s })
				// 设置翻页效果
				.setPageTransformer(ConvenientBanner.Transformer.DepthPageTransformer);
	}
	@Override
	public void onResume() {
		super.onResume();
		// The null check covers a resume before initView has run.
		if(activityBanner != null){
			activityBanner.startTurning(5000);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		if(activityBanner != null){
			activityBanner.stopTurning();
		}
	}
	/**获取线路列表数据
	 */
	private void getLineListData(){
		// Each refresh also reloads the banner. Both paths show the loading dialog, which is
		// dismissed by the ad callback and by a successful line-list response.
		loadAdListData();
		DialogUtil.showLoadingDialog(myActivity, "");
		// A refresh always asks for page 0. The Refresh type tells onResponse to replace the list
		// rather than append.
		GetLineListApi api = new GetLineListApi(0, ExploreConsts.PageSize);
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetLineList.getCode();
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}
	private void getMoreLineListData(){
		// Uses activityListPage as the page, so a pull-up before any refresh has succeeded asks
		// for page 0.
		GetLineListApi api = new GetLineListApi(activityListPage, ExploreConsts.PageSize);
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetLineList.getCode();
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();
	}
	private class MyOnRefreshListener implements
			PullToRefreshBase.OnRefreshListener2<ScrollView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			getLineListData();
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ScrollView> refreshView) {
			getMoreLineListData();
		}
	}
	/**
	 * One ImageView per banner page; UpdateUI loads the ad's image and binds the click to that ad.
	 */
	private class AdsImageHolderView implements CBPageAdapter.Holder<AdItem>{
		private ImageView imageView;
		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			return imageView;
		}

		@Override
		public void UpdateUI(final Context context, int position, final AdItem data) {
			Picasso.with(context)
			.load(data.getImageUrl()).into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyApplication.allInfoItem = null;
					MyApplication.lineOrderActivitylist.clear();
					Intent intent = new Intent();
					intent.setClass(context, LineDetailsActivity.class);
					// The ad's content uid is passed as the line uid, so a banner tap opens a line
					// detail screen.
					intent.putExtra("lineuid", data.getContnetUid());
					startActivity(intent);
				}
			});
		}
	}
	/**获取主推广列表数据
	 */
	private void loadAdListData() {
		DialogUtil.showLoadingDialog(context, "");
		HttpUtils http = new HttpUtils();
		// type=3 selects which ad list the server returns.
		String url = YDUtils.GET_AD_LIST+"?type=3";
		Log.e("loadMyActivityData===", ""+url);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissLoadingDialog();
				Log.e("responseInfo===", ""+responseInfo.result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					// Only a "200" code rebuilds adItemList; any other code shows the server's msg
					// and leaves the old ads in place.
					if (code.equals("200") || code == "200") {
						// Cleared before parsing so repeated refreshes do not duplicate ads. If a
						// field is missing, the JSONException skips setActivityAds, leaving the
						// list partly filled while the banner is unchanged.
						adItemList.clear();
						JSONArray jsonListArray = jsonObject
								.getJSONArray("content");
						for (int i = 0; i < jsonListArray
								.length(); i++) {
							JSONObject object = jsonListArray.getJSONObject(i);
							AdItem item = new AdItem();
							item.setUid(object.getString("uid"));
							item.setType(object.getInt("type"));
							item.setImageUrl(object
									.getString("imageUrl"));
							item.setContnetUid(object.getString("contentUid"));
							adItemList.add(item);
						}
						setActivityAds(adItemList);
					}else{
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				DialogUtil.dismissLoadingDialog();
			}
		});
	}
	@Override
	public void onResponse(BaseApi request) {
		// Checks run in order: transport result, then server content code, then which request this
		// was. A failure at either level toasts that level's message.
		if(request.responseCode == ExploreConsts.ResCode.Success.getCode()){
			if(request.contentCode == ExploreConsts.ContentCode.Success.getCode()){
				if(request.requestCode == HttpConstant.ReqCode.GetLineList.getCode()){
					// Refresh replaces the list and sets the next page to 1. LoadMore appends only
					// non-empty pages, so an empty page leaves activityListPage unchanged.
					if(request.requestType == ExploreConsts.ReqType.Refresh.getType()){
						homeItemList.clear();
						homeItemList.addAll((List<LineItem>) request.data);
						tabBAdapter.notifyDataSetChanged();
						activityListPage = 1;
					}else if(request.requestType == ExploreConsts.ReqType.LoadMore.getType()){
						if(((List<LineItem>) request.data).size()>0){
							homeItemList.addAll((List<LineItem>) request.data);
							tabBAdapter.notifyDataSetChanged();
							activityListPage ++;
						}
					}
					Log.e("homeItemList===", ""+homeItemList.size());
					// Reached only when both codes succeed for a line-list request.
					DialogUtil.dismissLoadingDialog();
				}else if(request.requestCode == ExploreConsts.ReqCode.PostAddToClub.getCode()){
					
				}else if(request.requestCode == ExploreConsts.ReqCode.GetClubPublishedActivity.getCode()){
					
				}
			}else{
				Toast.makeText(context, request.contentMesage,
						Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(context, request.responseMessage,
					Toast.LENGTH_SHORT).show();
		}
		// Runs for every response, success or failure, so the pull indicator always stops.
		scrollView.onRefreshComplete();
	}
}
