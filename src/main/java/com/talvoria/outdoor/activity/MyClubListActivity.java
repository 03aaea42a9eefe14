/*
 * Shows the clubs the current user belongs to in a list that can be pulled down to refresh and
 * pulled up to load more. Both gestures call GetMyClubListApi with the stored user token and
 * ExploreConsts.PageSize. onResponse replaces or extends clubListData according to the request
 * type, hands the list to the adapter, and always ends the pull indicator. clubListPage gives the
 * next page for load-more.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.ExploreClubListAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetMyClubListApi;
import com.talvoria.outdoor.bean.ExploreClubBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.ShareData;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends plain Activity rather than BaseActivity, so it wires its own back button from the
 * layout.
 */
public class MyClubListActivity extends Activity implements BaseApi.APIListener{
	PullToRefreshListView listView1;
	private ExploreClubListAdapter clubListViewAdapter;
	private List<ExploreClubBean> clubListData;	//俱乐部列表数据
	/**
	 * A refresh sets this to 1, and a load-more that returns data increments it; an empty page
	 * leaves it unchanged, so the same page is asked for again on the next pull-up.
	 */
	private int clubListPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_club_list_activity);
		initView();
	}
	
	private void initView() {
		ImageButton btnBack = (ImageButton)findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyClubListActivity.this.finish();
			}
		});
		
		listView1 = (PullToRefreshListView) findViewById(R.id.listView1);
		clubListViewAdapter = new ExploreClubListAdapter(this);
		listView1.setAdapter(clubListViewAdapter);
		
		// Created before the first request, because onResponse calls clear and addAll on it.
		clubListData = new ArrayList<ExploreClubBean>();
		refreshClubList();
		
		// BOTH enables the pull-down refresh and the pull-up load gestures that
		// MyOnRefreshListener forwards.
		listView1.setMode(PullToRefreshBase.Mode.BOTH);
		
		listView1.setOnRefreshListener(new MyOnRefreshListener());//上下拉监听
		
	}
	
	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView>{

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			refreshClubList();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			loadMoreClubList();
		}
	}
	
	private void refreshClubList() {
		// A refresh always asks for page 0, whatever clubListPage currently holds.
		GetMyClubListApi api = new GetMyClubListApi(0, ExploreConsts.PageSize, ShareData.getUserToken(this));
		api.apiListener = this;
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	private void loadMoreClubList() {
		GetMyClubListApi api = new GetMyClubListApi(clubListPage, ExploreConsts.PageSize, ShareData.getUserToken(this));
		api.apiListener = this;
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();
	}
	
	
	@Override
	public void onResponse(BaseApi api) {
		// requestCode is not checked because this screen only ever sends the club-list request;
		// requestType alone decides between replacing the list and appending to it.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if(api.requestType == ExploreConsts.ReqType.Refresh.getType()){
					clubListData.clear();
					clubListData.addAll((List<ExploreClubBean>) api.data);
					// The adapter is handed the whole accumulated list each time, not only the new
					// page.
					clubListViewAdapter.setData(clubListData);
					clubListViewAdapter.notifyDataSetChanged();
					clubListPage = 1;
				}else if(api.requestType == ExploreConsts.ReqType.LoadMore.getType()){
					List<ExploreClubBean> dataSet = (List<ExploreClubBean>) api.data;
					if (dataSet.size() > 0) {
						clubListData.addAll(dataSet);
						clubListViewAdapter.setData(clubListData);
						clubListViewAdapter.notifyDataSetChanged();
						clubListPage ++ ;
					}
				}
			} else {
				Toast.makeText(this, api.contentMesage, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, api.responseMessage, Toast.LENGTH_SHORT).show();
		}
		
		// Called after every response, including failures, so the refresh header or load-more
		// footer never stays spinning.
		listView1.onRefreshComplete();
	}

}
