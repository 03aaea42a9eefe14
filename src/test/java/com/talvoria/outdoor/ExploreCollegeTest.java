/*
 * Checks the explore tab's past activities, its outdoor college and the article search under
 * Robolectric. Each test clicks through screens, takes the intent a click started, starts the next
 * activity from it and waits for server data to show in a list or a WebView. Collecting an article
 * and searching with an ampersand also read or change the test server's state.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvoria.outdoor.activity.ExploreActivityReviewActivity;
import com.talvoria.outdoor.activity.ExploreCollegeArticleActivity;
import com.talvoria.outdoor.activity.ExploreCollegeArticleDetailActivity;
import com.talvoria.outdoor.activity.ExploreSearchCollegeActivity;
import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.bean.ExploreCollegeBean;
import com.talvoria.outdoor.utils.PopupWindows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Past activities and their reviews, the outdoor college, article search. */
@RunWith(RobolectricTestRunner.class)
public class ExploreCollegeTest extends ExploreBaseTest {

	/**
	 * Returns the HTML last given to loadDataWithBaseURL, or an empty string before anything is
	 * loaded, so the waits can poll with contains without a null check.
	 */
	private static String page(WebView w) {
		return shadowOf(w).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void pastActivitiesOpenTheirReview() {
		// Tab 3 is the explore tab; the old-activity button switches it to the past activities
		// list.
		MainActivity main = startMain(3);
		main.findViewById(R.id.btnTopOldActivity).performClick();
		ListView list = (ListView) main.findViewById(R.id.oldactivityListView);
		waitForText(list, "秋季攀岩节回顾");
		clearStarted();
		row(list, "秋季攀岩节回顾").performClick();
		Intent i = started(ExploreActivityReviewActivity.class);
		// The row passes the review's uid rv1 under itemId.
		assertEquals("rv1", i.getStringExtra("itemId"));

		ExploreActivityReviewActivity review = start(ExploreActivityReviewActivity.class, i);
		WebView web = (WebView) review.findViewById(R.id.webview);
		// The review body arrives asynchronously; once present, the page must also carry a
		// width="100%" attribute.
		waitFor(() -> page(web).contains("三十位岩友同场竞技"));
		assertTrue(page(web).contains("width=\"100%\""));
		assertEquals("秋季攀岩节回顾", ((TextView) review.findViewById(R.id.tvTopTitle)).getText().toString());
	}

	@Test
	public void collegeByTypeListsArticlesAndArticleIsCollectedByItsTag() {
		MainActivity main = startMain(3);
		main.findViewById(R.id.btnTopOutdoorCollege).performClick();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.outdoorCollegeGridView);
		waitForText(grid, "陆地学院");
		// The sea type button replaces the land college with the sea college.
		main.findViewById(R.id.btnCollegeSean).performClick();
		waitForText(grid, "海洋学院");
		assertFalse(allText(grid).contains("陆地学院"));

		clearStarted();
		row(grid, "海洋学院").performClick();
		Intent i = started(ExploreCollegeArticleActivity.class);
		// The college travels as a serialized bean under ExploreCollegeBean.
		assertEquals("col1", ((ExploreCollegeBean) i.getSerializableExtra("ExploreCollegeBean")).uid);
		ExploreCollegeArticleActivity articles = start(ExploreCollegeArticleActivity.class, i);
		ListView list = (ListView) articles.findViewById(R.id.articleListView);
		waitForText(list, "潜水入门攻略");
		row(list, "潜水入门攻略").performClick();
		Intent d = started(ExploreCollegeArticleDetailActivity.class);
		// The article row passes its tag 攻略 to the detail screen.
		assertEquals("攻略", d.getStringExtra("itemTag"));

		ExploreCollegeArticleDetailActivity detail = start(ExploreCollegeArticleDetailActivity.class, d);
		WebView web = (WebView) detail.findViewById(R.id.webview);
		waitFor(() -> page(web).contains("耳压平衡最重要"));
		// Share opens a popup of the app's PopupWindows type rather than another activity.
		detail.findViewById(R.id.tvShare).performClick();
		assertTrue(shadowOf(detail.getApplication()).getLatestPopupWindow() instanceof PopupWindows);
		login();
		// Collecting needs a login; the stored favourite points at art1 and carries type "2".
		detail.findViewById(R.id.tvCollect).performClick();
		waitForToast("收藏成功");
		JSONObject fav = find("favourites", "refid", "art1");
		assertEquals("2", fav.getString("type"));
	}

	@Test
	public void searchNeedsTextAndFindsArticles() {
		ExploreSearchCollegeActivity search = start(ExploreSearchCollegeActivity.class, new Intent(app, ExploreSearchCollegeActivity.class));
		EditText et = (EditText) search.findViewById(R.id.etSearch);
		// With an empty field the search action only shows a toast.
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("请输入搜索文字", ShadowToast.getTextOfLatestToast());

		et.setText("装备");
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
		ListView list = (ListView) search.findViewById(R.id.collegeListView);
		waitForText(list, "登山鞋选购");
		// Exactly one article matches 装备.
		assertEquals(1, list.getAdapter().getCount());

		// an ampersand is part of the text searched for
		synchronized (server.state()) {
			String[] names = { "绳索&锁具指南", "绳索收纳" };
			for (int i = 0; i < names.length; i++) {
				// Each copy is cloned from art1 and given its own uid and name; both names begin
				// with 绳索, so a query cut short at the ampersand would match both, and a count of
				// 1 shows the whole text was searched.
				JSONObject art = (JSONObject) find("articles", "uid", "art1").clone();
				art.put("uid", "artRope" + i);
				art.put("name", names[i]);
				state("articles").add(art);
			}
		}
		et.setText("绳索&锁具");
		et.onEditorAction(EditorInfo.IME_ACTION_DONE);
		waitForText(list, "绳索&锁具指南");
		assertEquals(1, list.getAdapter().getCount());
	}
}
