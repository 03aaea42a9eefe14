// Stands in for the app's backend: its data and endpoints, used by the replacement server OutdoorServer.
package server;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

/**
 * The state and the endpoints of the replacement backend (stands in for the app's server).
 * Everything is kept in {@link #root}: the seed tree from /server/seed.json plus what the app posts.
 * Envelope {code, msg, content}; code 200 on success, 401 for an unknown token. Times are Unix
 * seconds, pages start at 0. Callers hold the lock on root.
 */
class Backend {

	private static final Set<String> API = new HashSet<String>(Arrays.asList(
			"app_login.php", "socialLogin.php", "validateCode.php", "register.php", "reset_pwd.php", "logout.php",
			"profileInfo.php", "add_suggestion.php", "getversion.php", "advertisement_list.php", "config.php",
			"activity_list.php", "activityDetail.php", "activity_review_list.php", "activity_review_detail.php",
			"school_list.php", "school_article_list.php", "school_article_detail.php", "club_list.php",
			"clubDetail.php", "club_activity_list.php", "add_club.php", "my_club_list.php", "qr_sign.php",
			"route_list.php", "routeDetail.php", "route_price.php", "contact_list.php", "my_coupon_list.php",
			"order.php", "my_order_list.php", "del_order.php", "goWith_list.php", "add_goWith.php",
			"outdoor_list.php", "up_outdoor.php", "comment_outdoor.php", "del_outdoor.php", "outdoor.php",
			"upload.php", "friendList.php", "search_user.php", "add_friend.php", "del_friend.php",
			"message_list.php", "message.php", "my_activity_list.php", "favoritelist.php", "addtofavorite.php"));

	static final String IMG = "http://outdoor-images.example/website/";
	static final String FILES = "http://files.example/upload/";

	final JSONObject root;
	private final Random random = new Random();
	private int seq = 100;

	Backend() {
		try {
			InputStream in = Backend.class.getResourceAsStream("/server/seed.json");
			String text = new String(OutdoorServer.readAll(in), StandardCharsets.UTF_8);
			in.close();
			root = JSON.parseObject(text, Feature.AllowComment, Feature.OrderedField);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read /server/seed.json", e);
		}
		for (String k : new String[] { "suggestions", "signs", "uploads", "socialPending" }) {
			root.put(k, new JSONArray());
		}
		root.put("tokens", new JSONObject());
		root.put("sms", new JSONObject());
		for (JSONObject u : list("users")) {
			if (u.containsKey("token")) {
				tokens().put(u.getString("token"), u.getString("uid"));
			}
			u.put("hxUid", u.getString("hxUserName"));
		}
		for (JSONObject a : list("activities")) {
			long start = a.containsKey("startWeekday") ? nextWeekday(a.getIntValue("startWeekday")) : day(a.getIntValue("startInDays"));
			a.put("startTime", start + 8 * 3600);
			a.put("endTime", Math.min(day(a.getIntValue("endInDays")) + 20 * 3600, start - 12 * 3600));
		}
		for (JSONObject r : list("routes")) {
			JSONObject cal = new JSONObject(true);
			JSONObject s = r.getJSONObject("schedule");
			for (int d = s.getIntValue("fromInDays"); d <= s.getIntValue("toInDays"); d++) {
				cal.put(key(day(d)), entry(s.getDoubleValue("price"), s.getIntValue("seat")));
			}
			for (Object o : r.getJSONArray("overrides")) {
				JSONObject ov = (JSONObject) o;
				JSONObject e = cal.getJSONObject(key(day(ov.getIntValue("inDays"))));
				if (e != null) {
					if (ov.containsKey("price")) {
						e.put("price", ov.getDoubleValue("price"));
					}
					if (ov.containsKey("seat")) {
						e.put("seat", ov.getIntValue("seat"));
					}
				}
			}
			r.put("calendar", cal);
		}
		for (JSONObject c : list("coupons")) {
			c.put("begin", day(c.getIntValue("beginInDays")));
			c.put("end", day(c.getIntValue("endInDays")) + 86399);
		}
		for (JSONObject o : list("orders")) {
			o.put("day", day(o.getIntValue("dayInDays")) + 12 * 3600);
			o.put("createDate", day(o.getIntValue("createInDays")) + 10 * 3600);
			o.put("statusLabel", orderLabel(o.getIntValue("status")));
		}
		for (JSONObject f : list("favourites")) {
			f.put("id", "f" + (++seq));
			f.put("adddate", day(f.getIntValue("addInDays")) + 9 * 3600);
		}
		for (JSONObject g : list("goWith")) {
			g.put("content", b64(g.getString("text")));
			g.put("createDate", day(g.getIntValue("createInDays")) + 9 * 3600);
		}
		for (JSONObject p : list("posts")) {
			p.put("content", b64(p.getString("text")));
			p.put("createDate", day(p.getIntValue("createInDays")) + 11 * 3600);
			for (Object o : p.getJSONArray("comments")) {
				JSONObject c = (JSONObject) o;
				c.put("comment", b64(c.getString("text")));
				c.put("createDate", p.getLongValue("createDate") + 600);
			}
		}
		for (JSONObject m : list("messages")) {
			m.put("createDate", day(m.getIntValue("createInDays")) + 9 * 3600);
		}
		int n = 0;
		for (JSONObject m : list("chat")) {
			m.put("id", "chat" + (++n));
			m.put("time", (day(m.getIntValue("createInDays")) + 9 * 3600) * 1000L);
		}
	}

	static boolean isApi(String name) {
		return API.contains(name);
	}

	// ------------------------------------------------------------------ helpers

	@SuppressWarnings({ "unchecked", "rawtypes" })
	List<JSONObject> list(String name) {
		JSONArray a = root.getJSONArray(name);
		if (a == null) {
			a = new JSONArray();
			root.put(name, a);
		}
		return (List) a;
	}

	JSONObject tokens() {
		return root.getJSONObject("tokens");
	}

	static JSONObject find(List<JSONObject> l, String k, String v) {
		if (v == null) {
			return null;
		}
		for (JSONObject o : l) {
			if (v.equals(o.getString(k))) {
				return o;
			}
		}
		return null;
	}

	static JSONObject ok(Object content) {
		return ok("请求成功", content);
	}

	static JSONObject ok(String msg, Object content) {
		JSONObject r = new JSONObject(true);
		r.put("code", 200);
		r.put("msg", msg);
		r.put("content", content == null ? new JSONObject() : content);
		return r;
	}

	static JSONObject err(int code, String msg) {
		JSONObject r = new JSONObject(true);
		r.put("code", code);
		r.put("msg", msg);
		return r;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Local midnight of today plus n days, in seconds. */
	static long day(int n) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, n);
		return c.getTimeInMillis() / 1000;
	}

	/** Local midnight of the next given weekday (1 Monday .. 7 Sunday) after today. */
	static long nextWeekday(int wd) {
		for (int i = 1; i <= 7; i++) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(day(i) * 1000);
			int w = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
			if (w == wd) {
				return day(i);
			}
		}
		return day(1);
	}

	static String key(long sec) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(sec * 1000));
	}

	static JSONObject entry(double price, int seat) {
		JSONObject e = new JSONObject(true);
		e.put("price", price);
		e.put("seat", seat);
		return e;
	}

	static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	String newId(String prefix) {
		return prefix + (++seq);
	}

	static <T> List<T> page(List<T> all, Params p, int defSize) {
		int page = Math.max(0, p.i("page", 0));
		int size = p.i("pageSize", defSize);
		if (size <= 0) {
			size = defSize;
		}
		int from = page * size;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static JSONObject listContent(List<?> items) {
		JSONObject c = new JSONObject(true);
		c.put("list", items);
		return c;
	}

	JSONObject user(String uid) {
		return find(list("users"), "uid", uid);
	}

	JSONObject city(String uid) {
		return find(root.getJSONObject("config").getJSONArray("cities").toJavaList(JSONObject.class), "uid", uid);
	}

	String cityName(String uid) {
		JSONObject c = find(cityList(), "uid", uid);
		return c == null ? (uid == null ? "" : uid) : c.getString("name");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	List<JSONObject> cityList() {
		return (List) root.getJSONObject("config").getJSONArray("cities");
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	List<JSONObject> attrList() {
		return (List) root.getJSONObject("config").getJSONArray("attrs");
	}

	/** The parameters of one request: the query and, for a POST, the JSON (or form) body. */
	static class Params {
		final JSONObject m = new JSONObject(true);

		String s(String k) {
			Object v = m.get(k);
			return v == null ? "" : String.valueOf(v).trim();
		}

		boolean has(String k) {
			return m.containsKey(k) && !s(k).isEmpty() && !"null".equals(s(k));
		}

		int i(String k, int def) {
			try {
				return has(k) ? (int) Double.parseDouble(s(k)) : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}

		long l(String k, long def) {
			try {
				return has(k) ? (long) Double.parseDouble(s(k)) : def;
			} catch (NumberFormatException e) {
				return def;
			}
		}

		Double d(String k) {
			try {
				return has(k) ? Double.valueOf(s(k)) : null;
			} catch (NumberFormatException e) {
				return null;
			}
		}

		JSONArray arr(String k) {
			Object v = m.get(k);
			if (v instanceof JSONArray) {
				return (JSONArray) v;
			}
			if (v instanceof String && ((String) v).trim().startsWith("[")) {
				return JSON.parseArray((String) v);
			}
			return null;
		}

		List<String> csv(String k) {
			List<String> r = new ArrayList<String>();
			for (String s : s(k).split(",")) {
				if (!s.trim().isEmpty()) {
					r.add(s.trim());
				}
			}
			return r;
		}
	}

	// ------------------------------------------------------------------ dispatch

	JSONObject api(String name, String method, Map<String, String> query, byte[] body, String contentType, boolean pay) {
		Params p = new Params();
		p.m.putAll(query);
		String text = new String(body, StandardCharsets.UTF_8).trim();
		List<byte[]> files = null;
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			Multipart mp = Multipart.parse(body, contentType);
			p.m.putAll(mp.fields);
			files = mp.files;
			text = "";
		}
		if (text.startsWith("{")) {
			try {
				p.m.putAll(JSON.parseObject(text));
			} catch (Exception e) {
				return err(400, "请求格式错误");
			}
		} else if (!text.isEmpty() && text.contains("=") && !name.equals("upload.php")) {
			p.m.putAll(OutdoorServer.parseQuery(text));
		}
		if (pay) {
			return pay(p);
		}
		if (files == null && name.equals("upload.php") && !text.startsWith("{") && body.length > 0) {
			files = new ArrayList<byte[]>();
			files.add(body);
		}
		switch (name) {
		case "app_login.php": return appLogin(p);
		case "socialLogin.php": return socialLogin(p);
		case "validateCode.php": return validateCode(p);
		case "register.php": return register(p);
		case "reset_pwd.php": return resetPwd(p);
		case "logout.php": return logout(p);
		case "profileInfo.php": return "GET".equals(method) ? profileGet(p) : profilePost(p);
		case "add_suggestion.php": return addSuggestion(p);
		case "getversion.php": return ok(root.getJSONObject("version"));
		case "advertisement_list.php": return ads(p);
		case "config.php": return config(p);
		case "activity_list.php": return activityList(p);
		case "activityDetail.php": return activityDetail(p);
		case "activity_review_list.php": return reviewList(p);
		case "activity_review_detail.php": return reviewDetail(p);
		case "school_list.php": return schoolList(p);
		case "school_article_list.php": return articleList(p);
		case "school_article_detail.php": return articleDetail(p);
		case "club_list.php": return clubList(p);
		case "clubDetail.php": return clubDetail(p);
		case "club_activity_list.php": return clubActivityList(p);
		case "add_club.php": return addClub(p);
		case "my_club_list.php": return myClubList(p);
		case "qr_sign.php": return qrSign(p);
		case "route_list.php": return routeList(p);
		case "routeDetail.php": return routeDetail(p);
		case "route_price.php": return routePrice(p);
		case "contact_list.php": return contactList(p);
		case "my_coupon_list.php": return couponList(p);
		case "order.php": return order(p);
		case "my_order_list.php": return myOrderList(p);
		case "del_order.php": return delOrder(p);
		case "goWith_list.php": return goWithList(p);
		case "add_goWith.php": return addGoWith(p);
		case "outdoor_list.php": return outdoorList(p);
		case "up_outdoor.php": return upOutdoor(p);
		case "comment_outdoor.php": return commentOutdoor(p);
		case "del_outdoor.php": return delOutdoor(p);
		case "outdoor.php": return outdoor(p, files);
		case "upload.php": return upload(p, files);
		case "friendList.php": return friendList(p);
		case "search_user.php": return searchUser(p);
		case "add_friend.php": return addFriend(p);
		case "del_friend.php": return delFriend(p);
		case "message_list.php": return messageList(p);
		case "message.php": return messageRead(p);
		case "my_activity_list.php": return myActivityList(p);
		case "favoritelist.php": return favouriteList(p);
		case "addtofavorite.php": return addFavourite(p);
		default: return err(404, "接口不存在");
		}
	}

	/** The user of the request's accessToken, or null. */
	JSONObject auth(Params p) {
		String uid = tokens().getString(p.s("accessToken"));
		return uid == null ? null : user(uid);
	}

	static JSONObject needLogin() {
		return err(401, "登录已过期，请重新登录");
	}

	// ------------------------------------------------------------------ account

	String issueToken(JSONObject u) {
		String t = UUID.randomUUID().toString().replace("-", "");
		tokens().put(t, u.getString("uid"));
		return t;
	}

	JSONObject loginContent(JSONObject u) {
		JSONObject c = new JSONObject(true);
		c.put("accessToken", issueToken(u));
		c.put("uid", u.getString("uid"));
		c.put("userPhone", u.getString("userPhone"));
		c.put("userName", u.getString("userName"));
		c.put("username", u.getString("userName"));
		c.put("nickName", u.getString("nickName"));
		c.put("hxUid", u.getString("hxUid"));
		c.put("hxUserPwd", u.getString("hxUserPwd"));
		c.put("hxUserName", u.getString("hxUserName"));
		c.put("avatar", u.getString("avatar"));
		c.put("needComplete", 0);
		return c;
	}

	JSONObject appLogin(Params p) {
		JSONObject u = find(list("users"), "userPhone", p.s("userName"));
		if (u == null) {
			return err(404, "该手机号未注册");
		}
		if (!u.getString("userPwd").equals(p.s("userPwd"))) {
			return err(403, "密码错误");
		}
		return ok("登录成功", loginContent(u));
	}

	JSONObject socialLogin(Params p) {
		String social = p.s("socialToken");
		if (social.isEmpty()) {
			return err(400, "缺少第三方账号");
		}
		JSONObject u = find(list("users"), "socialToken", social);
		if (u != null) {
			return ok("登录成功", loginContent(u));
		}
		JSONObject pend = find(list("socialPending"), "socialToken", social);
		if (pend == null) {
			pend = new JSONObject(true);
			pend.put("socialToken", social);
			pend.put("nickName", p.s("nickName"));
			pend.put("avatar", p.has("avatar") ? p.s("avatar") : IMG + "avatar/default.png");
			pend.put("platform", p.s("platform"));
			pend.put("hxUserName", "hx" + social.replaceAll("[^A-Za-z0-9]", "").toLowerCase());
			pend.put("hxUserPwd", "hx" + (100000 + random.nextInt(900000)));
			list("socialPending").add(pend);
		}
		JSONObject c = new JSONObject(true);
		c.put("needComplete", 1);
		c.put("hxUserName", pend.getString("hxUserName"));
		c.put("hxUserPwd", pend.getString("hxUserPwd"));
		return ok("请绑定手机号", c);
	}

	JSONObject validateCode(Params p) {
		String phone = p.s("userPhone");
		int type = p.i("type", 1);
		if (!phone.matches("1\\d{10}")) {
			return err(400, "请输入正确的手机号");
		}
		JSONObject u = find(list("users"), "userPhone", phone);
		if (type == 2 && u == null) {
			return err(404, "该手机号未注册");
		}
		if (type == 4 && u != null) {
			return err(409, "该手机号已被使用");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		root.getJSONObject("sms").put(phone, code);
		// The verification code never reaches the phone. It is only written to the server log, and
		// smsCode reads it back from root. Whoever tests sign-up, binding or password reset must
		// take the code from the log.
		OutdoorServer.log("SMS to " + phone + ": 【户外】您的验证码是" + code + "，10分钟内有效。");
		return ok("验证码已发送", new JSONObject());
	}

	String smsCode(String phone) {
		synchronized (root) {
			return root.getJSONObject("sms").getString(phone);
		}
	}

	boolean checkCode(String phone, String code) {
		String sent = root.getJSONObject("sms").getString(phone);
		if (sent != null && sent.equals(code)) {
			root.getJSONObject("sms").remove(phone);
			return true;
		}
		return false;
	}

	JSONObject register(Params p) {
		String phone = p.s("userPhone");
		String social = p.s("accessToken");
		if (!phone.matches("1\\d{10}")) {
			return err(400, "请输入正确的手机号");
		}
		if (p.s("userPwd").length() < 6) {
			return err(400, "密码至少6位");
		}
		JSONObject existing = find(list("users"), "userPhone", phone);
		if (existing != null && social.isEmpty()) {
			return err(409, "该手机号已注册");
		}
		if (!checkCode(phone, p.s("validateCode"))) {
			return err(403, "验证码错误");
		}
		JSONObject pend = social.isEmpty() ? null : find(list("socialPending"), "socialToken", social);
		JSONObject u = existing;
		if (u == null) {
			u = new JSONObject(true);
			int max = 1000;
			for (JSONObject o : list("users")) {
				max = Math.max(max, o.getIntValue("uid"));
			}
			u.put("uid", String.valueOf(max + 1));
			u.put("userPhone", phone);
			u.put("userPwd", p.s("userPwd"));
			u.put("nickName", pend != null && !pend.getString("nickName").isEmpty() ? pend.getString("nickName")
					: "户外" + phone.substring(7));
			u.put("userName", "");
			u.put("gender", "1");
			u.put("class", "1");
			u.put("avatar", pend != null ? pend.getString("avatar") : IMG + "avatar/default.png");
			u.put("hxUserName", pend != null ? pend.getString("hxUserName") : "hx" + phone);
			u.put("hxUserPwd", pend != null ? pend.getString("hxUserPwd") : "hx" + (100000 + random.nextInt(900000)));
			u.put("hxUid", u.getString("hxUserName"));
			u.put("interests", new JSONArray());
			list("users").add(u);
			message(u.getString("uid"), 1, "欢迎加入户外，完善资料认识更多驴友");
		} else {
			u.put("userPwd", p.s("userPwd"));
		}
		if (pend != null) {
			u.put("socialToken", social);
			list("socialPending").remove(pend);
		}
		return ok(pend != null || !social.isEmpty() ? "绑定成功" : "注册成功", loginContent(u));
	}

	JSONObject resetPwd(Params p) {
		JSONObject u = find(list("users"), "userPhone", p.s("userPhone"));
		if (p.m.containsKey("userNewPwd")) {
			if (u == null) {
				return err(404, "用户不存在");
			}
			if (!u.getString("userPwd").equals(p.s("userPwd"))) {
				return err(401, "原密码错误");
			}
			if (p.s("userNewPwd").length() < 6) {
				return err(400, "密码至少6位");
			}
			u.put("userPwd", p.s("userNewPwd"));
		} else {
			if (u == null) {
				return err(404, "该手机号未注册");
			}
			if (!checkCode(p.s("userPhone"), p.s("validateCode"))) {
				return err(403, "验证码错误");
			}
			if (p.s("userPwd").length() < 6) {
				return err(400, "密码至少6位");
			}
			u.put("userPwd", p.s("userPwd"));
		}
		JSONObject c = new JSONObject(true);
		c.put("hxUid", u.getString("hxUid"));
		c.put("hxUserPwd", u.getString("hxUserPwd"));
		c.put("hxUserName", u.getString("hxUserName"));
		return ok("密码修改成功", c);
	}

	JSONObject logout(Params p) {
		if (auth(p) == null) {
			return needLogin();
		}
		tokens().remove(p.s("accessToken"));
		return ok("已退出登录", new JSONObject());
	}

	JSONArray interests(JSONObject u) {
		JSONArray a = new JSONArray();
		JSONArray ids = u.getJSONArray("interests");
		if (ids != null) {
			for (Object id : ids) {
				JSONObject at = find(attrList(), "uid", String.valueOf(id));
				if (at != null) {
					JSONObject i = new JSONObject(true);
					i.put("uid", at.getString("uid"));
					i.put("name", at.getString("name"));
					i.put("type", at.getIntValue("type"));
					a.add(i);
				}
			}
		}
		return a;
	}

	/** 0 stranger, 1 friend, 2 the other asked the viewer, 3 the viewer asked the other. */
	int friendStatus(String viewer, String other) {
		if (viewer == null || other == null) {
			return 0;
		}
		for (JSONObject f : list("friends")) {
			String a = f.getString("from"), b = f.getString("to");
			boolean acc = f.getBooleanValue("accepted");
			if ((a.equals(viewer) && b.equals(other)) || (a.equals(other) && b.equals(viewer))) {
				if (acc) {
					return 1;
				}
				return a.equals(other) ? 2 : 3;
			}
		}
		return 0;
	}

	JSONObject userView(JSONObject u, String viewer) {
		JSONObject v = new JSONObject(true);
		v.put("uid", u.getString("uid"));
		v.put("userPhone", u.getString("userPhone"));
		v.put("nickName", u.getString("nickName"));
		v.put("username", u.getString("nickName"));
		v.put("userName", u.getString("userName"));
		v.put("avatar", u.getString("avatar"));
		v.put("class", u.getString("class"));
		v.put("gender", u.getString("gender"));
		v.put("hxUid", u.getString("hxUid"));
		v.put("hxUserName", u.getString("hxUserName"));
		v.put("interests", interests(u));
		int st = friendStatus(viewer, u.getString("uid"));
		v.put("status", st);
		v.put("isFriend", st == 1 ? 1 : 0);
		return v;
	}

	JSONObject profileGet(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONObject u = p.has("uid") ? user(p.s("uid")) : me;
		if (u == null) {
			return err(404, "用户不存在");
		}
		return ok(userView(u, me.getString("uid")));
	}

	JSONObject profilePost(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		if (p.m.containsKey("validateCode")) {
			String phone = p.s("userPhone");
			JSONObject other = find(list("users"), "userPhone", phone);
			if (other != null && other != me) {
				return err(409, "该手机号已被使用");
			}
			if (!checkCode(phone, p.s("validateCode"))) {
				return err(403, "验证码错误");
			}
			me.put("userPhone", phone);
		}
		JSONArray in = p.arr("interests");
		if (in != null) {
			JSONArray ids = new JSONArray();
			for (Object o : in) {
				String id = o instanceof JSONObject ? ((JSONObject) o).getString("uid") : String.valueOf(o);
				if (find(attrList(), "uid", id) == null) {
					return err(404, "兴趣不存在");
				}
				ids.add(id);
			}
			me.put("interests", ids);
		}
		for (String k : new String[] { "nickName", "userName", "avatar", "gender", "class" }) {
			if (p.m.containsKey(k)) {
				me.put(k, p.s(k));
			}
		}
		return ok("修改成功", userView(me, me.getString("uid")));
	}

	JSONObject addSuggestion(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		String text = p.s("s_content");
		if (text.isEmpty()) {
			return err(400, "请输入反馈内容");
		}
		if (text.length() > 500) {
			return err(400, "反馈内容不能超过500字");
		}
		JSONObject s = new JSONObject(true);
		s.put("uid", newId("s"));
		s.put("owner", me.getString("uid"));
		s.put("s_content", text);
		s.put("s_contact", p.s("s_contact"));
		s.put("createDate", now());
		list("suggestions").add(s);
		return ok("感谢您的反馈", s);
	}

	// ------------------------------------------------------------------ explore

	JSONObject ads(Params p) {
		int type = p.i("type", 1);
		JSONArray a = new JSONArray();
		for (JSONObject ad : list("ads")) {
			if (ad.getIntValue("list") == type) {
				JSONObject v = new JSONObject(true);
				v.put("uid", ad.getString("uid"));
				v.put("type", ad.getIntValue("type"));
				v.put("imageUrl", ad.getString("imageUrl"));
				v.put("contentUid", ad.getString("contentUid"));
				a.add(v);
			}
		}
		return ok(a);
	}

	JSONObject config(Params p) {
		int type = p.i("type", 1);
		List<JSONObject> items = new ArrayList<JSONObject>();
		if (type == 1) {
			Params f = new Params();
			f.m.put("attr", p.s("attr"));
			f.m.put("destination", p.s("destination"));
			f.m.put("day", p.s("activityDay"));
			for (JSONObject a : list("activities")) {
				if (activityMatches(a, f)) {
					items.add(a);
				}
			}
		} else if (type == 2) {
			items.addAll(list("clubs"));
		} else {
			Params f = new Params();
			for (String k : new String[] { "attr", "destination", "starting", "startDate" }) {
				f.m.put(k, p.s(k));
			}
			f.m.put("type", p.s("routeType"));
			f.m.put("day", p.s("routeDay"));
			for (JSONObject r : list("routes")) {
				if (routeMatches(r, f)) {
					items.add(r);
				}
			}
		}
		JSONArray cities = new JSONArray();
		for (JSONObject c : cityList()) {
			JSONObject v = (JSONObject) c.clone();
			int n = 0;
			for (JSONObject it : items) {
				if (c.getString("uid").equals(it.getString("destination")) || c.getString("uid").equals(it.getString("starting"))
						|| c.getString("name").equals(it.getString("location"))) {
					n++;
				}
			}
			v.put("count", n);
			cities.add(v);
		}
		JSONArray attrs = new JSONArray();
		for (JSONObject at : attrList()) {
			JSONObject v = (JSONObject) at.clone();
			int n = 0;
			for (JSONObject it : items) {
				JSONArray ia = it.getJSONArray("attrs");
				if (ia != null && ia.contains(at.getString("uid"))) {
					n++;
				}
			}
			v.put("count", n);
			attrs.add(v);
		}
		JSONObject c = new JSONObject(true);
		c.put("cities", cities);
		c.put("attrs", attrs);
		c.put("properties", root.getJSONObject("config").getJSONArray("properties"));
		return ok(c);
	}

	JSONObject clubRef(JSONObject club) {
		if (club == null) {
			return null; // an activity of no club: the app reads a missing "club" as none
		}
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "uid", "name", "location", "tag", "type", "icon", "des", "clubHxUid" }) {
			v.put(k, club.get(k));
		}
		return v;
	}

	JSONObject activityView(JSONObject a, boolean detail) {
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "uid", "name", "imageUrl", "price", "starting", "seat", "student", "startTime",
				"endTime", "des", "status", "statusLabel", "levelLabel", "phone", "isFaceToMember" }) {
			v.put(k, a.get(k));
		}
		v.put("destination", cityName(a.getString("destination")));
		v.put("club", clubRef(find(list("clubs"), "uid", a.getString("club"))));
		if (detail) {
			for (String k : new String[] { "detailDec", "priceDec", "priceWayDec", "byWayInfo", "applyFlowDec", "imageUrls" }) {
				v.put(k, a.get(k));
			}
		}
		return v;
	}

	boolean activityMatches(JSONObject a, Params p) {
		List<String> attrs = p.csv("attr");
		if (!attrs.isEmpty()) {
			boolean any = false;
			for (String at : attrs) {
				any |= a.getJSONArray("attrs").contains(at);
			}
			if (!any) {
				return false;
			}
		}
		if (p.has("destination") && !p.s("destination").equals(a.getString("destination"))) {
			return false;
		}
		int day = p.i("day", 0);
		long start = a.getLongValue("startTime");
		if (day == 1 && !(start >= day(0) && start < day(8))) {
			return false;
		}
		if (day == 2 && !(start >= day(8) && start < day(16))) {
			return false;
		}
		if (day == 3 && !(start >= day(16) && start < day(31))) {
			return false;
		}
		if (day == 4) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(start * 1000);
			int w = c.get(Calendar.DAY_OF_WEEK);
			if (start < now() || (w != Calendar.SATURDAY && w != Calendar.SUNDAY)) {
				return false;
			}
		}
		return true;
	}

	JSONObject activityList(Params p) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject a : list("activities")) {
			if (activityMatches(a, p)) {
				all.add(a);
			}
		}
		// coming activities first, soonest first; past ones after them
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				long n = now(), x = a.getLongValue("startTime"), y = b.getLongValue("startTime");
				if ((x < n) != (y < n)) {
					return x < n ? 1 : -1;
				}
				return x < n ? Long.compare(y, x) : Long.compare(x, y);
			}
		});
		return ok(listContent(views(page(all, p, 10))));
	}

	List<JSONObject> views(List<JSONObject> acts) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject a : acts) {
			r.add(activityView(a, false));
		}
		return r;
	}

	/** A stable sort; newest-first lists keep the later of two equal items first. */
	static void sortBy(List<JSONObject> l, final String k, final boolean desc) {
		if (desc) {
			Collections.reverse(l);
		}
		Collections.sort(l, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(a.getLongValue(k), b.getLongValue(k));
				return desc ? -c : c;
			}
		});
	}

	JSONObject activityDetail(Params p) {
		JSONObject a = find(list("activities"), "uid", p.s("uid"));
		return a == null ? err(404, "活动不存在") : ok(activityView(a, true));
	}

	JSONObject reviewList(Params p) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject rv : page(list("reviews"), p, 10)) {
			JSONObject v = new JSONObject(true);
			for (String k : new String[] { "id", "descr", "title", "thumb", "type" }) {
				v.put(k, rv.getString(k));
			}
			r.add(v);
		}
		return ok(listContent(r));
	}

	JSONObject reviewDetail(Params p) {
		JSONObject rv = find(list("reviews"), "id", p.s("id"));
		if (rv == null) {
			return err(404, "内容不存在");
		}
		JSONObject v = new JSONObject(true);
		v.put("id", rv.getString("id"));
		v.put("title", rv.getString("title"));
		v.put("body", rv.getString("body"));
		return ok(v);
	}

	JSONObject schoolList(Params p) {
		int type = p.i("type", 0);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : list("colleges")) {
			if ((type > 0 && c.getIntValue("type") != type) || (p.has("key") && !c.getString("name").contains(p.s("key")))) {
				continue;
			}
			JSONObject v = new JSONObject(true);
			v.put("uid", c.getString("uid"));
			v.put("name", c.getString("name"));
			int n = 0;
			for (JSONObject a : list("articles")) {
				if (c.getString("uid").equals(a.getString("college"))) {
					n++;
				}
			}
			v.put("count", n);
			v.put("catlogo", c.getString("catlogo"));
			v.put("type", c.getIntValue("type"));
			all.add(v);
		}
		return ok(listContent(page(all, p, 10)));
	}

	JSONObject articleView(JSONObject a, boolean detail) {
		JSONObject v = new JSONObject(true);
		v.put("uid", a.getString("uid"));
		v.put("name", a.getString("name"));
		v.put("tag", a.getString("tag"));
		v.put("dec", a.getString("dec"));
		if (detail) {
			v.put("content", a.getString("content"));
		} else {
			v.put("pic", a.getString("pic"));
			v.put("viewnum", a.getString("viewnum"));
			v.put("commentnum", a.getString("commentnum"));
		}
		return v;
	}

	JSONObject articleList(Params p) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		String key = p.s("key");
		for (JSONObject a : list("articles")) {
			if (p.has("uid") && !p.s("uid").equals(a.getString("college"))) {
				continue;
			}
			if (!key.isEmpty() && !(a.getString("name").contains(key) || a.getString("dec").contains(key) || a.getString("tag").contains(key))) {
				continue;
			}
			all.add(articleView(a, false));
		}
		return ok(listContent(page(all, p, 10)));
	}

	JSONObject articleDetail(Params p) {
		JSONObject a = find(list("articles"), "uid", p.s("uid"));
		if (a == null) {
			return err(404, "文章不存在");
		}
		a.put("viewnum", a.getIntValue("viewnum") + 1);
		return ok(articleView(a, true));
	}

	int memberStatus(JSONObject club, String uid) {
		if (uid == null) {
			return 0;
		}
		return club.getJSONObject("members").getIntValue(uid);
	}

	JSONObject clubView(JSONObject c, String viewer, boolean detail) {
		JSONObject v = clubRef(c);
		if (detail) {
			for (String k : new String[] { "club_fullname", "notice", "imageUrl", "imageGroup" }) {
				v.put(k, c.get(k));
			}
			v.put("isMemberStatus", memberStatus(c, viewer));
			JSONArray members = new JSONArray();
			for (Map.Entry<String, Object> e : c.getJSONObject("members").entrySet()) {
				JSONObject u = user(e.getKey());
				if (u != null && Integer.valueOf(1).equals(e.getValue())) {
					JSONObject m = userView(u, viewer);
					m.remove("interests");
					members.add(m);
				}
			}
			v.put("members", members);
		}
		return v;
	}

	JSONObject clubList(Params p) {
		int type = p.i("type", 0);
		List<String> attrs = p.csv("attr");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : list("clubs")) {
			if (type > 0 && c.getIntValue("category") != type) {
				continue;
			}
			if (p.has("city") && !c.getString("location").contains(p.s("city")) && !p.s("city").contains(c.getString("location"))) {
				continue;
			}
			if (!attrs.isEmpty()) {
				boolean any = false;
				for (String a : attrs) {
					any |= c.getJSONArray("attrs").contains(a);
				}
				if (!any) {
					continue;
				}
			}
			all.add(clubView(c, null, false));
		}
		return ok(listContent(page(all, p, 10)));
	}

	JSONObject clubDetail(Params p) {
		JSONObject c = find(list("clubs"), "uid", p.s("uid"));
		if (c == null) {
			return err(404, "俱乐部不存在");
		}
		JSONObject me = auth(p);
		return ok(clubView(c, me == null ? null : me.getString("uid"), true));
	}

	JSONObject clubActivityList(Params p) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject a : list("activities")) {
			if (p.s("uid").equals(a.getString("club"))) {
				all.add(a);
			}
		}
		sortBy(all, "startTime", true);
		JSONObject c = listContent(views(page(all, p, 10)));
		c.put("totalSize", all.size());
		return ok(c);
	}

	JSONObject addClub(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONObject c = find(list("clubs"), "uid", p.s("uid"));
		if (c == null) {
			return err(404, "俱乐部不存在");
		}
		String uid = me.getString("uid");
		int st = memberStatus(c, uid);
		if (st == 1) {
			return err(409, "您已是该俱乐部会员");
		}
		if (st != 2) {
			c.getJSONObject("members").put(uid, 2);
			message(uid, 3, "您已申请加入" + c.getString("name") + "，请等待审核");
		}
		JSONObject v = clubView(c, uid, true);
		v.remove("members");
		return ok("申请已提交，等待审核", v);
	}

	JSONObject myClubList(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject c : list("clubs")) {
			if (memberStatus(c, me.getString("uid")) == 1) {
				all.add(clubView(c, me.getString("uid"), false));
			}
		}
		return ok(listContent(page(all, p, 10)));
	}

	JSONObject qrSign(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		String text = p.s("content");
		if (text.isEmpty()) {
			return err(400, "二维码无效");
		}
		JSONObject act = null;
		for (JSONObject a : list("activities")) {
			if (text.equals(a.getString("uid")) || text.endsWith("=" + a.getString("uid")) || text.endsWith("/" + a.getString("uid"))) {
				act = a;
			}
		}
		if (act == null) {
			return err(404, "二维码无效");
		}
		boolean signedUp = false;
		for (JSONObject o : list("orders")) {
			signedUp |= o.getIntValue("type") == 3 && me.getString("uid").equals(o.getString("owner"))
					&& act.getString("uid").equals(o.getString("ref")) && o.getIntValue("status") != 4;
		}
		if (!signedUp) {
			return err(403, "你未报名该活动");
		}
		JSONObject s = new JSONObject(true);
		s.put("uid", newId("sign"));
		s.put("owner", me.getString("uid"));
		s.put("content", text);
		s.put("activity", act.getString("uid"));
		s.put("createDate", now());
		list("signs").add(s);
		return ok("签到成功：" + act.getString("name"), s);
	}

	// ------------------------------------------------------------------ routes and orders

	JSONObject routeView(JSONObject r, boolean detail) {
		JSONObject v = new JSONObject(true);
		v.put("uid", r.getString("uid"));
		v.put("name", r.getString("name"));
		v.put("imageUrl", r.getString("imageUrl"));
		v.put("price", r.getDoubleValue("price"));
		v.put("starting", cityName(r.getString("starting")));
		v.put("destination", cityName(r.getString("destination")));
		v.put("dec", r.getString("dec"));
		v.put("days", r.getIntValue("days"));
		if (detail) {
			for (String k : new String[] { "featureDec", "detailDec", "priceDec", "notice", "childAvailable", "availableCardIds",
					"imageUrls", "childPrice" }) {
				v.put(k, r.get(k));
			}
		}
		return v;
	}

	boolean routeMatches(JSONObject r, Params p) {
		String key = p.s("key");
		if (!key.isEmpty() && !(r.getString("name").contains(key) || cityName(r.getString("destination")).contains(key)
				|| cityName(r.getString("starting")).contains(key) || r.getString("dec").contains(key))) {
			return false;
		}
		List<String> attrs = p.csv("attr");
		if (!attrs.isEmpty()) {
			boolean any = false;
			for (String a : attrs) {
				any |= r.getJSONArray("attrs").contains(a);
			}
			if (!any) {
				return false;
			}
		}
		if (p.has("starting") && !p.s("starting").equals(r.getString("starting"))) {
			return false;
		}
		if (p.has("destination") && !p.s("destination").equals(r.getString("destination"))) {
			return false;
		}
		int type = p.i("type", 0);
		if (type > 0 && r.getIntValue("property") != type) {
			return false;
		}
		int days = r.getIntValue("days");
		switch (p.i("day", 0)) {
		case 1: if (days > 2) return false; break;
		case 2: if (days < 3 || days > 6) return false; break;
		case 3: if (days < 7 || days > 9) return false; break;
		case 4: if (days < 10) return false; break;
		default: break;
		}
		int sd = p.i("startDate", 0);
		if (sd > 0) {
			Calendar c = Calendar.getInstance();
			int month = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
			boolean any = false;
			for (Map.Entry<String, Object> e : r.getJSONObject("calendar").entrySet()) {
				JSONObject en = (JSONObject) e.getValue();
				if (en.getIntValue("seat") == 0) {
					continue;
				}
				int m = Integer.parseInt(e.getKey().substring(0, 4)) * 12 + Integer.parseInt(e.getKey().substring(5, 7)) - 1;
				any |= sd == 1 ? m == month : sd == 2 ? m == month + 1 : m >= month + 2;
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	JSONObject routeList(Params p) {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject r : list("routes")) {
			if (routeMatches(r, p)) {
				all.add(routeView(r, false));
			}
		}
		return ok(listContent(page(all, p, 10)));
	}

	JSONObject routeDetail(Params p) {
		JSONObject r = find(list("routes"), "uid", p.s("uid"));
		return r == null ? err(404, "路线不存在") : ok(routeView(r, true));
	}

	JSONObject routePrice(Params p) {
		JSONObject r = find(list("routes"), "uid", p.s("uid"));
		if (r == null) {
			return err(404, "路线不存在");
		}
		String from = key(p.l("startTime", now())), to = key(p.l("endTime", now() + 31 * 86400));
		JSONArray l = new JSONArray();
		for (Map.Entry<String, Object> e : r.getJSONObject("calendar").entrySet()) {
			if (e.getKey().compareTo(from) >= 0 && e.getKey().compareTo(to) <= 0) {
				JSONObject en = (JSONObject) e.getValue();
				JSONObject v = new JSONObject(true);
				v.put("day", dayOfKey(e.getKey()) + 12 * 3600);
				v.put("price", en.getDoubleValue("price"));
				v.put("seat", en.getIntValue("seat"));
				l.add(v);
			}
		}
		JSONObject c = new JSONObject(true);
		c.put("uid", r.getString("uid"));
		c.put("childPrice", r.getDoubleValue("childPrice"));
		c.put("list", l);
		return ok(c);
	}

	static long dayOfKey(String k) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse(k).getTime() / 1000;
		} catch (Exception e) {
			return 0;
		}
	}

	JSONObject contactList(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONArray a = new JSONArray();
		for (JSONObject c : list("contacts")) {
			if (me.getString("uid").equals(c.getString("owner"))) {
				JSONObject v = (JSONObject) c.clone();
				v.remove("owner");
				a.add(v);
			}
		}
		return ok(a);
	}

	static String couponLabel(int st) {
		return st == 0 ? "可使用" : st == 1 ? "已使用" : "已过期";
	}

	int couponStatus(JSONObject c) {
		int st = c.getIntValue("status");
		return st == 0 && c.getLongValue("end") < now() ? 2 : st;
	}

	JSONObject couponList(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		boolean checkout = p.i("type", 0) == 2 || p.has("price");
		double price = p.d("price") == null ? 0 : p.d("price");
		JSONArray a = new JSONArray();
		for (JSONObject c : list("coupons")) {
			if (!me.getString("uid").equals(c.getString("owner"))) {
				continue;
			}
			int st = couponStatus(c);
			if (checkout && (st != 0 || c.getLongValue("begin") > now() || c.getDoubleValue("condition") > price)) {
				continue;
			}
			JSONObject v = new JSONObject(true);
			for (String k : new String[] { "uid", "sn", "des", "type", "price", "condition", "conditionDes", "begin", "end" }) {
				v.put(k, c.get(k));
			}
			v.put("status", st);
			v.put("statusLabel", couponLabel(st));
			a.add(v);
		}
		return ok(a);
	}

	static String orderLabel(int st) {
		switch (st) {
		case 1: return "待付款";
		case 2: return "已报名";
		case 3: return "已付款";
		case 4: return "已取消";
		case 5: return "退款中";
		default: return "已完成";
		}
	}

	JSONObject order(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		String uid = me.getString("uid");
		int type = p.i("type", 0);
		JSONArray people = p.arr("contactList");
		if (people == null || people.isEmpty()) {
			return err(400, "请添加出行人");
		}
		if (!p.has("contactName") || !p.has("contactPhone")) {
			return err(400, "请填写联系人信息");
		}
		int adults = 0, children = 0;
		for (Object o : people) {
			if (((JSONObject) o).getIntValue("isChild") == 1) {
				children++;
			} else {
				adults++;
			}
		}
		double total;
		String name;
		boolean free = false;
		JSONObject seatEntry = null;
		JSONObject act = null;
		long day = 0;
		if (type == 2) {
			JSONObject r = find(list("routes"), "uid", p.s("uid"));
			if (r == null) {
				return err(404, "路线不存在");
			}
			day = p.l("day", 0);
			seatEntry = r.getJSONObject("calendar").getJSONObject(key(day));
			if (seatEntry == null || day < now()) {
				return err(404, "该日期不可预订");
			}
			if (children > 0 && r.getIntValue("childAvailable") == 0) {
				return err(400, "该路线不接受儿童报名");
			}
			int seat = seatEntry.getIntValue("seat");
			if (seat == 0 || (seat > 0 && adults + children > seat)) {
				return err(409, "余位不足");
			}
			total = seatEntry.getDoubleValue("price") * adults + r.getDoubleValue("childPrice") * children;
			name = r.getString("name");
		} else if (type == 3) {
			act = find(list("activities"), "uid", p.s("uid"));
			if (act == null) {
				return err(404, "活动不存在");
			}
			if (act.getIntValue("status") != 3 || act.getLongValue("endTime") < now()) {
				return err(409, "活动报名已结束");
			}
			JSONObject club = find(list("clubs"), "uid", act.getString("club"));
			if (act.getIntValue("isFaceToMember") == 1 && memberStatus(club, uid) != 1) {
				return err(403, "该活动仅限俱乐部会员报名");
			}
			int n = people.size();
			if (act.getIntValue("seat") - act.getIntValue("student") < n) {
				return err(409, "名额不足");
			}
			total = act.getDoubleValue("price") * n;
			free = club.getIntValue("type") == 1;
			name = act.getString("name");
		} else {
			return err(400, "订单类型错误");
		}
		JSONObject coupon = null;
		if (p.has("coupons")) {
			coupon = find(list("coupons"), "uid", p.s("coupons"));
			if (coupon == null || !uid.equals(coupon.getString("owner")) || couponStatus(coupon) != 0
					|| coupon.getLongValue("begin") > now() || coupon.getDoubleValue("condition") > total) {
				return err(409, "优惠券不可用");
			}
			total = Math.max(0, total - coupon.getDoubleValue("price"));
			coupon.put("status", 1);
		}
		if (seatEntry != null && seatEntry.getIntValue("seat") > 0) {
			seatEntry.put("seat", seatEntry.getIntValue("seat") - adults - children);
		}
		if (act != null) {
			act.put("student", act.getIntValue("student") + people.size());
		}
		for (Object o : people) {
			JSONObject c = (JSONObject) o;
			if (c.getString("uid") == null || c.getString("uid").isEmpty()) {
				boolean known = false;
				for (JSONObject k : list("contacts")) {
					known |= uid.equals(k.getString("owner")) && c.getString("name").equals(k.getString("name"))
							&& String.valueOf(c.getString("userPhone")).equals(k.getString("userPhone"));
				}
				if (!known) {
					JSONObject k = new JSONObject(true);
					k.put("uid", newId("ct"));
					k.put("owner", uid);
					k.put("name", c.getString("name"));
					k.put("userPhone", c.getString("userPhone"));
					k.put("gender", c.containsKey("gender") ? c.getIntValue("gender") : 1);
					k.put("cards", c.containsKey("cards") ? c.getJSONArray("cards") : new JSONArray());
					list("contacts").add(k);
				}
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("uid", "OD" + System.currentTimeMillis() + (++seq));
		o.put("owner", uid);
		o.put("type", type);
		o.put("ref", p.s("uid"));
		o.put("day", day);
		o.put("adults", adults);
		o.put("children", children);
		o.put("totalPrice", total);
		int st = free || total == 0 ? 2 : 1;
		o.put("status", st);
		o.put("statusLabel", orderLabel(st));
		o.put("canRefund", 1);
		o.put("createDate", now());
		for (String k : new String[] { "contactName", "contactPhone", "invoiceDes", "coupons", "note", "channel" }) {
			o.put(k, p.s(k));
		}
		o.put("contactList", people);
		list("orders").add(o);
		message(uid, 2, (st == 1 ? "订单已提交，请尽快付款：" : "报名成功：") + name);
		String ch = p.s("channel");
		if (st == 1 && !ch.isEmpty() && !"other".equals(ch)) {
			return ok("下单成功", charge(o, ch, name));
		}
		return ok(st == 1 ? "下单成功" : "报名成功", orderView(o));
	}

	/**
	 * Builds an object shaped like a Ping++ charge, but it is in test mode (livemode false) and
	 * its credential holds only an empty object under the channel. A Ping++ charge carries, under
	 * that channel key, the data the channel's payment app needs to take the money. No payment can
	 * follow from this one, and paid stays false.
	 */
	JSONObject charge(JSONObject o, String channel, String name) {
		JSONObject c = new JSONObject(true);
		c.put("id", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24));
		c.put("object", "charge");
		c.put("created", now());
		c.put("livemode", false);
		c.put("paid", false);
		c.put("refunded", false);
		c.put("app", "app_outdoor");
		c.put("channel", channel);
		c.put("order_no", o.getString("uid"));
		// Always the loopback address. A Ping++ charge records the IP of the client that pays.
		c.put("client_ip", "127.0.0.1");
		c.put("amount", Math.round(o.getDoubleValue("totalPrice") * 100));
		c.put("currency", "cny");
		c.put("subject", name);
		c.put("body", name);
		c.put("time_expire", now() + 7200);
		JSONObject cred = new JSONObject(true);
		cred.put("object", "credential");
		cred.put(channel, new JSONObject());
		c.put("credential", cred);
		c.put("extra", new JSONObject());
		c.put("metadata", new JSONObject());
		o.put("charge", c.getString("id"));
		return c;
	}

	JSONObject orderView(JSONObject o) {
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "uid", "createDate", "status", "statusLabel", "totalPrice", "adults", "children", "day",
				"contactName", "contactPhone" }) {
			v.put(k, o.get(k));
		}
		v.put("orderType", o.getIntValue("type"));
		JSONObject item = new JSONObject(true);
		if (o.getIntValue("type") == 3) {
			JSONObject a = find(list("activities"), "uid", o.getString("ref"));
			if (a != null) {
				item.put("uid", a.getString("uid"));
				item.put("name", a.getString("name"));
				item.put("price", a.getString("price"));
				item.put("starting", a.getString("starting"));
				item.put("destination", cityName(a.getString("destination")));
				item.put("phone", a.getString("phone"));
				item.put("startTime", a.getLongValue("startTime"));
				item.put("imageUrl", a.getString("imageUrl"));
			}
		} else {
			JSONObject r = find(list("routes"), "uid", o.getString("ref"));
			if (r != null) {
				item.putAll(routeView(r, false));
				item.put("detailDec", r.getString("detailDec"));
			}
		}
		item.put("canRefund", o.getIntValue("canRefund"));
		v.put("item", item);
		return v;
	}

	JSONObject myOrderList(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		int type = p.i("type", 2);
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject o : list("orders")) {
			if (me.getString("uid").equals(o.getString("owner")) && o.getIntValue("type") == type) {
				all.add(o);
			}
		}
		sortBy(all, "createDate", true);
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : page(all, p, 10)) {
			r.add(orderView(o));
		}
		return ok(listContent(r));
	}

	JSONObject delOrder(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONObject o = find(list("orders"), "uid", p.s("order"));
		if (o == null || !me.getString("uid").equals(o.getString("owner"))) {
			return err(404, "订单不存在");
		}
		int st = o.getIntValue("status");
		String msg;
		if (st == 1 || st == 2) {
			o.put("status", 4);
			if (o.getIntValue("type") == 2) {
				JSONObject r = find(list("routes"), "uid", o.getString("ref"));
				JSONObject e = r == null ? null : r.getJSONObject("calendar").getJSONObject(key(o.getLongValue("day")));
				if (e != null && e.getIntValue("seat") >= 0) {
					e.put("seat", e.getIntValue("seat") + o.getIntValue("adults") + o.getIntValue("children"));
				}
			} else {
				JSONObject a = find(list("activities"), "uid", o.getString("ref"));
				if (a != null) {
					a.put("student", Math.max(0, a.getIntValue("student") - o.getJSONArray("contactList").size()));
				}
			}
			JSONObject c = find(list("coupons"), "uid", o.getString("coupons"));
			if (c != null) {
				c.put("status", 0);
			}
			msg = "订单已取消";
		} else if (st == 3 && o.getIntValue("canRefund") == 1) {
			o.put("status", 5);
			msg = "退款申请已提交";
		} else {
			return err(409, "当前订单状态不能取消");
		}
		o.put("statusLabel", orderLabel(o.getIntValue("status")));
		message(me.getString("uid"), 2, msg + "：" + o.getString("uid"));
		return ok(msg, orderView(o));
	}

	JSONObject pay(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONObject o = find(list("orders"), "uid", p.s("order"));
		if (o == null || !me.getString("uid").equals(o.getString("owner"))) {
			return err(404, "订单不存在");
		}
		if (o.getIntValue("status") != 1) {
			return err(409, "该订单无需支付");
		}
		String ch = p.has("channel") ? p.s("channel") : "alipay";
		o.put("channel", ch);
		JSONObject item = orderView(o).getJSONObject("item");
		return ok(charge(o, ch, item.getString("name")));
	}

	// ------------------------------------------------------------------ go-with, feed

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return Math.round(2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}

	JSONObject goWithView(JSONObject g, String viewer, Double lat, Double lng) {
		JSONObject v = new JSONObject(true);
		v.put("uid", g.getString("uid"));
		v.put("content", g.getString("content"));
		v.put("createBy", userView(user(g.getString("owner")), viewer));
		v.put("createDate", g.getLongValue("createDate"));
		v.put("lat", g.getDoubleValue("lat"));
		v.put("lng", g.getDoubleValue("lng"));
		v.put("location", g.getString("location"));
		v.put("distance", lat == null || lng == null ? 0 : distance(lat, lng, g.getDoubleValue("lat"), g.getDoubleValue("lng")));
		return v;
	}

	JSONObject goWithList(Params p) {
		JSONObject me = auth(p);
		String viewer = me == null ? null : me.getString("uid");
		final Double lat = p.d("lat"), lng = p.d("lng");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject g : list("goWith")) {
			all.add(goWithView(g, viewer, lat, lng));
		}
		if (lat != null && lng != null) {
			sortBy(all, "distance", false);
		} else {
			sortBy(all, "createDate", true);
		}
		return ok(listContent(page(all, p, 10)));
	}

	JSONObject addGoWith(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		if (!p.has("content")) {
			return err(400, "请输入内容");
		}
		JSONObject g = new JSONObject(true);
		g.put("uid", newId("gw"));
		g.put("owner", me.getString("uid"));
		g.put("content", p.s("content"));
		g.put("lat", p.d("lat") == null ? 0 : p.d("lat"));
		g.put("lng", p.d("lng") == null ? 0 : p.d("lng"));
		g.put("location", p.s("location"));
		g.put("createDate", now());
		list("goWith").add(g);
		return ok("发布成功", goWithView(g, me.getString("uid"), p.d("lat"), p.d("lng")));
	}

	JSONObject postView(JSONObject post) {
		JSONObject v = new JSONObject(true);
		v.put("uid", post.getString("uid"));
		JSONObject u = user(post.getString("owner"));
		JSONObject by = new JSONObject(true);
		by.put("uid", u.getString("uid"));
		by.put("userPhone", u.getString("userPhone"));
		by.put("userName", u.getString("nickName"));
		by.put("nickName", u.getString("nickName"));
		by.put("avatar", u.getString("avatar"));
		v.put("createBy", by);
		v.put("content", post.getString("content"));
		v.put("createDate", post.getLongValue("createDate"));
		v.put("images", post.getJSONArray("images"));
		JSONArray ups = new JSONArray();
		for (Object id : post.getJSONArray("ups")) {
			JSONObject lu = user(String.valueOf(id));
			if (lu != null) {
				JSONObject x = new JSONObject(true);
				x.put("uid", lu.getString("uid"));
				x.put("avatar", lu.getString("avatar"));
				x.put("nickName", lu.getString("nickName"));
				ups.add(x);
			}
		}
		v.put("ups", ups);
		JSONArray comments = new JSONArray();
		for (Object o : post.getJSONArray("comments")) {
			JSONObject c = (JSONObject) o;
			JSONObject cu = user(c.getString("owner"));
			JSONObject x = new JSONObject(true);
			x.put("comment", c.getString("comment"));
			x.put("createDate", c.getLongValue("createDate"));
			JSONObject cb = new JSONObject(true);
			cb.put("uid", cu.getString("uid"));
			cb.put("avatar", cu.getString("avatar"));
			cb.put("nickName", cu.getString("nickName"));
			x.put("createBy", cb);
			comments.add(x);
		}
		v.put("comments", comments);
		return v;
	}

	JSONObject outdoorList(Params p) {
		List<JSONObject> all = new ArrayList<JSONObject>(list("posts"));
		sortBy(all, "createDate", true);
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject post : page(all, p, 10)) {
			r.add(postView(post));
		}
		return ok(listContent(r));
	}

	JSONObject upOutdoor(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONObject post = find(list("posts"), "uid", p.s("uid"));
		if (post == null) {
			return err(404, "动态不存在");
		}
		JSONArray ups = post.getJSONArray("ups");
		String uid = me.getString("uid");
		if (p.i("up", 1) == 2) {
			if (!ups.contains(uid)) {
				return err(409, "还没有点赞");
			}
			ups.remove(uid);
		} else {
			if (ups.contains(uid)) {
				return err(409, "已经点过赞了");
			}
			ups.add(uid);
		}
		return ok(postView(post));
	}

	JSONObject commentOutdoor(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONObject post = find(list("posts"), "uid", p.s("uid"));
		if (post == null) {
			return err(404, "动态不存在");
		}
		if (!p.has("comment")) {
			return err(409, "评论不能为空");
		}
		JSONObject c = new JSONObject(true);
		c.put("owner", me.getString("uid"));
		c.put("comment", p.s("comment"));
		c.put("createDate", now());
		post.getJSONArray("comments").add(c);
		return ok("评论成功", postView(post));
	}

	JSONObject delOutdoor(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONObject post = find(list("posts"), "uid", p.s("uid"));
		if (post == null) {
			return err(404, "动态不存在");
		}
		if (!me.getString("uid").equals(post.getString("owner"))) {
			return err(403, "只能删除自己的动态");
		}
		list("posts").remove(post);
		return ok("删除成功", new JSONObject());
	}

	/** A new feed post: {accessToken, content (Base64), images: [URLs from upload.php] or "url,url"}, or multipart with the pictures. */
	JSONObject outdoor(Params p, List<byte[]> files) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONArray images = new JSONArray();
		if (files != null) {
			for (byte[] f : files) {
				images.add(store(me, f));
			}
		}
		JSONArray in = p.arr("images");
		if (in != null) {
			for (Object o : in) {
				images.add(String.valueOf(o));
			}
		} else {
			images.addAll(p.csv("images"));
		}
		if (!p.has("content") && images.isEmpty()) {
			return err(400, "请输入内容");
		}
		JSONObject post = new JSONObject(true);
		post.put("uid", newId("p"));
		post.put("owner", me.getString("uid"));
		post.put("content", p.s("content"));
		post.put("createDate", now());
		post.put("images", images);
		post.put("ups", new JSONArray());
		post.put("comments", new JSONArray());
		list("posts").add(post);
		return ok("发布成功", postView(post));
	}

	/**
	 * Takes pictures: multipart file parts, a raw image body, or JSON {image: Base64} /
	 * {images: [Base64...]}. Answers the absolute URLs they are served at (also at "<url>.thumb").
	 */
	JSONObject upload(Params p, List<byte[]> files) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		if (files == null) {
			files = new ArrayList<byte[]>();
			JSONArray in = p.arr("images");
			if (in == null) {
				in = new JSONArray();
				if (p.has("image")) {
					in.add(p.s("image"));
				}
				if (p.has("file")) {
					in.add(p.s("file"));
				}
			}
			for (Object o : in) {
				try {
					files.add(Base64.getMimeDecoder().decode(String.valueOf(o)));
				} catch (IllegalArgumentException e) {
					return err(400, "图片格式错误");
				}
			}
		}
		if (files.isEmpty()) {
			return err(400, "请选择图片");
		}
		JSONArray urls = new JSONArray();
		for (byte[] f : files) {
			urls.add(store(me, f));
		}
		JSONObject c = new JSONObject(true);
		c.put("url", urls.getString(0));
		c.put("urls", urls);
		return ok("上传成功", c);
	}

	String store(JSONObject me, byte[] f) {
		String id = newId("img") + ".png";
		JSONObject up = new JSONObject(true);
		up.put("id", id);
		up.put("owner", me.getString("uid"));
		up.put("size", f.length);
		up.put("data", f);
		list("uploads").add(up);
		return FILES + id;
	}

	byte[] uploaded(String id) {
		JSONObject up = find(list("uploads"), "id", id);
		return up == null ? null : up.getBytes("data");
	}

	// ------------------------------------------------------------------ friends, messages

	JSONObject friendList(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		String uid = me.getString("uid");
		JSONArray a = new JSONArray();
		for (JSONObject f : list("friends")) {
			String other = uid.equals(f.getString("from")) ? f.getString("to") : uid.equals(f.getString("to")) ? f.getString("from") : null;
			JSONObject u = user(other);
			if (u != null) {
				a.add(userView(u, uid));
			}
		}
		return ok(a);
	}

	JSONObject searchUser(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		String k = p.s("keywords");
		JSONArray a = new JSONArray();
		if (!k.isEmpty()) {
			for (JSONObject u : list("users")) {
				if (u != me && (k.equals(u.getString("userPhone")) || u.getString("nickName").contains(k) || k.equals(u.getString("uid")))) {
					a.add(userView(u, me.getString("uid")));
				}
			}
		}
		return a.isEmpty() ? err(404, "没有找到该用户") : ok(a);
	}

	JSONObject addFriend(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONObject u = user(p.s("uid"));
		if (u == null) {
			return err(404, "目标用户不存在");
		}
		String a = me.getString("uid"), b = u.getString("uid");
		if (a.equals(b)) {
			return err(400, "不能添加自己为好友");
		}
		int st = friendStatus(a, b);
		if (st == 1) {
			return err(409, "你们已经是好友了");
		}
		if (st == 3) {
			return err(409, "已发送好友请求，请等待对方确认");
		}
		if (st == 2) {
			for (JSONObject f : list("friends")) {
				if (b.equals(f.getString("from")) && a.equals(f.getString("to"))) {
					f.put("accepted", true);
				}
			}
			message(b, 5, me.getString("nickName") + "已同意你的好友请求");
			return ok("已添加好友", userView(u, a));
		}
		JSONObject f = new JSONObject(true);
		f.put("from", a);
		f.put("to", b);
		f.put("accepted", false);
		list("friends").add(f);
		message(b, 4, me.getString("nickName") + "请求添加你为好友");
		return ok("好友请求已发送", userView(u, a));
	}

	JSONObject delFriend(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONObject u = user(p.s("uid"));
		if (u == null) {
			return err(404, "目标用户不存在");
		}
		String a = me.getString("uid"), b = u.getString("uid");
		List<JSONObject> gone = new ArrayList<JSONObject>();
		for (JSONObject f : list("friends")) {
			if ((a.equals(f.getString("from")) && b.equals(f.getString("to"))) || (b.equals(f.getString("from")) && a.equals(f.getString("to")))) {
				gone.add(f);
			}
		}
		list("friends").removeAll(gone);
		return ok("已删除", userView(u, a));
	}

	void message(String owner, int type, String text) {
		JSONObject m = new JSONObject(true);
		m.put("uid", newId("m"));
		m.put("owner", owner);
		m.put("type", type);
		m.put("status", 1);
		m.put("createDate", now());
		m.put("content", text);
		list("messages").add(m);
	}

	JSONObject messageList(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject m : list("messages")) {
			if (me.getString("uid").equals(m.getString("owner"))) {
				JSONObject v = (JSONObject) m.clone();
				v.remove("owner");
				v.remove("createInDays");
				all.add(v);
			}
		}
		sortBy(all, "createDate", true);
		return ok(listContent(page(all, p, 10)));
	}

	JSONObject messageRead(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		JSONObject m = find(list("messages"), "uid", p.s("uid"));
		if (m == null || !me.getString("uid").equals(m.getString("owner"))) {
			return err(404, "消息不存在");
		}
		m.put("status", p.i("status", 0));
		return ok("已读", new JSONObject());
	}

	JSONObject myActivityList(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		List<JSONObject> all = new ArrayList<JSONObject>();
		Set<String> seen = new HashSet<String>();
		for (JSONObject o : list("orders")) {
			if (o.getIntValue("type") == 3 && me.getString("uid").equals(o.getString("owner")) && o.getIntValue("status") != 4
					&& seen.add(o.getString("ref"))) {
				JSONObject a = find(list("activities"), "uid", o.getString("ref"));
				if (a != null) {
					JSONObject v = new JSONObject(true);
					v.put("uid", a.getString("uid"));
					v.put("name", a.getString("name"));
					v.put("imageUrl", a.getString("imageUrl"));
					v.put("starting", a.getString("starting"));
					v.put("destination", cityName(a.getString("destination")));
					v.put("startTime", a.getLongValue("startTime"));
					v.put("phone", a.getString("phone"));
					all.add(v);
				}
			}
		}
		sortBy(all, "startTime", true);
		return ok(listContent(page(all, p, 5)));
	}

	JSONObject favouriteView(JSONObject f) {
		JSONObject v = new JSONObject(true);
		v.put("id", f.getString("id"));
		String t = f.getString("type");
		JSONObject ref;
		String img = "", title = "";
		if ("0".equals(t)) {
			ref = find(list("routes"), "uid", f.getString("refid"));
			if (ref != null) {
				img = ref.getString("imageUrl");
				title = ref.getString("name");
			}
		} else if ("1".equals(t)) {
			ref = find(list("activities"), "uid", f.getString("refid"));
			if (ref != null) {
				img = ref.getString("imageUrl");
				title = ref.getString("name");
			}
		} else {
			ref = find(list("articles"), "uid", f.getString("refid"));
			if (ref != null) {
				img = ref.getString("pic");
				title = ref.getString("name");
			}
		}
		v.put("img", img);
		v.put("title", title);
		v.put("type", t);
		v.put("userid", f.getString("owner"));
		v.put("adddate", key(f.getLongValue("adddate")));
		v.put("note", f.getString("note"));
		v.put("refid", f.getString("refid"));
		return v;
	}

	JSONObject favouriteList(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		String type = p.s("type");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject f : list("favourites")) {
			if (me.getString("uid").equals(f.getString("owner")) && (type.isEmpty() || type.equals(f.getString("type")))) {
				all.add(f);
			}
		}
		sortBy(all, "adddate", true);
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject f : page(all, p, 10)) {
			r.add(favouriteView(f));
		}
		return ok(listContent(r));
	}

	JSONObject addFavourite(Params p) {
		JSONObject me = auth(p);
		if (me == null) {
			return needLogin();
		}
		String type = p.s("type"), ref = p.s("refid"), uid = me.getString("uid");
		JSONObject have = null;
		for (JSONObject f : list("favourites")) {
			if (uid.equals(f.getString("owner")) && type.equals(f.getString("type")) && ref.equals(f.getString("refid"))) {
				have = f;
			}
		}
		if ("1".equals(p.s("opt"))) {
			if (have == null) {
				return err(404, "未收藏该内容");
			}
			list("favourites").remove(have);
			return ok("已取消收藏", new JSONObject());
		}
		String coll = "0".equals(type) ? "routes" : "1".equals(type) ? "activities" : "articles";
		if (!type.matches("[0-4]") || find(list(coll), "uid", ref) == null) {
			return err(404, "收藏的内容不存在");
		}
		if (have != null) {
			return err(409, "已经收藏过了");
		}
		JSONObject f = new JSONObject(true);
		f.put("id", newId("f"));
		f.put("owner", uid);
		f.put("type", type);
		f.put("refid", ref);
		f.put("adddate", now());
		f.put("note", "");
		list("favourites").add(f);
		return ok("收藏成功", favouriteView(f));
	}

	// ------------------------------------------------------------------ H5 pages and chat

	/** The share pages of www.outdoor.example: a short page naming the item; null for unknown pages. */
	String page(String name, Map<String, String> q) {
		JSONObject item = null;
		if (name.equals("line.php")) {
			item = find(list("routes"), "uid", q.get("lid"));
		} else if (name.equals("activity.php")) {
			item = find(list("activities"), "uid", q.get("activity_id"));
		} else if (name.equals("club.php")) {
			item = q.containsKey("club_id") ? find(list("clubs"), "uid", q.get("club_id")) : find(list("reviews"), "id", q.get("aid"));
		} else if (name.equals("college.php")) {
			item = find(list("articles"), "uid", q.get("aid"));
		} else {
			return null;
		}
		String title = item == null ? "内容不存在" : item.containsKey("name") ? item.getString("name") : item.getString("title");
		String des = item == null ? "" : item.containsKey("des") ? item.getString("des") : item.containsKey("dec") ? item.getString("dec")
				: String.valueOf(item.getString("descr"));
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + des
				+ "</p></body></html>";
	}

	JSONObject chat(String method, String name, Map<String, String> q, byte[] body) {
		JSONObject b = new JSONObject();
		String text = new String(body, StandardCharsets.UTF_8).trim();
		if (text.startsWith("{")) {
			b = JSON.parseObject(text);
		}
		if (name.equals("login")) {
			String un = b.getString("username"), pw = b.getString("password");
			List<JSONObject> accounts = new ArrayList<JSONObject>(list("users"));
			accounts.addAll(list("socialPending"));
			for (JSONObject u : accounts) {
				if (un != null && un.equals(u.getString("hxUserName")) && pw != null && pw.equals(u.getString("hxUserPwd"))) {
					return ok("登录成功", new JSONObject());
				}
			}
			return err(401, "用户名或密码错误");
		}
		if (name.equals("send")) {
			if (b.getString("from") == null || b.getString("to") == null) {
				return err(400, "缺少收发人");
			}
			JSONObject m = new JSONObject(true);
			m.put("id", "chat" + (list("chat").size() + 1) + "-" + (++seq));
			m.put("from", b.getString("from"));
			m.put("to", b.getString("to"));
			m.put("text", b.getString("text") == null ? "" : b.getString("text"));
			m.put("time", System.currentTimeMillis());
			list("chat").add(m);
			return ok(chatView(m));
		}
		if (name.equals("messages")) {
			String u = q.get("user");
			JSONArray a = new JSONArray();
			List<JSONObject> all = new ArrayList<JSONObject>(list("chat"));
			sortBy(all, "time", false);
			for (JSONObject m : all) {
				if (u != null && (u.equals(m.getString("from")) || u.equals(m.getString("to")))) {
					a.add(chatView(m));
				}
			}
			return ok(a);
		}
		return err(404, "接口不存在");
	}

	static JSONObject chatView(JSONObject m) {
		JSONObject v = new JSONObject(true);
		for (String k : new String[] { "id", "from", "to", "text", "time" }) {
			v.put(k, m.get(k));
		}
		return v;
	}
}
