/*
 * Lists the loan products the user can apply for, and offers a phone icon that opens a bottom
 * dialog for calling customer service. The adapter is created empty in initView and filled through
 * addItem as the product response arrives, then notified once. The response code picks the
 * outcome: 0 adds the products, -1 clears the stored user and asks for a new login unless
 * MainFragmentActivity.isDialog is set, and any other value shows the server's message. The
 * loading dialog is made for each request and dismissed when it completes or in onDestroy.
 */
package cn.callazo.app.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.TryingToHelpAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.ProductType;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 竭力帮：可申请的贷款产品列表
 */
public class TryingToHelpActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView tryintohelper_listView;// 产品列表
	private ImageView header_telphone_img_tryinf_tohelper;// 客服呼入电话
	private TryingToHelpAdapter adapter;
	private User user;
	private Dialog dialog;// 加载弹出框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_trying_to_help, null);
		initActionBar(view);
		setText("竭力帮");
		setContentView(view);
		initView();
	}

	/**
	 * 页面初始化
	 */
	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		tryintohelper_listView = (ListView) findViewById(R.id.tryintohelper_listView);
		header_telphone_img_tryinf_tohelper = (ImageView) findViewById(R.id.header_telphone_img_tryinf_tohelper);
		// Binding an empty adapter up front gives the ListView an adapter before the request
		// returns; items are later appended, never replaced.
		adapter = new TryingToHelpAdapter(this, new ArrayList<ProductType>());
		tryintohelper_listView.setAdapter(adapter);
		header_telphone_img_tryinf_tohelper.setOnClickListener(this);
		getProductList(user.getUserId(), user.getToken());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_telphone_img_tryinf_tohelper:
			// Only the phone icon is registered with this listener.
			showDialog();
			break;
		}
	}

	/**
	 * 获取产品列表
	 */
	private void getProductList(String userId, String token) {
		dialog = LoadingDialog.createLoadingDialog(TryingToHelpActivity.this,
				"正在加载,请稍后.....");
		AppClient.getProductList(userId, token, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Dismissed before parsing so it closes even when the body fails to parse.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				String jsonStr = new String(responseBody);
				try {
					JSONObject response = new JSONObject(jsonStr);
					int code = response.getInt("code");// 请求成功标识
					if (code == 0) {
						JSONArray data = response.getJSONArray("data");
						Gson gson = new Gson();
						// Example: four products give four addItem calls followed by one
						// notifyDataSetChanged. Nothing is cleared first, and getProductList is
						// called only from initView.
						for (int i = 0; i < data.length(); i++) {
							adapter.addItem(gson.fromJson(data.getJSONObject(i)
									.toString(), ProductType.class));
						}
						adapter.notifyDataSetChanged();
					} else if (-1 == code) {
						// Unlike the dialog, clearing the stored user happens whatever isDialog
						// is.
						StoreService.getInstance().clearUserInfo();
						if (!MainFragmentActivity.isDialog) {
							LoadingDialog.againLoginDialogActivity(
									TryingToHelpActivity.this,
									response.getString("message")).show();
						}
					} else {
						showToast(response.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				showToast("网络连接异常,请检查您的网络连接");
			}
		});
	}

	/**
	 * 弹出拨打电话dialog
	 */
	private void showDialog() {
		// The dialog is shown before its buttons get listeners; both are set on the main thread in
		// this same call, so no tap can arrive in between.
		final Dialog callDialog = new Dialog(this, R.style.MyDialogStyleBottom);
		View view = View.inflate(this, R.layout.activity_call_phone, null);
		callDialog.setContentView(view);
		callDialog.show();
		((Button) view.findViewById(R.id.call_server_phone_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// ACTION_CALL places the call directly rather than opening the dialer,
						// which needs the CALL_PHONE permission; the dialog closes once the call
						// intent starts.
						startActivity(new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:4000000000")));
						callDialog.dismiss();
					}
				});
		((Button) view.findViewById(R.id.call_server_cancel_btn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						callDialog.dismiss();
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("TryingToHelpActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TryingToHelpActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog still showing so it does not outlive the activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
