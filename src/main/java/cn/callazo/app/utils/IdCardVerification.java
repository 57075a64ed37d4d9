/*
 * Validates an ID number step by step: normalise the input, check length and digits, the province
 * code, the birth date, and, for 18 characters, the weighted check character. Any failing step
 * returns false at once.
 */
package cn.callazo.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 身份证号码校验（GB 11643）
 * 18位：前17位数字 + 校验码(0-9或X)；15位：全数字（旧证）
 */
public class IdCardVerification {

	/** 省级行政区代码 */
	private static final List<String> AREA_CODES = Arrays.asList("11", "12", "13", "14", "15",
			"21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44",
			"45", "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81",
			"82", "91");
	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和模11对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 校验身份证号码：长度、地区码、出生日期、校验码
	 * @param IDStr 身份证号
	 * @return 有效返回true
	 */
	public static boolean IDCardValidate(String IDStr) {
		if (IDStr == null) {
			return false;
		}
		// Upper-casing lets a lower-case x in the last position match the X in CHECK_CODES, and
		// trimming drops surrounding spaces.
		String id = IDStr.trim().toUpperCase();
		/** 长度：15位全数字或18位（末位可为X） */
		String body;
		if (id.length() == 18) {
			body = id.substring(0, 17);
		} else if (id.length() == 15) {
			body = id;
		} else {
			return false;
		}
		// Only the body must be digits, so an 18-character number may end in X, while a
		// 15-character number must be all digits.
		if (!body.matches("[0-9]+")) {
			return false;
		}
		/** 地区码 */
		if (!AREA_CODES.contains(id.substring(0, 2))) {
			return false;
		}
		/** 出生日期：真实日期且不晚于今天，15位为19yyMMdd */
		String birthday = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		// The birth date starts at index 6. It is 8 digits for 18 characters, and 6 digits for 15
		// characters with the century 19 put in front.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects impossible dates, such as month 13 or day 31 in a 30-day
		// month, instead of rolling them over.
		format.setLenient(false);
		try {
			Date date = format.parse(birthday);
			if (date.after(new Date())) {
				return false;
			}
		} catch (ParseException e) {
			return false;
		}
		// 15-character numbers have no check character, so they pass once the date is valid.
		if (id.length() == 15) {
			return true;
		}
		/** 校验码 */
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (body.charAt(i) - '0') * WEIGHTS[i];
		}
		// For example, a weighted sum of 24 gives 24 % 11 = 2, so the last character must equal
		// CHECK_CODES.charAt(2), which is X.
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}
}
