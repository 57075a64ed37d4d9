/*
 * Runs once when the process starts: it stores itself as the static instance, sets up the shared
 * ImageLoader with the default display options, and then answers login state and the installed
 * version name. getInstance returns null until onCreate has run, so callers must not use it before
 * the application has been created. Login state is not kept here; isLogin reads it from the user
 * held by StoreService each time it is called.
 */
package cn.callazo.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import cn.callazo.app.bean.User;
import cn.callazo.app.service.StoreService;

/**
 * 应用：初始化图片加载，提供登录状态与版本号
 */
public class AppContext extends Application {

	private static AppContext instance;

	public static AppContext getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		/** 图片加载 */
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(getDefaultImageOptions())
				.build();
		// The ImageLoader singleton ignores init when it is already initialized, so it is
		// destroyed first to make sure this configuration takes effect.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().destroy();
		}
		ImageLoader.getInstance().init(config);
	}

	/** 是否已登录 */
	public boolean isLogin() {
		User user = StoreService.getInstance().getUserInfo();
		// Logged in only when a stored user exists and its token is neither null nor the empty
		// string; a token of spaces still counts as logged in.
		return user != null && user.getToken() != null && !"".equals(user.getToken());
	}

	/** 版本名称 */
	public String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The empty string stands for "unknown version" when the package lookup fails.
			return "";
		}
	}

	/** 默认图片显示参数 */
	public static DisplayImageOptions getDefaultImageOptions() {
		// Rows and avatars share these options: memory and disk caching are on, and RGB_565
		// decodes at 2 bytes per pixel instead of ARGB_8888's 4, with no alpha channel.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

}
