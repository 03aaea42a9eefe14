/*
 * Shows a pull-to-refresh list of outdoor posts and handles likes, comments, post deletion and the
 * user-profile dialog with its friend and chat actions. Listing requests go through
 * GetOutDoorListApi and come back in onResponse, which replaces or extends homeItemList and moves
 * the page counter. Adapter callbacks record the tapped row in selectIndex (and the row holder in
 * holder); the popup, the like and comment requests and myHandler all read that shared state, so
 * commentClick must run before a popup action. Profile, friend and delete requests post JSON
 * through HttpUtils, and friend changes reload the profile dialog with the new status.
 */
package com.talvoria.outdoor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.activity.ChatActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.activity.OutDoorPublishActivity;
import com.talvoria.outdoor.adapter.TabCAdapter;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetOutDoorListApi;
import com.talvoria.outdoor.bean.ActionItem;
import com.talvoria.outdoor.bean.CommentsItem;
import com.talvoria.outdoor.bean.OutDoorItem;
import com.talvoria.outdoor.bean.UserInfoItem;
import com.talvoria.outdoor.interf.CommentCallback;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.FileUtils;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.RoundImageView;
import com.talvoria.outdoor.view.TitlePopup;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each row callback stores its position in selectIndex before any request. The like and comment
 * responses write the rebuilt item back at that same index, so it must still point at the tapped
 * row when the response arrives.
 */
public class TabCFm extends Fragment implements CommentCallback, BaseApi.APIListener {
	private ImageLoader mImageLoader;
	private DisplayImageOptions options;
	private Context context;
	private Activity myActivity;
	private TabCAdapter tabCAdapter;
	/**
	 * Backing list for the adapter and the source for every position lookup in this class; a
	 * refresh replaces its contents and a load-more appends to it.
	 */
	private List<OutDoorItem> homeItemList = new ArrayList<OutDoorItem>();
	private PullToRefreshListView activityListView;
	private Button btnOutdoor;
	RelativeLayout titleBarr;
	private TitlePopup titlePopup;
	/**
	 * Row position of the last tapped post, set by the adapter callbacks and read by the popup,
	 * the network callbacks and myHandler.
	 */
	private int selectIndex = 0;
	private int selectUpIndex = 0;
	private int selectCommentIndex = 0;
	/**
	 * Row view holder captured in commentClick; myHandler reads its views when it redraws the
	 * likes or comments of that row.
	 */
	private TabCAdapter.Holder holder;
	/**
	 * Last post rebuilt from a like or comment response; myHandler reads it when it redraws that
	 * row.
	 */
	private OutDoorItem upsOutDoorItem;
	private boolean isFresh = false;
	/**
	 * Value passed as the first argument of the next load-more request. A refresh sets it to 1,
	 * and each non-empty load-more adds one.
	 */
	private int activityListPage = 0;
	
	/**
	 * Message codes for myHandler: UPS_UPDATE redraws the like avatars of the selected row and
	 * COMMENTS_UPDATE redraws its comments.
	 */
	private static final int LOAD_NEW_INFO = 5;
	private static final int UPS_UPDATE = 6;
	private static final int COMMENTS_UPDATE = 7;


	public TabCFm() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The same attached activity is kept under both fields; later code casts context back to
		// Activity for runOnUiThread, which works because of this assignment.
		context = activity;
		myActivity=activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_c, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView() is non-null here because onCreateView has already inflated tab_c.
		activityListView = (PullToRefreshListView) getView().findViewById(R.id.activityListView);
		// The adapter is built over homeItemList and gets this fragment as its CommentCallback,
		// which is how row taps reach commentClick and the avatar and delete methods below.
		tabCAdapter = new TabCAdapter(context, homeItemList);
		tabCAdapter.setUpdateCallback(TabCFm.this);
		activityListView.setAdapter(tabCAdapter);
		// The image loader and display options are stored for showAlert, which loads the profile
		// avatar with them.
		mImageLoader = Bimp.initImageLoader(context, mImageLoader, "outdoor");
		options = Bimp.getImgageOptions();

		btnOutdoor = (Button) getView().findViewById(R.id.btn_outdoor);
		btnOutdoor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user goes to the publish screen after the shared picture list, the
				// directory handled by FileUtils.deleteDir and MyApplication.outDoors are cleared.
				// A logged-out user goes to WXEntryActivity with fragmentIndex 2.
				if (ShareData.getIsLogin(context)) {
					Bimp.bmp.clear();
					FileUtils.deleteDir();
					MyApplication.outDoors = null;
					Intent intent = new Intent(context, OutDoorPublishActivity.class);
					startActivity(intent);
				} else {
					Intent i = new Intent(context, WXEntryActivity.class);
					i.putExtra("fragmentIndex", 2);
					context.startActivity(i);
				}
			}
		});
		
		// First load runs as a Refresh request, so its response resets activityListPage to 1.
		getOutDoorListData();

		// initPopup must run before any row tap, because commentClick shows titlePopup.
		initPopup();
		
		// BOTH lets one list trigger a Refresh on pull-down and a LoadMore on pull-up through
		// MyOnRefreshListener.
		activityListView.setMode(PullToRefreshBase.Mode.BOTH);
		activityListView.setOnRefreshListener(new MyOnRefreshListener());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared before the reload, so a post that was just published causes one
		// refresh and later resumes do not reload again.
		if (MyApplication.isPublish) {
			MyApplication.isPublish = false;
			getOutDoorListData();
		}
	}

	/**
	 * Shows the loading dialog and asks for the first page (first argument 0, second 3) as a
	 * Refresh; onResponse dismisses the dialog whatever the outcome.
	 */
	private void getOutDoorListData() {
		DialogUtil.showLoadingDialog(myActivity, "");
		GetOutDoorListApi api = new GetOutDoorListApi(0,3);
		api.apiListener = TabCFm.this;
		api.requestCode = HttpConstant.ReqCode.GetOutDoorList.getCode();
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	/**
	 * Uses activityListPage as the first argument and marks the request LoadMore. No loading
	 * dialog is shown here, but the dismiss in onResponse is harmless.
	 */
	private void getMoreOutDoorListData() {
		GetOutDoorListApi api = new GetOutDoorListApi(activityListPage,3);
		api.apiListener = TabCFm.this;
		api.requestCode = HttpConstant.ReqCode.GetOutDoorList.getCode();
		api.requestType = ExploreConsts.ReqType.LoadMore.getType();
		api.sendRequest();
	}

	/**
	 * Only tells the handler which part to redraw: type 1 posts UPS_UPDATE and any other value
	 * posts COMMENTS_UPDATE. The message is sent from a new thread and handled on the looper of
	 * the thread that built this fragment.
	 */
	private void updateView(final int type, final OutDoorItem outDoorItem) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				if (type == 1) {
					myHandler.sendEmptyMessage(UPS_UPDATE);
				} else {
					myHandler.sendEmptyMessage(COMMENTS_UPDATE);
				}
			}
		}).start();
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment. It
	 * redraws in place through holder and selectIndex rather than calling notifyDataSetChanged, so
	 * holder must still belong to the selected row.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
				case UPS_UPDATE:
					// Redraws the like strip of the captured row from the list of the rebuilt
					// post.
					tabCAdapter.setUpsData(holder.hsUps, holder.ll, selectIndex, upsOutDoorItem.getUpslist());
					break;
				case COMMENTS_UPDATE:
					// Redraws the comments of the captured row from the rebuilt post stored in
					// upsOutDoorItem.
					tabCAdapter.setCommentData(upsOutDoorItem, holder.llAddComment, selectIndex);
					break;
			}
		}
	};

	/**
	 * Two actions with no text. Once logged in, position 0 (the up icon) toggles the up for the
	 * row at selectIndex, and any other position opens comment input. Logged-out users are sent to
	 * WXEntryActivity instead.
	 */
	private void initPopup() {
		// Popup width and height of 120 by 45 dp are converted to pixels for the current screen
		// density.
		titlePopup = new TitlePopup(context, Util.dip2px(context, 120), Util.dip2px(context, 45));

		// The order of the actions matters: the first action added is position 0 in the click
		// listener and the second is position 1.
		titlePopup.addAction(new ActionItem(context, "", R.drawable.btn_more_zan));
		titlePopup.addAction(new ActionItem(context, "", R.drawable.btn_more_comment));

		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				if (!ShareData.getIsLogin(context)) {
					Intent i = new Intent(context, WXEntryActivity.class);
					i.putExtra("fragmentIndex", 2);
					context.startActivity(i);
				} else {
					if (position == 0) {
						// The like request is sent for the uid of the selected post; getUpsValue
						// chooses between 1 and 2.
						addUpsInfo(homeItemList.get(selectIndex).getUid(), getUpsValue());
					} else {
						showInputAlert(context);
					}
				}
			}
		});
	}

	/**
	 * Returns 1 when the current user is not among the likers of the selected post and 2 when they
	 * are. For example, likers [u7, me] give 2, which addUpsInfo sends as a cancel and then shows
	 * the cancel toast.
	 */
	private int getUpsValue() {
		int upsValue = 1;
		// With several matching entries the result is still 2; an empty like list gives 1.
		for (UserInfoItem item : homeItemList.get(selectIndex).getUpslist()) {
			if (item.getUid() == ShareData.getUserIdNum
					(context) || item.getUid().equals(ShareData.getUserIdNum(context))) {
				upsValue = 2;
			}
		}

		return upsValue;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("CCCCCCCCCC____onStart");

	}

	// 点赞或取消点赞
	private void addUpsInfo(String uid, final int ups) {
		// Posts the like or cancel for one post and, on code 200, replaces the selected row with
		// the post the server returns.
		Util.showProgressDialog(context, "", "加载数据中");
		RequestParams params = new RequestParams();
		// The body is a UTF-8 JSON object with accessToken, the post uid and up (1 or 2). If
		// building it throws, the request is still sent without that body.
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("uid", uid);
			obj.put("up", ups);

			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e1) {
		}
		Log.e("params===", "uid=" + uid + ", up=" + ups);

		// Connection timeout is HttpConstant.OVER_TIME, the socket read timeout is 60000 ms and
		// the cache expiry is HttpConstant.CACHE_EXPIRY; the comment, friend and delete requests
		// use the same settings.
		final HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_UP_OUTDOOR, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo===", "" + responseInfo.result);
				// The progress dialog is dismissed before parsing, so a JSON error still leaves
				// the screen usable.
				Util.dismissDialog();
				try {

					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("200") || code == "200") {
						// createBy, images, ups and comments are read with getJSON*, so a response
						// missing any of them throws JSONException before the list is changed and
						// only a log line results. Scalar fields use optString or optLong with
						// empty or zero defaults.
						JSONObject object = jsonObject.getJSONObject("content");
						// A new item is built that holds only the fields parsed below; any other
						// values the old row item had are not carried over.
						OutDoorItem item = new OutDoorItem();

						item.setUid(object.optString("uid", ""));

						JSONObject usersinfo = object.getJSONObject("createBy");
						UserInfoItem userInfoItem = new UserInfoItem();
						userInfoItem.setUid(usersinfo.optString("uid", ""));
						userInfoItem.setUserphone(usersinfo.optString("userPhone", ""));
						userInfoItem.setUserName(usersinfo.optString("userName", ""));
						userInfoItem.setNickName(usersinfo.optString("nickName", ""));
						userInfoItem.setAvatar(usersinfo.optString("avatar", ""));

						item.setUserInfoItem(userInfoItem);
						item.setContent(object.optString("content", ""));
						item.setCreatedate(object.optLong("createDate", 0));
						ArrayList<String> imageslist = new ArrayList<String>();
						// Each image entry is kept as its string form, whatever its JSON type.
						JSONArray imageArray = object.getJSONArray("images");
						Log.e("imageArray", "======" + imageArray.length());

						for (int m = 0; m < imageArray.length(); m++) {
							imageslist.add(imageArray.get(m).toString());
						}

						item.setImageslist(imageslist);

						// Only uid and avatar are parsed for each liker, which is enough for
						// getUpsValue and the like strip.
						List<UserInfoItem> upsList = new ArrayList<UserInfoItem>();
						JSONArray upsArray = object.getJSONArray("ups");
						Log.e("upsArray", "======" + upsArray.length());
						for (int k = 0; k < upsArray.length(); k++) {
							JSONObject upobject = upsArray.getJSONObject(k);
							UserInfoItem intemItem = new UserInfoItem();
							intemItem.setUid(upobject.optString("uid", ""));
							intemItem.setAvatar(upobject.optString("avatar", ""));
							upsList.add(intemItem);
						}
						item.setUpslist(upsList);

						// Each comment keeps its text and the uid and avatar of its author;
						// commentAvatarClick later reads that author uid.
						List<CommentsItem> commentsList = new ArrayList<CommentsItem>();
						JSONArray commentsArray = object.getJSONArray("comments");
						Log.e("commentsArray", "======" + commentsArray.length());
						for (int j = 0; j < commentsArray.length(); j++) {
							JSONObject commentobject = commentsArray.getJSONObject(j);
							CommentsItem con = new CommentsItem();
							con.setComment(commentobject.optString("comment", ""));
							UserInfoItem comentUsetItem = new UserInfoItem();
							JSONObject commentCreateByObject = commentobject.getJSONObject("createBy");
							comentUsetItem.setUid(commentCreateByObject.optString("uid", ""));
							comentUsetItem.setAvatar(commentCreateByObject.optString("avatar", ""));
							con.setCommentUserInfoItem(comentUsetItem);
							commentsList.add(con);
						}

						item.setCommentsitemlist(commentsList);
						
						// selectIndex is read now, after the round trip, so the item goes to
						// whatever row was selected last.
						homeItemList.set(selectIndex, item);

						// myHandler reads upsOutDoorItem, so it has to be set before updateView
						// posts the message.
						upsOutDoorItem = item;

						updateView(1, item);
						// The toast depends on the value sent, not on the response: 1 reports a
						// like and 2 reports a cancel.
						if (ups == 1) {
							Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(context, "取消点赞成功", Toast.LENGTH_LONG).show();
						}
					} else if (code.equals("404") || code == "404") {
						// Codes 404 and 409 show fixed messages; any other code shows the server's
						// msg, and a missing msg throws and is only logged.
						Toast.makeText(context, "目标用户不存在", Toast.LENGTH_LONG).show();
					} else if (code.equals("409") || code == "409") {
						Toast.makeText(context, "已经是好友关系", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					Log.e("JSONException", "" + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("responseInfo===", "" + s);
				Util.dismissDialog();
			}
		});
	}

	// 提交评论
	private void addCommentsInfo(String uid, String comment) {
		// Follows the same flow as addUpsInfo but sends the comment text instead of up; on success
		// it redraws the comments with updateView(2, item).
		Util.showProgressDialog(context, "", "加载数据中");
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("uid", uid);
			obj.put("comment", comment);

			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e1) {
		}
		Log.e("params===", "uid=" + uid);

		final HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_COMMENT_OUTDOOR, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo===", "" + responseInfo.result);
				Util.dismissDialog();
				try {

					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("200") || code == "200") {
						JSONObject object = jsonObject.getJSONObject("content");
						OutDoorItem item = new OutDoorItem();

						item.setUid(object.optString("uid", ""));

						JSONObject usersinfo = object.getJSONObject("createBy");
						UserInfoItem userInfoItem = new UserInfoItem();
						userInfoItem.setUid(usersinfo.optString("uid", ""));
						userInfoItem.setUserphone(usersinfo.optString("userPhone", ""));
						userInfoItem.setUserName(usersinfo.optString("userName", ""));
						userInfoItem.setNickName(usersinfo.optString("nickName", ""));
						userInfoItem.setAvatar(usersinfo.optString("avatar", ""));

						item.setUserInfoItem(userInfoItem);
						item.setContent(object.optString("content", ""));
						item.setCreatedate(object.optLong("createDate", 0));
						ArrayList<String> imageslist = new ArrayList<String>();
						JSONArray imageArray = object.getJSONArray("images");
						Log.e("imageArray", "======" + imageArray.length());

						for (int m = 0; m < imageArray.length(); m++) {
							imageslist.add(imageArray.get(m).toString());
						}

						item.setImageslist(imageslist);

						List<UserInfoItem> upsList = new ArrayList<UserInfoItem>();
						JSONArray upsArray = object.getJSONArray("ups");
						Log.e("upsArray", "======" + upsArray.length());
						for (int k = 0; k < upsArray.length(); k++) {
							JSONObject upobject = upsArray.getJSONObject(k);
							UserInfoItem intemItem = new UserInfoItem();
							intemItem.setUid(upobject.optString("uid", ""));
							intemItem.setAvatar(upobject.optString("avatar", ""));
							upsList.add(intemItem);
						}
						item.setUpslist(upsList);

						List<CommentsItem> commentsList = new ArrayList<CommentsItem>();
						JSONArray commentsArray = object.getJSONArray("comments");
						Log.e("commentsArray", "======" + commentsArray.length());
						for (int j = 0; j < commentsArray.length(); j++) {
							JSONObject commentobject = commentsArray.getJSONObject(j);
							CommentsItem con = new CommentsItem();
							con.setComment(commentobject.optString("comment", ""));
							UserInfoItem comentUsetItem = new UserInfoItem();
							JSONObject commentCreateByObject = commentobject.getJSONObject("createBy");
							comentUsetItem.setUid(commentCreateByObject.optString("uid", ""));
							comentUsetItem.setAvatar(commentCreateByObject.optString("avatar", ""));
							con.setCommentUserInfoItem(comentUsetItem);
							commentsList.add(con);
						}

						item.setCommentsitemlist(commentsList);
						
						// As with likes, the rebuilt post goes to the row that selectIndex names
						// when the response arrives.
						homeItemList.set(selectIndex, item);

						upsOutDoorItem = item;

						updateView(2, item);
					} else if (code.equals("404") || code == "404") {
						Toast.makeText(context, "目标用户不存在", Toast.LENGTH_LONG).show();
					} else if (code.equals("409") || code == "409") {
						Toast.makeText(context, "已经是好友关系", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					Log.e("JSONException", "" + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("responseInfo===", "" + s);
				Util.dismissDialog();
			}
		});
	}

	// 添加评论
	public void showInputAlert(Context contex) {
		// Shows the comment input dialog; a non-empty entry is sent for the selected post through
		// addCommentsInfo.
		final AlertDialog dlg = new AlertDialog.Builder(contex).create();

		// show() comes first because the dialog window's custom content and flags are applied
		// after the window is created.
		dlg.show();

		// AlertDialog windows are marked so they don't take soft-keyboard input when they have no
		// text field; clearing these flags lets the custom EditText receive focus and the
		// keyboard.
		dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		dlg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		Window window = dlg.getWindow();
		// The layout is set on the window directly, replacing the default alert content.
		window.setContentView(R.layout.tab_c_add_comment_dialog);
		TextView view1 = (TextView) window.findViewById(R.id.tv_title);
		final EditText inputInfo = (EditText) window.findViewById(R.id.et_info);
		TextView submit = (TextView) window.findViewById(R.id.btn_ok);
		submit.setText("提交");

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only shows a toast and keeps the dialog open.
				if (TextUtils.isEmpty(inputInfo.getText())) {
					Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
				} else {
					dlg.dismiss();
					// The comment is sent Base64-encoded from the platform default charset bytes.
					// With Base64.DEFAULT, line breaks are added, including one at the end, so
					// "hi" becomes "aGk=" followed by a newline.
					addCommentsInfo(homeItemList.get(selectIndex).getUid(),
							Base64.encodeToString(inputInfo.getText().toString().getBytes(), Base64.DEFAULT));
				}
			}
		});
	}

	/**
	 * Anchor point for the like/comment popup: the row holder and position are stored first,
	 * because the popup actions and myHandler read them.
	 */
	@Override
	public void commentClick(View view, int position, TabCAdapter.Holder tabcHolder) {
		holder = tabcHolder;
		selectIndex = position;

		titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
		titlePopup.show(view);
	}

	@Override
	public void commentAvatarClick(View view, int position, int commentposition) {
		// Position and comment index are recorded before the login check, even when the user is
		// sent to log in.
		selectIndex = position;
		selectCommentIndex = commentposition;
		if (!ShareData.getIsLogin(context)) {
			Intent i = new Intent(context, WXEntryActivity.class);
			i.putExtra("fragmentIndex", 2);
			context.startActivity(i);
		} else {
			Log.e("====", "" + homeItemList.get(position).getUserInfoItem().getUid());
			// A negative comment index skips the lookup; otherwise the profile of that comment's
			// author is loaded.
			if (commentposition >= 0) {
				Log.e("====",
						"" + homeItemList.get(position).
								getCommentsitemlist().get(commentposition).getCommentUserInfoItem().getUid());
				loadUserInfo(homeItemList.get(position).
						getCommentsitemlist().get(commentposition).getCommentUserInfoItem().getUid());
			}
		}
	}

	@Override
	public void upAvatarClick(View view, int position, int upposition) {
		// Same pattern for a liker's avatar: a negative index skips the lookup, otherwise the
		// liker's profile is loaded.
		selectIndex = position;
		selectUpIndex = upposition;
		if (!ShareData.getIsLogin(context)) {
			Intent i = new Intent(context, WXEntryActivity.class);
			i.putExtra("fragmentIndex", 2);
			context.startActivity(i);
		} else {
			if (upposition >= 0) {
				loadUserInfo(homeItemList.get(position).getUpslist().get(upposition).getUid());
			}
		}
	}
	
	/**
	 * Loads the profile of the post's author; unlike the other avatar callbacks it does not change
	 * selectIndex.
	 */
	@Override
	public void userAvatarClick(int position) {
		if (!ShareData.getIsLogin(context)) {
			Intent i = new Intent(context, WXEntryActivity.class);
			i.putExtra("fragmentIndex", 2);
			context.startActivity(i);
		} else {
			if (position >= 0) {
				loadUserInfo(homeItemList.get(position).getUserInfoItem().getUid());
			}
		}
	}

	/**
	 * Asks for confirmation before deleting the post with outUid; index is only passed on.
	 */
	@Override
	public void deleteOutDoor(final String outUid, final int index) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("删除该户外圈");
		// The button labelled 取消 is set as the positive button and only dismisses; the one
		// labelled 确定 is set as the negative button and runs the delete.
		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				deleteOutDoorInfo(outUid, index);
			}
		});
		builder.show();
	}

	/**
	 * Fetches a profile with GET and, on code 200, passes the raw response text to showAlert,
	 * which parses it again. It is the common end point for avatar taps and for the friend add and
	 * delete responses.
	 */
	private void loadUserInfo(final String uid) {
		DialogUtil.showLoadingDialog(context, "");
		// A cache expiry of 0 makes each call fetch fresh, so the dialog shows the friend status
		// that the previous request just changed.
		HttpUtils http = new HttpUtils().configDefaultHttpCacheExpiry(0);
		// accessToken and uid are appended to the query string as they are, without URL encoding.
		String url = YDUtils.GET_PROFILEINFO + "?accessToken=" + ShareData.getUserToken(context) + "&uid=" + uid;
		Log.e("GET_PROFILEINFO===", "" + YDUtils.GET_PROFILEINFO + "?uid=" + uid);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DialogUtil.dismissLoadingDialog();
				Log.e("responseInfo===", "" + responseInfo.result);
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("200") || code == "200") {
						showAlert(context, responseInfo.result);
					} else {
						// A non-200 code shows the server msg; a failed request only closes the
						// loading dialog.
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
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

	// 添加好友
	private void addFriendsInfo(String uid) {
		// Posts a friend request for uid; on code 200 it calls loadUserInfo so a new dialog shows
		// the changed status, and 404 and 409 show fixed toasts.
		Util.showProgressDialog(context, "", "加载数据中");
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("uid", uid);

			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e1) {
		}
		Log.e("params===", "uid=" + uid);

		final HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.ADD_FRIEND, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo===", "" + responseInfo.result);
				Util.dismissDialog();
				try {

					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("200") || code == "200") {
						// Reopens the profile dialog for the same uid rather than updating the
						// closed one.
						loadUserInfo(uid);
					} else if (code.equals("404") || code == "404") {
						Toast.makeText(context, "目标用户不存在", Toast.LENGTH_LONG).show();
					} else if (code.equals("409") || code == "409") {
						Toast.makeText(context, "已经是好友关系", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					Log.e("JSONException", "" + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("responseInfo===", "" + s);
				Util.dismissDialog();
			}
		});
	}

	// 删除户外圈
	private void deleteOutDoorInfo(String uid, final int index) {
		// Deletes a post and, on code 200, reloads the whole list with a Refresh; index is not
		// used for a local removal.
		Util.showProgressDialog(context, "", "加载数据中");
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("uid", uid);

			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e1) {
		}
		Log.e("params===", "uid=" + uid);

		final HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_DELETE_OUTDOOR, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo===", "" + responseInfo.result);
				Util.dismissDialog();
				try {

					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("200") || code == "200") {
						getOutDoorListData();
					} else {
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					Log.e("JSONException", "" + e.getMessage());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("responseInfo===", "" + s);
				Util.dismissDialog();
			}
		});
	}

	/**
	 * Fills the profile dialog from a full response string (code, msg, content). The button rows
	 * shown depend on content.status and on whether the profile is the current user's own.
	 */
	public void showAlert(Context contex, String userinfo) {
		final AlertDialog dlg = new AlertDialog.Builder(contex).create();

		// As in showInputAlert, the dialog is shown before its window gets the custom layout.
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.user_info_dialog);

		ImageView genderImageView = (ImageView) window.findViewById(R.id.profile_dialog_gender_img);
		TextView titleInfo = (TextView) window.findViewById(R.id.tv_profile_name);
		TextView info = (TextView) window.findViewById(R.id.tv_profile_class);
		TextView tvinterests = (TextView) window.findViewById(R.id.tv_profile_interests);

		RoundImageView imageView = (RoundImageView) window.findViewById(R.id.roundImage_network);
		final LinearLayout addFriends = (LinearLayout) window.findViewById(R.id.ll_add_friends);
		final LinearLayout talkToFriends = (LinearLayout) window.findViewById(R.id.ll_talk_to_friends);
		final LinearLayout ll_adding_friends = (LinearLayout) window.findViewById(R.id.ll_adding_friends);
		LinearLayout ll_to_add_friends = (LinearLayout) window.findViewById(R.id.ll_to_add_friends);

		// Default values used by the handlers below when parsing fails part-way; userId stays null
		// if content or uid cannot be read.
		String userHid = "";
		String nickName = "";
		String userId = null;

		try {
			JSONObject jsonObject = new JSONObject(userinfo);
			String code = jsonObject.getString("code");
			if (code.equals("200") || code == "200") {
				JSONObject jsonContentObject = jsonObject.getJSONObject("content");

				// Gender "2" shows the second icon; any other value, or none, shows the first.
				if ("2".equalsIgnoreCase(jsonContentObject.optString("gender"))) {
					genderImageView.setBackgroundResource(R.drawable.icon_profile_gender2);
				} else {
					genderImageView.setBackgroundResource(R.drawable.icon_profile_gender1);
				}

				// The chat id is optional and defaults to empty. The chat name uses hxUserName and
				// falls back to nickName, and if neither is present getString throws and the rest
				// of the dialog is left unfilled.
				if (jsonContentObject.has("hxUid")) {
					userHid = jsonContentObject.getString("hxUid");
				}
				if (jsonContentObject.has("hxUserName")) {
					nickName = jsonContentObject.getString("hxUserName");
				} else {
					nickName = jsonContentObject.getString("nickName");
				}
				userId = jsonContentObject.getString("uid");
				// A missing status counts as 0, which shows the add-friend row.
				int status = jsonContentObject.optInt("status", 0);

				mImageLoader
						.displayImage(jsonContentObject.getString("avatar").toString(), imageView,
								options);

				//1是好友（已点击聊天）2关注中（申请中）3被关注中（需要确认）0非好友（未点击聊天）
				if (userId != ShareData.getUserIdNum(context) && !userId.equals(ShareData.getUserIdNum(context))) {
					// Status values 1 to 3 and 0 each show exactly one of the four rows; any other
					// value leaves the layout's default visibility.
					if (status == 1) {
						addFriends.setVisibility(View.GONE);
						talkToFriends.setVisibility(View.VISIBLE);
						ll_adding_friends.setVisibility(View.GONE);
						ll_to_add_friends.setVisibility(View.GONE);
					} else if (status == 2) {
						// Status 2 shows the row whose tap opens PopupWindows with the re-send and
						// delete options.
						addFriends.setVisibility(View.GONE);
						talkToFriends.setVisibility(View.GONE);
						ll_adding_friends.setVisibility(View.GONE);
						ll_to_add_friends.setVisibility(View.VISIBLE);
					} else if (status == 3) {
						// Status 3 shows the ll_adding_friends row, which has no click handler
						// here.
						addFriends.setVisibility(View.GONE);
						talkToFriends.setVisibility(View.GONE);
						ll_adding_friends.setVisibility(View.VISIBLE);
						ll_to_add_friends.setVisibility(View.GONE);
					} else if (status == 0) {
						addFriends.setVisibility(View.VISIBLE);
						talkToFriends.setVisibility(View.GONE);
						ll_adding_friends.setVisibility(View.GONE);
						ll_to_add_friends.setVisibility(View.GONE);
					}
				} else {
					// On the user's own profile the add and talk rows become INVISIBLE, keeping
					// their space, while the two status rows become GONE.
					talkToFriends.setVisibility(View.INVISIBLE);

					addFriends.setVisibility(View.INVISIBLE);

					ll_adding_friends.setVisibility(View.GONE);
					ll_to_add_friends.setVisibility(View.GONE);
				}

				// optString with a null default returns null only when the nickName key is absent,
				// so username is read just in that case.
				if (jsonContentObject.optString("nickName", null) != null) {
					titleInfo.setText(jsonContentObject.getString("nickName"));
				} else {
					titleInfo.setText(jsonContentObject.getString("username"));
				}

				info.setText("" + jsonContentObject.getString("class"));
				// A missing interests key throws JSONException here, after the name, class and
				// avatar are already set.
				JSONArray jsonArray = jsonContentObject.getJSONArray("interests");
				if (jsonArray.length() > 0) {
					tvinterests.setVisibility(View.VISIBLE);
					String interests = "";
					// Names are joined with commas and no trailing comma. For example, names
					// hiking and climbing give "hiking,climbing", and an empty array hides the
					// row.
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject interestsObject = jsonArray.getJSONObject(i);
						if (i == jsonArray.length() - 1) {
							interests = interests + interestsObject.getString("name");
						} else {
							interests = interests + interestsObject.getString("name") + ",";
						}
					}
					tvinterests.setText("" + interests);
				} else {
					tvinterests.setVisibility(View.INVISIBLE);
				}
			} else {
				Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Handlers are attached after parsing, even when it failed, so the close button always
		// works.
		TextView tv_colse = (TextView) window.findViewById(R.id.tv_colse);
		tv_colse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});

		// The parsed ids are copied into final locals so the click handlers can capture them.
		final String mUserId = userId;
		addFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				// The dialog is dismissed first; the add request then reopens a fresh profile
				// through loadUserInfo on success.
				if (!ShareData.getIsLogin(context)) {
					Intent i = new Intent(context, WXEntryActivity.class);
					i.putExtra("fragmentIndex", 2);
					context.startActivity(i);
				} else {
					// 添加好友
					addFriendsInfo(mUserId);
				}
			}
		});

		ll_to_add_friends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				// The options popup is anchored at the bottom of the list view and shows itself
				// from its constructor.
				new PopupWindows(context, activityListView, mUserId);
			}
		});

		final String mUserHid = userHid;
		final String mNickName = nickName;
		talkToFriends.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Logs in to the chat service with the stored chat credentials each time before
				// opening the conversation.
				EMChatManager.getInstance().login(ShareData.getUserHxUserName(context),
						ShareData.getUserHxPwd(context), new EMCallBack() {
							@Override
							public void onSuccess() {
								// 加载所有会话到内存
								EMGroupManager.getInstance().loadAllGroups();
								// Groups and conversations are loaded into memory before
								// ChatActivity starts, and the chat id and chat name are passed as
								// userId and friendsNickName.
								EMChatManager.getInstance().loadAllConversations();
								context
										.startActivity(new Intent(context, ChatActivity.class).putExtra("friendsNickName",
												mNickName)
												.putExtra("userId", mUserHid));
								dlg.dismiss();
							}

							@Override
							public void onProgress(int progress, String status) {
							}

							// The failure toast is posted with runOnUiThread; the cast is valid
							// because context is the activity stored in onAttach.
							@Override
							public void onError(int code, String message) {
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, "登录失败", Toast.LENGTH_LONG).show();
									}
								});
							}
						});

			}
		});
	}

	/**
	 * Bottom sheet shown for a pending friend status: the first button re-sends the friend
	 * request, the second deletes the friend and the third only closes the sheet.
	 */
	public class PopupWindows extends PopupWindow {
		public PopupWindows(Context mContext, View parent, final String uid) {
			// Both the backdrop view and the inner panel start their animations as soon as the
			// sheet is inflated.
			View view = View.inflate(mContext, R.layout.item_popupwindows_friens, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in_2));
			// The sheet fills the screen so its backdrop covers the content under it.
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			// A non-null background, together with focusable and outside touchable, lets a touch
			// outside the panel or the back key dismiss the window.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// The window is already on screen when the buttons below are wired, which is fine
			// because it stays open until a button or an outside touch closes it.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();


			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			// Despite its id, this button re-sends the friend request for uid.
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					// 添加好友
					addFriendsInfo(uid);
				}
			});
			// Despite its id, this button removes the friend with uid.
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
					deleteFriends(uid);
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}

	}

	/**
	 * Posts a friend removal for uid; on code 200 the profile is reloaded so the dialog shows the
	 * new status, and other codes show the server msg.
	 */
	private void deleteFriends(String uid) {
		Util.showProgressDialog(context, "", "加载数据中");
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("uid", uid);

			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e1) {
		}
		Log.e("params===", "uid=" + uid);

		final HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.DEL_FRIEND, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo===", "" + responseInfo.result);
				Util.dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					String code = jsonObject.getString("code");
					if (code.equals("200") || code == "200") {
						loadUserInfo(uid);
					} else {
						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("responseInfo===", "" + s);
				Util.dismissDialog();
			}
		});
	}

	/**
	 * Listing results arrive here. Transport status is checked first, then content status, then
	 * which request and type it was. Whatever the branch, the loading dialog and the
	 * pull-to-refresh indicator are finished at the end.
	 */
	@Override
	public void onResponse(BaseApi api) {
		Log.e("api.responseCode===", "" + api.responseCode);
		Log.e("api.contentCode===", "" + api.contentCode);
		// A transport failure shows responseMessage and a content failure shows contentMesage;
		// neither changes the list or the page counter.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				if (api.requestCode == HttpConstant.ReqCode.GetOutDoorList.getCode()) {
					if (api.requestType == ExploreConsts.ReqType.Refresh.getType()) {
						// A Refresh replaces the list and resets the page to 1, so the next
						// pull-up asks for page 1.
						homeItemList.clear();
						homeItemList.addAll((List<OutDoorItem>) api.data);
						tabCAdapter.notifyDataSetChanged();
						activityListPage = 1;
					} else if (api.requestType == ExploreConsts.ReqType.LoadMore.getType()) {
						// An empty LoadMore result leaves both the list and activityListPage as
						// they are, so the next pull-up sends the same value again. A result of
						// three items for page 1 appends them and moves the page to 2.
						List<OutDoorItem> list =(List<OutDoorItem>) api.data;
						if (list.size() > 0) {
							homeItemList.addAll((List<OutDoorItem>) api.data);
							tabCAdapter.notifyDataSetChanged();
							activityListPage++;
						}
					}
					Log.e("homeItemList===", "" + homeItemList.size());
				} else if (api.requestCode == ExploreConsts.ReqCode.PostAddToClub.getCode()) {


				} else if (api.requestCode == ExploreConsts.ReqCode.GetClubPublishedActivity.getCode()) {

				}
			} else {
				Toast.makeText(context, api.contentMesage, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(context, api.responseMessage, Toast.LENGTH_SHORT).show();
		}
		DialogUtil.dismissLoadingDialog();
		// Finishes the pull animation for both directions.
		activityListView.onRefreshComplete();
	}

	/**
	 * Maps the two pull directions to the two requests: pull-down triggers a Refresh and pull-up
	 * triggers a LoadMore.
	 */
	private class MyOnRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			getOutDoorListData();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			getMoreOutDoorListData();
		}
	}
}
