/*
 * Stand-in for ShareSDK's one-key share (cn.sharesdk.onekeyshare.OnekeyShare), which can't be
 * had here. show() shares at once to one platform (Wechat) with no UI and no network: the
 * caller's ShareContentCustomizeCallback customizes the parameters, then the caller's
 * PlatformActionListener (if one was set) hears onComplete with action ACTION_SHARE.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

	/** the platform the stand-in shares to */
	public static final String PLATFORM = "Wechat";

	private final Platform.ShareParams params = new Platform.ShareParams();
	private ShareContentCustomizeCallback customizeCallback;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImagePath(String imagePath) {
		params.setImagePath(imagePath);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	/**
	 * The site, site URL and silent flag are dropped here, unlike the real OnekeyShare, which
	 * keeps them for the share it builds.
	 */
	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setSilent(boolean silent) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback customizeCallback) {
		this.customizeCallback = customizeCallback;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		Platform platform = new Platform(PLATFORM);
		if (customizeCallback != null) {
			customizeCallback.onShare(platform, params);
		}
		if (callback != null) {
			callback.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
