/*
 * Shows a bundled HTML notice in a WebView, chosen by the "where" extra. The title reads as the
 * registration notice for "register" and as the route notice otherwise. For "line", "activitygf"
 * and "activitymj" the screen also adds itself to the matching order list in MyApplication.
 */
package com.talvoria.outdoor.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.talvoria.outdoor.R;

public class LineToKonwActivity extends BaseActivity {

	private String whereFrom;
	private Context context;

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has finished; the back button only closes this screen.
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
		setContentView(R.layout.tab_b_line_to_know);
		whereFrom = getIntent().getStringExtra("where");
		if (whereFrom.equals("register")) {
			topStringId = R.string.login_register_to_know;
		} else {
			topStringId = R.string.line_to_know;
		}
		context = this;
		WebView webview = (WebView) findViewById(R.id.webview);
		// Any other "where" value loads no page but still shows the route notice title.
		if (whereFrom.equals("register")) {
			webview.loadUrl("file:///android_asset/register_note.html");
		} else if (whereFrom.equals("line")) {
			webview.loadUrl("file:///android_asset/apply_route_note.html");
			MyApplication.lineOrderActivitylist.add(this);
		} else if (whereFrom.equals("activitygf")) {
			webview.loadUrl("file:///android_asset/apply_activity_gf_note.html");
			MyApplication.activityOrderActivitylist.add(this);
		} else if (whereFrom.equals("activitymj")) {
			webview.loadUrl("file:///android_asset/apply_activity_mj_note.html");
			MyApplication.activityOrderActivitylist.add(this);
		}
	}
}
