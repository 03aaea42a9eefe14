/*
 * Collects optional invoice text for an order and opens the matching confirmation screen, choosing
 * by the "where" extra. The value "activity" stores the text on MyApplication.activityAllInfoItem
 * and opens ExploreActivityOrderAllInfoActivity. Any other value stores it on
 * MyApplication.allInfoItem and opens LineOrderAllInfoActivity.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talvoria.outdoor.R;

/**
 * 线路订单填写发票页面
 */
public class LineOrderInvoiceActivity extends BaseActivity {
	private Context context;
	private Button btnNext, btnSkipNext;
	private EditText etMoreInfo;
	private String whereFrom;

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
		setContentView(R.layout.tab_b_line_order_invoice);
		topStringId = R.string.line_add_invoice;
		context = this;
		// Read once here. Both buttons call equals on it, so the starting intent has to carry the
		// "where" extra.
		whereFrom = getIntent().getStringExtra("where");
		initview();
		
		MyApplication.lineOrderActivitylist.add(this);
		MyApplication.activityOrderActivitylist.add(this);
	}

	private void initview() {
		etMoreInfo = (EditText) findViewById(R.id.et_info);
		btnNext = (Button) findViewById(R.id.btn_next);
		btnSkipNext = (Button) findViewById(R.id.btn_skip_next);

		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only empty input is refused; text made only of spaces passes and is stored as
				// entered.
				if (etMoreInfo.getText().length() == 0) {
					Toast.makeText(context, "请输入发票等相关信息",
							Toast.LENGTH_LONG).show();
				} else {
						if (whereFrom.equals("activity")){
							MyApplication.activityAllInfoItem.setInvoiceDes(etMoreInfo
									.getText().toString());
							Intent i = new Intent();
							i.setClass(LineOrderInvoiceActivity.this,
									ExploreActivityOrderAllInfoActivity.class);
							startActivity(i);
						}else{
							MyApplication.allInfoItem.setInvoiceDes(etMoreInfo
									.getText().toString());
							Intent i = new Intent();
							i.setClass(LineOrderInvoiceActivity.this,
									LineOrderAllInfoActivity.class);
							startActivity(i);
						}
					
				}

			}
		});
		
		btnSkipNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (whereFrom.equals("activity")){
					// Skipping stores an empty string, so invoice text saved by an earlier visit
					// to this screen is replaced before the order body is built.
					MyApplication.activityAllInfoItem.setInvoiceDes("");
					Intent i = new Intent();
					i.setClass(LineOrderInvoiceActivity.this,
							ExploreActivityOrderAllInfoActivity.class);
					startActivity(i);
				}else{
					MyApplication.allInfoItem.setInvoiceDes("");
					Intent i = new Intent();
					i.setClass(LineOrderInvoiceActivity.this,
							LineOrderAllInfoActivity.class);
					startActivity(i);
				}

			}
		});
	}
}
