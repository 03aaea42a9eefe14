/*
 * Lets the user pick three filters for explore activities (program attribute, activity date and
 * destination), then opens the result list with them. The attribute and destination rows open
 * chooser screens for a result, and each chooser is given the other two filters currently in
 * force. The date row uses an in-place dialog instead. Every chosen value lands in a field, and
 * refreshUI turns those fields into the three row labels. Confirm joins the attribute values with
 * commas and sends them, the destination uid and the date index to
 * ExploreActivityFilterResultActivity.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.ExploreFilterBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.StringUtils;

import java.util.List;

public class ExploreActivityFilterActivity extends Activity implements
		View.OnClickListener {

	private ImageButton btnBack;
	private Button btnConfirm;
	private LinearLayout llProgramAttribute, llActivityDate, llDestination;
	private TextView tvDestination, tvActivityDate, tvProgramAttribute;
	/**
	 * Request codes that let onActivityResult tell which chooser a result came from.
	 */
	private final int AttributeReqCode = 1;
	private final int LocationReqCode = 2;
	/**
	 * Non-null from initView on. Its value is the chosen date dialog index as a string, starting
	 * at "0".
	 */
	private ExploreFilterBean dateFilter;
	/**
	 * Null until the attribute chooser returns RESULT_OK. Each return replaces the whole list.
	 */
	private List<ExploreFilterBean> attributeList;
	/**
	 * destinationStr is only displayed, while destinationUid is what gets sent on. Both stay null
	 * until the location chooser returns.
	 */
	private String destinationStr, destinationUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_activity_filter_activity);
		
		MyApplication.configType = 1;
		
		initView();
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		llProgramAttribute = (LinearLayout) findViewById(R.id.llProgramAttribute);
		llActivityDate = (LinearLayout) findViewById(R.id.llActivityDate);
		llDestination = (LinearLayout) findViewById(R.id.llDestination);
		tvDestination = (TextView) findViewById(R.id.tvDestination);
		tvActivityDate = (TextView) findViewById(R.id.tvActivityDate);
		tvProgramAttribute = (TextView) findViewById(R.id.tvProgramAttribute);

		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		llProgramAttribute.setOnClickListener(this);
		llActivityDate.setOnClickListener(this);
		llDestination.setOnClickListener(this);

		// The default value "0" matches the first dialog item, so confirming without touching the
		// date row sends day "0".
		dateFilter = new ExploreFilterBean();
		dateFilter.name = getString(R.string.explore_unlimited);
		dateFilter.value = "0";
		dateFilter.type = ExploreConsts.ExploreFilterType.Date.getType();

		// With attributeList and destinationStr still null, both of those rows show the unlimited
		// label.
		refreshUI();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == btnBack.getId()) {
			finish();
		} else if (id == btnConfirm.getId()) {
			// Joins attribute values, not names. For example, values "3" and "7" give "3,7", and
			// no selection gives "".
			StringBuffer sb = new StringBuffer();
			if (attributeList != null && attributeList.size() > 0) {
				for (ExploreFilterBean bean : attributeList) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(bean.value);
				}
			}

			Intent intent = new Intent();
			intent.setClass(this, ExploreActivityFilterResultActivity.class);
			// destinationUid is null when no destination was ever chosen.
			intent.putExtra("destination", destinationUid);
			intent.putExtra("attribute", sb.toString());
			intent.putExtra("day", dateFilter.value);
			startActivity(intent);
		} else if (id == llProgramAttribute.getId()) {
			choiceProjectAttribute();
		} else if (id == llActivityDate.getId()) {
			choiceActivityDate();
		} else if (id == llDestination.getId()) {
			choiceDestination();
		}
	}

	private void choiceProjectAttribute() {
		Intent intent = new Intent();
		// The destination is forwarded only when its label is non-empty and is not the literal 不限.
		// Otherwise the chooser gets no destination extra.
		if (!TextUtils.isEmpty(tvDestination.getText())
				&& !"不限".equalsIgnoreCase(tvDestination.getText().toString())) {
			intent.putExtra(
					"Intent_ExploreProjectAttributeActivity_destination",
					destinationUid);
		}
		if (!TextUtils.isEmpty(tvActivityDate.getText())
				&& !"不限".equalsIgnoreCase(tvActivityDate.getText().toString())) {
			intent.putExtra(
					"Intent_ExploreProjectAttributeActivity_activityDay",
					dateFilter.value);
		}
		intent.setClass(this, ExploreProjectAttributeActivity.class);
		startActivityForResult(intent, AttributeReqCode);
	}

	private void choiceDestination() {
		Intent intent = new Intent();
		intent.setClass(this, ExploreLocationActivity.class);
		if (!TextUtils.isEmpty(tvProgramAttribute.getText())
				&& !"不限".equalsIgnoreCase(tvProgramAttribute.getText()
						.toString())) {
			// Same comma join as on confirm, so the location chooser receives the attribute values
			// in the result screen's format.
			StringBuffer sb = new StringBuffer();
			if (attributeList != null && attributeList.size() > 0) {
				for (ExploreFilterBean bean : attributeList) {
					if (sb.length() > 0) {
						sb.append(",");
					}
					sb.append(bean.value);
				}
			}
			intent.putExtra("Intent_ExploreLocationActivity_Attr",
					sb.toString());
		}
		if (!TextUtils.isEmpty(tvActivityDate.getText())
				&& !"不限".equalsIgnoreCase(tvActivityDate.getText().toString())) {
			intent.putExtra("Intent_ExploreLocationActivity_activityDay",
					dateFilter.value);
		}
		startActivityForResult(intent, LocationReqCode);
	}

	private void choiceActivityDate() {
		// The picked index becomes the filter value and the item text becomes the label. For
		// example, tapping "8-15天" (index 2) stores value "2" and name "8-15天".
		final String[] items = new String[] { "不限", "7天内", "8-15天", "16-30天",
				"周末" };
		new AlertDialog.Builder(this)
				.setTitle(R.string.explore_activity_date)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dateFilter.name = items[which];
						dateFilter.value = String.valueOf(which);
						dialog.dismiss();
						refreshUI();
					}
				}).setNegativeButton("取消", null).show();
	}

	private void refreshUI() {
		// The label joins attribute names rather than values. If every name is empty, the buffer
		// stays empty and the unlimited label is shown.
		if (attributeList != null && attributeList.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (ExploreFilterBean bean : attributeList) {
				if (sb.length() > 0) {
					sb.append(",");
				}
				sb.append(bean.name);
			}
			if (StringUtils.isEmpty(sb.toString())) {
				tvProgramAttribute.setText(R.string.explore_unlimited);
			} else {
				tvProgramAttribute.setText(sb.toString());
			}
		} else {
			tvProgramAttribute.setText(R.string.explore_unlimited);
		}

		tvActivityDate.setText(dateFilter.name);
		if (StringUtils.isEmpty(destinationStr)) {
			tvDestination.setText(R.string.explore_unlimited);
		} else {
			tvDestination.setText(destinationStr);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK leave every filter as it was.
		switch (resultCode) {
		case RESULT_OK:
			if (data != null) {
				if (requestCode == AttributeReqCode) {
					// The attribute chooser returns its selection as a Serializable list under
					// "data". The cast is unchecked.
					attributeList = (List<ExploreFilterBean>) data.getExtras()
							.getSerializable("data");
					refreshUI();
				} else if (requestCode == LocationReqCode) {
					// The location chooser returns the display name under "data" and the id under
					// "dataUid".
					destinationStr = data.getExtras().getString("data");
					destinationUid = data.getExtras().getString("dataUid");
					refreshUI();
				}
			}
			break;
		default:
			break;
		}
	}
}
