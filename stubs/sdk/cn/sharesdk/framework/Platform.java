/*
 * Stand-in for ShareSDK's share platform (cn.sharesdk.framework.Platform), which can't be had
 * here: a named platform and the share parameters the app sets on it.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {

	/** share type: a web page */
	public static final int SHARE_WEBPAGE = 4;
	/** action code of a share, as reported to PlatformActionListener */
	public static final int ACTION_SHARE = 9;

	private final String name;

	public Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** What is shared on one platform. */
	public static class ShareParams {
		public String title;
		public String text;
		public int shareType;
		public String imagePath;
		public String url;
		public String titleUrl;
		public Bitmap imageData;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageData(Bitmap imageData) {
			this.imageData = imageData;
		}
	}
}
