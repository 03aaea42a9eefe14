/*
 * Settings screen: onCreate loads the layout, builds the image loader, wires every row to one
 * click handler and fills the cache-size and version labels. onResume then refreshes the nickname
 * and avatar from MyApplication.userInfo each time the screen comes to the front. The clear-cache
 * row goes through a confirmation dialog that clears the cache and, 3 seconds later, redraws the
 * size label through ClearDoneRunnable. The other rows open their own screens, finish the activity
 * or hand off to UpdateManager.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.utils.Bimp;
import com.talvoria.outdoor.utils.DataCleanManager;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.UpdateManager;
import com.talvoria.outdoor.view.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 *
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	TextView tv_back,val_user,val_clear;
	RelativeLayout set_user,set_inform,set_feedback,set_clear,set_about;
	private RoundImageView roundImage;
	private ImageLoader mImageLoader;
	TextView val_update;
	RelativeLayout set_update;
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// The loader must exist before onResume, because initUserData uses it to show the avatar.
		this.mImageLoader = Bimp.initImageLoader(this, mImageLoader,"test");
		
		initView();
		
		// Both calls write into val_clear and val_update, so they must come after initView looks
		// those views up.
		setCurrentRubbish();
		
		setCurrentVer();
		
}

	private void initView() {
		tv_back=(TextView)findViewById(R.id.tv_back);
		roundImage=(RoundImageView)findViewById(R.id.roundImage);
		val_user=(TextView)findViewById(R.id.val_user);
		val_clear=(TextView)findViewById(R.id.val_clear);
		
		val_update=(TextView)findViewById(R.id.val_update);
		
		set_user=(RelativeLayout)findViewById(R.id.set_user);
		set_inform=(RelativeLayout)findViewById(R.id.set_inform);
		set_feedback=(RelativeLayout)findViewById(R.id.set_feedback);
		set_clear=(RelativeLayout)findViewById(R.id.set_clear);
		set_about=(RelativeLayout)findViewById(R.id.set_about);
		
		set_update=(RelativeLayout)findViewById(R.id.set_update);
		
		// Blanking these first means that if the size or version lookup throws, the label stays
		// empty and does not show the layout's text.
		val_clear.setText("");
		val_update.setText("");
	
		tv_back.setOnClickListener(this);
		set_user.setOnClickListener(this);
		set_inform.setOnClickListener(this);
		set_feedback.setOnClickListener(this);
		set_clear.setOnClickListener(this);
		set_about.setOnClickListener(this);
		set_update.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.set_user:
			startActivity(new Intent(this, MyProfileActivity.class));
			break;
		case R.id.set_inform:
			startActivity(new Intent(this, SettingInformActivity.class));
			break;
		case R.id.set_feedback:
			startActivity(new Intent(this, SettingFeedbackActivity.class));
			break;
		case R.id.set_clear:
			clearAlertDialog();
			break;
		case R.id.set_about:
			startActivity(new Intent(this, SettingAboutActivity.class));
			break;
			case R.id.set_update:
				// Each tap builds a new UpdateManager bound to this activity and calls getVersion
				// on it.
				UpdateManager manager = new UpdateManager(this);
				manager.getVersion();
				break;	
		default:
			break;
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every return to the foreground, so changes made in MyProfileActivity appear
		// without recreating this screen.
		initUserData();
	}
	
	
	/**
	 * 当前缓存
	 * 
	 */
	private void setCurrentRubbish() {
		
		try {
			// Any exception here is only printed, and the label keeps its previous text: empty on
			// first load, or the old size after a clear.
			String sizeStr=DataCleanManager.getTotalCacheSize(getApplicationContext());
			val_clear.setText(sizeStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 当前版本
	 * 
	 */
	private void setCurrentVer() {
		try {
			PackageManager pm = getPackageManager();
			// Flag 0 asks for no extra package details. For a versionName of "1.2.0" the label
			// reads "Ver1.2.0".
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String version = pi.versionName;
			val_update.setText("Ver"+version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}


    /**
     * 初始化用户数据
     */
    private void initUserData(){

    	// userInfo must be JSON with a "content" object. A missing nickName becomes "" through
    	// optString. "avatar" is read with getString, so a missing avatar throws JSONException
    	// after the nickname is already set, and the avatar is not loaded.
    	if (!StringUtils.isNull(MyApplication.userInfo)) {
			JSONObject initUserDetaildata;
			try {
				initUserDetaildata = new JSONObject(MyApplication.userInfo).getJSONObject("content");
				val_user.setText(StringUtils.nullToEmpty(initUserDetaildata.optString(
				        "nickName", "")));
				//显示用户头像
				mImageLoader.displayImage(initUserDetaildata.getString("avatar"), roundImage);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
    }
	
	
	public void clearAlertDialog(){
		
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage("您确定要清空缓存吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					// The cache clear starts before the toast is shown. The 3-second delay below
					// is what lets the "done" toast and the new size appear afterwards.
					DataCleanManager.clearAllCache(getApplicationContext());
					Toast.makeText(getApplicationContext(), "清理中...", Toast.LENGTH_SHORT).show();
					Handler handler = new Handler();
					// The Handler is created on the UI thread inside this click, so ClearDoneRunnable
					// runs there 3000 ms later and re-reads the cache size.
					handler.postDelayed(new ClearDoneRunnable(), 3000);
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			// Cancel only dismisses the dialog, and the cache is left untouched.
			builder.create().show();
		
	}
	
	/**
	 * An inner class with access to the activity, so it can call setCurrentRubbish to re-read the
	 * cache size after the delay.
	 */
	class ClearDoneRunnable implements Runnable {
		public void run() {
			Toast.makeText(getApplicationContext(), "清理完成", Toast.LENGTH_SHORT)
					.show();
			setCurrentRubbish();
		}
	}
	
	
}
