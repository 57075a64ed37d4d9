/*
 * Shows the service agreement in a WebView. onCreate inflates the layout, sets the action bar
 * title and then calls initView, which reads the ID number and name from the launching intent's
 * extras and loads the agreement page with them as query parameters. onResume and onPause report
 * page start, page end and visit time to the analytics agent in matching pairs.
 */
package cn.callazo.app.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.callazo.app.R;
import cn.callazo.app.api.url.AppclientUrl;
import cn.callazo.app.base.BaseActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 用户服务协议
 * 由身份认证页打开，带入用户填写的身份证号(userId)和姓名(userName)
 */
public class UserServiceActivity extends BaseActivity {

	/** 协议页面 */
	private WebView userService_webView;
	/**
	 * These default to empty strings so the URL can still be built when the activity is started
	 * with no extras at all.
	 */
	private String userId = "", userName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_user_service, null);
		setContentView(view);
		initActionBar(view);
		setText("服务协议");
		initView();
	}

	/** 初始化界面 */
	private void initView() {
		userService_webView = (WebView) findViewById(R.id.userService_webView);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			userId = bundle.getString("userId");
			userName = bundle.getString("userName");
		}
		/** 协议页面地址，带上协议双方信息 */
		String url = AppclientUrl.BASE_URL + "app/" + AppclientUrl.GETPOTOCOL_URL + "?userId="
				+ Uri.encode(userId) + "&userName=" + Uri.encode(userName);
		/** 页面内跳转仍在本页打开 */
		userService_webView.setWebViewClient(new WebViewClient());
		// The values were passed through Uri.encode first, so a name with non-ASCII characters or
		// '&' cannot break the query string.
		userService_webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserServiceActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserServiceActivity");
		MobclickAgent.onPause(this);
	}
}
