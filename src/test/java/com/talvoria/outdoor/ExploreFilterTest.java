/*
 * Exercises the activity filter. It picks a destination through the location screen and an
 * attribute through the attribute screen, then checks the intent sent to the result screen and the
 * activities that screen lists. A second pass filters by date alone. The picker screens' results
 * are handed back with Robolectric's receiveResult, since separately started activities do not
 * return them here.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.talvoria.outdoor.activity.ExploreActivityFilterActivity;
import com.talvoria.outdoor.activity.ExploreActivityFilterResultActivity;
import com.talvoria.outdoor.activity.ExploreLocationActivity;
import com.talvoria.outdoor.activity.ExploreProjectAttributeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Filter activities by destination, attributes and days. */
@RunWith(RobolectricTestRunner.class)
public class ExploreFilterTest extends ExploreBaseTest {

	@Test
	public void filterByDestinationAndAttributeShowsMatchingActivities() {
		ExploreActivityFilterActivity filter = start(ExploreActivityFilterActivity.class, new Intent(app, ExploreActivityFilterActivity.class));
		TextView destination = (TextView) filter.findViewById(R.id.tvDestination);
		// With nothing chosen the destination reads 不限.
		assertEquals("不限", destination.getText().toString());

		clearStarted();
		filter.findViewById(R.id.llDestination).performClick();
		Intent toLocation = started(ExploreLocationActivity.class);
		ExploreLocationActivity location = start(ExploreLocationActivity.class, toLocation);
		GridView cities = (GridView) location.findViewById(R.id.churchyardGridView);
		waitForText(cities, "怀柔");
		assertFalse("only places with activities", allText(cities).contains("北京"));
		clickItem(cities, "怀柔");
		location.findViewById(R.id.btnConfirm).performClick();
		// Feeds the location screen's result intent back to the filter as RESULT_OK; only then
		// does the destination label change.
		shadowOf(filter).receiveResult(toLocation, Activity.RESULT_OK, shadowOf(location).getResultIntent());
		assertEquals("怀柔", destination.getText().toString());

		filter.findViewById(R.id.llProgramAttribute).performClick();
		Intent toAttr = started(ExploreProjectAttributeActivity.class);
		// After 怀柔 is chosen, the attribute screen receives c23 as the destination.
		assertEquals("c23", toAttr.getStringExtra("Intent_ExploreProjectAttributeActivity_destination"));
		ExploreProjectAttributeActivity attr = start(ExploreProjectAttributeActivity.class, toAttr);
		GridView land = (GridView) attr.findViewById(R.id.landGridView);
		waitForText(land, "攀岩");
		clickItem(land, "攀岩");
		attr.findViewById(R.id.btnConfirm).performClick();
		shadowOf(filter).receiveResult(toAttr, Activity.RESULT_OK, shadowOf(attr).getResultIntent());
		assertEquals("攀岩", ((TextView) filter.findViewById(R.id.tvProgramAttribute)).getText().toString());

		filter.findViewById(R.id.btnConfirm).performClick();
		Intent toResult = started(ExploreActivityFilterResultActivity.class);
		// The result screen receives destination c23, and day "0" because no date was picked.
		assertEquals("c23", toResult.getStringExtra("destination"));
		assertEquals("0", toResult.getStringExtra("day"));
		ExploreActivityFilterResultActivity result = start(ExploreActivityFilterResultActivity.class, toResult);
		ListView list = (ListView) result.findViewById(R.id.activityListView);
		// Climbing in 怀柔 lists the climbing festival and not the hike, and ended activities stay
		// in the list marked 已结束.
		waitForText(list, "秋季攀岩节");
		assertFalse(allText(list).contains("周末怀柔长城徒步"));
		assertTrue(allText(list).contains("已结束"));

		// within 7 days: this Saturday's hike, not the dive in 10 days
		ExploreActivityFilterActivity byDay = start(ExploreActivityFilterActivity.class, new Intent(app, ExploreActivityFilterActivity.class));
		byDay.findViewById(R.id.llActivityDate).performClick();
		// Item 1 of the date dialog is the 7天内 choice, as the label check confirms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("7天内", ((TextView) byDay.findViewById(R.id.tvActivityDate)).getText().toString());
		byDay.findViewById(R.id.btnConfirm).performClick();
		ListView days = (ListView) start(ExploreActivityFilterResultActivity.class, started(ExploreActivityFilterResultActivity.class))
				.findViewById(R.id.activityListView);
		waitForText(days, "周末怀柔长城徒步");
		assertFalse(allText(days).contains("三亚会员潜水营"));
	}
}
