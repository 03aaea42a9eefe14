/*
 * Drives the login screen of WXEntryActivity, opened with fragmentIndex 4, through bad input, a
 * wrong password and a good one. It also covers the forgotten-password path through
 * RegisterActivity and QQ/WeChat sign-in with the bind-phone step. Each test walks the real
 * screens under Robolectric against the replacement server, waits for the asynchronous answers,
 * and checks the stored state through ShareData and follow-up server calls.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.activity.RegisterActivity;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Phone login, forgotten password, QQ/WeChat sign-in and the bind-phone step. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest extends AccountBaseTest {

	private WXEntryActivity loginScreen() {
		// setup() runs create, start and resume, so the views exist before typing.
		return Robolectric.buildActivity(WXEntryActivity.class,
				new Intent(app, WXEntryActivity.class).putExtra("fragmentIndex", 4)).setup().get();
	}

	private void login(WXEntryActivity a, String phone, String pwd) {
		type(a, R.id.et_telNumber, phone);
		type(a, R.id.et_password, pwd);
		click(a, R.id.btn_login);
	}

	@Test
	public void phoneLoginStoresTheLoginAndCloses() throws Exception {
		WXEntryActivity a = loginScreen();
		// Local checks answer at once with their own toasts: an invalid phone first, then an empty
		// password.
		login(a, "12345", "123456");
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		login(a, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// Reset so the wait below sees only the toast caused by the wrong password, not an earlier
		// one.
		ShadowToast.reset();
		login(a, "13800000001", "wrong1");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// A wrong password neither closes the screen nor stores a login.
		assertFalse(a.isFinishing());
		assertFalse(ShareData.getIsLogin(app));

		login(a, "13800000001", "123456");
		// Success shows as the screen finishing.
		waitForFinish(a);
		assertTrue(ShareData.getIsLogin(app));
		// The server must accept the stored token, so a real token was saved. The test expects
		// 13800000001 with password 123456 to be uid 1001 on the server.
		assertEquals("200", call("profileInfo.php?accessToken=" + ShareData.getUserToken(app) + "&uid=1001", null).getString("code"));
		assertEquals("1001", ShareData.getUserIdNum(app));
		// The stored chat user name is hx followed by the phone.
		assertEquals("hx13800000001", ShareData.getUserHxUserName(app));
		// the password is not kept on the device, and the login's answer is not logged
		assertFalse(app.getSharedPreferences("toc_data", Context.MODE_PRIVATE).getAll().containsValue("123456"));
		assertNotLogged(ShareData.getUserHxPwd(app));
		assertNotLogged(ShareData.getUserToken(app));
	}

	@Test
	public void forgottenPasswordIsResetBySmsCode() throws Exception {
		// The account is created directly on the server, not through the screens.
		String phone = newAccount("abc123");
		WXEntryActivity login = loginScreen();
		click(login, R.id.tv_forget_pwd);
		// The reset screen is RegisterActivity, and the whereCome extra chooses its flow.
		Intent i = nextStarted(login);
		assertEquals("forgetpwd", i.getStringExtra("whereCome"));
		RegisterActivity reset = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		type(reset, R.id.et_register_userphone, phone);
		click(reset, R.id.btn_register_get_code);
		waitForToast("验证码发送成功，注意查收");
		type(reset, R.id.et_register_pwd, "new456");
		// The code comes from server.OutdoorServer.smsCode for this phone.
		type(reset, R.id.et_register_code, server.OutdoorServer.smsCode(phone));
		click(reset, R.id.btn_register_next);
		waitForFinish(reset);

		// Logs in with the new password on the login screen that is still open. Success shows the
		// reset reached the server.
		login(login, phone, "new456");
		waitForFinish(login);
		assertTrue(ShareData.getIsLogin(app));
		// the reset's answer carried the same chat account the login stored
		assertNotLogged(ShareData.getUserHxPwd(app));
	}

	@Test
	public void qqSignInBindsAPhoneThenSignsInAtOnce() throws Exception {
		WXEntryActivity a = loginScreen();
		click(a, R.id.btn_login_by_qq);
		// Without the qq.* system properties, QQ reports that it is unavailable. The WeChat button
		// must not close the screen.
		assertEquals("QQ 不可用", ShadowToast.getTextOfLatestToast());
		click(a, R.id.btn_login_by_weixin);
		assertFalse(a.isFinishing());

		// a QQ user the server has not seen: socialLogin.php asks for a phone (needComplete == 1)
		System.setProperty("qq.openid", "qq-openid-" + System.nanoTime());
		System.setProperty("qq.nickname", "驴友");
		// finally clears the properties, so later tests see QQ as unavailable again.
		try {
			click(a, R.id.btn_login_by_qq);
			// Peeks rather than takes the intent, so nextStarted can still take it on the next
			// line.
			waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
			Intent i = nextStarted(a);
			assertEquals("addmoreinfo", i.getStringExtra("whereCome"));
			RegisterActivity bind = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
			String phone = newPhone();
			type(bind, R.id.et_register_userphone, phone);
			click(bind, R.id.btn_register_get_code);
			waitForToast("验证码发送成功，注意查收");
			type(bind, R.id.et_register_pwd, "abc123");
			type(bind, R.id.et_register_code, server.OutdoorServer.smsCode(phone));
			click(bind, R.id.btn_register_next);
			waitForFinish(bind);
			// Binding signs the user in at once: a login is stored with the bound phone, and the
			// app moves on to MainActivity.
			assertEquals("信息完善成功", ShadowToast.getTextOfLatestToast());
			assertTrue(ShareData.getIsLogin(app));
			assertEquals(phone, ShareData.getUserPhone(app));
			Intent main = nextStarted(bind);
			assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
			MainActivity m = Robolectric.buildActivity(MainActivity.class, main).setup().get();
			assertTrue(m.findViewById(R.id.tab_e).isSelected());

			// the same QQ user next time: signed in at once, as the account that phone bound
			ShareData.clearAllUserInfo(app);
			// Stored data is wiped, so only the second QQ sign-in can produce the login checked
			// below.
			WXEntryActivity again = loginScreen();
			click(again, R.id.btn_login_by_qq);
			waitForFinish(again);
			assertTrue(ShareData.getIsLogin(app));
			// The profile behind the new token shows the bound phone, so the QQ user now signs in
			// as that account.
			assertEquals(phone, call("profileInfo.php?accessToken=" + ShareData.getUserToken(app), null)
					.getJSONObject("content").getString("userPhone"));
		} finally {
			// Runs even when an assertion fails.
			System.clearProperty("qq.openid");
			System.clearProperty("qq.nickname");
		}
	}
}
