/*
 * The base class for Robolectric account tests. Before each test it starts the replacement HTTP
 * server and wipes the stored user data and MyApplication.userInfo, so each test begins logged
 * out. Helpers drive screens by view id, block until asynchronous results appear, and take started
 * intents. Others create accounts and logins directly over HTTP, so a test can start from an
 * existing account without walking the register screen.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.talvoria.outdoor.activity.MyApplication;
import com.talvoria.outdoor.utils.ShareData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: the replacement server, waiting for callbacks, a fresh account. */
public abstract class AccountBaseTest {

	protected Context app;

	@Before
	public void startServer() {
		FreshServer.start();
		app = RuntimeEnvironment.getApplication();
		// Clears both the stored login and the in-memory userInfo.
		ShareData.clearAllUserInfo(app);
		MyApplication.userInfo = "";
	}

	/** Idles the main looper until the condition holds (HTTP callbacks arrive from a background thread). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Allows 8 seconds in all. Each round idles the main looper so posted callbacks run,
		// checks the condition, then sleeps 30 ms to let the background thread progress.
		long end = System.currentTimeMillis() + 8000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			// Checked after the condition, so a condition met in the final round still passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(30);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts. A matching toast followed by another one does not
				// satisfy this.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected static void waitForFinish(final Activity a) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}

	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// Fails if the view has no click listener. The idle afterwards runs whatever the click
		// posted.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** No line the app logged holds the secret (a password or token the server answered with). */
	protected static void assertNotLogged(String secret) {
		// An empty secret would match every line. Requiring a non-empty one also makes callers
		// prove the value was actually stored.
		assertFalse(secret.isEmpty());
		for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
			// String.valueOf keeps a null message from throwing.
			assertFalse(l.tag + ": " + l.msg, String.valueOf(l.msg).contains(secret));
		}
	}

	protected static Intent nextStarted(Activity a) {
		// Each call consumes one started intent, in the order they were started.
		return shadowOf(a).getNextStartedActivity();
	}

	protected static String newPhone() {
		// 139 followed by 8 digits from the clock: 12345678901234 ns is 12345678901 µs, mod 10^8
		// gives 45678901, so the phone is 13945678901. It is always 11 digits.
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	/** Calls the replacement server directly (setup only), through the JVM proxy the server set. */
	protected static JSONObject call(String path, String jsonBody) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.outdoor.example/" + path).openConnection();
		// With a body, the request is a JSON POST; without one it stays a GET.
		if (jsonBody != null) {
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			OutputStream out = c.getOutputStream();
			out.write(jsonBody.getBytes("UTF-8"));
			out.close();
		}
		// Statuses of 400 and above are read from the error stream, so a failure still returns its
		// JSON body instead of throwing.
		InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads until the stream reports no more bytes.
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return new JSONObject(buf.toString("UTF-8"));
	}

	/** Registers a new account on the server; returns its phone. */
	protected static String newAccount(String pwd) throws Exception {
		String phone = newPhone();
		// A code is requested for the phone first. register.php is then sent the code smsCode
		// gives for it.
		call("validateCode.php?userPhone=" + phone + "&type=1", null);
		JSONObject r = call("register.php", new JSONObject().put("userPhone", phone).put("userPwd", pwd)
				.put("validateCode", server.OutdoorServer.smsCode(phone)).toString());
		// Any code other than 200 fails the setup, with the server's whole answer as the message.
		assertTrue(r.toString(), "200".equals(r.getString("code")));
		return phone;
	}

	/** Stores a login as the login screen does (setup for screens that need one). */
	protected void storeLogin(String phone, String pwd) throws Exception {
		// Logs in over HTTP, then stores the token, uid, phone and login flag through ShareData,
		// where the screens read them.
		JSONObject r = call("app_login.php", new JSONObject().put("userName", phone).put("userPwd", pwd).toString());
		JSONObject c = r.getJSONObject("content");
		ShareData.saveUserToken(app, c.getString("accessToken"));
		ShareData.saveUserIdNum(app, c.getString("uid"));
		ShareData.saveUserPhone(app, phone);
		ShareData.setIsLogin(app, true);
	}
}
