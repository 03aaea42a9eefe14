package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alibaba.fastjson.JSONObject;
import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.utils.ShareData;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import server.OutdoorServer;

/** What the explore tests share: the replacement server, a clean login, waiting for the app's HTTP. */
public abstract class ExploreBaseTest {

	protected Context app;
	protected OutdoorServer server;

	@Before
	public void startServer() {
		server = FreshServer.start();
		app = RuntimeEnvironment.getApplication();
		ShareData.clearUserToken(app);
		ShareData.setIsLogin(app, false);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Logs in as seed user 1001 the way the login screen leaves it. */
	protected void login() {
		ShareData.saveUserToken(app, "seed-token-1001");
		ShareData.setIsLogin(app, true);
		ShareData.saveUserIdNum(app, "1001");
		ShareData.saveUserHxUserName(app, "hx13800000001");
		ShareData.saveUserHxPwd(app, "hxpwd1001");
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds (the app's HTTP runs on background threads). */
	protected static void waitFor(Callable<Boolean> condition) {
		for (int i = 0; i < 100; i++) {
			idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(50);
			} catch (Exception e) {
				// not ready yet
			}
		}
		fail("timed out waiting");
	}

	protected static void waitForText(final View root, final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return allText(root).contains(text);
			}
		});
	}

	protected static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The text of every TextView under the view, and of every row an adapter view's adapter makes. */
	protected static String allText(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof AdapterView) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				sb.append(allText(a.getView(i, null, (ViewGroup) v)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(allText(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The row view the adapter makes for the first row that shows the text. */
	protected static View row(AdapterView<?> list, String text) {
		Adapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			View r = a.getView(i, null, list);
			if (allText(r).contains(text)) {
				return r;
			}
		}
		fail("no row " + text);
		return null;
	}

	protected static int position(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (allText(list.getAdapter().getView(i, null, list)).contains(text)) {
				return i;
			}
		}
		fail("no item " + text);
		return -1;
	}

	protected static void clickItem(AdapterView<?> grid, String text) {
		int p = position(grid, text);
		grid.performItemClick(grid.getAdapter().getView(p, null, grid), p, p);
	}

	/** Waits for the banner's pages and gives its pager. */
	private static ViewPager bannerPager(View banner) {
		ViewPager vp = null;
		for (int i = 0; i < ((ViewGroup) banner).getChildCount(); i++) {
			if (((ViewGroup) banner).getChildAt(i) instanceof ViewPager) {
				vp = (ViewPager) ((ViewGroup) banner).getChildAt(i);
			}
		}
		final ViewPager pager = vp;
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		return pager;
	}

	protected static int bannerPages(View banner) {
		return bannerPager(banner).getAdapter().getCount();
	}

	/** Waits for the banner's ads, then clicks every page of it. */
	protected static void clickBannerPages(View banner) {
		ViewPager pager = bannerPager(banner);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
		}
	}

	/** The pull-down (refresh) or pull-up (more) the user makes on a pull-to-refresh view. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected static void pull(PullToRefreshBase v, boolean up) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2 l = (PullToRefreshBase.OnRefreshListener2) f.get(v);
			if (up) {
				l.onPullUpToRefresh(v);
			} else {
				l.onPullDownToRefresh(v);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	protected MainActivity startMain(int tab) {
		return start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tabIndex", tab));
	}

	/** Forgets the screens started so far. */
	protected static void clearStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The last screen started since clearStarted; it must be the given class. */
	protected static Intent started(Class<?> expected) {
		Intent last = null;
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			last = i;
		}
		assertNotNull("nothing started", last);
		assertEquals(expected.getName(), last.getComponent().getClassName());
		return last;
	}

	protected JSONArray state(String key) {
		return server.state().getJSONArray(key);
	}

	protected JSONObject find(String key, String field, String value) {
		synchronized (server.state()) {
			for (Object o : state(key)) {
				if (value.equals(((JSONObject) o).getString(field))) {
					return (JSONObject) o;
				}
			}
		}
		return null;
	}
}
