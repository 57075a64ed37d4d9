/*
 * Shows a web form for a loan product's personal information and opens ApplyForDatumActivity once
 * the page navigates to a target that carries an applyId. onCreate builds the action bar and calls
 * initView. initView reads productId, applyId and productName from the intent extras, joins them
 * with the stored user's id and token into the page address, and loads it into the WebView. An
 * inline WebViewClient shows a loading dialog for each page, dismisses it when loading finishes,
 * refuses pages with certificate errors, and parses each navigation target for the applyId.
 * MyWebChromeClient turns JavaScript alerts into native dialogs.
 */
package cn.callazo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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

public class PersonageInfoActivity extends BaseActivity {
	private WebView personage_webView;
	private Bundle data;
	private Dialog progressDialog;
	private User user;
	/**
	 * These start as empty strings. When extras exist but lack a key, getString returns null
	 * instead, and that null is what picks the address shape below.
	 */
	private  String productId = "", applyId = "", productName = "";
	private  String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_personage_info, null);
		initActionBar(v);
		this.setText("个人信息");
		setContentView(v);
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		data = getIntent().getExtras();
		user = StoreService.getInstance().getUserInfo();
		if (data != null) {
			productId = data.getString("productId");
			applyId = data.getString("applyId");
			productName = data.getString("productName");
		}
		personage_webView = (WebView) this.findViewById(R.id.personage_webView);

		// A non-null applyId adds an applyId parameter, and this includes the empty default when
		// no extras arrived. Only a key missing from existing extras drops it. All values are
		// concatenated as they are.
		if (applyId != null) {
			url = AppclientUrl.BASE_URL + "app/" + AppclientUrl.ENTERPERSONINFO_URL + "?userId=" + user.getUserId() + "&token=" + user.getToken() + "&productId=" + productId
					+ "&applyId=" + applyId + "&productName=" + productName;
		} else {
			url = AppclientUrl.BASE_URL + "app/" + AppclientUrl.ENTERPERSONINFO_URL + "?userId=" + user.getUserId() + "&token=" + user.getToken() + "&productId=" + productId + "&productName=" + productName;
		}
		
		// Loading is asynchronous and this method finishes on the main thread first, so JavaScript
		// and both clients set below are in place before any page callback runs.
		personage_webView.loadUrl(url);
		personage_webView.getSettings().setJavaScriptEnabled(true);
		WebViewClient mWebviewclient = new WebViewClient() {
			boolean isPersonagerInfor = false;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// A new dialog is created on every page start, redirects included. The field keeps
				// only the most recent one, which is the one onPageFinished and onDestroy dismiss.
				progressDialog = LoadingDialog.createLoadingDialog(PersonageInfoActivity.this, "正在加载,请稍后.....");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (progressDialog != null && progressDialog.isShowing()) {
					 progressDialog.dismiss();
				 }
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,
					SslError error) {
				handler.cancel();// 证书无效时不继续加载
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The flag is set here and cleared in the next branch on every call, so every
				// navigation the page triggers goes through the applyId parsing below.
				if (!isPersonagerInfor) {
					isPersonagerInfor = true;
				}
				if (isPersonagerInfor) {
					isPersonagerInfor = false;
					try {
						// 页面跳转地址中携带了包含applyId的JSON
						String source = (URLDecoder.decode(url,
								"UTF-8")).split("//")[2];
						JSONObject jsonObject = new JSONObject(source);

						String applyId = jsonObject.getString("applyId");
						Bundle data = new Bundle();
						data.putString("applyId",applyId);
						// On success the next screen receives the applyId and this one closes, so
						// going back skips the form.
						PersonageInfoActivity.this.openActivity(ApplyForDatumActivity.class,data);
						PersonageInfoActivity.this.myFinish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Returning false lets the WebView load the target itself, whether or not the
				// hand-off above happened.
				return false;
			}
		};
		personage_webView.setWebViewClient(mWebviewclient);
		personage_webView.setWebChromeClient(new MyWebChromeClient());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PersonageInfoActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page and session timing begun in onResume; the two calls are kept in matching
		// pairs.
		MobclickAgent.onPageEnd("PersonageInfoActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Closes a loading dialog that is still open if the activity is destroyed before the page
		 // finishes.
		 if (progressDialog != null && progressDialog.isShowing()) {
			 progressDialog.dismiss();
		 }
	}
	/**
	 * Shows the alert text in a native dialog with an empty title and a single confirm button
	 * whose click only closes it.
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			AlertDialog.Builder b = new AlertDialog.Builder(view.getContext());
			b.setTitle("").setMessage(message)
					.setPositiveButton("确定", null);
			// The listener consumes every key, Back included, and only logs it, so the dialog
			// closes only through its button.
			b.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					Log.v("onJsAlert", "keyCode==" + keyCode + "event="
							+ event);
					return true;
				}
			});
			AlertDialog dialog = b.create();
			dialog.show();
			// The alert is confirmed at once, so page script resumes without waiting for the user.
			// Returning true tells the WebView not to show its own alert.
			result.confirm();
			return true;
		};
	}
	
}
