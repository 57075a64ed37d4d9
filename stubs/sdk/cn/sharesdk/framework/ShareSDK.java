/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which can't be had here: starting and
 * stopping the share service does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static void stopSDK(Context context) {
	}
}
