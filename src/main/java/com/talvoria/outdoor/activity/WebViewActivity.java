/*
 * Displays an HTML string passed in the starting intent inside a WebView, with the inherited left
 * button wired to close the screen. The optional "name" extra replaces topString only when it is
 * present.
 */
package com.talvoria.outdoor.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talvoria.outdoor.R;

/**
 * 显示一段 HTML 文字：extra "data" 是内容，"name" 是标题
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// leftButton comes from BaseActivity and is wired here in onPostCreate, which runs after
		// onCreate.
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
		setContentView(R.layout.activity_web_view);
		String name = getIntent().getStringExtra("name");
		if (name != null) {
			this.topString = name;
		}
		String data = getIntent().getStringExtra("data");
		webView = (WebView) findViewById(R.id.web_view);
		// With a null base URL, a missing "data" extra loads an empty page instead of passing null
		// to the WebView.
		webView.loadDataWithBaseURL(null, data == null ? "" : data, "text/html", "utf-8", null);
	}
}
