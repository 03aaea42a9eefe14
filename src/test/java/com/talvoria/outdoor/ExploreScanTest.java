/*
 * Tests signing in at an activity by QR code from the explore tab's more menu. The scanned code
 * comes from the camera.qr system property. Each outcome is read from the result text: not logged
 * in, unknown code, not registered, success, expired token and nothing scanned. The sign record is
 * checked in the server state.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talvoria.outdoor.activity.ExploreActivityScanActivity;
import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** QR sign-in at an activity from the "more" menu. */
@RunWith(RobolectricTestRunner.class)
public class ExploreScanTest extends ExploreBaseTest {

	@After
	public void noCode() {
		// Clears the code so other tests scan nothing.
		System.clearProperty("camera.qr");
	}

	@Test
	public void scanSignsInAndTellsTheOutcome() {
		MainActivity main = startMain(3);
		main.findViewById(R.id.btnTopMore).performClick();
		clearStarted();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.llActivityScan).performClick();
		Intent toScan = started(ExploreActivityScanActivity.class);
		start(ExploreActivityScanActivity.class, toScan);
		// Started while logged out, the scan screen sends the user to login.
		started(WXEntryActivity.class); // login first

		login();
		System.setProperty("camera.qr", "TRAILAPP-QR-7788-unknown");
		// Started again after login, the screen scans on its own, which gives the invalid-code
		// result.
		ExploreActivityScanActivity scan = start(ExploreActivityScanActivity.class, toScan);
		TextView result = (TextView) scan.findViewById(R.id.tvScanResult);
		waitForText(result, "签到失败：二维码无效");
		System.setProperty("camera.qr", "act1");
		scan.findViewById(R.id.btnScan).performClick();
		waitForText(result, "签到失败：你未报名该活动");
		// A refused sign-in stores no sign row.
		assertNull(find("signs", "content", "act1"));

		// An order owned by 1001 that refers to act1 registers the user; with it the next scan
		// succeeds and stores a sign owned by 1001.
		JSONObject order = new JSONObject();
		order.put("uid", "o-act1");
		order.put("owner", "1001");
		order.put("type", 3);
		order.put("ref", "act1");
		order.put("status", 2);
		synchronized (server.state()) {
			state("orders").add(order);
		}
		scan.findViewById(R.id.btnScan).performClick();
		waitForText(result, "签到成功");
		JSONObject sign = find("signs", "content", "act1");
		assertEquals("1001", sign.getString("owner"));

		// A token the server does not accept gives the expired-login message.
		ShareData.saveUserToken(app, "expired-token");
		scan.findViewById(R.id.btnScan).performClick();
		waitForText(result, "签到失败：登录已过期，请重新登录");

		System.clearProperty("camera.qr");
		scan.findViewById(R.id.btnScan).performClick();
		// With no code the message is set at once, so it is asserted without waiting.
		assertEquals("未扫描到二维码", result.getText().toString());
	}
}
