/*
 * Stand-in for ShareSDK's one-key-share content hook
 * (cn.sharesdk.onekeyshare.ShareContentCustomizeCallback), which can't be had here.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
