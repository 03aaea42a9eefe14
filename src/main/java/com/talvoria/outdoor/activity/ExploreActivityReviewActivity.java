/*
 * Shows one activity review as HTML. The item id and name arrive as intent extras, and the name
 * fills the title bar. GetExploreActivityReviewDetailApi then fetches the article and reports back
 * through onResponse. onResponse checks the response and content codes, loads the body into the
 * WebView with its images resized by getNewContent, and replaces the title with the article's own.
 * The share button builds the H5 page URL from the same id and hands it to PopupWindows.
 */
package com.talvoria.outdoor.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.talvoria.outdoor.R;
import com.talvoria.outdoor.api.BaseApi;
import com.talvoria.outdoor.api.GetExploreActivityReviewDetailApi;
import com.talvoria.outdoor.bean.ExploreArticleReviewDetailBean;
import com.talvoria.outdoor.utils.ExploreConsts;
import com.talvoria.outdoor.utils.PopupWindows;
import com.talvoria.outdoor.utils.StringUtils;
import com.talvoria.outdoor.utils.YDUtils;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ExploreActivityReviewActivity extends Activity implements BaseApi.APIListener{

	private ImageButton btnBack;
	private WebView webview;
	String itemId="";
	private TextView tvTopTitle;
	private TextView tvShare;
	String itemName = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explore_activity_review);
		
		// A missing extra gives null rather than an exception; the title then shows the text
		// "null" because it is concatenated into a string.
		try {
			itemId = getIntent().getStringExtra("itemId");
			itemName = getIntent().getStringExtra("itemName");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		initView();
		tvTopTitle.setText(""+itemName);
		requestData();
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		tvShare.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The share URL points at the H5 review page, with the item id passed as aid.
				String html5url = YDUtils.baseH5URl + "club.php?act=activity_review&aid="
						+ itemId+"&h5";
				new PopupWindows(
						ExploreActivityReviewActivity.this, tvShare, html5url,
						itemName);
				
			}
		});
	}

	private void initView() {
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		tvTopTitle = (TextView) findViewById(R.id.tvTopTitle);
		tvShare = (TextView) findViewById(R.id.tvShare);
		webview = (WebView) findViewById(R.id.webview);
		// A wide viewport with overview mode fits the page to the screen width, and JavaScript
		// runs inside the loaded body.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
	}
	
	private void requestData() {
		GetExploreActivityReviewDetailApi api = new GetExploreActivityReviewDetailApi(
				itemId);
		api.apiListener = this;
		api.requestType = ExploreConsts.ReqType.Refresh.getType();
		api.sendRequest();
	}

	/**
	 * 网络请求回调 APIListener
	 */
	@Override
	public void onResponse(BaseApi api) {
		// There are two levels of status: the response code, then the content code. Each failure
		// toasts its own message and leaves the page unloaded.
		if (api.responseCode == ExploreConsts.ResCode.Success.getCode()) {
			if (api.contentCode == ExploreConsts.ContentCode.Success.getCode()) {
				// 有数据返回
				
				ExploreArticleReviewDetailBean detailBean=(ExploreArticleReviewDetailBean) api.data;
				
				
				String head = "<html><head>"
						+ "<meta charset=\"utf-8\" />"
						+ "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"/>"
						+ "<meta content=\"width=device-width initial-scale=1.0 minimum-scale=1.0 maximum-scale=1.0 user-scalable=no\" name=\"viewport\" />"
						+ "</head><body>";
				String foot = "</body></html>";
				
				// An empty body loads nothing, and the WebView keeps the visibility the layout
				// gives it.
				if (StringUtils.isNotEmpty(detailBean.body)) {
					
					
					// The body is wrapped in a page whose viewport meta fixes the scale to the
					// device width.
					webview.loadDataWithBaseURL(null, head + getNewContent(detailBean.body) + foot,
							ExploreConsts.MimeType.TEXT_HTML, ExploreConsts.Charset.UTF8, null);
					webview.setVisibility(View.VISIBLE);
					tvTopTitle.setText(""+detailBean.title);
				}

				
			} else {
				Toast.makeText(this, api.contentMesage, Toast.LENGTH_SHORT)
						.show();
			}

		} else {
			Toast.makeText(this, api.responseMessage, Toast.LENGTH_SHORT)
					.show();
		}

	}
	
	
	// 将正文中的图片宽度适配屏幕
	private String getNewContent(String htmltext) {
        // Jsoup wraps the fragment in a full document, so the returned string carries its own html
        // and body tags inside the page built by onResponse.
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            // Sets width 100% and height auto on every img, replacing any size the article gave,
            // so images scale to the WebView width.
            element.attr("width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }
}
