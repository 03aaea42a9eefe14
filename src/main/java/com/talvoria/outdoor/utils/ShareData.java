/*
 * Reads, writes and removes the user's account details, the login flag and the last location as
 * single keys in the private preferences file "toc_data". Every method looks the file up again
 * from its own Context and stores it in the static pref before use, so no set-up call is needed.
 * Writes use commit, which returns after the file is written and reports success as a boolean.
 * String getters return "" when a key is absent, so callers cannot tell an empty value from a
 * missing one. clearAllUserInfo resets the account keys but leaves the location keys in place.
 */
package com.talvoria.outdoor.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ShareData {
	/**
	 * Overwritten at the start of every method, so it holds nothing a later call depends on.
	 */
	private static SharedPreferences pref;
	
	/**
	 * isLogin is written as false rather than removed, so getIsLogin reads false either way. Each
	 * clear call that follows writes only when its key is present.
	 */
	public static void clearAllUserInfo(Context context) {
		
		setIsLogin(context, false);
		clearUserPwd(context);
		clearUserPhone(context);
		clearUserRealyName(context);
		clearUserIdNum(context);
		clearUserToken(context);
		clearUserHxPwd(context);
		clearUserHxUserName(context);
		clearUserHxIdNum(context);
		clearUserCards(context);
		clearUserConfig(context);
	}
	/**
	 * 获取用户配置信息
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserConfig(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Stored as an opaque string; returns "" when never saved or after clearUserConfig.
		return pref.getString("userconfig", "");
	}
	
	/**
	 * 保存用户配置信息
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveUserConfig(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// The result is commit's own: true once the value has been written to the file.
		return pref.edit().putString("userconfig", detail).commit();
	}
	
	/**
	 * 清除用户配置信息
	 * 
	 * @param context
	 */
	public static void clearUserConfig(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Reading with a null default tells an absent key apart from an empty string, so a missing
		// key causes no write at all.
		String userconfig = pref.getString("userconfig", null);
		if (userconfig != null)
			pref.edit().remove("userconfig").commit();
	}
	/**
	 * 获取用户环信密码
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserHxPwd(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// The Hx values share the file with the app login and are all removed by clearAllUserInfo.
		return pref.getString("userhxpwd", "");
	}
	
	/**
	 * 保存用户环信密码
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveUserHxPwd(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		return pref.edit().putString("userhxpwd", detail).commit();
	}
	
	/**
	 * 清除用户环信密码
	 * 
	 * @param context
	 */
	public static void clearUserHxPwd(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String userhxpwd = pref.getString("userhxpwd", null);
		if (userhxpwd != null)
			pref.edit().remove("userhxpwd").commit();
	}
	
	/**
	 * 获取用户环信用户名
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserHxUserName(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		return pref.getString("userhxname", "");
	}
	
	/**
	 * 保存用户环信用户名
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveUserHxUserName(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Saving an empty string stores "", which getUserHxUserName cannot tell from an unset key.
		return pref.edit().putString("userhxname", detail).commit();
	}
	
	/**
	 * 清除用户环信用户名
	 * 
	 * @param context
	 */
	public static void clearUserHxUserName(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String userhxname = pref.getString("userhxname", null);
		if (userhxname != null)
			pref.edit().remove("userhxname").commit();
	}
	
	
	
	/**
	 * 获取用户密码
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserPwd(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Because saveUserPwd never writes a value, this returns "" after any call to saveUserPwd
		// or clearUserPwd.
		return pref.getString("userpwd", "");
	}
	
	/**
	 * 保存用户密码：明文密码不写入文件（登录靠usertoken），只清除以前留下的旧值
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveUserPwd(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// detail is not used; true means the removal committed, not that anything was stored.
		return pref.edit().remove("userpwd").commit();
	}
	
	/**
	 * 清除用户密码
	 * 
	 * @param context
	 */
	public static void clearUserPwd(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String userpwd = pref.getString("userpwd", null);
		if (userpwd != null)
			pref.edit().remove("userpwd").commit();
	}
	
	/**
	 * 获取用户手机号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserPhone(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Returns "" when no phone number has been saved.
		return pref.getString("userphone", "");
	}
	
	/**
	 * 保存用户手机号码
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveUserPhone(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		return pref.edit().putString("userphone", detail).commit();
	}
	
	/**
	 * 清除用户手机号码
	 * 
	 * @param context
	 */
	public static void clearUserPhone(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String userphone = pref.getString("userphone", null);
		if (userphone != null)
			pref.edit().remove("userphone").commit();
	}
	
	/**
	 * 获取用户真实名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserRealyName(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// The key string is "userreallyname". Renaming the methods is harmless, but changing this
		// key would lose values already saved under it.
		return pref.getString("userreallyname", "");
	}
	
	/**
	 * 保存用户真实名字
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveUserRealyName(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		return pref.edit().putString("userreallyname", detail).commit();
	}
	
	/**
	 * 清除用户真实名字
	 * 
	 * @param context
	 */
	public static void clearUserRealyName(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String userreallyname = pref.getString("userreallyname", null);
		if (userreallyname != null)
			pref.edit().remove("userreallyname").commit();
	}
	
	/**
	 * 获取用户身份证号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserIdNum(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Returns "" when nothing has been saved or after clearAllUserInfo.
		return pref.getString("useridnum", "");
	}
	
	/**
	 * 保存用户身份证号码
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveUserIdNum(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		return pref.edit().putString("useridnum", detail).commit();
	}
	
	/**
	 * 清除用户身份证号码
	 * 
	 * @param context
	 */
	public static void clearUserIdNum(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String useridnum = pref.getString("useridnum", null);
		if (useridnum != null)
			pref.edit().remove("useridnum").commit();
	}
	
	
	/**
	 * 获取用户环信身份证号码
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserHxIdNum(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		return pref.getString("userhxidnum", "");
	}
	
	/**
	 * 保存用户环信身份证号码
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveUserHxIdNum(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Overwrites any earlier value under userhxidnum in one commit.
		return pref.edit().putString("userhxidnum", detail).commit();
	}
	
	/**
	 * 清除用户环信身份证号码
	 * 
	 * @param context
	 */
	public static void clearUserHxIdNum(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String userhxidnum = pref.getString("userhxidnum", null);
		if (userhxidnum != null)
			pref.edit().remove("userhxidnum").commit();
	}
	
	/**
	 * 获取用户token
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserToken(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// "" means no token is stored; both clearUserToken and clearAllUserInfo remove it.
		return pref.getString("usertoken", "");
	}
	
	/**
	 * 保存用户token
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveUserToken(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		return pref.edit().putString("usertoken", detail).commit();
	}
	
	/**
	 * 清除用户token
	 * 
	 * @param context
	 */
	public static void clearUserToken(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String usertoken = pref.getString("usertoken", null);
		if (usertoken != null)
			pref.edit().remove("usertoken").commit();
	}
	
	/**
	 * 获取用户优惠券
	 * 
	 * @param context
	 * @return
	 */
	public static String getUserCards(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// The cards are kept as one string; any parsing is left to the caller.
		return pref.getString("usercards", "");
	}
	
	/**
	 * 保存用户优惠券
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveUserCards(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		return pref.edit().putString("usercards", detail).commit();
	}
	
	/**
	 * 清除用户优惠券
	 * 
	 * @param context
	 */
	public static void clearUserCards(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String usercards = pref.getString("usercards", null);
		if (usercards != null)
			pref.edit().remove("usercards").commit();
	}
	
	/**
	 * 获取是否已登录
	 * 
	 * @param context
	 * @return
	 */
	public static boolean getIsLogin(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// false when the flag was never written.
		return pref.getBoolean("isLogin", false);
	}
	
	/**
	 * 保存是否已登录
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean setIsLogin(Context context, boolean detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// The flag is only ever overwritten, never removed, by the methods here.
		return pref.edit().putBoolean("isLogin", detail).commit();
	}
	
	/**
	 * 获取地理位置城市
	 * 
	 * @param context
	 * @return
	 */
	public static String getLocationCity(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Falls back to "上海市" when no city was saved, so callers always get a city name.
		return pref.getString("locationcity", "上海市");
	}
	
	/**
	 * 保存地理位置城市
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveLocationCity(Context context, String detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Not touched by clearAllUserInfo, so the last city survives logout.
		return pref.edit().putString("locationcity", detail).commit();
	}
	
	/**
	 * 清除地理位置城市
	 * 
	 * @param context
	 */
	public static void clearLocationCity(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String locationcity = pref.getString("locationcity", null);
		if (locationcity != null)
			pref.edit().remove("locationcity").commit();
	}
	
	/**
	 * 获取地理位置纬度
	 * 
	 * @param context
	 * @return
	 */
	public static double getLocationLat(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Returns 31.0 when unset; a stored value is a float widened back to double.
		return pref.getFloat("locationlat", 31.0f);
	}
	
	/**
	 * 保存地理位置纬度
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveLocationLat(Context context, double detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Narrowing to float keeps about 7 significant digits. Near 31 the step between floats is
		// 2^-19, about 0.0000019 degrees, so the last digits of a saved latitude can change.
		return pref.edit().putFloat("locationlat", (float) detail).commit();
	}
	
	/**
	 * 清除地理位置纬度
	 * 
	 * @param context
	 */
	public static void clearLocationLat(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		String locationcity = pref.getString("locationcity", "");
		if (locationcity != null)
			pref.edit().remove("locationlat").commit();
	}
	
	/**
	 * 获取地理位置经度
	 * 
	 * @param context
	 * @return
	 */
	public static double getLocationLng(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Returns 121.0 when no longitude has been saved.
		return pref.getFloat("locationlng", 121.0f);
	}
	
	/**
	 * 保存地理位置经度
	 * 
	 * @param context
	 * @param detail
	 * @return
	 */
	public static boolean saveLocationLng(Context context, double detail) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// Near 121 the float step is 2^-17, about 0.0000076 degrees, so finer longitude detail is
		// lost on save.
		return pref.edit().putFloat("locationlng", (float) detail).commit();
	}
	
	/**
	 * 清除地理位置经度
	 * 
	 * @param context
	 */
	public static void clearLocationLng(Context context) {
		pref = context.getSharedPreferences("toc_data", android.content.Context.MODE_PRIVATE);
		// 经度以float保存，不能用getString读取
		if (pref.contains("locationlng"))
			pref.edit().remove("locationlng").commit();
	}
	
}
