/*
 * Lets the user pick up to five favourite project categories from three grids and posts the
 * selection to the profile endpoint. onCreate first seeds interestsList from the interests in
 * MyApplication.userInfo. It then fills three category lists, from the cached config or a GET
 * request, and binds one adapter per grid. Every grid click toggles an item in the one shared
 * interestsList, which is also passed to each adapter. The right title text sends that list
 * through updateUserInfo.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.TabBLineFilterProjectAdapter;
import com.talvoria.outdoor.bean.Interests;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 选择喜欢的项目
 */
public class MyLoveProjectActivity extends BaseActivity {
	private Context context;
	private TabBLineFilterProjectAdapter myLuAdapter;
	private MyGridView myGridViewLu;
	private TabBLineFilterProjectAdapter myHaiAdapter;
	private MyGridView myGridViewHai;

	private TabBLineFilterProjectAdapter myKongAdapter;
	private MyGridView myGridViewKong;

	private List<Interests> luListData = new ArrayList<Interests>();
	private List<Interests> haiListData = new ArrayList<Interests>();
	private List<Interests> kongListData =  new ArrayList<Interests>();
	
	/**
	 * Current selection, identified by uid and capped at five by the click handlers; the same list
	 * object is handed to all three adapters.
	 */
	private List<Interests> interestsList=new ArrayList<Interests>();
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {

		super.onPostCreate(savedInstanceState);
		leftButton.setVisibility(View.VISIBLE);
		tv_Right.setVisibility(View.VISIBLE);
		tv_Right.setText("确定");
		tv_Right.setTextColor(getResources().getColor(R.color.login_pwd));
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_Right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				// An empty selection never reaches the network; the user must choose at least one
				// item first.
				if (interestsList.size() == 0) {
					Toast.makeText(MyLoveProjectActivity.this, "请选择喜欢的项目种类", Toast.LENGTH_SHORT).show();
				} else {
					updateUserInfo();
				}
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_b_filter_project);
		topStringId = R.string.line_filter_project;
		this.context = this;
		interestsList.clear();
		initView();
		getIntersets();
		// An empty cached config string means nothing has been saved yet, so it is fetched;
		// otherwise the lists are built from the cache.
		if (ShareData.getUserConfig(context).length() == 0) {
			getUserConfigInfo();
		} else {
			initData();
		}
		// In the fetch path this binds adapters over still-empty lists. The success callback runs
		// initData and setData again, which replaces the adapters and click listeners with filled
		// ones.
		setData();

	}

	/*
	 * 没有保存的个性化配置时先获取并保存，再填充三个列表
	 */
	private void getUserConfigInfo() {
		// Only a response whose code is "200" is cached and parsed. Failure is ignored, so the
		// grids stay empty until a later launch.
		new HttpUtils().send(HttpRequest.HttpMethod.GET, YDUtils.GET_CONFIG + "?type=3", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (new JSONObject(responseInfo.result).getString("code").equalsIgnoreCase("200")) {
						ShareData.saveUserConfig(context, responseInfo.result);
						initData();
						setData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}

	private void initView() {
		
		myGridViewLu = (MyGridView) findViewById(R.id.grid_view_lu);
		myGridViewHai = (MyGridView) findViewById(R.id.grid_view_hai);
		myGridViewKong = (MyGridView) findViewById(R.id.grid_view_kong);
	}

	/*
	 * 获取兴趣
	 */
	private void getIntersets() {
		try {
			if(!StringUtils.isNull(MyApplication.userInfo)){
				JSONObject jsonObject = new JSONObject(MyApplication.userInfo);
				String code = jsonObject.getString("code");
				if (code.equals("200") || code == "200") {

					JSONObject json = jsonObject.getJSONObject("content");
					JSONArray mjarray = json.getJSONArray("interests");
					if (mjarray.length() > 0) {
						
						for (int i = 0; i < mjarray.length(); i++) {
							JSONObject obj = mjarray.getJSONObject(i);
							// Entries are kept only when their type is 1, 2 or 3. A missing type
							// defaults to 1, so an entry without a type is still kept, as type 1.
							if(obj.optInt("type", 1)==1||obj.optInt("type", 1)==2||obj.optInt("type", 1)==3){
							Interests item = new Interests( );
							item.setType(obj.optInt("type", 1));
							item.setName(obj.optString("name", ""));
							item.setUid(obj.optString("uid", ""));
							interestsList.add(item);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the config saved by getUserConfigInfo and sorts each attrs entry into one of the three
	 * lists by its type.
	 */
	private void initData() {
		
		String data = ShareData.getUserConfig(context);
		try {
			JSONObject jasonObject = new JSONObject(data);
			String code = jasonObject.getString("code");
			// A non-200 cached config only shows the server's msg, and every list stays empty.
			if (!code.equals("200") && code != "200") {
				Toast.makeText(context, jasonObject.getString("msg"), Toast.LENGTH_LONG).show();

			} else {
				JSONObject json = jasonObject.getJSONObject("content");
				if(json.has("attrs")){
				JSONArray arrays = json.getJSONArray("attrs");

				if (arrays.length() > 0) {
					for (int i = 0; i < arrays.length(); i++) {
						Interests item = new Interests();
						JSONObject itent = arrays.getJSONObject(i);
						item.setName(itent.getString("name"));
						item.setUid(itent.getString("uid"));
						item.setType(itent.getInt("type"));

						// Type 1 goes to haiListData and type 2 to luListData; any other type
						// falls to kongListData. A missing name, uid or type throws JSONException,
						// which ends the loop while keeping the entries already added.
						if (itent.getInt("type") == 1) {
							haiListData.add(item);
						} else if (itent.getInt("type") == 2) {
							luListData.add(item);
						} else {
							kongListData.add(item);
						}
					}

				
				}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/*
	 * 判断 是否获取过
	 */
	private int isHaveAdd(Interests bean){
		int num=-1;
		if(interestsList.size()>0){
			for(int i=0;i<interestsList.size();i++){
				if(interestsList.get(i).getUid().equalsIgnoreCase(bean.getUid())){
					num=i;
					break;
				}
			}
		}
		return num; 
	}

	private void setData() {
		myLuAdapter = new TabBLineFilterProjectAdapter(context, luListData,interestsList);
		myGridViewLu.setAdapter(myLuAdapter);
		myGridViewLu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				Interests bean = luListData.get(position);
				int ishave=isHaveAdd(bean);

				// Toggle rule: an unselected item is added only while fewer than five are chosen.
				// At five, a toast is shown and nothing changes. A selected item is removed, so
				// tapping one of five leaves four.
				if (ishave < 0) {
					if(interestsList.size()<5){
						interestsList.add(bean);
					}else{
						Toast.makeText(MyLoveProjectActivity.this, "最多选择5个", Toast.LENGTH_SHORT).show();
					}
				} else {
					interestsList.remove(ishave);
				}
				// Only this grid's adapter is refreshed, even though the selection is shared with
				// the other two.
				myLuAdapter.notifyDataSetChanged();

			}
		});

		// Same toggle and five-item cap as the first grid, applied to haiListData.
		myHaiAdapter = new TabBLineFilterProjectAdapter(context, haiListData,interestsList);
		myGridViewHai.setAdapter(myHaiAdapter);
		myGridViewHai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {	
				Interests bean = haiListData.get(position);
				int ishave=isHaveAdd(bean);

				if (ishave < 0) {
					if(interestsList.size()<5){
						interestsList.add(bean);
					}else{
						Toast.makeText(MyLoveProjectActivity.this, "最多选择5个", Toast.LENGTH_SHORT).show();
					}
				} else {
					interestsList.remove(ishave);
				}
				myHaiAdapter.notifyDataSetChanged();

			}
		});

		// Same toggle and five-item cap, applied to kongListData.
		myKongAdapter = new TabBLineFilterProjectAdapter(context, kongListData,interestsList);
		myGridViewKong.setAdapter(myKongAdapter);
		myGridViewKong.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Interests bean = kongListData.get(position);
				int ishave=isHaveAdd(bean);

				if (ishave < 0) {
					if(interestsList.size()<5){
						interestsList.add(bean);
					}else{
						Toast.makeText(MyLoveProjectActivity.this, "最多选择5个", Toast.LENGTH_SHORT).show();
					}
				} else {
					interestsList.remove(ishave);
				}
				myKongAdapter.notifyDataSetChanged();

			}
		});

	}
	/**
	 * Sends the access token plus the uid and name of each selected item as a JSON body; the type
	 * field is not included.
	 */
	private void updateUserInfo() {
		Util.showProgressDialog(context, "", "加载数据中");

		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj=new JSONObject();

		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			JSONArray array =new JSONArray();
			for(int i=0;i<interestsList.size();i++){
				JSONObject luobj=new JSONObject();
				luobj.put("uid",interestsList.get(i).getUid());
				luobj.put("name", interestsList.get(i).getName());
				array.put(luobj);
			}
			obj.put("interests", array);
			// Any exception while building the body is ignored, and the request below is still
			// sent.
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e1) {}
	
		Log.e("params===",""+obj.optJSONArray("interests"));
		
		// The connection timeout comes from HttpConstant.OVER_TIME, and the socket read timeout is
		// 60000 ms, one minute.
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
	
		http.send(HttpRequest.HttpMethod.POST, YDUtils.GET_PROFILEINFO, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.e("responseInfo===","" + responseInfo.result);
						// The progress dialog is dismissed before parsing, so a JSONException
						// cannot leave it on screen.
						Util.dismissDialog();
						try {
							JSONObject jasonObject = new JSONObject(responseInfo.result);

							String code = jasonObject.getString("code");
							// Only code "200" closes the activity. Codes 401 and 404 get fixed
							// messages, and any other code shows the server's msg while leaving
							// the screen open.
							if (code.equals("200") || code == "200") {
								Toast.makeText(context, "修改成功", Toast.LENGTH_LONG).show();
								finish();
							} else if (code.equals("401") || code == "401") {
								Toast.makeText(context, "token过期", Toast.LENGTH_LONG).show();

							} else if (code.equals("404") || code == "404") {

								Toast.makeText(context, "目标用户不存在", Toast.LENGTH_LONG).show();

							} else {
								Toast.makeText(context, jasonObject.getString("msg"), Toast.LENGTH_LONG).show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String message) {
						Log.e("responseInfo===","" + message);
						// A transport failure only logs and hides the dialog; the selection stays,
						// so the user can tap the confirm text again.
						Util.dismissDialog();

					}
				});
	}
}
