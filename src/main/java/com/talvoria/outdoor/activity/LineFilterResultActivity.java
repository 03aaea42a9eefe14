/*
 * Shows the routes that match a filter string passed in by the caller, page by page, and opens a
 * route's details on tap. onCreate binds the list view to homeItemList through TabBAdapter and
 * requests the first page. Pull-to-refresh repeats that request, and load-more asks for the page
 * held in activityListPage. Both requests report back to onResponse, which tells them apart by
 * requestType and updates the list and the page counter. It then calls setPullLayoutStatus to end
 * the gesture with success or failure.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.TabBAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetLineListApi;
import com.talvoria.outdoor.bean.LineItem;
import com.talvoria.outdoor.pullablelayout.PullToRefreshLayout;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 线路刷选结果
 *
 */
public class LineFilterResultActivity extends BaseActivity implements
        BaseApi.APIListener, PullToRefreshLayout.OnRefreshListener {

    private ListView activityListView;
    private PullToRefreshLayout activityPullLayout;
    private TabBAdapter tabBAdapter;

    private List<LineItem> homeItemList = new ArrayList<LineItem>();

    /**
     * The next page for load-more. Each successful refresh sets it to 1, and it rises by one only
     * when a load-more returns items. For example, a refresh followed by a full page and then an
     * empty page gives 1, 2, 2.
     */
    private int activityListPage = 0;//0是第一页
    private Context context;
    private String filterInfo;


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_b_filter_result);
        topStringId = R.string.line_filter;
        context = this;
        // The same filterInfo string is reused unchanged for the first load, every refresh and
        // every load-more.
        filterInfo = getIntent().getStringExtra("linefilterinfo");
        initView();
        initListener();
        // setData() must run before the first request so that tabBAdapter exists when onResponse
        // calls notifyDataSetChanged().
        setData();
        getLineListData(filterInfo);
    }


    private void setData() {
        tabBAdapter = new TabBAdapter(context, homeItemList);
        activityListView.setAdapter(tabBAdapter);
    }


    private void initView() {
        activityListView = (ListView) findViewById(R.id.activityListView);
        activityPullLayout = (PullToRefreshLayout) findViewById(R.id.activityPullLayout);
        activityPullLayout.setOnRefreshListener(this);
    }

    private void initListener() {
        activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Resets the shared detail state before opening LineDetailsActivity with the
                // tapped route's lineUid.
                MyApplication.allInfoItem = null;
                MyApplication.lineOrderActivitylist.clear();
                Intent intent = new Intent();
                intent.setClass(context, LineDetailsActivity.class);
                intent.putExtra("lineuid", homeItemList.get(position).getLineUid());
                startActivity(intent);
            }
        });
    }
    


    // ====================================Network Section======================================


    private void getLineListData(String linefilterinfo) {
        DialogUtil.showLoadingDialog(context, "");
        // A refresh always asks for page 0, whatever activityListPage holds, and shows the loading
        // dialog; load-more below shows none.
        GetLineListApi api = new GetLineListApi(0, ExploreConsts.PageSize);
        api.apiListener = this;
        api.requestCode = HttpConstant.ReqCode.GetLineList.getCode();
        api.requestType = ExploreConsts.ReqType.Refresh.getType();
        api.sendRequest(linefilterinfo);
    }

    private void getMoreLineListData(String linefilterinfo) {
        GetLineListApi api = new GetLineListApi(activityListPage, ExploreConsts.PageSize);
        api.apiListener = this;
        api.requestCode = HttpConstant.ReqCode.GetLineList.getCode();
        api.requestType = ExploreConsts.ReqType.LoadMore.getType();
        api.sendRequest(linefilterinfo);
    }



    @SuppressWarnings("unchecked")
    @Override
    public void onResponse(BaseApi api) {
        // The list changes only when both the transport code and the content code report success;
        // otherwise the dialog is closed and the matching message is shown. A refresh replaces the
        // whole list, while an empty load-more leaves both the list and the page unchanged.
        if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {

            if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
                if (api.requestCode == HttpConstant.ReqCode.GetLineList.getCode()) {
                    if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
                        homeItemList.clear();
                        homeItemList.addAll((List<LineItem>) api.data);
                        tabBAdapter.notifyDataSetChanged();
                        activityListPage = 1;
                    } else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
                        List<LineItem> recodeList = (List<LineItem>) api.data;
                        if (recodeList.size() > 0) {
                            homeItemList.addAll((List<LineItem>) api.data);
                            tabBAdapter.notifyDataSetChanged();
                            activityListPage++;
                        }
                    }
                    Log.e("homeItemList===", "" + homeItemList.size());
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
        // Runs after every response, failures included, so the refresh or load-more gesture is
        // ended either way.
        setPullLayoutStatus(api);
    }

    /**
     * The status is SUCCEED only when both responseCode and contentCode are success. requestType
     * decides whether the top refresh or the bottom load-more is finished.
     */
    private void setPullLayoutStatus(BaseApi api) {
        int status = PullToRefreshLayout.FAIL;	//fail
        if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
            if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
                status = PullToRefreshLayout.SUCCEED;	//success
            } else {
                status = PullToRefreshLayout.FAIL;	//fail
            }
        } else {
            status = PullToRefreshLayout.FAIL;		//fail
        }
        if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
            activityPullLayout.refreshFinish(status);
        } else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
            activityPullLayout.loadmoreFinish(status);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // A pull-down reloads from page 0 with the same filter.
        getLineListData(filterInfo);
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        getMoreLineListData(filterInfo);
    }
}
