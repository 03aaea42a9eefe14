/*
 * Lists the articles of one college entry, which arrives in the intent as a serialized bean, with
 * pull-to-refresh and load-more. refreshArticleList asks for page 0 and loadMoreArticleList asks
 * for the current page. onResponse then replaces or appends articleListData and moves page
 * forward. Finally setPullLayoutStatus tells the pull layout which gesture finished and whether it
 * succeeded. The bean's uid selects the articles and its name becomes the screen title.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.ExploreArticleListAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreArticleListApi;
import com.talvoria.outdoor.bean.ExploreArticleBean;
import com.talvoria.outdoor.bean.ExploreCollegeBean;
import com.talvoria.outdoor.pullablelayout.PullToRefreshLayout;
import com.talvoria.outdoor.utils.ExploreConsts;

import java.util.ArrayList;
import java.util.List;

public class ExploreCollegeArticleActivity extends Activity implements BaseApi.APIListener {
	
	private ImageButton btnBack;
	private TextView tvTopTitle;
	private PullToRefreshLayout pullLayout;
	private ListView articleListView;
	
	
	private ExploreArticleListAdapter adapter;
	
	private List<ExploreArticleBean> articleListData;
	
	/**
	 * Next page for load-more; it is 0 until a refresh succeeds, which sets it to 1, and it grows
	 * by one for each non-empty load-more.
	 */
	private int page;
	
	private ExploreCollegeBean collegeBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_college_article_list_activity);
		initView();
	}
	
	private void initView(){
		
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		tvTopTitle = (TextView)findViewById(R.id.tvTopTitle);
		articleListView = (ListView)findViewById(R.id.articleListView);
		pullLayout = (PullToRefreshLayout)findViewById(R.id.pullLayout);
		
		pullLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				refreshArticleList();
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				loadMoreArticleList();
			}
		});
		
		
		// A failed read is only printed and leaves collegeBean null, so the intent must carry this
		// extra under the key ExploreCollegeBean.
		try {
			collegeBean = (ExploreCollegeBean)getIntent().getExtras().getSerializable("ExploreCollegeBean");
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		tvTopTitle.setText(collegeBean.name);

		articleListData = new ArrayList<ExploreArticleBean>();
		
		adapter = new ExploreArticleListAdapter(this);
		articleListView.setAdapter(adapter);
		
		// The first load runs after the adapter is attached, so the reply has a list to fill.
		refreshArticleList();
		
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void refreshArticleList() {
		GetExploreArticleListApi api = new GetExploreArticleListApi(0, ExploreConsts.PageSize, collegeBean.uid);
		
		api.apiListener = this;

		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	private void loadMoreArticleList() {

		GetExploreArticleListApi api = new GetExploreArticleListApi(page, ExploreConsts.PageSize, collegeBean.uid);
		api.apiListener = this;

		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();

	}

	@Override
	public void onResponse(BaseApi api) {

		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {

			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {

					articleListData.clear();
					articleListData.addAll((List<ExploreArticleBean>) api.data);

					adapter.setData(articleListData);
					adapter.notifyDataSetChanged();

					// Page 0 is now on screen, so the next load-more asks for page 1.
					page = 1;

				} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
					List<ExploreArticleBean> list = (List<ExploreArticleBean>) api.data;
					// An empty page keeps page unchanged; the next pull-up repeats the same
					// request.
					if (list.size() > 0) {
						articleListData.addAll(list);
						adapter.setData(articleListData);
						adapter.notifyDataSetChanged();

						page++;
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

		// Called after every response so the layout leaves its refreshing or loading state.
		setPullLayoutStatus(api);

	}
	
	// 0 = finished successfully, 1 = failed
	private void setPullLayoutStatus(BaseApi api) {
		// Starts as SUCCEED and becomes FAIL if either code check fails; for example, a transport
		// success with a content error gives FAIL.
		int status = PullToRefreshLayout.SUCCEED;

		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				status = PullToRefreshLayout.SUCCEED;
			} else {
				status = PullToRefreshLayout.FAIL;
			}
		} else {
			status = PullToRefreshLayout.FAIL;
		}

		// requestType picks which gesture's state is finished; any other request type leaves the
		// layout untouched.
		if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
			pullLayout.refreshFinish(status);
		} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
			pullLayout.loadmoreFinish(status);
		}

	}

	
}
