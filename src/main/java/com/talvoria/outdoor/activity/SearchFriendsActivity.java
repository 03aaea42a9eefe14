/*
 * A friend-search screen: the user types a keyword, taps search, and the matches are fetched over
 * HTTP GET into a list whose rows can open a chat, show a profile dialog, or add or delete the
 * friend. homeItemList is the shared state. The adapter displays it, the search callback clears
 * and refills it in place, and every click handler indexes into it by row position. The key field
 * holds the last accepted keyword, so a successful add or delete calls doSearchFriends again and
 * repeats that same search to refresh each row's status.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.MyFriendListAdapter;
import com.talvoria.outdoor.bean.FriendsItem;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself so that the back and search text views in the layout share the
 * one switch in onClick.
 */
public class SearchFriendsActivity extends Activity implements OnClickListener {
	TextView tv_back, tv_search;
	private ListView listview1;
	EditText ed_name;

	private DisplayImageOptions options;
	/**
	 * A process-wide singleton that onCreate initializes at most once before any avatar is
	 * displayed.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private MyFriendListAdapter friendsAdapter;

	/**
	 * Passed by reference to the adapter. Responses mutate this list and then call
	 * notifyDataSetChanged rather than replacing it, so the adapter keeps seeing the current rows.
	 */
	private List<FriendsItem> homeItemList = new ArrayList<FriendsItem>();
	
	/**
	 * The last trimmed keyword accepted in onClick. doSearchFriends reads this field, not the edit
	 * text, so refreshes reuse the old query even if the user has since edited the field.
	 */
	String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_friends);
		// RGB_565 stores 2 bytes per pixel instead of 4, which halves the memory used by cached
		// avatars. Caching on both memory and disk avoids refetching the same avatars.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// init on an already initialized ImageLoader is not repeated, so other screens may set it
		// up first.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		// Must run before the adapter setup below, because listview1 and ed_name are only assigned
		// inside initView.
		initView();
		
		friendsAdapter = new MyFriendListAdapter(getApplicationContext(), homeItemList);
		// Each of these listeners casts the clicked view's tag to Integer and uses it as an index
		// into homeItemList. The views they are attached to must therefore carry their row
		// position as a tag.
		friendsAdapter.setCheck_OnClickListener(new CheckOnClickListener());
		friendsAdapter.setViewer_OnClickListener(new ViewerOnClickListener());
		friendsAdapter.setAdd_OnClickListener(new AddOnClickListener());
		listview1.setAdapter(friendsAdapter);
		listview1.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// No header views are added to listview1, so position maps straight onto
				// homeItemList.
				FriendsItem friendsItem = homeItemList.get(position);
				// Only rows with status 1 open a chat; taps on any other status are ignored here.
				if(friendsItem.getStatus() == 1){
					DialogUtil.showLoadingDialog(SearchFriendsActivity.this,"");
					startActivity(new Intent(getApplicationContext(), ChatActivity.class).putExtra("userId", friendsItem.getHxUid()).putExtra("friendsNickName", friendsItem.getNickName()));
					// The avatar travels through a static field on MyApplication rather than as an
					// intent extra.
					MyApplication.friendsAcatar = friendsItem.getAvatar();
					DialogUtil.dismissLoadingDialog();
				}
			}
		});
		
		ed_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A whitespace-only entry still shows the button, but onClick trims it to empty
				// and sends no request.
				if (TextUtils.isEmpty(s.toString())) {
					tv_search.setVisibility(View.INVISIBLE);
				} else {
					tv_search.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	private void initView() {
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_search = (TextView) findViewById(R.id.tv_search);
		// Starts hidden because the field is empty, and the watcher only fires once the text
		// changes.
		tv_search.setVisibility(View.INVISIBLE);

		listview1 = (ListView) findViewById(R.id.listview1);
		ed_name = (EditText) findViewById(R.id.ed_name);

		// Focus is taken now, but showSoftInput is delayed by 998 ms because it can be ignored if
		// called before the window has settled focus on the field.
		ed_name.setFocusableInTouchMode(true);
		ed_name.requestFocus();
		// 延迟弹出软键盘
		ed_name.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) ed_name.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(ed_name, 0);
			}
		}, 998);

		tv_back.setOnClickListener(this);
		tv_search.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.tv_search:
			// For example "  Lin  " becomes "Lin". Input that is only spaces becomes empty, so no
			// request is made.
			key = ed_name.getText().toString().trim();
			if( ! TextUtils.isEmpty(key) ){
				doSearchFriends();
			}
			break;
		}

	}

	/**
	 * 执行搜索好友
	 **/
	private void doSearchFriends() {

		// Both onSuccess and onFailure dismiss this dialog, so it closes even if the JSON cannot
		// be parsed.
		DialogUtil.showLoadingDialog(this, "");

		RequestParams params = new RequestParams();
		// The token and keyword travel as query-string parameters of the GET request.
		params.addQueryStringParameter("accessToken", ShareData.getUserToken(getApplicationContext()));
		params.addQueryStringParameter("keywords",  key);

		// The connect timeout comes from HttpConstant, and the socket read timeout is 60000 ms,
		// which is 60 s.
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);

		// The logged URL leaves out the token, which is still sent through params.
		Log.d("requesturl===", YDUtils.SEARCH_FRIEND + "?keywords="+ key);
		http.send(HttpRequest.HttpMethod.GET, // 请求方法
				YDUtils.SEARCH_FRIEND, // 请求url
				params, // 请求参数
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						DialogUtil.dismissLoadingDialog();
						Log.e("responseInfo===", "" + responseInfo.result);

						try {
							// The response is expected to have a string "code", a "content" array
							// on success, and a "msg" for the toast otherwise.
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");

							if (code.equals("200") || code.equals("200")) {
								// The list is only cleared on 200 or 404. Any other code keeps the
								// previous results on screen and just shows msg.
								homeItemList.clear();
								JSONArray jsonContentArray = jsonObject.getJSONArray("content");
								for (int i = 0; i < jsonContentArray.length(); i++) {
									JSONObject object = jsonContentArray.getJSONObject(i);
									FriendsItem item = new FriendsItem();
									// Missing fields become empty strings instead of throwing.
									item.setUid(object.optString("uid", ""));
									item.setAvatar(object.optString("avatar", ""));
									item.setNickName(object.optString("nickName", ""));
									item.setUserPhone(object.optString("userPhone", ""));
									item.setHxUid(object.optString("hxUid", ""));
									// A row with no status field defaults to 1, which makes it
									// open a chat when tapped.
									item.setStatus(object.optInt("status", 1));
									homeItemList.add(item);
								}
								friendsAdapter.notifyDataSetChanged();
							} else if(code.equals("404") || code == "404") {
								// A 404 is treated as "no matches": the list is emptied and the
								// server message is shown.
								homeItemList.clear();
								friendsAdapter.notifyDataSetChanged();
								Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG)
								.show();
							} else {
								Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG)
										.show();
							}
						} catch (JSONException e1) {
							// Malformed JSON leaves homeItemList as it was, and the loading dialog
							// has already been closed above.
							Log.e("JSONException", ""+e1.getMessage());
							e1.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						DialogUtil.dismissLoadingDialog();
					}
				});
	}

	/**
	 * 执行删除好友
	 **/
	private void deleteFriends(String uid) {

		// Uses Util's progress dialog, which Util.dismissDialog closes in both callbacks.
		Util.showProgressDialog(this, "", "加载数据中");

		RequestParams params = new RequestParams();
		// Unlike the search, the delete call sends a JSON body holding accessToken and uid instead
		// of query parameters.
		params.setContentType("application/json");

		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(getApplicationContext()));
			obj.put("uid", uid);
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {

		}

		Log.e("params===", "uid=" + uid);
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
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

					// On success the last search is repeated with the stored key, which reloads
					// the rows with their new statuses and shows its own loading dialog.
					if (code.equals("200") || code.equals("200")) {
						doSearchFriends();
					} else if (code.equals("401") || code == "401") {
						Toast.makeText(getApplicationContext(), "token过期", Toast.LENGTH_LONG).show();
					} else if (code.equals("404") || code == "404") {
						Toast.makeText(getApplicationContext(), "目标用户不存在", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

				Log.e("responseInfo===", "" + msg);
				Util.dismissDialog();
			}
		});
	}

	/**
	 * 执行添加好友
	 **/
	private void addFriendsInfo(String uid) {

		// Uses the same request shape as deleteFriends: a JSON body of token and uid, posted to
		// ADD_FRIEND.
		Util.showProgressDialog(this, "", "加载数据中");

		RequestParams params = new RequestParams();
		params.setContentType("application/json");

		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(getApplicationContext()));
			obj.put("uid", uid);
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {

		}

		Log.e("params===", "uid=" + uid);
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);

		http.send(HttpRequest.HttpMethod.POST, YDUtils.ADD_FRIEND, // 请求url
				params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("responseInfo===", "" + responseInfo.result);
						Util.dismissDialog();

						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");

							// On success the list is refreshed the same way as after a delete; any
							// other code shows msg.
							if (code.equals("200") || code.equals("200")) {
								
								doSearchFriends();
								
							} else {
								Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							Log.e("JSONException", ""+e.getMessage());
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						Log.e("responseInfo===", "" + msg);
						Util.dismissDialog();
					}
				});
	}
	
	/**
	 * index is the tapped row's position, passed through to showAlert so its chat button can find
	 * the row's hxUid.
	 */
	private void loadUserInfo(String uid, final int index){

		DialogUtil.showLoadingDialog(this,"");
		// A cache expiry of 0 makes each profile tap fetch fresh data.
		HttpUtils http = new HttpUtils().configDefaultHttpCacheExpiry(0);
		// The token and uid are concatenated straight into the URL string here instead of going
		// through RequestParams.
		String url = YDUtils.GET_PROFILEINFO + "?accessToken=" + ShareData.getUserToken(getApplicationContext()) + "&uid="+uid;
		// The logged URL leaves out the token.
		Log.e("GET_PROFILEINFO===", "" + YDUtils.GET_PROFILEINFO + "?uid=" + uid);
		http.send(HttpRequest.HttpMethod.GET, // 请求方法
				url, // 请求url
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						DialogUtil.dismissLoadingDialog();
						Log.e("responseInfo===", "" + responseInfo.result);

						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");

							if (code.equals("200") || code.equals("200")) {
								// showAlert gets the raw response string and parses it a second
								// time.
								showAlert(SearchFriendsActivity.this, responseInfo.result, index);
							} else {
								Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG)
										.show();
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
	
	/**
	 * 用户信息弹框
	 * 
	 * @param contex
	 * @param userinfo
	 * @param index
	 */
	public void showAlert(Context contex, String userinfo, final int index){
		// The dialog is shown first so that its window exists, and then that window's content is
		// replaced with the custom profile layout.
		final AlertDialog dlg = new AlertDialog.Builder(contex).create();
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.user_info_dialog);
		TextView titleInfo = (TextView) window.findViewById(R.id.tv_profile_name);
		TextView info = (TextView) window.findViewById(R.id.tv_profile_class);
		TextView tvinterests = (TextView) window.findViewById(R.id.tv_profile_interests);
		RoundImageView imageView = (RoundImageView) window.findViewById(R.id.roundImage_network);
		
		// These defaults remain if the code is not 200 or parsing throws. status 0 then matches
		// none of the visibility branches further down.
		int status = 0;
		String uid = "";
		try{
			JSONObject jsonObject = new JSONObject(userinfo);
			String code = jsonObject.getString("code");

			if (code.equals("200") || code.equals("200")) {
				JSONObject jsonContentObject = jsonObject.getJSONObject("content");
				status = jsonContentObject.optInt("status", 0);
				uid = jsonContentObject.optString("uid", ""); 
				// optString with a null fallback returns null only when nickName is absent. In
				// that case username is used instead, and if that is missing too, getString throws
				// and the rest of the block is skipped.
				if(jsonContentObject.optString("nickName", null) != null){
					titleInfo.setText(jsonContentObject.getString("nickName"));
				}else{
					titleInfo.setText(jsonContentObject.getString("username"));
				}
				info.setText(""+jsonContentObject.getString("class"));
				
				// Interest names are joined with commas and no trailing comma. For example,
				// [{name:"Hiking"},{name:"Camping"}] gives "Hiking,Camping", because only the last
				// element (i == 1) skips the comma.
				JSONArray jsonArray = jsonContentObject.getJSONArray("interests");
				if (jsonArray.length() > 0) {
					tvinterests.setVisibility(View.VISIBLE);
					String interests = "";
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject interestsObject = jsonArray.getJSONObject(i);
						if (i == jsonArray.length() - 1) {
							interests += interestsObject.getString("name");
						} else {
							interests += interestsObject.getString("name") + ",";
						}
					}
					tvinterests.setText("" + interests);
				} else {
					tvinterests.setVisibility(View.INVISIBLE);
				}
				
				ImageView genderImageView = (ImageView) window.findViewById(R.id.profile_dialog_gender_img);
				// Only a gender value of "2" selects gender2. Any other value, including a missing
				// one where optString returns "", gets gender1.
				if ("2".equalsIgnoreCase(jsonContentObject.optString("gender"))) {
					genderImageView.setBackgroundResource(R.drawable.icon_profile_gender2);
				} else {
					genderImageView.setBackgroundResource(R.drawable.icon_profile_gender1);
				}
				imageLoader.displayImage(jsonContentObject.getString("avatar").toString(), imageView, options);
			}
			else {
				Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
			}
		}
		catch(JSONException e){
			e.printStackTrace();
		}
		
		// The close button is wired after parsing, so it works even when the profile failed to
		// load.
		TextView tv_colse = (TextView) window.findViewById(R.id.tv_colse);
		tv_colse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		
		// Copied into a final local so the anonymous listener below can capture it.
		final String finalUid = uid;
		LinearLayout addFriends = (LinearLayout) window.findViewById(R.id.ll_add_friends);
		LinearLayout talkToFriends = (LinearLayout) window.findViewById(R.id.ll_talk_to_friends);
		LinearLayout ll_adding_friends = (LinearLayout) window.findViewById(R.id.ll_adding_friends);
		LinearLayout ll_to_add_friends = (LinearLayout) window.findViewById(R.id.ll_to_add_friends);
		
		// The add row is hidden whatever the status.
		addFriends.setVisibility(View.GONE);
		
		// Status 1 shows only the talk row, 2 shows only the to-add row, and 3 shows only the
		// adding row. Any other value leaves talk, adding and to-add at their layout defaults.
		if(status == 1){
			talkToFriends.setVisibility(View.VISIBLE);
			ll_adding_friends.setVisibility(View.GONE);
			ll_to_add_friends.setVisibility(View.GONE);
		}else if(status == 2){
			talkToFriends.setVisibility(View.GONE);
			ll_adding_friends.setVisibility(View.GONE);
			ll_to_add_friends.setVisibility(View.VISIBLE);
		}else if(status == 3){
			talkToFriends.setVisibility(View.GONE);
			ll_adding_friends.setVisibility(View.VISIBLE);
			ll_to_add_friends.setVisibility(View.GONE);
		}
		
		ll_to_add_friends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
				// The popup is anchored to listview1, because the dialog's own views go away once
				// it is dismissed.
				new PopupWindows(SearchFriendsActivity.this, listview1, finalUid);
			}
		});
		
		
		talkToFriends.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// Each tap logs into the chat service with the stored credentials. Groups and
				// conversations are loaded before the chat screen opens.
				EMChatManager.getInstance().login(ShareData.getUserHxUserName(getApplicationContext()), ShareData.getUserHxPwd(getApplicationContext()), new EMCallBack() {
					@Override
					public void onSuccess() {
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						// The peer comes from homeItemList at the captured index, not from the uid
						// parsed out of the profile response.
						startActivity(new Intent(getApplicationContext(), ChatActivity.class).putExtra("userId", homeItemList.get(index).getHxUid()).putExtra("friendsNickName", homeItemList.get(index).getNickName()));
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String error) {
						// The toast is posted through runOnUiThread rather than assuming this
						// error callback runs on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_LONG).show();
							}
						});

					}
				});
			}
		});
	}
	
	/**
	 * 添加/删除好友弹框
	 */
	public class PopupWindows extends PopupWindow {

		/**
		 * The constructor both builds and shows the popup, so callers only need to instantiate it;
		 * no reference is kept.
		 */
		@SuppressWarnings("deprecation")
		public PopupWindows(Context mContext, View parent, final String uid) {
			
			View view = View
					.inflate(mContext, R.layout.item_popupwindows_friens, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			// FILL_PARENT is the deprecated constant that the suppression covers. The popup takes
			// the full window and dims via its own layout.
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			// PopupWindow only dismisses on outside touches and back presses when a background
			// drawable is set, which is why an empty BitmapDrawable is passed here.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// parent only supplies the window token; the content is placed at the bottom of that
			// window.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			// Despite their ids, bt1 adds the friend, bt2 deletes it, and bt3 only cancels.
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Each action closes the popup first and then starts the request, whose own
					// progress dialog takes over.
					dismiss();
					addFriendsInfo(uid);
				}
			});
			bt2.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
					deleteFriends(uid);
				}
			});
			bt3.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}

	}

	/**
	 * 内部类，按钮点击事件
	 */
	class CheckOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Throws if the view has no Integer tag; pos must also be within homeItemList.
			int pos = (Integer) v.getTag();
			String uid = homeItemList.get(pos).getUid();

			// The popup is anchored to the clicked view, so it appears in the same window.
			new PopupWindows(SearchFriendsActivity.this, v, uid);

		}
	}

	/**
	 * 内部类，按钮点击事件
	 */
	class ViewerOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// pos is passed through as well, so the profile dialog's chat button can look up this
			// row again.
			int pos = (Integer) v.getTag();

			loadUserInfo(homeItemList.get(pos).getUid(), pos);
		}
	}

	/**
	 * 内部类，按钮点击事件
	 */
	class AddOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			int pos = (Integer) v.getTag();
			// Adds the friend immediately with no confirmation popup, refreshing the list on
			// success.
			addFriendsInfo(homeItemList.get(pos).getUid());
		}
	}

}
