/*
 * Lists the current user's activities in a pull-to-refresh list and opens an activity's detail
 * screen when a row is tapped. Refresh and load-more both go through GetMyActivityListApi with
 * this class as the listener, and onResponse merges the returned items into homeItemList according
 * to the request type. activityListPage tracks the next page to ask for: a refresh resets it to 1,
 * and a load-more that returns items moves it forward. A contentCode of 401 clears the stored user
 * info and sends the user to WXEntryActivity.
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.MyActivityAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetMyActivityListApi;
import com.talvoria.outdoor.bean.MyActivityItem;
import com.talvoria.outdoor.pullablelayout.PullToRefreshLayout;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity implements BaseApi.APIListener,
		PullToRefreshLayout.OnRefreshListener {
	private Context context;

	/**
	 * Shared between the adapter and the click handler: a row's position is used directly as an
	 * index into this list, so the list must stay in the same order as the adapter's rows.
	 */
	private List<MyActivityItem> homeItemList = new ArrayList<MyActivityItem>();

	private ListView activityListView;
	private PullToRefreshLayout activityPullLayout;

	private MyActivityAdapter myActivityAdapter;

	/**
	 * Next page for load-more. Example: after a refresh it is 1, so the first load-more asks for
	 * page 1; if that returns 3 items it becomes 2; if it returns none it stays 1 and the next
	 * pull retries page 1.
	 */
	private int activityListPage = 0;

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

		setContentView(R.layout.tab_e_my_activity);
		topStringId = R.string.my_activity;

		context = this;

		activityListView = (ListView) findViewById(R.id.activityListView);
		activityPullLayout = (PullToRefreshLayout) findViewById(R.id.activityPullLayout);
		activityPullLayout.setOnRefreshListener(this);

		setData();

		getMyActivityListData();

	}

	private void setData() {
		// The adapter must exist before getMyActivityListData runs, because onResponse calls
		// notifyDataSetChanged on it.
		myActivityAdapter = new MyActivityAdapter(context, homeItemList);
		activityListView.setAdapter(myActivityAdapter);
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,
					long arg3) {
				Intent in = new Intent();
				in.setClass(context, ExploreActivityDetailActivity.class);
				// Only the tapped item's uid is passed; the detail screen works out the rest from
				// that id.
				in.putExtra("uid", homeItemList.get(position)
						.getUid());
				startActivity(in);
			}
		});
	}

	// 刷新我的活动列表
	private void getMyActivityListData() {
		DialogUtil.showLoadingDialog(context, "");
		// A refresh always asks for page 0 with a page size of 5, whatever activityListPage
		// currently holds.
		GetMyActivityListApi api = new GetMyActivityListApi(context,
				0, 5);
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetMyActivityList.getCode();
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	// 加载更多我的活动
	private void getMoreMyActivityListData() {
		// Unlike a refresh, load-more shows no loading dialog; the pull layout's own footer shows
		// progress, and onResponse ends it through setPullLayoutStatus.
		GetMyActivityListApi api = new GetMyActivityListApi(context,
				activityListPage, 5);
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetMyActivityList.getCode();
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();
	}

	@SuppressWarnings("deprecation")
	private void loadMyActivityData(String page) {
		DialogUtil.showLoadingDialog(context, "");
		HttpUtils http = new HttpUtils();

		Log.e("loadMyActivityData===", YDUtils.GET_MY_ACTIVITY + "?page=" + page);
		// The token and page are appended as query parameters to a GET request. Items parsed from
		// content.list are added to homeItemList without clearing it first, so calling this twice
		// for the same page shows the same rows twice.
		http.send(HttpRequest.HttpMethod.GET, YDUtils.GET_MY_ACTIVITY
				+ "?accessToken=" + ShareData.getUserToken(context)
				+ "&page=" + page, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissLoadingDialog();
				Log.e("responseInfo===", "" + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("200") || code == "200") {

						JSONArray jsonListArray = jsonObject.getJSONObject(
								"content").getJSONArray("list");

						for (int i = 0; i < jsonListArray.length(); i++) {
							JSONObject object = jsonListArray.getJSONObject(i);
							MyActivityItem item = new MyActivityItem();
							item.setUid(object.getString("uid"));
							item.setName(object.getString("name"));
							item.setImageUrl(object.getString("imageUrl"));
							item.setStartPlace(object.getString("starting"));
							item.setDestPlace(object.getString("destination"));
							// startTime is read as a long, so a non-numeric value throws
							// JSONException and skips the rest of the list.
							item.setStartTime(object.getLong("startTime"));
							item.setPhone(object.getString("phone"));

							homeItemList.add(item);
						}

						myActivityAdapter.notifyDataSetChanged();

					} else {
						Toast.makeText(context, jsonObject.getString("msg"),
								Toast.LENGTH_LONG).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(HttpException error, String result) {
				DialogUtil.dismissLoadingDialog();
			}
		});

	}

	@Override
	public void onResponse(BaseApi api) {
		// Success needs two checks: responseCode for the transport and contentCode for the
		// server's answer; each failure shows its own message.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if (api.requestCode == HttpConstant.ReqCode.GetMyActivityList.getCode()) {
					if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
						homeItemList.clear();
						// Only a refresh replaces the list; with an empty result the list is
						// cleared and the page still resets to 1.
						homeItemList.addAll((List<MyActivityItem>) api.data);
						myActivityAdapter.notifyDataSetChanged();
						activityListPage = 1;
					} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
						List<MyActivityItem> itemList = (List<MyActivityItem>) api.data;
						// An empty page leaves both the list and activityListPage as they are, so
						// hitting the end of the data never moves the page forward.
						if (itemList.size() > 0) {
							homeItemList.addAll((List<MyActivityItem>) api.data);
							myActivityAdapter.notifyDataSetChanged();
							activityListPage++;
						}
					}

					Log.e("homeItemList===", "" + homeItemList.size());

				} else if (api.requestCode == ExploreConsts.ReqCode.PostAddToClub.getCode()) {
				} else if (api.requestCode == ExploreConsts.ReqCode.GetClubPublishedActivity
						.getCode()) {

				}
			} else if (api.contentCode == 401) {

				// The 401 branch clears all stored user info, opens WXEntryActivity with
				// fragmentIndex 4 and closes this screen.
				Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT)
						.show();
				ShareData.clearAllUserInfo(context);
				Intent i = new Intent(context, WXEntryActivity.class);
				i.putExtra("fragmentIndex", 4);
				context.startActivity(i);
				finish();

			} else {
				Toast.makeText(context, api.contentMesage, Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			Toast.makeText(context, api.responseMessage, Toast.LENGTH_SHORT)
					.show();
		}

		// Runs for every response, including failures, so the loading dialog closes and the pull
		// layout always leaves its refreshing or loading state.
		DialogUtil.dismissLoadingDialog();
		setPullLayoutStatus(api);
	}

	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getMyActivityListData();

	}

	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getMoreMyActivityListData();
	}

	private void setPullLayoutStatus(BaseApi api) {
		// Starts at FAIL and becomes SUCCEED only when both the response code and the content code
		// report success. The request type then picks whether the refresh header or the load-more
		// footer is finished; any other type leaves the layout unchanged.
		int status = PullToRefreshLayout.FAIL;
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				status = PullToRefreshLayout.SUCCEED;
			}
		}
		if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
			activityPullLayout.refreshFinish(status);
		} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
			activityPullLayout.loadmoreFinish(status);
		}
	}
}
