/*
 * Static about page: inflates its layout, wires the shared title bar with a back button and title,
 * and reports page start/end and resume/pause to the analytics agent.
 */
package cn.callazo.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import cn.callazo.app.R;
import cn.callazo.app.base.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 关于我们
 */
public class AboutLoansToHelpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_about_loans_to_help, null);
		// The view is inflated first so the same instance can be given to initActionBar; both
		// calls see the same tree.
		setContentView(view);
		/** 初始化顶部按钮信息 */
		initActionBar(view);
		/** 标题头名称 */
		setText("关于我们");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and page end use the same name string, so rename both together.
		MobclickAgent.onPageStart("AboutLoansToHelpActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AboutLoansToHelpActivity");
		MobclickAgent.onPause(this);
	}
}
