/*
 * Collects the order contact and one entry row per traveller for a line order, keeping the results
 * in the static MyApplication state that later screens read. onCreate stores the adult and child
 * counts from the intent, inflates one row per traveller and builds the card-type choices from the
 * cached user setting. Each onResume runs initData, which refills the rows from
 * MyApplication.allInfoItem's contact list and attaches text watchers that write edits back into
 * those contacts. The next button checks the contact fields, then findViewData checks every row
 * and writes it into the shared list before the invoice screen is started.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.ContactCardsItem;
import com.talvoria.outdoor.bean.ContactItem;
import com.talvoria.outdoor.utils.IdcardUtils;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择出行人
 */
public class LineOrderSelectPeopleActivity extends BaseActivity {

	/**
	 * Types shown in the card type dialog, a subset of allCardTypes chosen by the cached user
	 * setting.
	 */
	private String[] cardTypes;

	/**
	 * Set to this activity in onCreate and used for inflating, dialogs, toasts and ShareData
	 * reads.
	 */
	private Context context;
	private TextView tvLineName;
	private EditText etPeople, etPhone;
	private RelativeLayout rlLineStartTime;
	private LinearLayout llAddPeople;
	private Button btnSelectPeople, btnNext;

	/**
	 * Shows the leftButton inherited from BaseActivity and makes it close this screen.
	 */
	protected void onPostCreate(android.os.Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	};

	// 添加的展示出行人
	private List<View> addView = new ArrayList<View>();
	/**
	 * Order matters: position plus one is the type code stored in ContactCardsItem and in the
	 * cached setting, so 身份证 is 1 and 护照 is 2.
	 */
	private String allCardTypes[] = new String[] { "身份证", "护照", "军人证", "港澳通行证",
			"台湾通行证", "台胞证", "回乡证", "出生证明", "户口薄" };// 所有
	/**
	 * Both are reset at the start of initData; index is the 1-based row number used in labels,
	 * adultIndex counts rows labelled adult.
	 */
	private int index = 0, adultIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_b_line_order_select_people);
		topStringId = R.string.line_select_people;

		context = this;

		// Kept in static fields so other code can read them; a missing extra gives 1 adult and 0
		// children.
		MyApplication.peopleNumber = getIntent().getIntExtra("peoplenumber", 1);
		MyApplication.childNumber = getIntent().getIntExtra("childnumber", 0);

		initView();
		initListener();

		// Adds this instance to the shared lineOrderActivitylist.
		MyApplication.lineOrderActivitylist.add(this);
		// 从缓存中获取证件类型
		String cards = ShareData.getUserCards(context);
		if (cards.length() > 0) {
			// The cache holds comma-separated 1-based positions in allCardTypes, e.g. "1,2" offers
			// 身份证 and 护照.
			String cardTypeCodes[] = cards.split("\\,");
			cardTypes = new String[cardTypeCodes.length];
			for (int i = 0; i < cardTypeCodes.length; i++) {
				// A non-numeric entry makes parseInt throw, a code of 0 or below leaves that slot
				// of cardTypes null, and a code above 9 falls outside allCardTypes.
				int index1 = Integer.parseInt(cardTypeCodes[i]);
				if (index1 > 0) {
					cardTypes[i] = allCardTypes[index1 - 1];
				}
			}
		} else {

			// With nothing cached, all nine types are offered and cardTypes is the same array as
			// allCardTypes.
			cardTypes = allCardTypes;
		}

	}

	/**
	 * Runs on every return to this screen, for example after the contact selection screen closes,
	 * so rows show the current shared contact list.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		initData();
	}

	private void initView() {

		tvLineName = (TextView) findViewById(R.id.tv_line_name);
		etPeople = (EditText) findViewById(R.id.et_people_name);
		etPhone = (EditText) findViewById(R.id.et_people_phone);

		// The literal text "null" is treated as no saved value, so the field stays empty.
		if (!ShareData.getUserRealyName(context).equals("null")) {
			etPeople.setText(ShareData.getUserRealyName(context));
		}
		if (!ShareData.getUserPhone(context).equals("null")) {
			etPhone.setText(ShareData.getUserPhone(context));
		}

		rlLineStartTime = (RelativeLayout) findViewById(R.id.rl_line_start_time);
		llAddPeople = (LinearLayout) findViewById(R.id.ll_add_people);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnSelectPeople = (Button) findViewById(R.id.btn_select_people);

		initAddPeople();
	}

	/**
	 * Builds adults plus children rows: with 2 adults and 1 child the labels are 出行人1(成人),
	 * 出行人2(成人), 出行人3(儿童). Row i in addView corresponds to contact i in the shared list. With
	 * peopleNumber 0 no rows are built, even when childNumber is above 0.
	 */
	private void initAddPeople() {
		if (MyApplication.peopleNumber == 0) {
		} else {
			llAddPeople.removeAllViews();
			int allNumber = MyApplication.peopleNumber
					+ MyApplication.childNumber;
			for (int i = 0; i < allNumber; i++) {
				View addPeople = LayoutInflater.from(context).inflate(
						R.layout.tab_b_line_order_add_people, null);

				TextView tvLineName = (TextView) addPeople
						.findViewById(R.id.tv_line_name);
				// 证件号证件类型
				final TextView tvLineCardType = (TextView) addPeople
						.findViewById(R.id.tv_line_people_card_type);
				EditText etLineName = (EditText) addPeople
						.findViewById(R.id.et_line_people_name);
				EditText etLinePhone = (EditText) addPeople
						.findViewById(R.id.et_line_people_phone);
				// 证件号输入框
				EditText etLineNumber = (EditText) addPeople
						.findViewById(R.id.et_line_people_card_number);
				RelativeLayout rlLinePeopleCardType = (RelativeLayout) addPeople
						.findViewById(R.id.rl_line_people_card_type);
				// The dialog preselects item 0 whatever the row shows; picking an item writes its
				// text into this row's type view, which the anonymous class captures per row.
				rlLinePeopleCardType.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 弹框选择证件类型
						new AlertDialog.Builder(context)
								.setTitle("选择证件类型")
								.setSingleChoiceItems(cardTypes, 0,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												tvLineCardType
														.setText(cardTypes[which]
																.toString());
												dialog.dismiss();
											}
										}).setNegativeButton("取消", null).show();
					}
				});
				int index1 = i + 1;
				if (i < MyApplication.peopleNumber) {
					tvLineName.setText("出行人" + index1 + "(成人)");
				} else {
					tvLineName.setText("出行人" + index1 + "(儿童)");
				}
				addView.add(addPeople);
				llAddPeople.addView(addPeople);
			}
		}
	}

	/**
	 * Returns false at the first failing row after showing a toast; rows before it have already
	 * been written into the shared contact list by then. Returns true once every row passes.
	 */
	private boolean findViewData() {
		Map<String, String> checkCardMap = new HashMap<String, String>();
		String tempValue = "";
		for (int i = 0; i < addView.size(); i++) {
			View addPeople = addView.get(i);

			EditText etLineName = (EditText) addPeople
					.findViewById(R.id.et_line_people_name);
			EditText etLinePhone = (EditText) addPeople
					.findViewById(R.id.et_line_people_phone);
			// 证件号输入框
			EditText etLineNumber = (EditText) addPeople
					.findViewById(R.id.et_line_people_card_number);

			final TextView tvLineCardType = (TextView) addPeople
					.findViewById(R.id.tv_line_people_card_type);
			// "选择" is the placeholder text meaning no card type has been picked.
			if (etLineName.getText().length() == 0
					|| etLinePhone.getText().length() == 0
					|| etLineNumber.getText().length() == 0
					|| tvLineCardType.getText().toString().equals("选择")) {
				Toast.makeText(context, "请填写完整的出行人信息", Toast.LENGTH_LONG)
						.show();
				return false;
			} else if (Util.isPhoneMatch(etLinePhone.getText().toString()) == false) {
				Toast.makeText(context, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				return false;
			} else if (tvLineCardType.getText().toString().equals("身份证")) {
				IdcardUtils idcard = new IdcardUtils();
				if (idcard.validateCard(etLineNumber.getText().toString()) == false) {
					Toast.makeText(context, "请输入正确的身份证号码", Toast.LENGTH_LONG)
							.show();
					return false;
				}
			}
			// 同一个订单里出行人相同的证件类型和证件号码不能重复
			String cardNumber = etLineNumber.getText().toString().trim();
			String cardType = tvLineCardType.getText().toString().trim();
			// The key joins type text and trimmed number, e.g. "护照" and "E123" give "护照E123"; the
			// same pair in a later row is rejected.
			tempValue = cardType + cardNumber;
			if (checkCardMap.containsKey(tempValue)) {
				Toast.makeText(context, "同一个订单里出行人相同的证件类型和证件号码不能重复",
						Toast.LENGTH_LONG).show();
				return false;
			} else {
				checkCardMap.put(tempValue, null);
			}
			// 将值存在MyApplication里的ContactItem
			if (i < MyApplication.allInfoItem.getContactItemList().size()) {
				// 说明是之前的
				ContactItem contactItem = MyApplication.allInfoItem
						.getContactItemList().get(i);
				// A row with an existing contact updates that contact in place, so fields not set
				// here, such as uid, are kept.
				contactItem.setName(etLineName.getText().toString());
				contactItem.setUserPhone(etLinePhone.getText().toString());

				// The card list is replaced by a single entry holding this row's type and number.
				List<ContactCardsItem> cardsItemList = new ArrayList<ContactCardsItem>();
				ContactCardsItem cardsItem = new ContactCardsItem();
				// Turns the type text back into its 1-based code; with no match the entry keeps
				// its default type and gets no number.
				for (int h = 0; h < allCardTypes.length; h++) {
					if (tvLineCardType.getText().toString() == allCardTypes[h]
							|| allCardTypes[h].equals(tvLineCardType.getText()
									.toString())) {
						cardsItem.setType(h + 1);
						cardsItem.setCardNum(etLineNumber.getText().toString());
						break;
					}
				}
				cardsItemList.add(cardsItem);
				contactItem.setContactCardsItemList(cardsItemList);

				MyApplication.allInfoItem.getContactItemList().set(i,
						contactItem);
			} else {
				// 说明是之后手动添加的
				ContactItem contactItem = new ContactItem();
				// Rows past the shared list become new contacts with an empty uid, appended in row
				// order.
				contactItem.setUid("");
				List<ContactCardsItem> cardsItemList = new ArrayList<ContactCardsItem>();
				ContactCardsItem cardsItem = new ContactCardsItem();
				for (int h = 0; h < allCardTypes.length; h++) {
					if (tvLineCardType.getText().toString() == allCardTypes[h]
							|| allCardTypes[h].equals(tvLineCardType.getText()
									.toString())) {
						cardsItem.setType(h + 1);
						cardsItem.setCardNum(etLineNumber.getText().toString());
						break;
					}
				}
				cardsItemList.add(cardsItem);
				contactItem.setContactCardsItemList(cardsItemList);
				contactItem.setName(etLineName.getText().toString());
				// isChild comes from the row label, so a label containing 儿童 marks the new contact
				// as a child.
				contactItem.setUserPhone(etLinePhone.getText().toString());
				// 手动填写的行按其标签（成人/儿童）标记
				contactItem.setIsChild(((TextView) addPeople.findViewById(R.id.tv_line_name)).getText().toString().contains("儿童") ? 1 : 0);
				MyApplication.allInfoItem.getContactItemList().add(contactItem);
			}

		}
		return true;
	}

	/**
	 * Labels rows with contacts from their isChild flag and rows without contacts from the
	 * remaining adult count, then fills fields and attaches watchers.
	 */
	private void initData() {
		index = 0;
		adultIndex = 0;
		if (MyApplication.allInfoItem.getName() != null)
			tvLineName.setText(MyApplication.allInfoItem.getName());

		for (int i = 0; i < addView.size(); i++) {
			View addPeople = addView.get(i);
			index++;
			TextView tvLineName = (TextView) addPeople
					.findViewById(R.id.tv_line_name);
			Log.e("tvLineName====", tvLineName.getText() + "");
			// 证件号证件类别
			final TextView tvLineCardType = (TextView) addPeople
					.findViewById(R.id.tv_line_people_card_type);
			EditText etLineName = (EditText) addPeople
					.findViewById(R.id.et_line_people_name);
			EditText etLinePhone = (EditText) addPeople
					.findViewById(R.id.et_line_people_phone);
			EditText etLineNumber = (EditText) addPeople
					.findViewById(R.id.et_line_people_card_number);

			if (MyApplication.allInfoItem.getContactItemList() != null) {
				if (i < MyApplication.allInfoItem.getContactItemList().size()) {
					final ContactItem item = MyApplication.allInfoItem
							.getContactItemList().get(i);
					// The watchers of an earlier resume go first, so setText fires none of them.
					for (EditText et : new EditText[] { etLineName, etLinePhone, etLineNumber }) {
						if (et.getTag() instanceof TextWatcher)
							et.removeTextChangedListener((TextWatcher) et.getTag());
					}
					// These setText calls run after the old watchers are removed, so they don't
					// write back into contacts from an earlier resume.
					etLineName.setText(item.getName());
					etLinePhone.setText(item.getUserPhone());
					Log.e("childIndex==1111==", adultIndex + "");
					if (item.getIsChild() == 1) {
						tvLineName.setText("出行人" + index + "(儿童)");
					} else {
						// adultIndex counts rows labelled adult. The branch below uses it to
						// label rows without a contact as adults until peopleNumber adults are
						// reached.
						adultIndex++;
						tvLineName.setText("出行人" + index + "(成人)");
					}
					if (item.getContactCardsItemList().size() > 0) {
						// 回显已保存的证件类型，不在可选类型中则重置为“选择”
						boolean isHave = false;
						// Every card entry is checked and a later match overwrites an earlier one;
						// a type outside 1 to 9 is treated as 身份证.
						for (ContactCardsItem cardsItem : item
								.getContactCardsItemList()) {
							int index1 = cardsItem.getType() - 1;
							if (index1 < 0 || index1 >= allCardTypes.length) {
								index1 = 0;
							}
							for (int h = 0; h < cardTypes.length; h++) {
								if (allCardTypes[index1].equals(cardTypes[h])) {
									isHave = true;
									tvLineCardType.setText(cardTypes[h].toString());
									etLineNumber
											.setText(cardsItem.getCardNum());
									break;
								}
							}

						}

						// A saved type missing from cardTypes resets the row, so the user must
						// choose again.
						if (!isHave) {
							tvLineCardType.setText("选择");
							etLineNumber.setText("");
						}

					}

					// 添加监听
					TextWatcher nameWatcher = new TextWatcher() {// 监听联系人姓名
								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {
									item.setName(s.toString());

								}
							};
					etLineName.addTextChangedListener(nameWatcher);
					// The watcher is kept in the view tag so the next initData can find and remove
					// it.
					etLineName.setTag(nameWatcher);
					TextWatcher phoneWatcher = new TextWatcher() {// 监听联系人手机号
								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {
									item.setUserPhone(s.toString());

								}
							};
					etLinePhone.addTextChangedListener(phoneWatcher);
					etLinePhone.setTag(phoneWatcher);
					TextWatcher numberWatcher = new TextWatcher() {// 监听证件号
								@Override
								public void onTextChanged(CharSequence s,
										int start, int before, int count) {
								}

								@Override
								public void beforeTextChanged(CharSequence s,
										int start, int count, int after) {

								}

								@Override
								public void afterTextChanged(Editable s) {
									List<ContactCardsItem> contactCardsItemList = new ArrayList<ContactCardsItem>();
									ContactCardsItem itemnew = new ContactCardsItem();

									itemnew.setCardNum(s.toString());
									// No break here, so the last matching type wins; with the text
									// "选择" the new entry gets no type.
									for (int h = 0; h < allCardTypes.length; h++) {
										if (tvLineCardType.getText().toString() == allCardTypes[h]
												|| allCardTypes[h]
														.equals(tvLineCardType
																.getText()
																.toString())) {
											itemnew.setType(h + 1);
										}
									}
									contactCardsItemList.add(itemnew);
									item.setContactCardsItemList(contactCardsItemList);

								}
							};
					etLineNumber.addTextChangedListener(numberWatcher);
					etLineNumber.setTag(numberWatcher);
				} else {
					// Rows without a contact are labelled adult until peopleNumber adults are
					// counted: with 2 adults, one adult contact and two empty rows, the first
					// empty row becomes 成人 and the second 儿童.
					if (adultIndex < MyApplication.peopleNumber) {
						adultIndex++;
						tvLineName.setText("出行人" + index + "(成人)");
					} else {
						tvLineName.setText("出行人" + index + "(儿童)");
					}
				}

			}

		}
	}

	private void initListener() {
		// Opens the contact selection screen with whereFrom set to "line"; onResume later reloads
		// the rows from the shared list.
		btnSelectPeople.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("whereFrom", "line");
				i.setClass(LineOrderSelectPeopleActivity.this,
						LineOrderSelectContactActivity.class);
				startActivity(i);
			}
		});
		btnNext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The contact name and phone are checked and stored before the rows are, so they
				// are saved even if findViewData later fails.
				if (etPeople.getText().length() == 0) {
					Toast.makeText(context, "请输入联系人姓名", Toast.LENGTH_LONG)
							.show();
					return;
				} else if (etPhone.getText().length() == 0) {
					Toast.makeText(context, "请输入联系人电话", Toast.LENGTH_LONG)
							.show();
					return;
				} else if (Util.isPhoneMatch(etPhone.getText().toString()) == false) {
					Toast.makeText(context, "请输入正确的手机号码",
							Toast.LENGTH_LONG).show();
					return;
				}
				MyApplication.allInfoItem.setContactName(etPeople.getText()
						.toString());
				MyApplication.allInfoItem.setContactPhone(etPhone.getText()
						.toString());

				// The invoice screen opens only when every traveller row passes validation.
				if (findViewData()) {
					Intent i = new Intent();
					i.putExtra("where", "line");
					i.setClass(LineOrderSelectPeopleActivity.this,
							LineOrderInvoiceActivity.class);
					startActivity(i);
				}
			}
		});
	}
}
