// Stands in for the Easemob chat SDK 2.x (com.easemob.chat.EMChatManager): the chat client. It talks to the chat
// part of the backend replacement at http://chat.outdoor.example over plain HTTP (the JVM proxy setting routes it):
// POST /login {username,password}, POST /send {from,to,text}, GET /messages?user=<u>. The server keeps the messages,
// so what one user sends is there for the other. login and sendMessage run on a background thread and report
// through the EMCallBack there.
package com.easemob.chat;

import com.easemob.EMCallBack;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

	static final String CHAT_HOST = "http://chat.outdoor.example";

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
	private volatile String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void setMipushConfig(String appId, String appKey) {
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("username", username);
					body.put("password", password);
					JSONObject res = request("POST", "/login", body);
					int code = res.optInt("code");
					if (code == 200) {
						synchronized (conversations) {
							if (currentUser == null || !currentUser.equals(username)) {
								conversations.clear();
							}
						}
						currentUser = username;
						if (callback != null) {
							callback.onSuccess();
						}
					} else if (callback != null) {
						callback.onError(code, res.optString("msg", "登录失败"));
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onError(-1, "网络异常: " + e.getMessage());
					}
				}
			}
		}, "EMChatManager-login").start();
	}

	public void logout() {
		currentUser = null;
		synchronized (conversations) {
			conversations.clear();
		}
	}

	/** Loads every message of the current user from the chat server into its conversations. */
	public void loadAllConversations() {
		// Unlike the SDK, which reads conversations from its local database, this asks the chat
		// server synchronously on the caller's thread. With no logged-in user it loads nothing,
		// and any failure is only printed. Already loaded messages are kept, and a message whose
		// id is already present is skipped.
		String user = currentUser;
		if (user == null) {
			return;
		}
		try {
			JSONObject res = request("GET", "/messages?user=" + URLEncoder.encode(user, "UTF-8"), null);
			JSONArray list = res.optJSONArray("content");
			if (res.optInt("code") != 200 || list == null) {
				return;
			}
			for (int i = 0; i < list.length(); i++) {
				EMMessage message = fromJson(list.getJSONObject(i), user);
				String other = message.direct == EMMessage.Direct.SEND ? message.to : message.from;
				conversation(other).add(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The conversation with username, after reloading the current user's messages from the chat server. */
	public EMConversation getConversation(String username) {
		loadAllConversations();
		return conversation(username);
	}

	public Map<String, EMConversation> getAllConversations() {
		synchronized (conversations) {
			return new LinkedHashMap<String, EMConversation>(conversations);
		}
	}

	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject body = new JSONObject();
					body.put("from", message.from);
					body.put("to", message.to);
					// Only text bodies can be sent: any other body fails the cast and is reported
					// as onError(-1, ...), whereas the SDK also sends images, voice and files.
					body.put("text", ((TextMessageBody) message.body).getMessage());
					JSONObject res = request("POST", "/send", body);
					int code = res.optInt("code");
					if (code == 200) {
						JSONObject content = res.optJSONObject("content");
						if (content != null) {
							message.msgId = content.optString("id", null);
							message.msgTime = content.optLong("time", message.msgTime);
						}
						conversation(message.to).add(message);
						if (callback != null) {
							callback.onSuccess();
						}
					} else if (callback != null) {
						callback.onError(code, res.optString("msg", "发送失败"));
					}
				} catch (Exception e) {
					if (callback != null) {
						callback.onError(-1, "网络异常: " + e.getMessage());
					}
				}
			}
		}, "EMChatManager-send").start();
	}

	private EMConversation conversation(String username) {
		synchronized (conversations) {
			EMConversation c = conversations.get(username);
			if (c == null) {
				c = new EMConversation(username);
				conversations.put(username, c);
			}
			return c;
		}
	}

	private static EMMessage fromJson(JSONObject m, String user) {
		EMMessage message = new EMMessage();
		message.msgId = m.optString("id", null);
		message.from = m.optString("from");
		message.to = m.optString("to");
		message.msgTime = m.optLong("time");
		message.body = new TextMessageBody(m.optString("text"));
		message.direct = user.equals(message.from) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
		return message;
	}

	private static JSONObject request(String method, String path, JSONObject body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(CHAT_HOST + path).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod(method);
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
		}
		int status = conn.getResponseCode();
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		if (in != null) {
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
		}
		conn.disconnect();
		String text = buf.toString("UTF-8");
		if (text.trim().startsWith("{")) {
			return new JSONObject(text);
		}
		JSONObject res = new JSONObject();
		res.put("code", status);
		res.put("msg", text);
		return res;
	}
}
