/*
 * Drives the route screens through Robolectric against the local OutdoorServer: the routes tab of
 * MainActivity with its banner, paging and pull-to-refresh, the search screen, the filter screen
 * with its start-place and project pickers, and the route detail screen. Some tests first change
 * the server's shared route data inside a block synchronized on that state, so the app's later
 * requests see the added routes. The helper results confirms the current filter, launches the
 * result screen with the intent the filter started, and keeps the sent query in lastFilter for a
 * later assertion. Tests check behaviour through started intents, toasts, dialogs and the text of
 * list rows.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.talvoria.outdoor.activity.LineDetailsActivity;
import com.talvoria.outdoor.activity.LineFilterActivity;
import com.talvoria.outdoor.activity.LineFilterProjcetActivity;
import com.talvoria.outdoor.activity.LineFilterResultActivity;
import com.talvoria.outdoor.activity.LineFilterStartPlaceActivity;
import com.talvoria.outdoor.activity.LineSearchActivity;
import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.activity.WebViewActivity;
import com.talvoria.outdoor.wxapi.WXEntryActivity;
import com.talvoria.outdoor.utils.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;

import server.OutdoorServer;

/** Routes tab, search, filter and route detail, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LineBrowseTest extends LineTestBase {

	@Test
	public void routesTabListsRoutesAndOpensThem() {
		Activity main = launch(MainActivity.class, new Intent(ctx, MainActivity.class)).get();
		click(main, R.id.tab_b);
		final ListView list = (ListView) main.findViewById(R.id.listView);
		// The adapter fills after the server answers, so the count is awaited before any row is
		// read; three rows matches the route data this test leaves unchanged.
		waitFor("route list", () -> list.getAdapter().getCount() == 3);
		assertEquals("三亚潜水五日游", text(row(list, 0), R.id.tv_line_name));
		assertTrue(text(row(list, 0), R.id.tv_line_price).startsWith("¥ 2980"));

		// the banner holds the routes' ads; a page opens its route
		final ViewPager banner = (ViewPager) ((ViewGroup) main.findViewById(R.id.activityBanner)).getChildAt(0);
		waitFor("banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == 2);
		// Clicking the first banner page must start a screen carrying lineuid r1, the uid of the
		// route behind that ad.
		click(banner.getChildAt(0));
		assertEquals("r1", lastStarted().getStringExtra("lineuid"));

		// The second row opens detail for r2, so row order follows the server's route order.
		list.performItemClick(row(list, 1), 1, 0);
		Intent detail = lastStarted();
		assertEquals(LineDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("r2", detail.getStringExtra("lineuid"));

		click(main, R.id.btn_search);
		assertEquals(LineSearchActivity.class.getName(), lastStarted().getComponent().getClassName());
		click(main, R.id.btn_filter);
		assertEquals(LineFilterActivity.class.getName(), lastStarted().getComponent().getClassName());
	}

	@Test
	public void routesTabPagesByTenPullsUpForMoreAndPullsDownToStartAgain() {
		// 12 routes on the server: page 0 holds 10, page 1 the last 2
		JSONObject state = OutdoorServer.startForApp().state();
		// The state object is locked while its routes array grows, so nothing else synchronizing
		// on it reads a half-filled list.
		synchronized (state) {
			JSONArray routes = state.getJSONArray("routes");
			// Nine copies, r4 to r12, join the existing routes to make twelve: page 0 then shows
			// indexes 0 to 9, where index 9 is r10 (index 3 is r4), and page 1 adds indexes 10 and
			// 11, ending with r12.
			for (int i = 4; i <= 12; i++) {
				// A copy is changed rather than route 0 itself, so the first route keeps its own
				// uid and name.
				JSONObject r = (JSONObject) routes.getJSONObject(0).clone();
				r.put("uid", "r" + i);
				r.put("name", "加开线路" + i);
				routes.add(r);
			}
		}
		Activity main = launch(MainActivity.class, new Intent(ctx, MainActivity.class)).get();
		click(main, R.id.tab_b);
		final ListView list = (ListView) main.findViewById(R.id.listView);
		PullToRefreshBase<?> scroll = (PullToRefreshBase<?>) main.findViewById(R.id.scrollView);
		waitFor("page 0", () -> list.getAdapter().getCount() == 10);
		assertEquals("加开线路10", text(row(list, 9), R.id.tv_line_name));

		// Pulling with true must append page 1: the count rising from 10 to 12, not falling to 2,
		// shows the new rows were added to the old ones.
		ExploreBaseTest.pull(scroll, true);
		waitFor("page 1", () -> list.getAdapter().getCount() == 12);
		assertEquals("加开线路12", text(row(list, 11), R.id.tv_line_name));
		list.performItemClick(row(list, 11), 11, 0);
		assertEquals("r12", lastStarted().getStringExtra("lineuid"));

		// Pulling with false must replace the list with page 0 again, so the count drops back to
		// 10 and the first route is back on top.
		ExploreBaseTest.pull(scroll, false);
		waitFor("page 0 again", () -> list.getAdapter().getCount() == 10);
		assertEquals("三亚潜水五日游", text(row(list, 0), R.id.tv_line_name));
	}

	@Test
	public void searchShowsMatchingRoutesAndRefusesEmptyText() {
		Activity search = launch(LineSearchActivity.class, new Intent()).get();
		// Searching with an empty box is refused with a toast and starts no request.
		click(search, R.id.btn_search);
		assertEquals("请输入搜索内容", toast());

		type(search, R.id.edit_search, "巴厘岛");
		click(search, R.id.btn_search);
		final ListView list = (ListView) search.findViewById(R.id.activityListView);
		waitFor("search result", () -> list.getAdapter().getCount() == 1);
		assertEquals("巴厘岛冲浪十二日", text(row(list, 0), R.id.tv_line_name));
	}

	@Test
	public void searchSendsTextWithAmpersandWhole() {
		JSONObject state = OutdoorServer.startForApp().state();
		synchronized (state) {
			JSONObject r = (JSONObject) state.getJSONArray("routes").getJSONObject(0).clone();
			r.put("uid", "r4");
			r.put("name", "潜水&冲浪双修营");
			// With this copy added, the text before the ampersand alone would also match the first
			// route, whose name contains it, giving at least two hits, so exactly one hit proves
			// the whole text reached the server.
			state.getJSONArray("routes").add(r);
		}
		Activity search = launch(LineSearchActivity.class, new Intent()).get();
		type(search, R.id.edit_search, "潜水&冲浪");
		click(search, R.id.btn_search);
		final ListView list = (ListView) search.findViewById(R.id.activityListView);
		waitFor("search result", () -> list.getAdapter().getCount() > 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("潜水&冲浪双修营", text(row(list, 0), R.id.tv_line_name));
	}

	@Test
	public void searchAndFilterResultCloseTheLoadingDialogWhenTheServerCannotBeReached() throws Exception {
		int closed;
		// Port 0 lets the system pick a free port; try-with-resources closes the socket at once,
		// so nothing is listening on that port afterwards.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// Pointing the HTTP proxy port at the closed port makes proxied requests fail to connect,
		// which drives the error toast.
		System.setProperty("http.proxyPort", String.valueOf(closed));
		try {
			Activity search = launch(LineSearchActivity.class, new Intent()).get();
			type(search, R.id.edit_search, "巴厘岛");
			click(search, R.id.btn_search);
			waitFor("search failure", () -> "网络或者服务器异常".equals(toast()));
			// The loading dialog must be closed on failure, not only on success.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());

			ShadowToast.reset();
			launch(LineFilterResultActivity.class, new Intent().putExtra("linefilterinfo", "day=4"));
			waitFor("filter result failure", () -> "网络或者服务器异常".equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Runs however the test ends, before the next test talks to the server.
			OutdoorServer.startForApp();
		}
	}

	@Test
	public void filterMadeAgainShowsTheChoicesItSends() {
		final ActivityController<LineFilterActivity> filter = launch(LineFilterActivity.class, new Intent());
		click(filter.get(), R.id.rl_line_days);
		choose("3-6天");
		// the screen is made again (the phone is turned)
		filter.recreate();
		idle();
		assertEquals("不限", text(filter.get(), R.id.tv_line_days));
		click(filter.get(), R.id.tv_right);
		assertTrue(lastStarted().getStringExtra("linefilterinfo").endsWith("&day=0&startDate=0"));
	}

	@Test
	public void filterKeepsOnlyMatchingRoutes() {
		final ActivityController<LineFilterActivity> filter = launch(LineFilterActivity.class, new Intent());
		// The filter screen reads its choices from the user config kept by ShareData, so the test
		// waits until that config holds properties.
		waitFor("config", () -> ShareData.getUserConfig(ctx).contains("properties"));

		// each step drops a route that only the newly chosen filter rules out
		click(filter.get(), R.id.rl_start_place);
		final LineFilterStartPlaceActivity place = follow(LineFilterStartPlaceActivity.class).get();
		final GridView home = (GridView) place.findViewById(R.id.grid_view_in);
		waitFor("start places", () -> home.getAdapter().getCount() > 0);
		// Every start place whose name begins with 上海 is clicked, so the chosen label reads 上海.
		for (int i = 0; i < home.getAdapter().getCount(); i++) {
			if (text(row(home, i), R.id.tv_project_name).startsWith("上海")) {
				home.performItemClick(row(home, i), i, 0);
			}
		}
		click(place, R.id.tv_right);
		back(filter);
		assertEquals("上海", text(filter.get(), R.id.tv_start_place));
		assertEquals("稻城亚丁徒步八日;巴厘岛冲浪十二日;", results(filter.get()));

		// Each later step changes one choice and resets the previous one to 不限, so each result
		// list reflects only the newest rule together with the start place.
		click(filter.get(), R.id.rl_line_days);
		choose("10-15天及以上");
		assertEquals("巴厘岛冲浪十二日;", results(filter.get()));

		click(filter.get(), R.id.rl_line_days);
		choose("不限");
		click(filter.get(), R.id.rl_project_class);
		choose("自由行");
		assertEquals("稻城亚丁徒步八日;", results(filter.get()));

		click(filter.get(), R.id.rl_project_class);
		choose("不限");
		click(filter.get(), R.id.rl_project);
		final LineFilterProjcetActivity project = follow(LineFilterProjcetActivity.class).get();
		final GridView sea = (GridView) project.findViewById(R.id.grid_view_hai);
		waitFor("project types", () -> sea.getAdapter().getCount() == 2);
		sea.performItemClick(row(sea, 1), 1, 0);
		click(project, R.id.tv_right);
		back(filter);
		assertEquals("冲浪", text(filter.get(), R.id.tv_project));
		assertEquals("巴厘岛冲浪十二日;", results(filter.get()));
		// This is the query of the last results call: the chosen project and start place travel as
		// ids, while type and day are 0 because both were set back to 不限.
		assertEquals("attr=a2&starting=c11&type=0&day=0&startDate=0", lastFilter);
	}

	/**
	 * Written by results and read by the last assertion of filterKeepsOnlyMatchingRoutes.
	 */
	private String lastFilter;

	/** Confirms the filter and reads the names of the routes its result screen lists. */
	private String results(Activity filter) {
		// Confirming the filter starts the result screen; its intent is captured and launched here
		// directly, so the result list loads with exactly the query the filter built.
		click(filter, R.id.tv_right);
		Intent result = lastStarted();
		lastFilter = result.getStringExtra("linefilterinfo");
		final ListView list = (ListView) launch(LineFilterResultActivity.class, result).get().findViewById(R.id.activityListView);
		// Waiting for at least one row means a filter that matched nothing would time out here
		// rather than return an empty string.
		waitFor("filter result", () -> list.getAdapter().getCount() > 0);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Names are joined with a trailing ';' each, for example two rows give "A;B;".
			names.append(text(row(list, i), R.id.tv_line_name)).append(';');
		}
		return names.toString();
	}

	@Test
	public void routeDetailShowsSectionsFavouritesAndAsksForLoginBeforeBooking() {
		Activity detail = launch(LineDetailsActivity.class, new Intent().putExtra("lineuid", "r2")).get();
		waitFor("route detail", () -> text(detail, R.id.tv_line_name).equals("稻城亚丁徒步八日"));
		assertEquals("￥4680.0", text(detail, R.id.tv_line_money_person));
		assertEquals("上海 — 稻城", text(detail, R.id.tv_line_fromandto));

		assertEquals(View.GONE, detail.findViewById(R.id.tv_line_know).getVisibility());
		// The notes bar toggles: one click shows the note text, a second hides it again.
		click(detail, R.id.live_bar_layout);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_line_know).getVisibility());
		assertEquals("注意高原反应", text(detail, R.id.tv_line_know));
		click(detail, R.id.live_bar_layout);
		assertEquals(View.GONE, detail.findViewById(R.id.tv_line_know).getVisibility());

		click(detail, R.id.life_bar_layout);
		Activity intro = follow(WebViewActivity.class).get();
		assertEquals("行程安排", text(intro, R.id.tv_title));
		assertTrue(shadowOf((WebView) intro.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.startsWith("<p>第1天 成都集合</p>"));

		// share: the popup offers WeChat and QQ; the QQ stand-in answers and the popup closes
		click(detail, R.id.ll_line_share);
		// The share popup is found through the application's shadow, since it is not part of the
		// activity's view tree.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.isShowing());
		click(share.getContentView().findViewById(R.id.ll_popup_qq));
		assertFalse(share.isShowing());

		click(detail, R.id.ll_line_collect);
		waitFor("favourite kept", () -> "收藏成功".equals(toast()));

		// While logged in, booking starts a screen with the route uid and childAvailable 0.
		click(detail, R.id.ll_line_order);
		Intent order = lastStarted();
		assertEquals("r2", order.getStringExtra("lineuid"));
		assertEquals(0, order.getIntExtra("childAvailable", -1));

		// With the login flag cleared, the same button opens WXEntryActivity on fragment index 1
		// instead of booking.
		ShareData.setIsLogin(ctx, false);
		click(detail, R.id.ll_line_order);
		Intent login = lastStarted();
		assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("fragmentIndex", -1));
	}
}
