/*
 * Shows the signed-in user's orders in two switchable lists, one for activity orders and one for
 * line orders, each inside its own pull-to-refresh layout. The starting tab comes from the
 * "ordertype" intent extra and is refreshed on every resume, while the other tab is fetched the
 * first time it is chosen while still empty. GetMyOrderListApi requests report back through
 * onResponse, which tells the lists apart by request code and tells refresh from load-more by
 * request type, then updates the matching list, adapter and page counter before closing the pull
 * gesture in setPullLayoutStatus. Row buttons call back into contactClick, payClick and
 * concleClick, and a confirmed cancel posts to the server and patches the matching local item's
 * status so the list changes without a reload.
 */
package com.talvoria.outdoor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.MyOrderAdapter;
import com.talvoria.outdoor.adapter.MyOrderLineAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetMyOrderListApi;
import com.talvoria.outdoor.bean.MyOrderItem;
import com.talvoria.outdoor.interf.MyOrderItemClick;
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
import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderActivity extends BaseActivity implements MyOrderItemClick, BaseApi.APIListener,PullToRefreshLayout.OnRefreshListener {
	private TextView tvMyActivity,tvMyLine;
	private PullToRefreshLayout activityPullLayout,linePullLayout;
	private ListView activityListView,lineListView;
	private Context context;
	private List<MyOrderItem> myActivityItemList = new ArrayList<MyOrderItem>();
	private List<MyOrderItem> myLineItemList = new ArrayList<MyOrderItem>();
	private MyOrderAdapter myOrderAdapter;
	private MyOrderLineAdapter lineAdapter;
	/**
	 * Chooses which tab onCreate shows and which list onResume refreshes; clicking a tab does not
	 * change it.
	 */
	private int orderType = 0;
	/**
	 * Index of the next page for load-more. A refresh always asks for page 0 and then sets this to
	 * 1, and each non-empty load-more adds one, so page 0 is never fetched twice by load-more.
	 */
	private int activityListPage = 0;
	private int lineListPage = 0;

	/**
	 * Runs after onCreate, so leftButton from BaseActivity exists by now; here it is shown and
	 * finishes the screen.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyOrderActivity.this.finish();
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_e_my_order);
		topStringId = R.string.my_order;
		context = this;
		// With no "ordertype" extra the screen opens on the line-order tab.
		orderType = getIntent().getIntExtra("ordertype", HttpConstant.MyOrderType.LineOrder.getType());
		// initView has to run before initListener and setData, because both use the views it looks
		// up.
		initView();
		initListener();
		setData();
		if (orderType == HttpConstant.MyOrderType.ActivityOrder.getType()) {
			setMyActivityView();
		}else{
			setMyLineView();
		}

	}

	/**
	 * Refreshes only the tab chosen at launch, so returning from a payment or detail screen
	 * reloads that list from page 0.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (orderType == HttpConstant.MyOrderType.ActivityOrder.getType()) {
			refreshActivityList();
		}else{
			refreshLineList();
		}
	}

	private void initView() {
		tvMyActivity = (TextView) findViewById(R.id.tv_my_activity);
		tvMyLine = (TextView) findViewById(R.id.tv_my_order);
		activityListView = (ListView) findViewById(R.id.activityListView);
		activityPullLayout = (PullToRefreshLayout) findViewById(R.id.activityPullLayout);
		activityPullLayout.setOnRefreshListener(this);
		lineListView = (ListView) findViewById(R.id.lineListView);
		linePullLayout = (PullToRefreshLayout) findViewById(R.id.linePullLayout);
		linePullLayout.setOnRefreshListener(this);
	}

	/**
	 * Switches the segmented header to the activity tab and shows only the activity list and its
	 * pull layout; setMyLineView is its mirror.
	 */
	private void setMyActivityView() {
		tvMyActivity.setBackgroundResource(R.drawable.segment2_01);
		tvMyLine.setBackgroundResource(R.drawable.segment2_02);
		tvMyActivity.setTextColor(getResources().getColor(R.color.black));
		tvMyLine.setTextColor(getResources().getColor(R.color.white));
		activityListView.setVisibility(View.VISIBLE);
		activityPullLayout.setVisibility(View.VISIBLE);
		lineListView.setVisibility(View.GONE);
		linePullLayout.setVisibility(View.GONE);
	}

	private void setMyLineView() {
		tvMyActivity.setBackgroundResource(R.drawable.segment1_01);
		tvMyLine.setBackgroundResource(R.drawable.segment1_02);
		tvMyActivity.setTextColor(getResources().getColor(R.color.white));
		tvMyLine.setTextColor(getResources().getColor(R.color.black));
		activityListView.setVisibility(View.GONE);
		activityPullLayout.setVisibility(View.GONE);
		lineListView.setVisibility(View.VISIBLE);
		linePullLayout.setVisibility(View.VISIBLE);
	}

	private void initListener() {
		tvMyActivity.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMyActivityView();
				// Only an empty list triggers a fetch, so going back to a filled tab keeps its
				// loaded pages and scroll data.
				if (myActivityItemList.size()==0) {
					refreshActivityList();
				}
			}
		});
		tvMyLine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMyLineView();
				if (myLineItemList.size()==0) {
					refreshLineList();
				}
			}
		});
	}

	private void setData() {
		// Adapters wrap the two field lists directly, so onResponse updates them by changing those
		// same lists and calling notifyDataSetChanged, never by replacing them.
		myOrderAdapter = new MyOrderAdapter(context, myActivityItemList,HttpConstant.MyOrderType.ActivityOrder.getType());
		activityListView.setAdapter(myOrderAdapter);
		myOrderAdapter.setItemClick(this);
		activityListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClass(context, ExploreActivityDetailActivity.class);
				// position indexes straight into the backing list, which works while every row in
				// the list view is an order row.
				intent.putExtra("uid",myActivityItemList.get(position).getActivityItem().getUid());
				startActivity(intent);
			}
		});
		
		
		lineAdapter = new MyOrderLineAdapter(context, myLineItemList,HttpConstant.MyOrderType.LineOrder.getType());
		lineAdapter.setItemClick(this);
		lineListView.setAdapter(lineAdapter);
		lineListView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clears the shared line-order state in MyApplication before the detail screen
				// opens, so it does not start with data from a line viewed earlier.
				MyApplication.allInfoItem=null;
				MyApplication.lineOrderActivitylist.clear();
				Intent intent = new Intent();
				intent.setClass(context, LineDetailsActivity.class);
				intent.putExtra("lineuid",myLineItemList.get(position).getLineItem().getLineUid());
				startActivity(intent);
			}
		});
	}

	// ///////////////////////////////////////////////////////////////////
	// Refresh or LoadMore
	private void refreshActivityList() {
		// A refresh always asks for page 0 with the fixed page size; the request code and type set
		// below are what onResponse and setPullLayoutStatus use to route the result.
		GetMyOrderListApi api = new GetMyOrderListApi(context, 0,ExploreConsts.PageSize,HttpConstant.MyOrderType.ActivityOrder.getType());
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetMyOrderActivityList.getCode();
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	private void loadMoreActivityList() {
		GetMyOrderListApi api = new GetMyOrderListApi(context, activityListPage,ExploreConsts.PageSize,HttpConstant.MyOrderType.ActivityOrder.getType());
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetMyOrderActivityList.getCode();
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();
	}

	private void refreshLineList() {
		GetMyOrderListApi api = new GetMyOrderListApi(context, 0,ExploreConsts.PageSize,HttpConstant.MyOrderType.LineOrder.getType());
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetMyOrderLineList.getCode();
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	private void loadMoreLineList() {
		GetMyOrderListApi api = new GetMyOrderListApi(context, lineListPage,ExploreConsts.PageSize,HttpConstant.MyOrderType.LineOrder.getType());
		api.apiListener = this;
		api.requestCode = HttpConstant.ReqCode.GetMyOrderLineList.getCode();
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();
	}

	// ///////////////////////////////////////////////////////////////////
	// API Listener
	@Override
	public void onResponse(BaseApi api) {
		// All four list requests end here; a failure of either kind only shows a toast, and every
		// path ends in setPullLayoutStatus so the pull gesture always finishes.
		Log.e("api.requestCode===",""+api.requestCode);
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if (api.requestCode == HttpConstant.ReqCode.GetMyOrderActivityList.getCode()) {
					if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
						myActivityItemList.clear();
						// Casts api.data to a list of MyOrderItem for both request codes, so the
						// API object must put that type there on success.
						myActivityItemList.addAll((List<MyOrderItem>) api.data);
						myOrderAdapter.notifyDataSetChanged();
						// Example: a refresh loads page 0, the counter becomes 1, the next
						// load-more asks for page 1, and if that returns rows the counter becomes
						// 2.
						activityListPage = 1;
					} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
						List<MyOrderItem> list = (List<MyOrderItem>) api.data;
						// An empty page adds nothing and leaves the counter as it is, so the next
						// load-more asks for the same page again.
						if (list.size() > 0) {
							myActivityItemList.addAll((List<MyOrderItem>) api.data);
							myOrderAdapter.notifyDataSetChanged();
							activityListPage++;
						}
					}
				}else if (api.requestCode == HttpConstant.ReqCode.GetMyOrderLineList.getCode()) {
					if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
						myLineItemList.clear();
						myLineItemList.addAll((List<MyOrderItem>) api.data);
						lineAdapter.notifyDataSetChanged();
						Log.e("myLineItemList=====",""+myLineItemList.size());
						lineListPage = 1;
					} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
						List<MyOrderItem> list = (List<MyOrderItem>) api.data;
						if (list.size() > 0) {
							myLineItemList.addAll((List<MyOrderItem>) api.data);
							lineAdapter.notifyDataSetChanged();
							lineListPage++;
						}
					}
				}
				// Only the success branch dismisses the loading dialog.
				DialogUtil.dismissLoadingDialog();
			}else if (api.contentCode==401) {
				Toast.makeText(context, "请重新登录", Toast.LENGTH_SHORT).show();
				ShareData.clearAllUserInfo(context);
				Intent i = new Intent(context, WXEntryActivity.class);
				i.putExtra("fragmentIndex", 4);
				context.startActivity(i);
				this.finish();
			}else{
				Toast.makeText(context, api.contentMesage, Toast.LENGTH_SHORT).show();
			}

		}else {
			Toast.makeText(context, api.responseMessage, Toast.LENGTH_SHORT).show();
		}
		setPullLayoutStatus(api);
	}
	
	
	// ///////////////////////////////////////////////////////////////////
	// Pull Listener
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Both pull layouts share this listener, so the callback's layout is compared by identity
		// to pick the list; the same holds in onLoadMore.
		if (pullToRefreshLayout == activityPullLayout) {
			refreshActivityList();
		} else if (pullToRefreshLayout == linePullLayout) {
			refreshLineList();

		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (pullToRefreshLayout == activityPullLayout) {
			loadMoreActivityList();
		} else if (pullToRefreshLayout == linePullLayout) {
			loadMoreLineList();

		}
	}

	/**
	 * Status is SUCCEED only when both the transport response code and the content code are
	 * success; any other mix gives FAIL.
	 */
	private void setPullLayoutStatus(BaseApi api){
		int status = PullToRefreshLayout.SUCCEED;
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				status = PullToRefreshLayout.SUCCEED;
			}else{
				status = PullToRefreshLayout.FAIL;
			}
		}else{
			status = PullToRefreshLayout.FAIL;
		}
		// Any request code other than the activity list is treated as the line list, which covers
		// both codes this screen sends.
		if (api.requestCode == HttpConstant.ReqCode.GetMyOrderActivityList.getCode()) {
			if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
				activityPullLayout.refreshFinish(status);
			} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
				activityPullLayout.loadmoreFinish(status);
			}
		}else{
			if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
				linePullLayout.refreshFinish(status);
			} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
				linePullLayout.loadmoreFinish(status);
			}
		}
	}

	@Override
	public void contactClick(int position, String phone) {
		// Opens the dialer with the number filled in rather than calling it, so no call permission
		// is needed.
		Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));  
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
        startActivity(intent);  
	}

	@Override
	public void payClick(int position,String uid,int type) {
		// Hands the order uid and its type to OrderPayActivity; the list here is only updated by
		// the refresh in onResume when this screen comes back.
		Intent i = new Intent();
		i.putExtra("orderid", uid);
		i.putExtra("ordertype", type);
		i.setClass(context, OrderPayActivity.class);
		startActivity(i);
	}

	@Override
	public void concleClick(int position,final String uid,final int type,final int donetype) {
		String title = "";
		// donetype 1 asks to confirm a refund request; any other value asks to confirm cancelling
		// the order. postCancleOrder later uses the same split to pick the new status.
		if (donetype == 1) {
			title = "确定要申请退款吗？";
		}else{
			title = "确定要取消订单吗？";
		}
		// Uses the old setButton and setButton2 calls; nothing is sent until the positive button
		// is pressed.
		AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
		confirmDialog.setTitle("系统提示");
		confirmDialog.setMessage(title);
		confirmDialog.setButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				postCancleOrder(uid,type,donetype);
			}
		});
		confirmDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		confirmDialog.show();
	}
	
	/**
	 * Posts a JSON body with the access token, order uid and order type to the cancel endpoint;
	 * donetype is not sent and is only used locally to decide which status to show once the server
	 * accepts.
	 */
	private void postCancleOrder(final String orderid,final int type,final int donetype){
		Util.showProgressDialog(context, "", "加载数据中");
		// 请求参数
		RequestParams params = new RequestParams();
		// 参数的编码格式
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("order", orderid);
			obj.put("type", type);
			// If building the body throws, the exception is swallowed and the request is still
			// sent.
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {

		}
		// the body carries the access token, so only the order fields are logged
		Log.e("params===", "order=" + orderid + ", type=" + type);
		// Connection timeout comes from HttpConstant.OVER_TIME, while the socket read timeout is
		// fixed at 60 seconds.
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_CANCLE_ORDER,params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.e("responseInfo===", ""+ responseInfo.result);
						Util.dismissDialog();
						try {
							JSONObject jsonObject = new JSONObject(
									responseInfo.result);
							// The reply's "code" is a string field; getString throws JSONException
							// if it is missing, which the catch below only logs after the progress
							// dialog has already been dismissed.
							String code = jsonObject.getString("code");
							if (code.equals("200") || code == "200") {
								// Reading "content" throws JSONException if it is absent or not an
								// object, so a success reply without it is dropped before any list
								// update.
								jsonObject.getJSONObject("content");
								
								// The order type sent to the server also picks the local list to
								// patch; every type other than LineOrder goes to the activity
								// list.
								if (type == HttpConstant.MyOrderType.LineOrder.getType()) {
									for (int i = 0; i < myLineItemList.size(); i++) {
										// The loop runs over the whole list without stopping at
										// the first match, so every item with this uid is updated.
										if (myLineItemList.get(i).getUid()==orderid || myLineItemList.get(i).getUid().equals(orderid)) {
											Log.e("cancel======",""+orderid);
											if (donetype == 1) {
												// Refresh requests get status 5 with the
												// refund-in-progress label, and cancellations get
												// status 4 with the cancelled label.
												myLineItemList.get(i).setStatus(5);
												myLineItemList.get(i).setStatusLabel("退款中");
											}else{
												myLineItemList.get(i).setStatus(4);
												myLineItemList.get(i).setStatusLabel("已取消");
											}
										}
									}
									lineAdapter.notifyDataSetChanged();
								}else{
									for (int i = 0; i < myActivityItemList.size(); i++) {
										if (myActivityItemList.get(i).getUid()==orderid || myActivityItemList.get(i).getUid().equals(orderid)) {
											Log.e("cancel======",""+orderid);
											if (donetype == 1) {
												myActivityItemList.get(i).setStatus(5);
												myActivityItemList.get(i).setStatusLabel("退款中");
											}else{
												myActivityItemList.get(i).setStatus(4);
												myActivityItemList.get(i).setStatusLabel("已取消");
											}
										}
									}
									myOrderAdapter.notifyDataSetChanged();
								}

							} else {
								// A 404 or 401 code shows a fixed toast; any other code shows the
								// server's "msg" field.
								if (code.equals("404") || code == "404") {
									Toast.makeText(context, "资源不存在",Toast.LENGTH_LONG).show();
								} else {
									if (code.equals("401") || code == "401") {
										Toast.makeText(context, "需要登录",Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(
												context,
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();

									}
								}

							}

						} catch (JSONException e) {
							Log.e("JSONException",""+e.getMessage());
							e.printStackTrace();
						}
					}

					// On a network failure only the progress dialog is dismissed; the list stays
					// as it was and the user is shown no message.
					@Override
					public void onFailure(HttpException e,
							String s) {
						Log.e("responseInfo===", ""+ s);
						Util.dismissDialog();
					}
				});
	}
}
