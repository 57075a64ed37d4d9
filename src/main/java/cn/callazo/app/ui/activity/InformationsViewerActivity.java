/*
 * Read-only viewer for an application's details. It builds a page URL from the stored user's id
 * and token and from the applyId, productId and type in the intent, then loads it in a WebView. A
 * plain WebViewClient is set so links stay inside the view. JavaScript settings are left
 * unchanged, so the WebView default applies.
 */
package cn.callazo.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.callazo.app.R;
import cn.callazo.app.api.url.AppclientUrl;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.service.StoreService;

import com.umeng.analytics.MobclickAgent;

/**
 * 申请详情（只读）：在WebView中显示订单的贷款信息、个人信息、公司信息或申请资料
 */
public class InformationsViewerActivity extends BaseActivity {
	private WebView information_viever_webview;
	private User user;
	/**
	 * Empty defaults that Bundle.getString can replace with null; only type is guarded when the
	 * URL is built.
	 */
	private String applyId = "", productId = "", type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_informations_viewer, null);
		initActionBar(v);
		this.setText("申请详情");
		setContentView(v);
		initView();
	}

	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		Bundle data = getIntent().getExtras();
		if (data != null) {
			applyId = data.getString("applyId");
			productId = data.getString("productId");
			type = data.getString("type");
		}
		information_viever_webview = (WebView) findViewById(R.id.information_viever_webview);
		// 页面内的跳转仍在本WebView中打开
		information_viever_webview.setWebViewClient(new WebViewClient());
		// A missing type gives an empty parameter, so the URL ends in "&type=".
		String url = AppclientUrl.BASE_URL + "app/" + AppclientUrl.APPDETAILJSP_URL
				+ "?userId=" + user.getUserId() + "&token=" + user.getToken() + "&applyId=" + applyId
				+ "&productId=" + productId + "&type=" + (type == null ? "" : type);
		information_viever_webview.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InformationsViewerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InformationsViewerActivity");
		MobclickAgent.onPause(this);
	}
}
