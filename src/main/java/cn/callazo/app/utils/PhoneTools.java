/*
 * Reads the phone rows of the contacts provider into ContactBean objects, one per phone number, so
 * a contact with two numbers yields two entries.
 */
package cn.callazo.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import cn.callazo.app.bean.ContactBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录工具
 */
public class PhoneTools {

	/**
	 * 读取通讯录中有电话号码的联系人；未授权或没有联系人时返回空列表
	 */
	public static List<ContactBean> getContactPhone(Context context) {
		List<ContactBean> list = new ArrayList<ContactBean>();
		Cursor cursor = null;
		try {
			// Only the name and number columns are requested, so column 0 is the display name and
			// column 1 is the number.
			cursor = context.getContentResolver().query(Phone.CONTENT_URI,
					new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		} catch (SecurityException e) {
			// 未授权读取通讯录
			return list;
		}
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			// The remaining ContactBean arguments are filled with empty strings.
			list.add(new ContactBean(cursor.getString(0), "", cursor.getString(1), "", "", ""));
		}
		cursor.close();
		return list;
	}
}
