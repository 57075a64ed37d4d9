/*
 * Chooses the launch path from a private preference flag. On the first run it shows the guide
 * fragment; otherwise it goes straight to the main screen. invokeOtherActivity is public so the
 * guide can call it when done. It clears the flag, starts the main screen and finishes this
 * activity, so Back does not return here.
 */
package cn.callazo.app.ui.fragment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import cn.callazo.app.R;
import cn.callazo.app.base.BaseFragmentActivity;
import cn.callazo.app.ui.fragments.GudieFrament;

/**
 * 启动页：第一次运行显示引导页，最后一页点击后进入主页面；以后直接进入主页面
 */
public class SplashActivity extends BaseFragmentActivity {

	private static final String PREFS_NAME = "splash";
	private static final String KEY_FIRST_RUN = "isFirstRun";

	private SharedPreferences sPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		sPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// The flag defaults to true when absent, so a fresh install counts as the first run.
		if (sPreferences.getBoolean(KEY_FIRST_RUN, true)) {
			/** 第一次运行：引导页 */
			if (savedInstanceState == null) {
				getSupportFragmentManager().beginTransaction()
						.add(R.id.layout_container_main, new GudieFrament()).commit();
			}
		} else {
			invokeOtherActivity();
		}
	}

	/** 进入主页面 */
	public void invokeOtherActivity() {
		// commit writes synchronously, so the flag is stored before the next screen starts.
		sPreferences.edit().putBoolean(KEY_FIRST_RUN, false).commit();
		startActivity(new Intent(this, MainFragmentActivity.class));
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashActivity");
		MobclickAgent.onPause(this);
	}

}
