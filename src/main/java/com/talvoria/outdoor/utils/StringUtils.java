package com.talvoria.outdoor.utils;

/**
 * 字符串判断。JSONObject.optString 把 JSON 的 null 读成 "null"，isNull 和 nullToEmpty 把它当作空
 */
public class StringUtils {

	/** null 或 "" */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/** null、"" 或 "null" */
	public static boolean isNull(String str) {
		return isEmpty(str) || "null".equalsIgnoreCase(str.trim());
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	/** null、"null" 变成 ""，其他原样返回 */
	public static String nullToEmpty(String str) {
		return isNull(str) ? "" : str;
	}
}
