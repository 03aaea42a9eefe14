/*
 * Collects the contact person and one traveller row per booked place for an activity order, then
 * either submits the order itself or hands on to the invoice screen. All order state lives in
 * MyApplication.activityAllInfoItem. onCreate builds the rows once, and each onResume copies the
 * contacts already in that item's contact list into the leading rows. The next button validates
 * the remaining rows and appends them to the same list. For the MingJian club type the order is
 * posted here and the result screen opens; other club types go on to LineOrderInvoiceActivity.
 */
package com.talvoria.outdoor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.ContactCardsItem;
import com.talvoria.outdoor.bean.ContactItem;
import com.talvoria.outdoor.bean.OrderAllInfoItem;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreActivityOrderSelectPeopleActivity extends BaseActivity {

	private Context context;
	private TextView tvLineName;
	private EditText etPeople, etPhone;
	private RelativeLayout rlLineStartTime;
	private LinearLayout llAddPeople, llOrderToKnow;
	private Button btnSelectPeople, btnNext;
	/**
	 * One inflated traveller row per person, in display order; a row's position matches the
	 * position of its contact item in the shared contact list.
	 */
	private List<View> addView = new ArrayList<View>();
	/**
	 * Labels for the gender dialog; position 0 is stored as gender 1 and position 1 as gender 2.
	 */
	private String[] genders = { "男", "女" };

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// The inherited back button is shown and closes only this screen.
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ExploreActivityOrderSelectPeopleActivity.this.finish();
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_d_activity_order_select_people);
		topStringId = R.string.explore_activity_order_contact;
		context = this;
		MyApplication.activityOrderActivitylist.add(this);
		
		// Get intent
		MyApplication.activityPeopleNumber = getIntent().getIntExtra("peoplenumber", 1);
		
		// initView builds the rows before initListener wires the buttons; row contents are filled
		// later by initData in onResume.
		initView();
		initListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so contacts added to the shared list while another
		// screen was on top appear in the rows.
		initData();
	}

	private void initView() {
		tvLineName = (TextView) findViewById(R.id.tv_line_name);
		etPeople = (EditText) findViewById(R.id.et_people_name);
		etPhone = (EditText) findViewById(R.id.et_people_phone);
		// Prefills the contact fields from stored user data unless the stored value is the text
		// "null".
		if (!ShareData.getUserRealyName(context).equals("null")) {
			etPeople.setText(ShareData.getUserRealyName(context));
		}
		if (!ShareData.getUserPhone(context).equals("null")) {
			etPhone.setText(ShareData.getUserPhone(context));
		}
		rlLineStartTime = (RelativeLayout) findViewById(R.id.rl_line_start_time);

		// Add People
		llAddPeople = (LinearLayout) findViewById(R.id.ll_add_people);
		llOrderToKnow = (LinearLayout) findViewById(R.id.ll_order_to_know);
		btnNext = (Button) findViewById(R.id.btn_next);
		TextView tv_pay=(TextView) findViewById(R.id.tv_pay);
		// MingJian activities are signed up directly: the notice row shows and the button and
		// agreement text speak of confirming the sign-up. Other types show next-step and payment
		// wording.
		if (MyApplication.activityAllInfoItem.getClubType() == ExploreConsts.ClubType.MingJian.getType()) {
			llOrderToKnow.setVisibility(View.VISIBLE);
			btnNext.setText("确认报名");
			tv_pay.setText("点击确认报名，即表示同意");
		} else {
			llOrderToKnow.setVisibility(View.GONE);
			btnNext.setText("下一步");
			tv_pay.setText("点击支付，即表示同意");
		}
		btnSelectPeople = (Button) findViewById(R.id.btn_select_people);

		initAddPeople();
	}

	private void initAddPeople() {
		// With a count of 0 the container keeps what the layout holds and addView stays empty, so
		// findViewData has no rows to check.
		if(MyApplication.activityPeopleNumber == 0)
			return;

		// Inflates one row per person; e.g. a count of 3 gives rows 0, 1 and 2, each also kept in
		// addView so initData and findViewData can find its fields by position.
		llAddPeople.removeAllViews();
		
		for (int i = 0; i < MyApplication.activityPeopleNumber; i++) {
			View addPeople = LayoutInflater.from(context).inflate(R.layout.tab_d_activity_order_add_people, null);
			// Copied into a final so the dialog callback knows which contact item this row stands
			// for.
			final int index = i;
			final TextView tvLineCardType = (TextView) addPeople.findViewById(R.id.tv_line_people_card_type);
			final EditText etLineName = (EditText) addPeople.findViewById(R.id.et_line_people_name);
			final EditText etLinePhone = (EditText) addPeople.findViewById(R.id.et_line_people_phone);
			RelativeLayout rlLinePeopleCardType = (RelativeLayout) addPeople.findViewById(R.id.rl_line_people_card_type);
			// 性别
			rlLinePeopleCardType.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog always opens with the first choice marked, whatever the row
					// currently shows.
					new AlertDialog.Builder(context).setTitle("选择性别").setSingleChoiceItems(genders, 0, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							tvLineCardType.setText(genders[which].toString());
							// A row already in the list (a picked contact) keeps its item in step,
							// as its name and phone watchers do: 1 is "男", 2 is "女".
							if (index < MyApplication.activityAllInfoItem.getContactItemList().size()) {
								MyApplication.activityAllInfoItem.getContactItemList().get(index).setGender(which + 1);
							}
							dialog.dismiss();
						}
					}).setNegativeButton("取消", null).show();
				}
			});

			addView.add(addPeople);
			llAddPeople.addView(addPeople);
		}
	}

	private void initListener() {
		llOrderToKnow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("where", "activitymj");
		        i.setClass(context, LineToKonwActivity.class);
		        startActivity(i);
			}
		});
		
		btnSelectPeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.putExtra("whereFrom", "activity" );
				i.setClass(context, LineOrderSelectContactActivity.class);
		        startActivity(i);
			}
		});
		
		
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 判断信息是否填写完整
				if (etPeople.getText().length() == 0) {
					Toast.makeText(context, "请输入联系人姓名", Toast.LENGTH_LONG).show();
				} else if (etPhone.getText().length() == 0) {
					Toast.makeText(context, "请输入联系人电话", Toast.LENGTH_LONG).show();
				} else if(!Util.isPhoneMatch(etPhone.getText().toString()))
				{
					Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				}
				else {
					// The contact name and phone are saved before the rows are checked, so they
					// stay on the order even when a row fails.
					MyApplication.activityAllInfoItem.setContactName(etPeople.getText().toString());
					MyApplication.activityAllInfoItem.setContactPhone(etPhone.getText().toString());
					// findViewData shows its own message on failure, so nothing more happens here
					// in that case.
					if (findViewData()) {
						if (MyApplication.activityAllInfoItem.getClubType() == ExploreConsts.ClubType.MingJian.getType()) {
							postLineOrderInfo(MyApplication.activityAllInfoItem, MyApplication.orderType);
						} else {
							Intent i = new Intent();
							i.putExtra("where", "activity");
							i.setClass(context, LineOrderInvoiceActivity.class);
							startActivity(i);

						}
					}
				}
			}
		});
	}

	// 从addView中取得数据存入contact
	private boolean findViewData() {
		// Rows whose index is below the list size are skipped. They were filled from picked
		// contacts, and initData's watchers keep them in sync. For example, 3 rows with 1 contact
		// already listed validates rows 1 and 2 only. If a row fails, the rows this tap appended
		// are taken out of the list again, so the next tap reads them anew.
		int len = MyApplication.activityAllInfoItem.getContactItemList().size();
		for (int i = len; i < addView.size(); i++) {
			ContactItem contactItem = new ContactItem();
			View addPeople = addView.get(i);
			EditText etLineName = (EditText) addPeople.findViewById(R.id.et_line_people_name);
			EditText etLinePhone = (EditText) addPeople.findViewById(R.id.et_line_people_phone);
			TextView tvLineCardType = (TextView) addPeople.findViewById(R.id.tv_line_people_card_type);
			// A row counts as incomplete while its gender label still reads the placeholder "选择",
			// meaning no gender was picked.
			if (etLineName.getText().length() == 0 || etLinePhone.getText().length() == 0 || tvLineCardType.getText().toString().equals("选择")) {
				Toast.makeText(context, "请填写完整的出行人信息", Toast.LENGTH_LONG).show();
				MyApplication.activityAllInfoItem.getContactItemList().subList(len, MyApplication.activityAllInfoItem.getContactItemList().size()).clear();
				return false;
			} else if( !Util.isPhoneMatch(etLinePhone.getText().toString()) )
			{
				Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				MyApplication.activityAllInfoItem.getContactItemList().subList(len, MyApplication.activityAllInfoItem.getContactItemList().size()).clear();
				return false;
			}
			else {
				// Rows typed by hand carry an empty uid; any label other than "男" is stored as
				// gender 2.
				contactItem.setUid("");
				contactItem.setName(etLineName.getText().toString());
				contactItem.setUserPhone(etLinePhone.getText().toString());
				if (tvLineCardType.getText().toString().equals("男")) {
					contactItem.setGender(1);
				} else {
					contactItem.setGender(2);
				}
				MyApplication.activityAllInfoItem.getContactItemList().add(contactItem);
			}
		}
		return true;
	}

	// 通过contact 为addView赋值
	private void initData() {
		// The line name is set only when the order has one; otherwise the layout's text stays.
		if (MyApplication.activityAllInfoItem.getName() != null) {
			tvLineName.setText(MyApplication.activityAllInfoItem.getName());
		}

		for (int i = 0; i < addView.size(); i++) {
			View addPeople = addView.get(i);
			TextView tvLineCardType = (TextView) addPeople.findViewById(R.id.tv_line_people_card_type);
			final EditText etLineName = (EditText) addPeople.findViewById(R.id.et_line_people_name);
			final EditText etLinePhone = (EditText) addPeople.findViewById(R.id.et_line_people_phone);

			// Rows beyond the list size keep what was typed and are read later by findViewData.
			if (i < MyApplication.activityAllInfoItem.getContactItemList().size()) {
				final ContactItem item = MyApplication.activityAllInfoItem.getContactItemList().get(i);
				etLineName.setText(item.getName());
				etLinePhone.setText(item.getUserPhone());
				// Any gender other than 1 shows "女".
				if (item.getGender() == 1) {
					tvLineCardType.setText("男");
				} else {
					tvLineCardType.setText("女");
				}
				// Edits to a prefilled row are written straight back to its contact item, because
				// findViewData skips these rows and would otherwise miss the change.
				etLineName.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						item.setName(s.toString());
					}
				});

				etLinePhone.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						item.setUserPhone(s.toString());
					}
				});

			}
		}
	}

	/**
	 * Posts the order as JSON to YDUtils.POST_ORDER and opens LineOrderResultActivity with the
	 * outcome; a progress dialog covers the request and is dismissed in both callbacks.
	 */
	private void postLineOrderInfo(OrderAllInfoItem allInfoItem, int type) {

		Log.e("postLineOrderInfo=========", "" + allInfoItem.getUid());

		Util.showProgressDialog(context, "", "加载数据中");

		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();

		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("uid", allInfoItem.getUid());
			// The "type" field is read from MyApplication.orderType while the branches below use
			// the type argument; this screen passes that same value as the argument.
			obj.put("type", MyApplication.orderType);
			// Line orders also send the selected day.
			if (type == HttpConstant.MyOrderType.LineOrder.getType()) {
				obj.put("day", allInfoItem.getSelectOlditem().getDay());
			}
			obj.put("contactName", allInfoItem.getContactName());
			obj.put("contactPhone", allInfoItem.getContactPhone());
			JSONArray array = new JSONArray();
			// 构造一个JsonArray数组
			for (int i = 0; i < allInfoItem.getContactItemList().size(); i++) {
				ContactItem item = allInfoItem.getContactItemList().get(i);
				JSONObject arrayObject = new JSONObject();
				arrayObject.put("uid", item.getUid());
				arrayObject.put("name", item.getName());
				arrayObject.put("userPhone", item.getUserPhone());
				// Activity orders send a gender per traveller; other types send the child flag and
				// only the first card in the contact's card list, as a one-element cards array.
				if (type == HttpConstant.MyOrderType.ActivityOrder.getType()) {
					arrayObject.put("gender", item.getGender());
				} else {
					arrayObject.put("isChild", item.getIsChild());
					ContactCardsItem cardsItem = item.getContactCardsItemList().get(0);
					JSONArray CardsArray = new JSONArray();
					JSONObject CardsObject = new JSONObject();
					CardsObject.put("type", cardsItem.getType());
					CardsObject.put("cardNum", cardsItem.getCardNum());
					CardsArray.put(0, CardsObject);
					
					arrayObject.put("cards", CardsArray);
				}
				array.put(i, arrayObject);
			}
			obj.put("contactList", array);
			// Invoice, coupons and note go as empty strings, and the channel is fixed to "other".
			obj.put("invoiceDes", "");
			obj.put("coupons", "");
			obj.put("note", "");
			obj.put("channel","other");
			
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));

		} catch (Exception e) {
		}

		// The connect timeout comes from HttpConstant.OVER_TIME; the socket read timeout is 60000
		// ms, i.e. 60 seconds.
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
		http.configSoTimeout(60000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_ORDER, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo===", "" + responseInfo.result);
				Util.dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					// The code is read as a string, so a numeric 200 in the JSON also reads as
					// "200".
					String code = jsonObject.getString("code");

					if (code.equals("200") || code == "200") {
						// Throws if "content" is absent. The catch below then shows the general
						// error, and no result screen opens.
						jsonObject.getJSONObject("content");

						Intent i = new Intent();
						i.putExtra("issuccess", true);
				        i.setClass(context, LineOrderResultActivity.class);
				        startActivity(i);

				        ExploreActivityOrderSelectPeopleActivity.this.finish();
					} else {

						// Any other code still opens the result screen, marked unsuccessful, and
						// closes this one; the server's "msg" is then shown as a toast.
						Intent i = new Intent();
						i.putExtra("issuccess", false);
				        i.setClass(context, LineOrderResultActivity.class);
				        startActivity(i);
				        
				        ExploreActivityOrderSelectPeopleActivity.this.finish();

						Toast.makeText(context, jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// An unparseable response keeps this screen open and shows the general error
					// message.
					Log.e("JSONException", "" + e.getMessage());
					e.printStackTrace();
					Toast.makeText(context, ExploreConsts.ResCode.Error.getMessage(), Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.e("responseInfo===", "" + msg);
				Util.dismissDialog();
				// A transport failure also keeps this screen open, so the button can be tapped
				// again.
				Toast.makeText(context, "活动报名失败", Toast.LENGTH_LONG).show();
			}

		});
	}
}
