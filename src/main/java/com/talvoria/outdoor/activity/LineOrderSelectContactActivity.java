/*
 * Lets the user pick saved contacts as travellers for a line order or an activity order. The
 * "whereFrom" extra chooses the flow: "activity" uses adapter type 2 and registers the screen in
 * activityOrderActivitylist; anything else uses type 1 and lineOrderActivitylist, so the order
 * result screen can finish it later. The contacts are fetched once with a GET request, parsed into
 * contactItemsList and handed to TabBContactAdapter, after which the list is resized to show every
 * row. Next reads the checked rows from the adapter, checks their count against the traveller
 * numbers held in MyApplication, stores them on activityAllInfoItem or allInfoItem, and closes.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.adapter.TabBContactAdapter;
import com.talvoria.outdoor.bean.ContactCardsItem;
import com.talvoria.outdoor.bean.ContactItem;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//线路下单选择常用联系人
public class LineOrderSelectContactActivity extends BaseActivity {
	@SuppressWarnings("unused")
	private int peopleNumber=1;
	@SuppressWarnings("unused")
	private int childNumber=0;
	private Context context;
	private TabBContactAdapter tabBContactAdapter;
	/**
	 * Filled only by loadContactListData, in response order, and passed to the adapter in setData.
	 */
	private List<ContactItem> contactItemsList=new ArrayList<ContactItem>();
	private 	ListView listView;
	private Button btnNext;
	/**
	 * Only the exact value "activity" selects the activity flow; any other value selects the line
	 * flow.
	 */
	private String wherefrom;
      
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
		setContentView(R.layout.tab_b_line_order_select_contact);
		topStringId=R.string.line_select_contact;
		
		context=this;
		wherefrom=getIntent().getStringExtra("whereFrom");
		initView();
		if(wherefrom.equals("activity")){
			loadContactListData(2);
			MyApplication.activityOrderActivitylist.add(this);
		}else{
			loadContactListData(1);
			MyApplication.lineOrderActivitylist.add(this);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Fixes the list height to the sum of all row heights plus one divider between each pair of
	 * rows, so the list shows every row at full length. measure(0, 0) measures each row with an
	 * unspecified size. For example, 3 rows of 120px with a 2px divider give 360 + 2 × 2 = 364px.
	 * With no adapter set it leaves the height unchanged.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter(); 
		if (listAdapter == null) {
			// pre-condition
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			View listItem=listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	
	private void initView(){
		listView=(ListView)findViewById(R.id.listview);
		// No adapter is set yet, so this call returns at once; the real sizing happens in setData
		// once the contacts arrive.
		setListViewHeightBasedOnChildren(listView);
		
		btnNext=(Button) findViewById(R.id.btn_next);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				 // With no contacts loaded, Next skips all checks and closes without touching the
				 // stored selection.
				 if(contactItemsList.size()>0){
				 if(wherefrom.equals("activity")){
					 	// The selection is stored only after the count checks pass. A rejected
					 	// selection leaves the stored list empty while the screen stays open.
					 	if(MyApplication.activityAllInfoItem.getContactItemList()!=null){
					 		 MyApplication.activityAllInfoItem.getContactItemList().clear();
					 	}
					 	List<ContactItem> orderContactItemsList=new ArrayList<ContactItem>();
					 	// mChecked is indexed in step with homeItemsList, so a checked position i
					 	// selects item i.
					 	for(int i=0;i<tabBContactAdapter.mChecked.size();i++){
				            if (tabBContactAdapter.mChecked.get(i)) {
				            	ContactItem item=tabBContactAdapter.homeItemsList.get(i);
				            	orderContactItemsList.add(item);
				            }
						}
					 	//选择的常用联系人数量大于出行人数则提示重新选择
					 	if(orderContactItemsList.size()>MyApplication.activityPeopleNumber){
					 		Toast.makeText(context, "常用联系人多余出行人，请重新选择",Toast.LENGTH_LONG).show();
					 		return;
					 	}
					 	MyApplication.activityAllInfoItem.setContactItemList(orderContactItemsList);
				 }else{
					 	if(MyApplication.allInfoItem.getContactItemList()!=null){
					 		 MyApplication.allInfoItem.getContactItemList().clear();
					 	}
					 	List<ContactItem> orderContactItemsList=new ArrayList<ContactItem>();
					 	int peopleNumberTemp=0;
					 	int childNumberTemp=0;
					 	for(int i=0;i<tabBContactAdapter.mChecked.size();i++){
				            if (tabBContactAdapter.mChecked.get(i)) {
				            	ContactItem item=tabBContactAdapter.homeItemsList.get(i);
				            	// Contacts loaded by loadContactListData are given isChild 0, so
				            	// they are counted here as adults unless the adapter changes the
				            	// flag.
				            	if(item.getIsChild()==1){
				            		childNumberTemp++;
				            	}else{
				            		peopleNumberTemp++;
				            	}
				            	orderContactItemsList.add(item);
				            }
						}
					 	
					 	//选择的常用联系人数量大于出行人数则提示重新选择
					 	if(peopleNumberTemp>MyApplication.peopleNumber){
					 		Toast.makeText(context, "请选择正确数量的成人出行人",Toast.LENGTH_LONG).show();
					 		return;
					 	}
					 	if(childNumberTemp>MyApplication.childNumber){
					 		Toast.makeText(context, "请选择正确数量的儿童出行人，请重新选择",Toast.LENGTH_LONG).show();
					 		return;
					 	}
					 	if(orderContactItemsList.size()>MyApplication.peopleNumber+MyApplication.childNumber){
					 		Toast.makeText(context, "常用联系人多余出行人，请重新选择",Toast.LENGTH_LONG).show();
					 		return;
					 	}
					 	MyApplication.allInfoItem.setContactItemList(orderContactItemsList);
				 }}
				 
				 finish();
		}
			});
	}
	
	/**
	 * A new adapter is built on each call with the flow type, and the list is resized again
	 * because an adapter now exists.
	 */
	private void setData(int type){
		 tabBContactAdapter=new TabBContactAdapter(context, contactItemsList,type);
		 listView.setAdapter(tabBContactAdapter);
		 setListViewHeightBasedOnChildren(listView);
	}
	
	private void loadContactListData(final int type) {
		// The loading dialog is dismissed in both the success and failure callbacks.
		DialogUtil.showLoadingDialog(context, "");
		HttpUtils http = new HttpUtils();
		// The user's token is sent as the accessToken query parameter of a GET request.
		String url = YDUtils.GET_CONTACT_LIST+"?accessToken="+ShareData.getUserToken(context);
		Log.e("loadMyActivityData===", "" + YDUtils.GET_CONTACT_LIST);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DialogUtil.dismissLoadingDialog();
						Log.e("responseInfo===", "" + responseInfo.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(responseInfo.result);
							String code = jsonObject.getString("code");
							// Only code "200" is treated as success; any other code shows the
							// server's "msg" text.
							if (code.equals("200")|| code == "200") {
								    
								    JSONArray jsonListArray=jsonObject.getJSONArray("content");
								    // An empty "content" array shows a toast and never calls
								    // setData, so the list has no adapter and Next just closes.
								    if(jsonListArray.length()>0){
								    for(int i=0;i<jsonListArray.length();i++){
								    	JSONObject object=jsonListArray.getJSONObject(i);
								    	ContactItem item=new ContactItem();
								 	   item.setUid(object.getString("uid"));
								 	   item.setName(object.getString("name"));
								 	   item.setUserPhone(object.getString("userPhone"));
								 	   
								 	   // Every contact is marked as an adult here, whatever the
								 	   // response holds.
								 	   item.setIsChild(0);
								 	   item.setGender(object.getInt("gender"));
								 	   List<ContactCardsItem> contactCardsItemList=new ArrayList<ContactCardsItem>();
								 	   // A missing "cards" array or a card without "type" or
								 	   // "cardNum" throws JSONException and ends in the catch
								 	   // below.
								 	   JSONArray cardJSonArray=object.getJSONArray("cards");
								 	   
								 	   
								 	   for(int u=0;u<cardJSonArray.length();u++){
								 		   ContactCardsItem cardsItem=new ContactCardsItem();
								 		   JSONObject cardobject=cardJSonArray.getJSONObject(u);
								 		   cardsItem.setType(cardobject.getInt("type"));
								 		   cardsItem.setCardNum(cardobject.getString("cardNum"));
								 		   contactCardsItemList.add(cardsItem);
								 	   }
								 	   
								 	   item.setContactCardsItemList(contactCardsItemList);
								 	   // The list is not cleared before loading; this works
								 	   // because loading runs once, from onCreate.
								 	   contactItemsList.add(item);
								    }
								    setData(type);
								    }else{
								    	Toast.makeText(context, "没有常用联系人",Toast.LENGTH_LONG).show();
								    }
								
							} else {
								Toast.makeText(context, jsonObject.getString("msg"),Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e2) {
							// A malformed response shows the general error, and setData is not
							// reached, so no list is shown. The contacts parsed before the error
							// are dropped too, so Next just closes as with no contacts.
							contactItemsList.clear();
							e2.printStackTrace();
							Toast.makeText(context, ExploreConsts.ResCode.Error.getMessage(), Toast.LENGTH_LONG).show();
						}

					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure only closes the dialog: no message is shown and the
						// list stays empty.
						DialogUtil.dismissLoadingDialog();
					}
				});

	}

}
