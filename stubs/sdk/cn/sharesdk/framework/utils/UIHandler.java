/*
 * Stand-in for ShareSDK's UI-thread helper (cn.sharesdk.framework.utils.UIHandler), which can't
 * be had here: hands a message with the given what to the callback on the main thread.
 */
package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
