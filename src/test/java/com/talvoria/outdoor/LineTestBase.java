package com.talvoria.outdoor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.pingplusplus.android.PaymentActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.bean.OrderAllInfoItem;
import com.talvoria.outdoor.utils.ShareData;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** What the route tests share: the replacement server, a signed-in user (seed user 1001) and screen steps. */
abstract class LineTestBase {

	protected Context ctx;

	@Before
	public void startServerAndSignIn() {
		FreshServer.start();
		// the sign-up state as a fresh process holds it (explore screens set it to null before a sign-up)
		MyApplication.activityAllInfoItem = new OrderAllInfoItem();
		ctx = RuntimeEnvironment.getApplication();
		ShareData.saveUserToken(ctx, "seed-token-1001");
		ShareData.setIsLogin(ctx, true);
	}

	/** Sets up server state the way the app would, by posting to the replacement server. */
	static String post(String path, String json) throws Exception {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				com.talvoria.outdoor.utils.URLHelper.baseURl + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(json.getBytes("UTF-8"));
		java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
		return in.hasNext() ? in.next() : "";
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (HTTP answers arrive from a background thread). */
	static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			idle();
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				// not there yet
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	static <T extends Activity> ActivityController<T> launch(Class<T> c, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(c, intent).setup();
		idle();
		return controller;
	}

	/** Starts the screen the app asks for (waiting for an answer from the server first), as the system would. */
	static <T extends Activity> ActivityController<T> follow(final Class<T> expected) {
		final Intent[] found = new Intent[1];
		waitFor(expected.getSimpleName() + " to start", () -> {
			for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return launch(expected, found[0]);
	}

	static Intent lastStarted() {
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = i;
		}
		return last;
	}

	/** Hands the screen's payment request to the Ping++ stand-in, and the stand-in's answer back to the screen. */
	static void payWithStandIn(final Activity payScreen) {
		final ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		waitFor("the payment to start", () -> {
			for (ShadowActivity.IntentForResult r; (r = shadowOf(payScreen).getNextStartedActivityForResult()) != null;) {
				if (r.intent.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity")) {
					request[0] = r;
				}
			}
			return request[0] != null;
		});
		lastStarted();
		// the manifest alias must lead to the Ping++ stand-in
		android.content.pm.ActivityInfo alias = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(request[0].intent, 0).activityInfo;
		org.junit.Assert.assertEquals(PaymentActivity.class.getName(), alias.targetActivity);
		Activity standIn = launch(PaymentActivity.class, new Intent(request[0].intent)).get();
		idle();
		ShadowActivity answer = shadowOf(standIn);
		shadowOf(payScreen).receiveResult(request[0].intent, answer.getResultCode(), answer.getResultIntent());
		idle();
	}

	/** The user comes back to a screen left in the background. */
	static void back(ActivityController<?> c) {
		c.pause().resume();
		idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void type(View row, int id, String s) {
		((EditText) row.findViewById(id)).setText(s);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	static void click(View v) {
		v.performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the item of the last single-choice dialog. */
	static void choose(String item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		for (int i = 0; i < items.length; i++) {
			if (item.contentEquals(items[i])) {
				shadowOf(d).clickOnItem(i);
				idle();
				return;
			}
		}
		fail("no dialog item " + item);
	}

	/** Confirms the last alert dialog. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The row view a list shows for a position, laid out as on screen. */
	static View row(AbsListView list, int position) {
		idle();
		if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
			list.setSelection(position);
			idle();
		}
		View v = list.getChildAt(position - list.getFirstVisiblePosition());
		if (v == null) {
			fail("list shows no row " + position);
		}
		return v;
	}
}
