package com.talvoria.outdoor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.alibaba.fastjson.JSONObject;
import com.talvoria.outdoor.utils.ShareData;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.OutdoorServer;

import java.lang.reflect.Field;

/** What the social tests share: the replacement server, a seed login, waiting for replies. */
abstract class SocialBase {
	static OutdoorServer server = OutdoorServer.startForApp();

	@Before
	public void freshServer() {
		FreshServer.start();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Logs in as seed user 1001/1002/1003 the way the login screen stores it. */
	static void login(String uid) {
		Context c = app();
		ShareData.saveUserToken(c, "seed-token-" + uid);
		ShareData.setIsLogin(c, true);
		ShareData.saveUserIdNum(c, uid);
		ShareData.saveUserHxUserName(c, "hx138000000" + uid.substring(2));
		ShareData.saveUserHxPwd(c, "hxpwd" + uid);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until cond holds (background HTTP posts its callbacks there), at most 8 s. */
	static boolean waitFor(Cond cond) {
		long end = System.currentTimeMillis() + 8000;
		while (System.currentTimeMillis() < end) {
			idle();
			try {
				if (cond.ok()) {
					return true;
				}
			} catch (RuntimeException e) {
				// not there yet
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return false;
			}
		}
		idle();
		return cond.ok();
	}

	interface Cond {
		boolean ok();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Whether a loading (progress) dialog is still up. */
	static boolean loadingShown() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof ProgressDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	static Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Pulls a PullToRefresh list up, as a finger does at its end: the next page is asked for. */
	@SuppressWarnings("unchecked")
	static void pullUp(PullToRefreshBase<ListView> ptr) {
		try {
			Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			f.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr)).onPullUpToRefresh(ptr);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Row i (adapter position) of a list on screen: scrolled to and laid out. */
	static View shownRow(ListView list, int i) {
		list.setSelection(i);
		idle();
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.getChildAt(i - list.getFirstVisiblePosition());
	}

	/** A list row laid out the way the list shows it. */
	static View row(ListView list, int position) {
		ListAdapter adapter = list.getAdapter();
		return adapter.getView(position, null, list);
	}

	static void clickItem(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The live server tree (read under a lock on it). */
	static JSONArray state(String key) {
		JSONObject root = server.state();
		synchronized (root) {
			return root.getJSONArray(key);
		}
	}

	static JSONObject find(String key, String field, String value) {
		JSONObject root = server.state();
		synchronized (root) {
			for (Object o : root.getJSONArray(key)) {
				JSONObject j = (JSONObject) o;
				if (value.equals(j.getString(field))) {
					return j;
				}
			}
		}
		return null;
	}
}
