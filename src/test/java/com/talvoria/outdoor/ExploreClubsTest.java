/*
 * Drives the club screens under Robolectric: the clubs tab listing clubs by type, its banner and
 * its filter flow, a club's events page, its detail page with photos, and joining a club. Screens
 * are chained by taking the intent a click started and starting that activity from it. Picker
 * results are handed back by hand with receiveResult. The server-side effect of joining is checked
 * by looking up the club record in the server state through find.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvoria.outdoor.activity.ExploreClubDetailActivity;
import com.talvoria.outdoor.activity.ExploreClubEventsActivity;
import com.talvoria.outdoor.activity.ExploreClubFilterActivity;
import com.talvoria.outdoor.activity.ExploreClubFilterResultActivity;
import com.talvoria.outdoor.activity.ExploreLocationActivity;
import com.talvoria.outdoor.activity.ImagePagerActivity;
import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.bean.ExploreClubDetailBean;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clubs home, the club filter, a club's page and detail, joining a club. */
@RunWith(RobolectricTestRunner.class)
public class ExploreClubsTest extends ExploreBaseTest {

	/**
	 * Reads the text of the view with this id; the view must be a TextView or the cast throws.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void clubsHomeByTypeBannerAndFilter() {
		// Tab index 0 holds the club grid; waiting for the hiking club confirms the first list has
		// arrived before the type is switched.
		MainActivity main = startMain(0);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.clubGridView);
		waitForText(grid, "京郊徒步俱乐部");
		// The air type must replace the list, not add to it, so the hiking club has to be gone
		// once the flying club shows.
		main.findViewById(R.id.btnClubAir).performClick();
		waitForText(grid, "云端飞行俱乐部");
		assertFalse(allText(grid).contains("京郊徒步俱乐部"));
		// Started intents are cleared so the check below only sees the launch caused by the next
		// click; the club's uid travels under ExploreClubBeanUid.
		clearStarted();
		row(grid, "云端飞行俱乐部").performClick();
		assertEquals("cl3", started(ExploreClubEventsActivity.class).getStringExtra("ExploreClubBeanUid"));

		// of the club banner's ads only the club ad opens a club
		clickBannerPages(main.findViewById(R.id.clubBanner));
		assertEquals("cl2", started(ExploreClubEventsActivity.class).getStringExtra("ExploreClubBeanUid"));

		main.findViewById(R.id.btnTopFilter).performClick();
		// The filter screen is started from the exact intent the top filter button fired.
		ExploreClubFilterActivity filter = start(ExploreClubFilterActivity.class, started(ExploreClubFilterActivity.class));
		filter.findViewById(R.id.llLocation).performClick();
		Intent toLocation = started(ExploreLocationActivity.class);
		ExploreLocationActivity location = start(ExploreLocationActivity.class, toLocation);
		GridView cities = (GridView) location.findViewById(R.id.churchyardGridView);
		waitForText(cities, "三亚");
		clickItem(cities, "三亚");
		location.findViewById(R.id.btnConfirm).performClick();
		// The location screen's result is not returned to the filter by itself here, so its result
		// intent is fed to the filter's onActivityResult with RESULT_OK; only then does the
		// location label read 三亚.
		shadowOf(filter).receiveResult(toLocation, Activity.RESULT_OK, shadowOf(location).getResultIntent());
		assertEquals("三亚", text(filter, R.id.tvLocation));
		filter.findViewById(R.id.btnConfirm).performClick();
		ExploreClubFilterResultActivity result = start(ExploreClubFilterResultActivity.class, started(ExploreClubFilterResultActivity.class));
		AdapterView<?> list = ((PullToRefreshListView) result.findViewById(R.id.listView1)).getRefreshableView();
		// The 三亚 result list holds the diving club and not the hiking club, which shows the chosen
		// place reached the search.
		waitForText(list, "蓝海潜水俱乐部");
		assertFalse(allText(list).contains("京郊徒步俱乐部"));
	}

	@Test
	public void clubPageDetailPhotosAndJoin() {
		// Club cl3 has no events, so its page shows the empty part; the name is waited for first
		// because it loads from the server.
		ExploreClubEventsActivity empty = start(ExploreClubEventsActivity.class,
				new Intent(app, ExploreClubEventsActivity.class).putExtra("ExploreClubBeanUid", "cl3"));
		waitForText(empty.findViewById(R.id.top_name), "上海云端滑翔伞俱乐部");
		waitFor(() -> empty.findViewById(R.id.part_empty).getVisibility() == View.VISIBLE);
		assertEquals("加入", text(empty, R.id.tvAddToClub));
		clearStarted();
		// Logged out, the join button opens the login screen instead of sending a request.
		empty.findViewById(R.id.llAddToClub).performClick();
		started(WXEntryActivity.class);

		login();
		empty.findViewById(R.id.llAddToClub).performClick();
		// After login the same button sends the join: the label turns to 审核中, and the club record
		// stores member 1001 with the value 2.
		waitForText(empty.findViewById(R.id.tvAddToClub), "审核中");
		assertEquals(2, find("clubs", "uid", "cl3").getJSONObject("members").getIntValue("1001"));
		// The header must still show the club name after the join.
		assertEquals("上海云端滑翔伞俱乐部", text(empty, R.id.top_name));

		ExploreClubEventsActivity club = start(ExploreClubEventsActivity.class,
				new Intent(app, ExploreClubEventsActivity.class).putExtra("ExploreClubBeanUid", "cl2"));
		// Club cl2 has an event and the 品牌 type label; both load from the server, hence the waits.
		waitForText(club.findViewById(R.id.activityListView), "三亚会员潜水营");
		waitForText(club.findViewById(R.id.ivClubType), "品牌");
		clearStarted();
		// Tapping the top bar opens the club's detail screen.
		club.findViewById(R.id.topbarRelativeLayout).performClick();
		ExploreClubDetailActivity detail = start(ExploreClubDetailActivity.class, started(ExploreClubDetailActivity.class));
		assertEquals("会员活动需先入会", text(detail, R.id.clubInform));
		assertEquals("PADI认证潜水中心", text(detail, R.id.tvDesc));
		GridView photos = (GridView) detail.findViewById(R.id.clubPhotoGridView);
		assertEquals(2, photos.getAdapter().getCount());
		// Clicking the second photo (position 1) opens the pager at index 1 with that photo's URL;
		// the indicator shows the 1-based position over the count, so 2/2.
		photos.performItemClick(photos.getAdapter().getView(1, null, photos), 1, 1);
		Intent pager = started(ImagePagerActivity.class);
		assertEquals(1, pager.getIntExtra("image_index", 0));
		assertTrue(pager.getStringArrayListExtra("image_urls").get(1).endsWith("cl2g2.png"));
		assertEquals("2/2", text(start(ImagePagerActivity.class, pager), R.id.image_pager_indicator));

		assertEquals("加入", text(detail, R.id.tvAddToClub));
		// Joining from the detail screen works as on the club page and must leave the notice text
		// in place.
		detail.findViewById(R.id.llAddToClub).performClick();
		waitForText(detail.findViewById(R.id.tvAddToClub), "审核中");
		assertEquals(2, find("clubs", "uid", "cl2").getJSONObject("members").getIntValue("1001"));
		assertEquals("会员活动需先入会", text(detail, R.id.clubInform));
	}

	@Test
	public void clubDetailGivenOnlyItsClubJoinsThatClub() {
		// The detail screen gets only a bean with uid and name, not a loaded club; the join must
		// still reach cl3.
		ExploreClubDetailBean club = new ExploreClubDetailBean();
		club.uid = "cl3";
		club.name = "云端飞行俱乐部";
		login();
		ExploreClubDetailActivity detail = start(ExploreClubDetailActivity.class,
				new Intent(app, ExploreClubDetailActivity.class).putExtra("item", club));
		assertEquals("加入", text(detail, R.id.tvAddToClub));
		detail.findViewById(R.id.llAddToClub).performClick();
		waitForText(detail.findViewById(R.id.tvAddToClub), "审核中");
		assertEquals(2, find("clubs", "uid", "cl3").getJSONObject("members").getIntValue("1001"));
	}
}
