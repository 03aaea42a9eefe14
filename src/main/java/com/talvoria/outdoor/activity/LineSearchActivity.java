/*
 * Searches routes by keyword and shows the results in a pull-to-refresh list. The search button,
 * the keyboard Done action and a pull-down each send a page-0 refresh request through
 * GetLineListApi. A pull-up sends a load-more request for the page held in activityListPage, and
 * every request names this activity as its listener. onResponse replaces or appends to
 * homeItemList, which is the list the TabBAdapter displays, advances the page counter and then has
 * setPullLayoutStatus finish the pull indicator. Tapping a row clears shared order state in
 * MyApplication and opens LineDetailsActivity for that row's uid.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.TabBAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetLineListApi;
import com.talvoria.outdoor.bean.LineItem;
import com.talvoria.outdoor.pullablelayout.PullToRefreshLayout;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LineSearchActivity extends Activity implements BaseApi.APIListener, PullToRefreshLayout.OnRefreshListener {

	private Context context;
	private ListView activityListView;
	private PullToRefreshLayout activityPullLayout;
	/**
	 * Handed to TabBAdapter by reference, so it is changed in place and each change is followed by
	 * notifyDataSetChanged rather than the list being replaced.
	 */
	private List<LineItem> homeItemList = new ArrayList<LineItem>();
	private TabBAdapter tabBAdapter;
	private Button searchBtn;
	private EditText searchEdit;

	/**
	 * Next page number for load-more requests. A refresh reply sets it to 1 because the refresh
	 * fetched page 0, and each non-empty load-more reply adds one, so after one refresh and two
	 * non-empty pull-ups it is 3.
	 */
	private int activityListPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_b_line_search);
		context = this;
		// initView must run first: it finds searchBtn, which initListener uses, and
		// activityListView, which setData binds to the adapter.
		initView();
		initListener();
		setData();
	}

	private void setData() {
		tabBAdapter = new TabBAdapter(context, homeItemList);
		activityListView.setAdapter(tabBAdapter);
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears shared state in MyApplication before the details screen opens;
				// LineToKonwActivity adds itself to lineOrderActivitylist for the "line" notice,
				// so that list starts empty for the new route.
				MyApplication.allInfoItem = null;
				MyApplication.lineOrderActivitylist.clear();
				Intent i = new Intent();
				i.setClass(context, LineDetailsActivity.class);
				// The row position indexes homeItemList directly, the same list the adapter shows.
				i.putExtra("lineuid", homeItemList.get(position).getLineUid());
				startActivity(i);
			}
		});
	}

	private void initView() {
		activityListView = (ListView) findViewById(R.id.activityListView);
		activityPullLayout = (PullToRefreshLayout) findViewById(R.id.activityPullLayout);
		activityPullLayout.setOnRefreshListener(this);

		TextView colseBtn = (TextView) findViewById(R.id.tv_colse);
		colseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed, so a box holding only spaces counts as empty and closes the
				// screen. Otherwise the first tap clears the text and a second tap closes the
				// screen.
				String str = searchEdit.getText().toString().trim();
				if (TextUtils.isEmpty(str)) {
					finish();
				} else {
					searchEdit.setText("");
				}
			}
		});
		searchBtn = (Button) findViewById(R.id.btn_search);
		searchEdit = (EditText) findViewById(R.id.edit_search);
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				Log.e("onEditorAction=========", actionId + "");
				// Only the Done action is handled, and it returns true to consume the event; other
				// actions return false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					Log.e("onEditorAction======1111===", "");
					// Unlike the close button, this check does not trim, so text made only of
					// spaces is still sent as a search.
					if (searchEdit.getText().length() == 0) {
						Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_LONG).show();
					} else {
						// Reset before a new search; the refresh reply then sets the counter to 1.
						activityListPage = 0;
						getLineListData(searchEdit.getText().toString());
					}
					flag = true;
				}
				return flag;
			}
		});
	}

	private void initListener() {
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (searchEdit.getText().length() == 0) {
					Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_LONG).show();
				} else {
					activityListPage = 0;
					getLineListData(searchEdit.getText().toString());
				}
			}
		});
	}

	/**
	 * Starts a new search. It always asks for page 0 with the standard page size, shows the
	 * loading dialog, and tags the request as Refresh so that onResponse replaces the list.
	 */
	private void getLineListData(String search) {
		Util.hideKeyboard(searchEdit, context);
		DialogUtil.showLoadingDialog(context, "");
		GetLineListApi api = new GetLineListApi(0, ExploreConsts.PageSize, search);
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetLineList.getCode();
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	/**
	 * Fetches the next page for the same search text and tags the request as LoadMore so that
	 * onResponse appends. No loading dialog is shown here, only the pull-up indicator.
	 */
	private void getMoreLineListData(String search) {
		Util.hideKeyboard(searchEdit, context);
		GetLineListApi api = new GetLineListApi(activityListPage, ExploreConsts.PageSize, search);
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetLineList.getCode();
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();
	}

	private void loadLineListData(int page, String search) {
		DialogUtil.showLoadingDialog(context, "");
		Util.hideKeyboard(searchEdit, context);
		HttpUtils httpUtils = new HttpUtils();
		String url = YDUtils.GET_ROUTE_LIST + "?page=" + page + "&key=" + Uri.encode(search);
		Log.e("loadMyActivityData===", url + "");
		httpUtils.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissLoadingDialog();
				Log.e("responseInfo===", responseInfo.result + "");
				try {
					JSONObject jsonAll = new JSONObject(
							responseInfo.result);
					String code = jsonAll.getString("code");
					if ((code.equals("200") || code == "200") == false) {
						Toast.makeText(context,
								jsonAll.getString("msg"), Toast.LENGTH_LONG).show();
					} else {
						JSONObject jsonAllreSult = jsonAll
								.getJSONObject("content");
						JSONArray jsonList = jsonAllreSult
								.getJSONArray("list");
						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject jsonTemp = jsonList
									.getJSONObject(i);
							LineItem lineItem = new LineItem();
							lineItem.setLineUid(jsonTemp.getString("uid"));
							lineItem.setLineName(jsonTemp.getString("name"));
							lineItem.setLineImage(jsonTemp.getString("imageUrl"));
							lineItem.setLinePrice(jsonTemp.getString("price"));
							lineItem.setLineDescript(jsonTemp.getString("destination"));
							lineItem.setLineStarting(jsonTemp.getString("starting"));
							lineItem.setLineDec(jsonTemp.getString("dec"));
							homeItemList.add(lineItem);
						}
						tabBAdapter.notifyDataSetChanged();
						if (homeItemList.size() == 0) {
							Toast.makeText(context,"没有搜索到相关信息",Toast.LENGTH_LONG).show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				DialogUtil.dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onResponse(BaseApi api) {
		// Replies are checked in order: transport code, then content code, then which request it
		// was. A failure at either of the first two levels dismisses the dialog and shows the
		// server's message.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if (api.requestCode == HttpConstant.ReqCode.GetLineList.getCode()) {
					if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
						// A refresh replaces the list. For example, after two load-more pages the
						// list is cleared, only the new page-0 results remain, and the counter
						// goes back to 1.
						homeItemList.clear();
						homeItemList.addAll((List<LineItem>) api.data);
						tabBAdapter.notifyDataSetChanged();
						activityListPage = 1;
					} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
						List<LineItem> temp = (List<LineItem>) api.data;
						// An empty page leaves both the list and the counter unchanged, so the
						// next pull-up asks for the same page again.
						if (temp.size() > 0) {
							homeItemList.addAll((List<LineItem>) api.data);
							tabBAdapter.notifyDataSetChanged();
							activityListPage++;
						}
					}
					Log.e("homeItemList===", homeItemList.size() + "");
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
		// Called for every reply, whether it succeeded or not, so the pull indicator for this
		// request type always stops.
		setPullLayoutStatus(api);
	}

	private void setPullLayoutStatus(BaseApi api) {
		int status;
		// A reply counts as SUCCEED only when both the transport code and the content code are
		// Success; anything else marks the pull as FAIL.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				status = PullToRefreshLayout.SUCCEED;
			} else {
				status = PullToRefreshLayout.FAIL;
			}
		} else {
			status = PullToRefreshLayout.FAIL;
		}
		// Request types other than Refresh and LoadMore leave the indicator untouched.
		if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
			activityPullLayout.refreshFinish(status);
		} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
			activityPullLayout.loadmoreFinish(status);
		}
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// With an empty box, only a prompt is shown and no request is sent, so the pull is
		// finished here.
		if (searchEdit.getText().length() == 0) {
			Toast.makeText(context, "请输入搜索内容", Toast.LENGTH_LONG).show();
			activityPullLayout.refreshFinish(PullToRefreshLayout.FAIL);
		} else {
			getLineListData(searchEdit.getText().toString());
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Sends whatever is in the box, even if it is empty, together with the current
		// activityListPage.
		getMoreLineListData(searchEdit.getText().toString());
	}
}
