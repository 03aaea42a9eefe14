/*
 * Collects club search filters, a location string and a list of project attributes, from two
 * picker screens started for a result. It shows the current choices as text and, on confirm, opens
 * the filter result screen with them. onActivityResult replaces the stored choice and calls
 * refreshUI to redraw it. Attributes are displayed by name but are sent as their values, joined
 * with commas.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.bean.ExploreFilterBean;
import com.talvoria.outdoor.utils.StringUtils;

import java.util.List;

public class ExploreClubFilterActivity extends Activity implements View.OnClickListener{
	private ImageButton btnBack;
	private LinearLayout llLocation;
	private LinearLayout llProgramAttribute;
	private TextView tvLocation;
	private TextView tvProgramAttribute;
	private Button btnConfirm;
	
	/**
	 * An empty string means no location limit. It is displayed as unlimited and sent as an empty
	 * "location" extra on confirm.
	 */
	private String locationStr = "";
	/**
	 * This stays null until the attribute picker returns. Each result replaces the whole list
	 * rather than adding to it.
	 */
	private List<ExploreFilterBean> attributeList;
	/**
	 * These codes tell the two picker results apart in onActivityResult.
	 */
	private final int AttributeReqCode = 1;
	private final int LocationReqCode = 2;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.explore_club_filter_activity);
		MyApplication.configType=2;
		initView();
	}	
	
	private void initView() {
		btnBack = (ImageButton)findViewById(R.id.btnBack);
		llLocation = (LinearLayout)findViewById(R.id.llLocation);
		llProgramAttribute = (LinearLayout)findViewById(R.id.llProgramAttribute);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		tvLocation = (TextView) findViewById(R.id.tvLocation);
		tvProgramAttribute = (TextView) findViewById(R.id.tvProgramAttribute);
		btnBack.setOnClickListener(this);
		llLocation.setOnClickListener(this);
		llProgramAttribute.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		refreshUI();

	}
	
	private void refreshUI(){
		if(StringUtils.isEmpty(locationStr)){
			tvLocation.setText(R.string.explore_unlimited);
		}else{
			tvLocation.setText(locationStr);
		}
		// A comma goes only between names, so the names Hiking and Camping become
		// "Hiking,Camping". If the list is null or empty, or the names join to an empty string,
		// the label falls back to unlimited.
		if(attributeList != null && attributeList.size()>0){
			StringBuffer sb = new StringBuffer();
			for (ExploreFilterBean bean : attributeList) {
				if(sb.length()> 0){
					sb.append(",");
				}
				sb.append(bean.name);
			}
			if(StringUtils.isEmpty(sb.toString())){
				tvProgramAttribute.setText(R.string.explore_unlimited);
			}else{
				tvProgramAttribute.setText(sb.toString());
			}
		}else{
			tvProgramAttribute.setText(R.string.explore_unlimited);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == btnBack.getId()){
			finish();
		}else if(v.getId() == llLocation.getId()){
			Intent intent = new Intent();
			intent.setClass(this, ExploreLocationActivity.class);
			startActivityForResult(intent, LocationReqCode);
		}else if(v.getId() == llProgramAttribute.getId()){
			Intent intent = new Intent();
			intent.setClass(this, ExploreProjectAttributeActivity.class);
			startActivityForResult(intent, AttributeReqCode);
		}else if(v.getId() == btnConfirm.getId()){
			// Values are joined the same way, so the values 3 and 7 give "3,7". With no attributes
			// chosen, an empty string is sent.
			StringBuffer sb = new StringBuffer();
			if(attributeList != null && attributeList.size()>0){
				for (ExploreFilterBean bean : attributeList) {
					if(sb.length()> 0){
						sb.append(",");
					}
					sb.append(bean.value);
				}
			}
			Intent intent = new Intent();
			intent.setClass(this, ExploreClubFilterResultActivity.class);
			intent.putExtra("location",locationStr);
			intent.putExtra("attribute", sb.toString());
			startActivity(intent);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are applied, so backing out of a picker keeps the previous
		// choice.
		if(resultCode == RESULT_OK){
			if(requestCode == AttributeReqCode){
				attributeList = (List<ExploreFilterBean>) data.getExtras().getSerializable("data");
				refreshUI();
			}else if(requestCode == LocationReqCode){
				// If the key is missing, this falls back to an empty string, which means
				// unlimited.
				locationStr = data.getExtras().getString("data","");
				refreshUI();
			}
		}
	}
}
