/*
 * Shows one article's HTML body in a WebView and offers share and collect actions. initView reads
 * the item id, name and tag from the intent, sets up the buttons and requests the detail.
 * onResponse stores detailBean, rewrites the HTML so that images fit the view, and loads it. Share
 * and collect do nothing until a successful response has set detailBean. Collecting posts a JSON
 * body directly through an xUtils HTTP client instead of the BaseApi path, and shows a loading
 * dialog until the callback arrives.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.talvoria.outdoor.R;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreArticleDetailApi;
import com.talvoria.outdoor.bean.ExploreArticleDetailBean;
import com.talvoria.outdoor.utils.DialogUtil;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.HttpConstant;
import com.talvoria.outdoor.utils.PopupWindows;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.YDUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ExploreCollegeArticleDetailActivity extends Activity implements BaseApi.APIListener {
	private ImageButton btnBack;
	private TextView tvTopTitle;
	private TextView tvShare,tvCollect;
	private WebView webview;	
	/**
	 * Null until a detail response succeeds; both the share and the collect handlers check it
	 * before doing anything.
	 */
	private ExploreArticleDetailBean detailBean;
	
	String itemId = "";
	String itemTag = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.explore_college_article_detail_activity);
		initView();
	}

	private void initView() {

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		tvShare = (TextView) findViewById(R.id.tvShare);
		tvCollect = (TextView) findViewById(R.id.tvCollect);
		webview = (WebView) findViewById(R.id.webview);			
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setBackgroundColor(Color.TRANSPARENT);
		android.util.Log.e("osVersion====", ""+MyApplication.osVersion);	

			// Together with the viewport meta tag added in onResponse, these settings let the page
			// lay out at device width and fit the screen.
			webview.getSettings().setUseWideViewPort(true);
			webview.getSettings().setLoadWithOverviewMode(true);

		try {
			itemId = getIntent().getStringExtra("itemId");
			tvTopTitle.setText(""+getIntent().getStringExtra("itemName"));
			// Concatenating with "" turns a missing extra into the text "null", so the equals
			// calls in the collect handler never get a null receiver.
			itemTag = ""+getIntent().getStringExtra("itemTag");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(detailBean!=null){
					Log.d("DHY","detailBean.tag = "+detailBean.tag);
					// Each of three known tag values maps to a collect type code of 2, 3 or 4; any
					// other tag sends no request.
					if(itemTag.equals("攻略")){
						AddCollect(detailBean.uid,"2");
					}else if(itemTag.equals("教程")){
						AddCollect(detailBean.uid,"3");
					}else if(itemTag.equals("装备")){
						AddCollect(detailBean.uid,"4");						
					}
				}
			}
		});
		tvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(detailBean==null){
					return;
				}
				// Builds the share link from the H5 base URL and the article uid; for example, uid
				// 57 gives a URL ending in college.php?act=view&aid=57&h5.
				String html5url = YDUtils.baseH5URl + "college.php?act=view&aid=" + detailBean.uid + "&h5";
				new PopupWindows(ExploreCollegeArticleDetailActivity.this,tvShare,html5url,detailBean.name);

			}
		});
		
		
		requestData();

		
	}

	private void requestData() {
		GetExploreArticleDetailApi api = new GetExploreArticleDetailApi(itemId);
		api.apiListener = this;
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	@Override
	public void onResponse(BaseApi api) {
		
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {			
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {			
				
				detailBean = (ExploreArticleDetailBean)api.data;
				
				// Empty content leaves the WebView untouched, including its visibility.
				if(StringUtils.isNotEmpty(detailBean.content)){
					
					// The wrapper sets a UTF-8 charset and a fixed, non-zoomable viewport so the
					// fragment renders at device width.
					String head = "<html><head><meta charset=\"utf-8\" /><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"/><meta content=\"width=device-width initial-scale=1.0 minimum-scale=1.0 maximum-scale=1.0 user-scalable=no\" name=\"viewport\" /></head><body>";
					String end = "</body></html>";
					
				    webview.loadDataWithBaseURL(null, head + getNewContent(detailBean.content) + end, ExploreConsts.MimeType.TEXT_HTML, ExploreConsts.Charset.UTF8,null);
					webview.setVisibility(View.VISIBLE);
				    
				}
			} else {
				Toast.makeText(this, api.contentMesage, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, api.responseMessage, Toast.LENGTH_SHORT).show();
		}

	}
	
	 // scales every image to the width of the view
	 private String getNewContent(String htmltext){    
		    // Parsing lets every img tag be rewritten whatever its original attributes; a width of
		    // 100% with height auto fits each image to the view and keeps its aspect ratio.
		    Document doc= Jsoup.parse(htmltext);    
		    Elements elements=doc.getElementsByTag("img");    
		    for (Element element : elements) {    
		        element.attr("width","100%").attr("height","auto");    
		    }    
		    return doc.toString();    
		} 
	 /**
	  * Shows a loading dialog, then posts type, refid, opt and the stored user token as a JSON
	  * body to the collect endpoint; the dialog is dismissed in both the success and the failure
	  * callback.
	  */
	 private void AddCollect(String outId,String type) {
		 DialogUtil.showLoadingDialog(this,"");
		 RequestParams params = new RequestParams();
		 params.setContentType("application/json");
		 JSONObject obj = new JSONObject();
			try {
				obj.put("type",type);
				obj.put("refid",outId);
				obj.put("opt","0");//0添加
				obj.put("accessToken", ShareData.getUserToken(getApplicationContext()));
				params.setBodyEntity(new StringEntity(obj.toString(), "UTF-8"));
			} catch (Exception e1) {
			}
			android.util.Log.e("params===", "type="+type+"&refid="+outId+"&opt=0");
			// The connect timeout comes from HttpConstant, while the socket timeout is fixed at
			// 60000 ms, that is 60 seconds.
			HttpUtils http = new HttpUtils(HttpConstant.OVER_TIME);
			http.configSoTimeout(60000);
			http.configDefaultHttpCacheExpiry(HttpConstant.CACHE_EXPIRY);
			// Logs the request with the access token masked.
			Log.d("requestUrl===", YDUtils.POST_COLLECT + 
					"?accessToken=***&type="+type+"&opt=0&refid="+outId);
			http.send(HttpRequest.HttpMethod.POST, YDUtils.POST_COLLECT, params, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					DialogUtil.dismissLoadingDialog();
					android.util.Log.e("responseInfo===", ""+responseInfo.result);
					try {
						JSONObject jsonObject = new JSONObject(responseInfo.result);
						// The server's msg field is shown whatever code comes back; a reply that
						// is not JSON only prints the stack trace.
						Toast.makeText(getApplicationContext(),jsonObject.getString("msg"),Toast.LENGTH_LONG).show();
						String code = jsonObject.getString("code");
						if(code.equals("200")||code=="200"){
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(HttpException e, String s) {
					DialogUtil.dismissLoadingDialog();
					// Any transport failure shows a fixed failure message after the dialog is
					// closed.
					Toast.makeText(getApplicationContext(), "收藏失败", Toast.LENGTH_LONG).show();
				}
			});
	}

}
