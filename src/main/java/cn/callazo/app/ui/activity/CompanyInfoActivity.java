/*
 * Hosts a web form for company details. It builds a URL from the stored user's id and token plus
 * productId, an optional applyId and productName taken from the intent, and loads it with
 * JavaScript enabled. The WebViewClient shows a loading dialog while each page loads. Any
 * navigation whose decoded URL carries a JSON object after a second "//" is treated as the form
 * being done: applyId is read from that JSON, ApplyForDatumActivity is opened with it, and this
 * screen is finished. Navigations without that JSON load normally.
 */
package cn.callazo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.callazo.app.R;
import cn.callazo.app.api.url.AppclientUrl;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;

import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 企业信息：网页填写，页面带着applyId跳转后回到申请资料界面
 */
public class CompanyInfoActivity extends BaseActivity {
	private WebView companyinfowebView;
	private Dialog progressDialog;
	private User user;
	/**
	 * Defaults to empty strings, but Bundle.getString returns null for a missing key and
	 * overwrites them.
	 */
	private String productId = "", applyId = "", productName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(
				R.layout.activity_company_info, null);
		initActionBar(v);
		setText("企业信息");
		setContentView(v);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		Bundle data = getIntent().getExtras();
		user = StoreService.getInstance().getUserInfo();
		if (data != null) {
			productId = data.getString("productId");
			applyId = data.getString("applyId");
			productName = data.getString("productName");
		}
		companyinfowebView = (WebView) findViewById(R.id.companyinfowebView);
		// Only applyId is checked for null and left out when absent; the other values are appended
		// exactly as they are.
		String url = AppclientUrl.BASE_URL + "app/"
				+ AppclientUrl.ENTERCOMOANYINFO_URL + "?userId="
				+ user.getUserId() + "&token=" + user.getToken()
				+ "&productId=" + productId
				+ (applyId != null ? "&applyId=" + applyId : "")
				+ "&productName=" + productName;
		companyinfowebView.getSettings().setJavaScriptEnabled(true);
		companyinfowebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// The field holds the dialog from the most recent page start; onPageFinished and
				// onDestroy dismiss whichever one it holds.
				progressDialog = LoadingDialog.createLoadingDialog(
						CompanyInfoActivity.this, "正在加载,请稍后.....");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				handler.cancel();// 证书无效时不继续加载
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					// 页面跳转地址中携带了包含applyId的JSON
					String source = URLDecoder.decode(url, "UTF-8").split("//")[2];
					Bundle bundle = new Bundle();
					bundle.putString("applyId",
							new JSONObject(source).getString("applyId"));
					bundle.putString("productId", productId);
					bundle.putString("productName", productName);
					openActivity(ApplyForDatumActivity.class, bundle);
					myFinish();
					return true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});
		companyinfowebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// The page's alert is shown as a native dialog, and confirm is called at once, so
				// the script continues without waiting for the user to tap.
				new AlertDialog.Builder(view.getContext()).setTitle("")
						.setMessage(message).setPositiveButton("确定", null)
						.show();
				result.confirm();
				return true;
			}
		});
		companyinfowebView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CompanyInfoActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CompanyInfoActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any loading dialog still showing so it does not outlive the activity's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
