/*
 * Shows the app name and a version label on an about screen, with a back control that closes it.
 * onCreate inflates the layout, then initView binds the three text views and blanks the version,
 * then setCurrentVer fills it from the package's own info. The order matters because setCurrentVer
 * writes to tv_version, which is only assigned once initView has run.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvoria.outdoor.R;

/**
 * 关于我们：应用名称和版本
 *
 */
public class SettingAboutActivity extends Activity implements View.OnClickListener {

	TextView tv_back,tv_app_name,tv_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_about);

		initView();

		setCurrentVer();
	}

	private void initView() {
		tv_back=(TextView)findViewById(R.id.tv_back);
		tv_app_name=(TextView)findViewById(R.id.tv_app_name);
		tv_version=(TextView)findViewById(R.id.tv_version);

		tv_app_name.setText(getResources().getString(R.string.app_name));
		tv_version.setText("");

		tv_back.setOnClickListener(this);
	}

	/**
	 * 当前版本
	 * 
	 */
	private void setCurrentVer() {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			// "Ver" is joined with no space, so a versionName of 1.2 shows as Ver1.2. If the
			// lookup throws, the blank text set in initView stays.
			tv_version.setText("Ver"+pi.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
	}
}
