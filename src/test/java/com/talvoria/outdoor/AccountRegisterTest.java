/*
 * Walks registration from the login screen's link. This covers the terms page, phone validation, a
 * rejected wrong code and SMS auto-fill of the right one. It then covers a password change on
 * RetPwdActivity and the profile screen's phone change and logout. Accounts are created directly
 * on the server where registration is not under test. Results are confirmed by later app_login.php
 * or profileInfo.php calls to the same server.
 */
package com.talvoria.outdoor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.talvoria.outdoor.activity.LineToKonwActivity;
import com.talvoria.outdoor.activity.MainActivity;
import com.talvoria.outdoor.activity.MyProfileActivity;
import com.talvoria.outdoor.activity.RegisterActivity;
import com.talvoria.outdoor.activity.RetPwdActivity;
import com.talvoria.outdoor.utils.ShareData;
import com.talvoria.outdoor.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code, change password, the profile screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest extends AccountBaseTest {

	/** An incoming SMS as the system broadcasts it: one 3GPP SMS-DELIVER PDU, UCS-2 text. */
	private static Intent smsBroadcast(String text) throws Exception {
		// The PDU is fixed header bytes, then one length byte equal to the text's byte count, then
		// the text encoded as UTF-16BE.
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		p.write(new byte[] { 0x00, 0x04, 0x0B, (byte) 0x91, 0x31, 0x58, 0x00, 0x00, 0x00, (byte) 0xF0, 0x00, 0x08,
				0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00 });
		byte[] ud = text.getBytes("UTF-16BE");
		// write(int) keeps only the low byte, so the text must stay under 256 bytes, which is at
		// most 127 characters.
		p.write(ud.length);
		p.write(ud);
		// The intent carries the pdus array and format extras that receivers of SMS_RECEIVED read.
		return new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { p.toByteArray() }).putExtra("format", "3gpp");
	}

	@Test
	public void registerWithSmsCodeAndTerms() throws Exception {
		WXEntryActivity login = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// The tv_right link opens registration with whereCome set to register.
		click(login, R.id.tv_right);
		Intent i = nextStarted(login);
		assertEquals("register", i.getStringExtra("whereCome"));
		final RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();

		click(a, R.id.tv_see_xieyi);
		Intent terms = nextStarted(a);
		LineToKonwActivity t = Robolectric.buildActivity(LineToKonwActivity.class, terms).setup().get();
		// The terms page loads a bundled asset. The next line checks that the asset exists and
		// starts with a nonzero byte, since read() returns -1 on an empty file.
		assertEquals("file:///android_asset/register_note.html",
				shadowOf((WebView) t.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(app.getAssets().open("register_note.html").read() > 0);

		// Seven digits fail the local phone check with a toast before any request is sent.
		type(a, R.id.et_register_userphone, "1380000");
		click(a, R.id.btn_register_get_code);
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		String phone = newPhone();
		type(a, R.id.et_register_userphone, phone);
		click(a, R.id.btn_register_get_code);
		// The code button is already disabled right after the click, before the server answers.
		assertFalse(a.findViewById(R.id.btn_register_get_code).isEnabled());
		waitForToast("验证码发送成功，注意查收");
		String code = server.OutdoorServer.smsCode(phone);

		type(a, R.id.et_register_pwd, "abc123");
		// Picks a six-digit code that is sure to differ from the real one.
		type(a, R.id.et_register_code, code.equals("000000") ? "111111" : "000000");
		// Reset so the wait below catches only the rejection of the wrong code.
		ShadowToast.reset();
		click(a, R.id.btn_register_next);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		// A wrong code keeps the screen open.
		assertFalse(a.isFinishing());

		// the SMS auto-fill puts the code of the incoming message into the code box
		app.sendBroadcast(smsBroadcast("【拓世户外】您的验证码是" + code + "，请勿泄露。"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for exactly six characters, the length of the code.
				return ((EditText) a.findViewById(R.id.et_register_code)).getText().length() == 6;
			}
		});
		// Then checks that it is the issued code, not just any six characters.
		assertEquals(code, ((EditText) a.findViewById(R.id.et_register_code)).getText().toString());
		click(a, R.id.btn_register_next);
		waitForFinish(a);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Logging in with the chosen password shows the account exists on the server.
		JSONObject r = call("app_login.php", new JSONObject().put("userName", phone).put("userPwd", "abc123").toString());
		assertEquals("200", r.getString("code"));
	}

	@Test
	public void changePasswordChecksTheOldOne() throws Exception {
		// Created directly on the server with a known old password.
		String phone = newAccount("abc123");
		RetPwdActivity a = Robolectric.buildActivity(RetPwdActivity.class).setup().get();
		// A four-digit phone fails the local check, then an empty old password does, both without
		// a request.
		type(a, R.id.et_register_userphone, "2345");
		click(a, R.id.btn_register_next);
		assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_register_userphone, phone);
		type(a, R.id.et_register_pwd, "");
		click(a, R.id.btn_register_next);
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_register_pwd, "wrong9");
		// On this screen et_register_code holds the new password, as the final login with new789
		// shows.
		type(a, R.id.et_register_code, "new789");
		click(a, R.id.btn_register_next);
		// The server rejects the wrong old password, and the screen stays open.
		waitForToast("旧密码错误");
		assertFalse(a.isFinishing());
		// The retry changes only the old password; the new one typed earlier stays in its field.
		type(a, R.id.et_register_pwd, "abc123");
		click(a, R.id.btn_register_next);
		waitForFinish(a);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
		// the answer carries the chat account: stored, never written to the log
		assertNotLogged(ShareData.getUserHxPwd(app));
		// The new password now logs in on the server.
		JSONObject r = call("app_login.php", new JSONObject().put("userName", phone).put("userPwd", "new789").toString());
		assertEquals("200", r.getString("code"));
	}

	@Test
	public void profileShowsChangesPhoneAndLogsOut() throws Exception {
		String phone = newAccount("abc123");
		// A stored login lets the profile screen load the account's data.
		storeLogin(phone, "abc123");
		final MyProfileActivity p = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
		// Waits until the nickname is filled in and the latest dialog, the loading one, has
		// closed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) p.findViewById(R.id.tv_profile_nickname)).getText().length() > 0
						&& !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(phone, ((TextView) p.findViewById(R.id.tv_profile_phone)).getText().toString());

		click(p, R.id.rl_profile_phone);
		// The phone change is started for a result. Its intent is kept so the result can be fed
		// back below.
		Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals("updatePhone", i.getStringExtra("whereCome"));
		RegisterActivity r = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		String newPhone = newPhone();
		type(r, R.id.et_register_userphone, newPhone);
		click(r, R.id.btn_register_get_code);
		waitForToast("验证码发送成功，注意查收");
		// The update flow types only the phone and its code, no password.
		type(r, R.id.et_register_code, server.OutdoorServer.smsCode(newPhone));
		click(r, R.id.btn_register_next);
		waitForFinish(r);
		assertEquals(Activity.RESULT_OK, shadowOf(r).getResultCode());
		// Robolectric does not pass results between activities built separately, so the result is
		// handed to the profile screen by hand.
		shadowOf(p).receiveResult(i, Activity.RESULT_OK, shadowOf(r).getResultIntent());
		assertEquals(newPhone, ((TextView) p.findViewById(R.id.tv_profile_phone)).getText().toString());
		// The new phone is both shown on the profile and stored in ShareData.
		assertEquals(newPhone, ShareData.getUserPhone(app));
		// the profile is read again under a loading dialog, which covers the logout button until the answer is in
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});

		// The token is kept before logout so the server side can be checked afterwards.
		String token = ShareData.getUserToken(app);
		click(p, R.id.btn_logout);
		waitForFinish(p);
		assertFalse(ShareData.getIsLogin(app));
		// Logout leaves the stored token as an empty string.
		assertEquals("", ShareData.getUserToken(app));
		Intent main = nextStarted(p);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The default of 0 makes a missing tabIndex extra fail this check.
		assertEquals(4, main.getIntExtra("tabIndex", 0));
		// The old token is now rejected with 401, so logout also ended the session on the server.
		assertEquals("401", call("profileInfo.php?accessToken=" + token, null).getString("code"));
	}
}
