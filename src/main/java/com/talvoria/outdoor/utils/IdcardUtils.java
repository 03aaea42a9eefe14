/*
 * Checks mainland resident ID numbers. An 18-character number must be 17 digits plus a digit or X,
 * start with a known province code, hold a real birth date, and match a weighted checksum. A
 * 15-digit number gets the same province and date checks, with its two-digit year read as 19xx.
 */
package com.talvoria.outdoor.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 大陆居民身份证号码校验：15 位（老号码）或 18 位（带校验码）
 */
public class IdcardUtils {

	/** 省、自治区、直辖市代码 */
	private static final List<String> PROVINCE_CODES = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52", "53", "54",
			"61", "62", "63", "64", "65", "71", "81", "82", "91");

	/** 18 位号码前 17 位的加权因子 */
	private static final int[] POWER = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 加权和除以 11 的余数对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	/** 是否是有效的身份证号码 */
	public boolean validateCard(String idCard) {
		if (idCard == null) {
			return false;
		}
		// Surrounding spaces are accepted.
		String card = idCard.trim();
		if (card.length() == 18) {
			return validateIdCard18(card);
		} else if (card.length() == 15) {
			return validateIdCard15(card);
		}
		return false;
	}

	/** 18 位：省份、出生日期、校验码 */
	public boolean validateIdCard18(String card) {
		if (!card.matches("^\\d{17}[0-9Xx]$")) {
			return false;
		}
		if (!PROVINCE_CODES.contains(card.substring(0, 2))) {
			return false;
		}
		// Characters 7 to 14 are the birth date as yyyyMMdd.
		if (!isBirthday(card.substring(6, 14), "yyyyMMdd")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			// Only the first 17 characters are summed, and the regex makes them all digits, so X
			// can only be the check character.
			sum += (card.charAt(i) - '0') * POWER[i];
		}
		// Example: a weighted sum of 167 leaves 167 % 11 = 2, so the last character must be 'X'; a
		// lowercase x is accepted through toUpperCase.
		return CHECK_CODES[sum % 11] == Character.toUpperCase(card.charAt(17));
	}

	/** 15 位：全是数字，省份、出生日期（19yyMMdd） */
	public boolean validateIdCard15(String card) {
		if (!card.matches("^\\d{15}$")) {
			return false;
		}
		if (!PROVINCE_CODES.contains(card.substring(0, 2))) {
			return false;
		}
		// Characters 7 to 12 are yyMMdd, so "19" is added in front.
		return isBirthday("19" + card.substring(6, 12), "yyyyMMdd");
	}

	/** 是否是不晚于今天的真实日期 */
	private boolean isBirthday(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Strict parsing rejects dates such as 19990230 instead of rolling them into March.
		format.setLenient(false);
		try {
			Date date = format.parse(text);
			// The date must not be later than now and its year must be 1900 or later.
			return date.getTime() <= System.currentTimeMillis() && Integer.parseInt(text.substring(0, 4)) >= 1900;
		} catch (ParseException e) {
			return false;
		}
	}
}
