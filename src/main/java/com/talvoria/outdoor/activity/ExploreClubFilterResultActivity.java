/*
 * Shows a paged list of clubs that match a location and an attribute passed in the launching
 * intent. initView reads those two filters, sends a first-page refresh request, and connects
 * pull-down to refreshClubList and pull-up to loadMoreClubList. Both requests report back to
 * onResponse, which either replaces or extends clubListData and then moves clubListPage forward.
 * The shared page counter is set to 1 after each refresh and grows only when a load-more returns
 * items, so a pull-up asks for the page after the last one that returned data.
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
import com.talvoria.outdoor.api.GetExploreClubListApi;
import com.talvoria.outdoor.bean.ExploreClubBean;
import com.talvoria.outdoor.utils.ExploreConsts;

import java.util.ArrayList;
import java.util.List;

public class ExploreClubFilterResultActivity extends Activity implements View.OnClickListener,BaseApi.APIListener{

	private ImageButton btnBack;
	PullToRefreshListView listView1;
	
	
	private ExploreClubListAdapter clubListViewAdapter;
	
	private List<ExploreClubBean> clubListData;
	
	private String location;
	private String attribute;
	
	/**
	 * Index of the next page that loadMoreClubList requests; it stays 0 until a refresh succeeds,
	 * so a pull-up before that asks for page 0.
	 */
	private int clubListPage = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_club_filter_result_activity);
		initView();
	}
	
	
	private void initView(){
		
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		listView1 = (PullToRefreshListView)findViewById(R.id.listView1);
		
		btnBack.setOnClickListener(this);

		clubListData = new ArrayList<ExploreClubBean>();
		
		clubListViewAdapter = new ExploreClubListAdapter(this);
		listView1.setAdapter(clubListViewAdapter);
		
		// The launching intent must carry extras; a key that is absent falls back to an empty
		// filter string.
		location = this.getIntent().getExtras().getString("location", "");
		attribute = this.getIntent().getExtras().getString("attribute", "");
		
		 
		// The first request goes out before the refresh listener is attached; its reply still
		// reaches onResponse because the API listener is this activity.
		refreshClubList();
		 
		// BOTH enables the pull-down and pull-up gestures, which MyOnRefreshListener routes to
		// refresh and load-more.
		listView1.setMode(PullToRefreshBase.Mode.BOTH);
		listView1.setOnRefreshListener(new MyOnRefreshListener());
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == btnBack.getId()){
			finish();
		}
	}
	
	private void refreshClubList() {
		// A refresh always asks for page 0 with the shared page size and the same two filters that
		// load-more uses.
		GetExploreClubListApi api = new GetExploreClubListApi(0, ExploreConsts.PageSize,
				ExploreConsts.ExploreClubType.None.getType(),location,attribute);
		api.apiListener = this;

		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	private void loadMoreClubList() {

		GetExploreClubListApi api = new GetExploreClubListApi(clubListPage, ExploreConsts.PageSize,
				ExploreConsts.ExploreClubType.None.getType(),location,attribute);
		api.apiListener = this;

		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();

	}
	
	@Override
	public void onResponse(BaseApi api) {
		// Checks two levels: the transport response code first, then the content code; each
		// failure shows its own server message.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {

			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
					clubListData.clear();
					clubListData.addAll((List<ExploreClubBean>) api.data);
					clubListViewAdapter.setData(clubListData);
					clubListViewAdapter.notifyDataSetChanged();

					// page 0 has been loaded, the next load fetches page 1
					clubListPage = 1;
					
				} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
					List<ExploreClubBean> list = (List<ExploreClubBean>) api.data;
					// An empty page leaves both the list and clubListPage unchanged, so the next
					// pull-up asks for the same page again.
					if (list.size() > 0) {
						clubListData.addAll(list);
						clubListViewAdapter.setData(clubListData);
						clubListViewAdapter.notifyDataSetChanged();

						clubListPage++;
					}
				}

			} else {
				Toast.makeText(this, api.contentMesage, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, api.responseMessage, Toast.LENGTH_SHORT)
					.show();
		}

		// Runs for every outcome, failures included, so the pull indicator is always stopped.
		listView1.onRefreshComplete();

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
	

}
