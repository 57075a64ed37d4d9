/*
 * Static helpers for toasts, null-to-empty text, two-decimal rounding, drawable lookup by name,
 * digit grouping, a Chinese-name check and age from an ID number.
 */
package cn.callazo.app.common;

import android.content.Context;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Calendar;

import cn.callazo.app.R;

/**
 * 工具方法
 */
public class Utils {

	/** 提示信息 */
	public static void showMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/** 空值（null 或 "null"）转为 "" */
	public static String ifStr(String str) {
		// Treats both a real null and the literal text "null" as empty.
		if (str == null || "null".equals(str)) {
			return "";
		}
		return str;
	}

	/** 保留两位小数 */
	public static String floatRetain(float value) {
		// Going through Float.toString avoids the float's long binary expansion. For example,
		// 2.345f becomes "2.345" and rounds half-up to "2.35"; 3f gives "3.00".
		return new BigDecimal(Float.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	/** 按名称取 drawable 资源 id，没有时为 0 */
	public static int getResourceId(String name) {
		try {
			// Reflection on R.drawable: any unknown name, or any other exception, yields 0.
			Field field = R.drawable.class.getField(name);
			return field.getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 每 length 位加一个空格（银行卡号分组显示） */
	public static CharSequence devideStr(String str, int length) {
		// length must be positive, since it is used with %. Example: "6222021234" with 4 gives
		// "6222 0212 34", with no trailing space.
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			if (i > 0 && i % length == 0) {
				sb.append(' ');
			}
			sb.append(str.charAt(i));
		}
		return sb.toString();
	}

	/** 是否全为中文 */
	public static boolean checkNameChese(String name) {
		// Only the basic CJK range is accepted, and the + rejects an empty string, so "" returns
		// false.
		return name != null && name.matches("^[\\u4e00-\\u9fa5]+$");
	}

	/** 由身份证号计算周岁（18位取第7-14位，15位取第7-12位），无法计算时为 -1 */
	public static int checkAge(String idCard) {
		try {
			int year, month, day;
			if (idCard.length() == 18) {
				year = Integer.parseInt(idCard.substring(6, 10));
				month = Integer.parseInt(idCard.substring(10, 12));
				day = Integer.parseInt(idCard.substring(12, 14));
			} else if (idCard.length() == 15) {
				// A 15-digit number carries a two-digit year, which is taken to be in the 1900s.
				year = 1900 + Integer.parseInt(idCard.substring(6, 8));
				month = Integer.parseInt(idCard.substring(8, 10));
				day = Integer.parseInt(idCard.substring(10, 12));
			} else {
				return -1;
			}
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - year;
			// Calendar.MONTH counts from 0, hence the +1 to compare with the 1–12 month in the ID.
			int nowMonth = now.get(Calendar.MONTH) + 1;
			// One year is taken off if this year's birthday hasn't come yet. For example, born on
			// the 15th of month 6 and checked on the 14th of month 6, the age is one less than the
			// year difference.
			if (nowMonth < month || (nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
				age--;
			}
			return age;
		} catch (Exception e) {
			return -1;
		}
	}

}
