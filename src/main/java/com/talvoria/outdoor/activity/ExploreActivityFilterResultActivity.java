/*
 * Shows a paged list of explore activities that match the destination, attribute and day filters
 * passed in the intent. The first load and pull-to-refresh ask for page 0, and load-more asks for
 * activityListPage. Each request is stamped with a requestType, so onResponse can decide whether
 * to replace the list or append to it and how to move the page counter. setPullLayoutStatus then
 * ends the matching pull animation with success or failure.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.ExploreActivityListAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreActivityListApi;
import com.talvoria.outdoor.bean.ExploreActivityBean;
import com.talvoria.outdoor.pullablelayout.PullToRefreshLayout;
import com.talvoria.outdoor.utils.ExploreConsts;

import java.util.ArrayList;
import java.util.List;

public class ExploreActivityFilterResultActivity extends Activity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener, BaseApi.APIListener {

	private ImageButton btnBack;
	private PullToRefreshLayout activityPullLayout;
	private ListView activityListView;
	private ExploreActivityListAdapter activityListViewAdapter;
	private List<ExploreActivityBean> activityListData;
	/**
	 * Filter strings sent unchanged with every request. A missing or null extra becomes "".
	 */
	private String destination, attribute, day;
	/**
	 * Next page for load-more. A refresh resets it to 1, and each non-empty load-more page adds
	 * one. For example, refresh leads to 1, and a load-more of page 1 that returns items leads to
	 * 2.
	 */
	private int activityListPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_activity_filter_result_activity);

		initView();
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		activityPullLayout = (PullToRefreshLayout) findViewById(R.id.activityPullLayout);
		activityListView = (ListView) findViewById(R.id.activityListView);

		btnBack.setOnClickListener(this);
		activityPullLayout.setOnRefreshListener(this);

		destination = this.getIntent().getExtras()
				.getString("destination", "");
		attribute = this.getIntent().getExtras().getString("attribute", "");
		day = this.getIntent().getExtras().getString("day", "");
		activityListViewAdapter = new ExploreActivityListAdapter(this);
		activityListViewAdapter.setDelegate(this);
		activityListView.setAdapter(activityListViewAdapter);
		activityListData = new ArrayList<ExploreActivityBean>();
		// Loads the list once on entry without a pull gesture. Its response still goes through
		// refreshFinish.
		refreshActivityList();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btnBack.getId()) {
			finish();
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshActivityList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadMoreActivityList();
	}

	/**
	 * Always requests page 0 with the same page size, so a refresh rebuilds the list from the
	 * start.
	 */
	private void refreshActivityList() {
		GetExploreActivityListApi api = new GetExploreActivityListApi(
				0, ExploreConsts.PageSize, attribute, day, destination);
		api.apiListener = this;
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	private void loadMoreActivityList() {
		GetExploreActivityListApi api = new GetExploreActivityListApi(
				activityListPage, ExploreConsts.PageSize, attribute, day, destination);
		api.apiListener = this;
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();
	}

	@Override
	public void onResponse(BaseApi api) {
		// Both the transport code and the content code must succeed. Either failure shows its own
		// message and leaves the list as it was.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
					// Clear-and-addAll keeps the same list instance that the adapter already
					// holds.
					activityListData.clear();
					activityListData.addAll((List<ExploreActivityBean>) api.data);
					activityListViewAdapter.setData(activityListData);
					activityListViewAdapter.notifyDataSetChanged();
					activityListPage = 1;
				} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
					List<ExploreActivityBean> list = (List<ExploreActivityBean>) api.data;
					// An empty page leaves the counter unchanged, so the next load-more asks for
					// the same page again.
					if (list.size() > 0) {
						activityListData.addAll(list);
						activityListViewAdapter.setData(activityListData);
						activityListViewAdapter.notifyDataSetChanged();
						activityListPage++;
					}
				}
			} else {
				Toast.makeText(this, api.contentMesage, Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Toast.makeText(this, api.responseMessage, Toast.LENGTH_SHORT).show();
		}
		// Runs for failures too, so the pull layout always leaves its loading state.
		setPullLayoutStatus(api);
	}

	private void setPullLayoutStatus(BaseApi api) {
		// SUCCEED only when both codes succeed; every other path stays FAIL.
		int status = PullToRefreshLayout.FAIL;
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				status =  PullToRefreshLayout.SUCCEED;
			} else {
				status =  PullToRefreshLayout.FAIL;
			}
		} else {
			status =  PullToRefreshLayout.FAIL;
		}
		// The stamped requestType chooses which finish call the layout gets.
		if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
			activityPullLayout.refreshFinish(status);
		} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
			activityPullLayout.loadmoreFinish(status);
		}
	}
}
