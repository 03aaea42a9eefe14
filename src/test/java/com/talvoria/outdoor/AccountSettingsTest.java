/*
 * Drives the account side of the app under Robolectric against the test server: the profile tab's
 * login state and the screens its rows open, what happens when the server stops accepting the
 * stored token, the settings sub-screens, and the version check with its download. Each test
 * builds the next activity directly from the intent the previous screen started. It reads toasts,
 * dialogs and notifications through Robolectric's shadows. It polls with waitFor because the app's
 * requests are answered on background threads.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.activity.MyOrderActivity;
import com.talvoria.outdoor.activity.SettingAboutActivity;
import com.talvoria.outdoor.activity.SettingActivity;
import com.talvoria.outdoor.activity.SettingFeedbackActivity;
import com.talvoria.outdoor.activity.SettingInformActivity;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The settings screens, the version check, the "me" tab, a login the server forgot. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends AccountBaseTest {

	/**
	 * Casts the found view to TextView. An id that names another kind of view fails with
	 * ClassCastException rather than a failed assertion, and an id with no view fails with
	 * NullPointerException.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** MainActivity on tab 4, waiting until the tab has loaded the profile into MyApplication.userInfo. */
	private MainActivity meTab() throws Exception {
		// A new activity is built on every call, so the caller must store the login first. The tab
		// is chosen by the tabIndex extra.
		MainActivity m = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabIndex", 4)).setup().get();
		// Polls because the profile arrives over HTTP. The nickName key appearing in the shared
		// profile string is the sign that the tab has filled its views.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MyApplication.userInfo.contains("nickName");
			}
		});
		return m;
	}

	@Test
	public void meTabShowsLoginStateAndReachesTheAccountScreens() throws Exception {
		// Built before any login, so the nickname field shows the login/register prompt and a
		// protected row leads to the login screen.
		MainActivity m = Robolectric.buildActivity(MainActivity.class,
				new Intent(app, MainActivity.class).putExtra("tabIndex", 4)).setup().get();
		assertTrue(m.findViewById(R.id.tab_e).isSelected());
		assertEquals("登录/注册", text(m, R.id.tv_nickname));
		click(m, R.id.rl_my_order);
		Intent login = nextStarted(m);
		assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
		// The login screen receives tab index 4, the tab it was opened from.
		assertEquals(4, login.getIntExtra("fragmentIndex", 0));

		storeLogin("13800000001", "123456");
		// The earlier activity still shows the logged-out state, so a fresh one is built after the
		// login is stored.
		m = meTab();
		assertEquals("山野行者", text(m, R.id.tv_nickname));
		// rows and screens are parallel arrays: the row at index i must open the activity named at
		// index i in the activity package. A new row needs its screen name at the same position,
		// or every later pair is checked against the wrong class.
		int[] rows = { R.id.rl_user, R.id.rl_setting, R.id.rl_update_pwd, R.id.rl_message, R.id.rl_my_friends,
				R.id.rl_my_activity, R.id.rl_my_club, R.id.rl_my_love, R.id.rl_my_order, R.id.rl_my_coupon,
				R.id.rl_my_collect };
		String[] screens = { "MyProfileActivity", "SettingActivity", "RetPwdActivity", "MessageActivity", "MyFriendHub",
				"MyActivity", "MyClubListActivity", "MyLoveProjectActivity", "MyOrderActivity", "MyCouponActivity",
				"MyCollectActivity" };
		for (int i = 0; i < rows.length; i++) {
			click(m, rows[i]);
			assertEquals("com.talvoria.outdoor.activity." + screens[i], nextStarted(m).getComponent().getClassName());
		}
	}

	@Test
	public void listAnsweringUnauthorizedClearsLoginAndOpensLoginScreen() throws Exception {
		storeLogin("13800000002", "123456");
		MainActivity m = meTab();
		// Logs the token out on the server only. The app still holds it, so its next authenticated
		// request gets the unauthorized answer.
		call("logout.php", "{\"accessToken\":\"" + ShareData.getUserToken(app) + "\"}");
		click(m, R.id.rl_my_order);
		Intent i = nextStarted(m);
		assertEquals(MyOrderActivity.class.getName(), i.getComponent().getClassName());
		// The orders screen is built from the started intent, so its list request carries the
		// stale token; it is expected to close itself in response.
		final MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class, i).setup().get();
		waitForFinish(orders);
		assertEquals("请重新登录", ShadowToast.getTextOfLatestToast());
		assertFalse(ShareData.getIsLogin(app));
		assertEquals("", ShareData.getUserToken(app));
		// The login screen is started by the closing orders screen, not by the main activity, and
		// it again carries tab 4.
		Intent login = nextStarted(orders);
		assertEquals(WXEntryActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(4, login.getIntExtra("fragmentIndex", 0));
	}

	@Test
	public void settingsShowUserInformFeedbackCacheAndAbout() throws Exception {
		storeLogin("13800000001", "123456");
		MainActivity m = meTab();
		// 1200 * 1024 = 1,228,800 bytes, about 1.17 MB, which is enough for the cache size to be
		// shown in megabytes. After the clear, the check below expects the MB unit to be gone.
		java.io.FileOutputStream cached = new java.io.FileOutputStream(new File(app.getCacheDir(), "cached"));
		cached.write(new byte[1200 * 1024]);
		cached.close();
		click(m, R.id.rl_setting);
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class, nextStarted(m)).setup().get();
		assertTrue(text(s, R.id.val_clear).endsWith("MB"));
		assertEquals("山野行者", text(s, R.id.val_user));
		assertEquals("Ver1.0", text(s, R.id.val_update));

		click(s, R.id.set_inform);
		SettingInformActivity inform = Robolectric.buildActivity(SettingInformActivity.class, nextStarted(s)).setup().get();
		assertEquals(View.GONE, inform.findViewById(R.id.other_setting).getVisibility());
		// Tapping the order alert switch turns it off. The drawable resource the image was created
		// from shows the new state.
		click(inform, R.id.val_alert_order);
		assertEquals(R.drawable.ease_close_icon,
				shadowOf(((ImageView) inform.findViewById(R.id.val_alert_order)).getDrawable()).getCreatedFromResId());

		click(s, R.id.set_feedback);
		SettingFeedbackActivity f = Robolectric.buildActivity(SettingFeedbackActivity.class, nextStarted(s)).setup().get();
		assertEquals("13800000001", text(f, R.id.mContact));
		// Whitespace-only text counts as empty, so the submit is refused with the prompt toast.
		type(f, R.id.mFeedbackBox, "   ");
		click(f, R.id.subBtn);
		assertEquals("给我们一些意见反馈吧", ShadowToast.getTextOfLatestToast());
		type(f, R.id.mFeedbackBox, "希望增加更多徒步路线");
		// Ten characters typed leave 490, that is 500 minus the typed length.
		assertEquals("490", text(f, R.id.mleft));
		click(f, R.id.subBtn);
		waitForFinish(f);
		// Checks that the feedback text reached the server's stored state, not only that the
		// screen closed.
		assertTrue(server.OutdoorServer.startForApp().state().toString().contains("希望增加更多徒步路线"));

		click(s, R.id.set_clear);
		AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
		clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's work runs through the main looper, so the looper must be idled
		// before the first toast exists.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("清理中...", ShadowToast.getTextOfLatestToast());
		// Advances the main looper's clock by three seconds so the later completion step runs and
		// its toast replaces the first one.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
		assertFalse(text(s, R.id.val_clear).endsWith("MB"));

		click(s, R.id.set_about);
		SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class, nextStarted(s)).setup().get();
		assertEquals("拓世户外", text(about, R.id.tv_app_name));
		assertEquals("Ver1.0", text(about, R.id.tv_version));
	}

	/** Taps "check for update", waits for the "发现新版本" dialog and taps "立即更新". */
	private static void update(SettingActivity s) throws Exception {
		// The update check is a request, so its dialog appears later; the wait ends only when the
		// latest dialog is showing.
		click(s, R.id.set_update);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				return d != null && d.isShowing();
			}
		});
		View message = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// The whole dialog text is passed as the failure message, so an unexpected dialog reports
		// what it said.
		assertTrue(viewText(message), viewText(message).contains("发现新版本"));
		assertTrue(viewText(message).contains("v1.1"));
		// clickText idles the main looper after the tap, so work posted by the button runs before
		// this returns.
		clickText(message, "立即更新");
	}

	private void waitForNotification(final String text) throws Exception {
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Always reads the notification with id 0 and compares its content text. Each wait
				// therefore sees the latest state of that one notification.
				Notification n = shadowOf(nm).getNotification(0);
				return n != null && text.equals(shadowOf(n).getContentText());
			}
		});
	}

	@Test
	public void versionCheckOffersTheUpdateAndDownloadsIt() throws Exception {
		// With storage reported as mounted, the final check shows the download did not go to
		// external storage even though it was available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// the placeholder package is not signed like the app: refused
		update(s);
		waitForNotification("下载失败");
		// A refused package starts no installer.
		assertNull(shadowOf(s).getNextStartedActivity());

		// a package with the app's name and signature (as only a test can make it): installed
		Signature sig = new Signature(new byte[] { 1, 2, 3 });
		PackageManager pm = app.getPackageManager();
		// The same signature is set on the installed package and on the archive at the saved path,
		// so the two compare as equal.
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { sig };
		PackageInfo apk = new PackageInfo();
		apk.packageName = app.getPackageName();
		apk.signatures = new Signature[] { sig };
		// the package is kept in the app's own folder, where no other app can swap it after the check
		File saved = new File(app.getFilesDir(), "TOCOutdoor/outdoor.apk");
		shadowOf(pm).setPackageArchiveInfo(saved.getPath(), apk);
		Thread.sleep(1100);// the version check lets xUtils keep a GET answer for 1 s
		update(s);
		waitForNotification("下载完成,点击安装");
		Intent install = shadowOf(s).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer receives a content URI from the app's file provider with the read grant
		// flag, not a file path, because another app must read the file.
		assertEquals("content://com.talvoria.outdoor.fileprovider/update/outdoor.apk", install.getData().toString());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(saved.length() > 0);
		assertFalse(new File(Environment.getExternalStorageDirectory(), "TOCOutdoor/outdoor.apk").exists());

		// the same version as installed: no dialog, a toast
		server.OutdoorServer.startForApp().state().getJSONObject("version").put("versioncode", 1);
		// Waits past the one-second cache again. Without it, the cached answer offering v1.1 would
		// be served.
		Thread.sleep(1100);
		click(s, R.id.set_update);
		waitForToast("当前已是最新版本!");
	}

	/**
	 * A depth-first walk that writes each TextView's text on its own line. Buttons are TextViews,
	 * so their labels are included.
	 */
	private static String viewText(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				b.append(viewText(g.getChildAt(i)));
			}
		}
		return b.toString();
	}

	private static boolean clickText(View v, String text) {
		// contentEquals compares against any CharSequence, so styled text matches too. The first
		// match in depth-first order is the one clicked.
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			// performClick returns true only when a click listener handled the tap.
			assertTrue(v.performClick());
			shadowOf(Looper.getMainLooper()).idle();
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (clickText(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		// No view under v shows the text.
		return false;
	}
}
