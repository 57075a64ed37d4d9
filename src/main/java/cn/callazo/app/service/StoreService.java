/*
 * Keeps the logged-in user as one Gson JSON string under a single key in a private
 * SharedPreferences file, and reads the device's latest known location. One lazily created
 * instance is shared by all callers.
 */
package cn.callazo.app.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.Gson;

import cn.callazo.app.AppContext;
import cn.callazo.app.bean.PositionBean;
import cn.callazo.app.bean.User;

/**
 * 本地存储：登录用户（SharedPreferences 中的 JSON）与设备位置
 */
public class StoreService {

	private static final String PREFS_NAME = "user_info";
	private static final String KEY_USER = "user";

	private static StoreService instance;

	private final Context context;

	private StoreService(Context context) {
		this.context = context;
	}

	public static synchronized StoreService getInstance() {
		// Rebuilds the instance whenever AppContext.getInstance() returns a different object, so
		// the stored context always matches the current application context.
		if (instance == null || instance.context != AppContext.getInstance()) {
			instance = new StoreService(AppContext.getInstance());
		}
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** 取登录用户，未登录时为 null */
	public User getUserInfo() {
		String json = prefs().getString(KEY_USER, null);
		if (json == null) {
			return null;
		}
		// Each call parses afresh and returns a new User, so edits to it are lost unless
		// saveUserInfo is called.
		return new Gson().fromJson(json, User.class);
	}

	/** 保存登录用户 */
	public void saveUserInfo(User user) {
		// commit writes synchronously, so an immediate getUserInfo sees the new value.
		prefs().edit().putString(KEY_USER, new Gson().toJson(user)).commit();
	}

	/** 清除登录用户 */
	public void clearUserInfo() {
		// After this, getUserInfo returns null until the next login.
		prefs().edit().remove(KEY_USER).commit();
	}

	/** 设备最近一次的位置（经纬度），没有位置时两项为 null */
	public PositionBean getLatLong() {
		PositionBean positionBean = new PositionBean();
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		try {
			// Among enabled providers, keeps the fix with the latest time. For example, a GPS fix
			// at time 100 beats a network fix at time 90.
			for (String provider : locationManager.getProviders(true)) {
				Location last = locationManager.getLastKnownLocation(provider);
				if (last != null && (location == null || last.getTime() > location.getTime())) {
					location = last;
				}
			}
		} catch (SecurityException e) {
			// Without location permission the provider calls throw; the error is printed and an
			// empty bean is returned.
			e.printStackTrace();
		}
		if (location != null) {
			positionBean.setLongitude(String.valueOf(location.getLongitude()));
			positionBean.setLatitude(String.valueOf(location.getLatitude()));
		}
		return positionBean;
	}

}
