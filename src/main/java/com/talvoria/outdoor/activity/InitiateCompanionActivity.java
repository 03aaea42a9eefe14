/*
 * Lets the user write a text post and publish it together with the stored location. onCreate reads
 * latitude, longitude and city from ShareData and opens the keyboard on the input. onPostCreate
 * turns the title bar into Cancel and Publish buttons. Publish calls addGoWith, which POSTs a JSON
 * body and acts on the server's code: 200 closes the screen, 401 sends the user to
 * WXEntryActivity, and any other code shows the server's msg.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.Util;
import com.talvoria.outdoor.utils.YDUtils;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *画面A 发起同行
 */
public class InitiateCompanionActivity extends BaseActivity {

	
	private Context context;
	private EditText etAddContent;
	/**
	 * Fallback city. onCreate overwrites it with the stored value, and the Publish handler
	 * restores it when that value is null.
	 */
	private String locationCity  = "上海市";
	private Double lat; //当前纬度
	private Double lng; //当前经度
	
	/**
	 * The title bar is set up here, after onCreate has set the layout and topStringId.
	 */
	@Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        tv_Right.setVisibility(View.VISIBLE);
        tv_Left.setVisibility(View.VISIBLE);
        leftButton.setVisibility(View.GONE);
        tv_Left.setText("取消");
        tv_Right.setText("发布");
        tv_Right.setTextColor(getResources().getColor(R.color.login_pwd));
        
        tv_Left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InitiateCompanionActivity.this.finish();
			}
		});
        
        tv_Right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only zero length is rejected; text of just spaces is still published.
				if (etAddContent.getText().toString().length() == 0) {
					Toast.makeText(context, "请输入内容", Toast.LENGTH_LONG).show();
				}else {
					
					if(StringUtils.isNull(locationCity)){
						locationCity = "上海市";
					}
					addGoWith(lat, lng, locationCity, etAddContent.getText().toString());
				}
			}
		});
        
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_a_initate_companion);
		topStringId = R.string.initate_compantion;
		context = this;
		//取本地化存储值
		lat = ShareData.getLocationLat(context);
		lng = ShareData.getLocationLng(context);
		locationCity = ShareData.getLocationCity(context);
		Log.e("locationCity=====", ""+locationCity);
		
		etAddContent = (EditText)findViewById(R.id.et_add_content);
		etAddContent.requestFocus();
		Util.showKeyboard(etAddContent, context);
	}
	
	
	/**
	 * 发起一个同行
	 * @param lat 当前纬度
	 * @param lng 当前经度
	 * @param location 当前地址(如：上海市)
	 * @param content 内容
	 */
	private void addGoWith(Double lat, Double lng, String location, String content){
		// The keyboard is hidden and a progress dialog shown; both callbacks below dismiss the
		// dialog.
		Util.hideKeyboard(etAddContent, context);
		Util.showProgressDialog(context, "", "加载数据中");
		RequestParams params = new RequestParams();
		params.setContentType("application/json");
		JSONObject obj = new JSONObject();
		try {
			obj.put("accessToken", ShareData.getUserToken(context));
			obj.put("lat", lat);
			obj.put("lng", lng);
			obj.put("location", location);
			// The content is sent Base64-encoded. With Base64.DEFAULT the output may contain line
			// breaks.
			obj.put("content", Base64.encodeToString(content.getBytes(),Base64.DEFAULT));
			params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
		} catch (Exception e) {
		}
		// Connection timeout comes from HttpConstant.OVER_TIME; the socket read timeout is set
		// separately to 60 seconds.
		HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);   //设置超时时间(毫秒)
		http.configSoTimeout(60 * 1000);
		http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
		http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_ADD_GO_WITH, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("responseInfo===", ""+responseInfo.result);
				Util.dismissDialog();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result); 
					String state = jsonObject.getString("code");
					if(state.equals("200") || state == "200"){
						// If "content" is missing or is not an object, this throws and the catch
						// only logs it, so no toast appears and the screen stays open.
						jsonObject.getJSONObject("content");
						Toast.makeText(context,"发布成功", Toast.LENGTH_LONG).show();
						finish();
					}else if(state.equals("401") || state == "401"){
						Toast.makeText(context,"请重新登录", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(context,WXEntryActivity.class);
						// fragmentIndex 0 is passed to WXEntryActivity along with the re-login
						// request.
						intent.putExtra("fragmentIndex", 0);
						context.startActivity(intent);
						finish();
					}else{
						Toast.makeText(context, ""+jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
					}
				}catch (JSONException e) {
					Log.e("JSONException", ""+e.getMessage());
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure is only logged; the typed text stays so the user can press
				// Publish again.
				Log.e("responseInfo===", ""+msg);
				Util.dismissDialog();
			}
		});
	}
}
