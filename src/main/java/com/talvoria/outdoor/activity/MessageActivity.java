/*
 * Shows the signed-in user's messages in a pull-to-refresh list. Each time the screen resumes,
 * including its first start, a page-0 refresh request goes out through GetMessageListApi; a
 * pull-down does the same, and a pull-up requests the page held in activityListPage. onResponse
 * replaces or appends to homeItemList, which MessageAdapter displays. A content code of 401
 * instead clears the stored user info and sends the user to WXEntryActivity. Tapping a message
 * opens a screen chosen by its type and then reports the message as read to the server.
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.MessageAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetMessageListApi;
import com.talvoria.outdoor.bean.MessageItem;
import com.talvoria.outdoor.pullablelayout.PullToRefreshLayout;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements BaseApi.APIListener, PullToRefreshLayout.OnRefreshListener {

	private static final int LOAD_NEW_INFO = 5;
	private Context context;
	private ListView activityListView;
	private PullToRefreshLayout activityPullLayout;
	/**
	 * Shared with MessageAdapter by reference, so it is changed in place and each change is
	 * followed by notifyDataSetChanged.
	 */
	private List<MessageItem> homeItemList = new ArrayList<MessageItem>();
	private MessageAdapter messageAdapter;

	/**
	 * Next page for load-more requests. It is set to 1 after a refresh reply and raised by one for
	 * each non-empty load-more reply.
	 */
	private int activityListPage = 0;
	/**
	 * Runs after onCreate has finished; the back button only closes this screen.
	 */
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
		setContentView(R.layout.message);
		topStringId = R.string.message_title;
		context = this;
		activityListView = (ListView) findViewById(R.id.activityListView);
		activityPullLayout = (PullToRefreshLayout) findViewById(R.id.activityPullLayout);
		activityPullLayout.setOnRefreshListener(this);
		// No data is requested here; the first load comes from onResume, which runs right after
		// creation.
		setData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads page 0 every time the screen comes back into view, for example after returning
		// from a message's details. Any pages added by pull-up are replaced by a fresh first page.
		getMyMessageListData();
	}

	private void setData() {
		messageAdapter = new MessageAdapter(context, homeItemList);
		activityListView.setAdapter(messageAdapter);
		activityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MessageItem temp = homeItemList.get(position);
				// Types 1 to 3 and 6 to 9 open MessageDetailActivity with the message text and
				// uid, types 4 and 5 open MyFriendHub, and any other type opens nothing.
				switch (temp.getType()) {
					case 1:
					case 2:
					case 3:
						Intent i = new Intent();
						i.setClass(context, MessageDetailActivity.class);
						i.putExtra("messageinfo", temp.getMessageContext());
						i.putExtra("messageid", temp.getUid());
						startActivity(i);
						break;
					case 4:
					case 5:
						startActivity(new Intent(context, MyFriendHub.class));
						break;
					case 6:
					case 7:
					case 8:
					case 9:
						Intent j = new Intent();
						j.setClass(context, MessageDetailActivity.class);
						j.putExtra("messageinfo", temp.getMessageContext());
						j.putExtra("messageid", temp.getUid());
						startActivity(j);
						break;
				}
				// Runs for every tapped message, whatever its type, so a message whose type opens
				// nothing is still reported as read.
				postReadInfo(temp.getUid());
			}
		});
	}

	/**
	 * Posts a JSON body with the user's token, the message uid and status 0 to the read endpoint.
	 * Nothing in the list is updated from the reply.
	 */
	private void postReadInfo(String uid) {
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(this));
			obj.put("uid", uid);
			obj.put("status", 0);
			params.setBodyEntity(new StringEntity(obj
					.toString(), "UTF-8"));
		} catch (Exception e) {
		}
		Log.e("params===", "uid=" + uid);
		HttpUtils httpUtils= new HttpUtils(HttpConstant.OVER_TIME);
		// Sets a socket timeout of 60000 ms, that is 60 seconds, on top of the connect timeout
		// passed to the constructor.
		httpUtils.configSoTimeout(60000);
		httpUtils.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		httpUtils.send(HttpRequest.HttpMethod.POST, YDUtils.POST_MESSAGE_READ, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo===", responseInfo.result + "");
				try {
					JSONObject jsonAll = new JSONObject(
							responseInfo.result);
					String code = jsonAll.getString("code");
					// Only a code other than "200" gives feedback, a toast with the server's msg;
					// a successful read gives no feedback.
					if ((code.equals("200") || code == "200") == false) {
						Toast.makeText(context,
								jsonAll.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					Log.e("JSONException", e.getMessage() + "");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("responseInfo===", s + "");
				Util.dismissDialog();
			}
		});
	}

	private void getMyMessageListData() {
		DialogUtil.showLoadingDialog(context, "");
		GetMessageListApi api = new GetMessageListApi(context, 0, ExploreConsts.PageSize);
		api.apiListener = this;
		// onResponse matches on this request code, so the two must stay the same for replies to
		// reach the list.
		api.requestCode = HttpConstant.ReqCode.GetMyActivityList.getCode();
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	private void getMoreMyMessageListData() {
		// No loading dialog is shown for load-more; onResponse still dismisses the dialog after
		// every reply.
		GetMessageListApi api = new GetMessageListApi(context, activityListPage, ExploreConsts.PageSize);
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetMyActivityList.getCode();
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();
	}

	private void getMessageList(boolean isRefe, int page) {
		if (isRefe == false) {
			DialogUtil.showLoadingDialog(context, "");
		}
		HttpUtils httpUtils = new HttpUtils();
		String url = YDUtils.GET_MESSAGE_LIST + "?accessToken=" + ShareData.getUserToken(context) + "&page=" + page;
		Log.e("GET_MESSAGE_LIST===", YDUtils.GET_MESSAGE_LIST + "?page=" + page);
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
						homeItemList.clear();
						JSONObject jsonAllreSult = jsonAll
								.getJSONObject("content");
						JSONArray jsonList = jsonAllreSult
								.getJSONArray("list");
						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject jsonTemp = jsonList
									.getJSONObject(i);
							MessageItem messageItem = new MessageItem();
							messageItem.setType(jsonTemp.getInt("type"));
							messageItem.setMessageTime(jsonTemp.getLong("createDate"));
							messageItem.setUid(jsonTemp.getString("uid"));
							messageItem.setMessageContext(jsonTemp.getString("content"));
							homeItemList.add(messageItem);
						}
						messageAdapter.notifyDataSetChanged();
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
		// Replies are checked as transport code, then content code, then request code. A
		// non-success content code shows the server's message, except for 401, which has its own
		// branch.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if (api.requestCode == HttpConstant.ReqCode.GetMyActivityList.getCode()) {
					if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
						// A refresh replaces the whole list and sets the counter to 1, because the
						// request asked for page 0.
						homeItemList.clear();
						homeItemList.addAll((List<MessageItem>) api.data);
						messageAdapter.notifyDataSetChanged();
						activityListPage = 1;
					} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
						List<MessageItem> temp = (List<MessageItem>) api.data;
						// An empty page changes nothing, so the next pull-up asks for the same
						// page again.
						if (temp.size() > 0) {
							homeItemList.addAll((List<MessageItem>) api.data);
							messageAdapter.notifyDataSetChanged();
							activityListPage++;
						}
					}
					Log.e("homeItemList===", homeItemList.size() + "");
				}
			} else if (api.contentCode == 401) {
				Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
				ShareData.clearAllUserInfo(context);
				Intent i = new Intent(context, WXEntryActivity.class);
				i.putExtra("fragmentIndex", 4);
				context.startActivity(i);
				finish();
			} else {
				Toast.makeText(context, api.contentMesage, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, api.responseMessage, Toast.LENGTH_SHORT).show();
		}
		// Runs for every reply, so the loading dialog is closed and the pull indicator matching
		// the request type is always finished.
		DialogUtil.dismissLoadingDialog();
		setPullLayoutStatus(api);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		getMyMessageListData();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		getMoreMyMessageListData();
	}

	/**
	 * A pull counts as SUCCEED only when the transport and content codes are both Success, so a
	 * 401 reply marks it as FAIL. Request types other than Refresh and LoadMore leave the
	 * indicator as it is.
	 */
	private void setPullLayoutStatus(BaseApi api) {
		int status;
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				status = PullToRefreshLayout.SUCCEED;
			} else {
				status = PullToRefreshLayout.FAIL;
			}
		} else {
			status = PullToRefreshLayout.FAIL;
		}
		if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
			activityPullLayout.refreshFinish(status);
		} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
			activityPullLayout.loadmoreFinish(status);
		}
	}
}
