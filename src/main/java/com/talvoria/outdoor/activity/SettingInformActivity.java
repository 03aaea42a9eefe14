/*
 * Message-notification settings screen: it hides the other_setting block and handles taps on the
 * back text and three alert icons. Tapping an alert icon sets it to the close drawable, and later
 * taps set the same image again.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.easeui.model.DefaultHXSDKModel;

/**
 *消息通知设置
 *
 */
public class SettingInformActivity extends Activity implements View.OnClickListener  {
	
	TextView tv_back;
	ImageView val_shake,val_voice,val_alert_order,val_alert_attention,val_alert_each;
	DefaultHXSDKModel settingsModel;
	LinearLayout other_setting;
	

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_inform);

		initView();
	}

	

	private void initView() {
		tv_back=(TextView)findViewById(R.id.tv_back);
		val_voice=(ImageView)findViewById(R.id.val_voice);
		val_shake=(ImageView)findViewById(R.id.val_shake);
		
		val_alert_order=(ImageView)findViewById(R.id.val_alert_order);
		val_alert_attention=(ImageView)findViewById(R.id.val_alert_attention);
		val_alert_each=(ImageView)findViewById(R.id.val_alert_each);
		other_setting=(LinearLayout)findViewById(R.id.other_setting);
		// Hidden as soon as the views are bound, and nothing in this class makes it visible again.
		other_setting.setVisibility(View.GONE);
		
		tv_back.setOnClickListener(this);
		val_voice.setOnClickListener(this);
		val_shake.setOnClickListener(this);
		val_alert_order.setOnClickListener(this);
		val_alert_attention.setOnClickListener(this);
		val_alert_each.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
			case R.id.val_alert_order:
				// Example: tapping the order alert shows ease_close_icon. A second tap sets the
				// same drawable again, so it does not switch back.
				val_alert_order.setImageResource(R.drawable.ease_close_icon);
				break;
			case R.id.val_alert_attention:
				val_alert_attention.setImageResource(R.drawable.ease_close_icon);
				break;
			case R.id.val_alert_each:
				val_alert_each.setImageResource(R.drawable.ease_close_icon);
				break;
		default:
			break;
		}

	}
	
	
	
	

}
