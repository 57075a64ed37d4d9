/*
 * Hosts the four bottom tabs and swaps fragments in one shared content area. Tapping home always
 * shows the home fragment. The other tabs first check the application's login flag and open the
 * login screen instead when the user is logged out. The loan tab fetches the loan list first. It
 * selects the tab and shows the fragment only when the server answers code 0, passing the list as
 * a serializable argument. readData runs on both creation and onNewIntent, so any launch carrying
 * data "login" leads to the login screen.
 */
package cn.callazo.app.ui.fragment.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import cn.callazo.app.AppContext;
import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseFragmentActivity;
import cn.callazo.app.bean.MyLoanBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.LoginActivity;
import cn.callazo.app.ui.fragments.ComissionFragment;
import cn.callazo.app.ui.fragments.MainFragment_1;
import cn.callazo.app.ui.fragments.MemberCenterFragment;
import cn.callazo.app.ui.fragments.MyLoanFragment;
import cn.callazo.app.utils.FragmentUtils;

/**
 * 主页面：底部四个标签 首页、佣金、我的贷款、会员中心
 */
public class MainFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {

	/** 登录过期对话框是否正在显示 */
	public static boolean isDialog = false;

	private TextView home_icon, money_icon, order_indent_icon, member_center_icon;
	/**
	 * Holds the loading dialog of the latest loan request, so the response callbacks and onDestroy
	 * can dismiss it.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity_main);
		initView();
		// This runs only on a fresh start. After a recreation the fragment manager restores the
		// shown fragment itself, and adding a new home fragment here would replace it.
		if (savedInstanceState == null) {
			selectTab(home_icon);
			showFragment(new MainFragment_1());
			/** 6.0 起危险权限在运行时授予：一次申请代码用到的 */
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				// All six permissions are requested together, and the result comes back with
				// request code 1.
				requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION,
						Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_CONTACTS,
						Manifest.permission.CALL_PHONE, Manifest.permission.CAMERA,
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
			}
		}
		// This runs on every creation, including recreations, so a start intent carrying data
		// "login" always opens login.
		readData();
	}

	/** singleTask：回到首页时取新的 intent */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent is needed because getIntent would otherwise still return the first intent, and
		// readData would check stale extras.
		setIntent(intent);
		readData();
	}

	/** data 为 "login"（身份证号已注册）时去登录 */
	private void readData() {
		if ("login".equals(getIntent().getStringExtra("data"))) {
			openLogin();
		}
	}

	/** 登录页，登录后回会员中心 */
	private void openLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// type_class tells the login screen which page to open after login; here it is the member
		// centre.
		intent.putExtra("type_class", "membercenter");
		startActivity(intent);
	}

	/** 初始化界面 */
	private void initView() {
		home_icon = (TextView) findViewById(R.id.home_icon);
		money_icon = (TextView) findViewById(R.id.money_icon);
		order_indent_icon = (TextView) findViewById(R.id.order_indent_icon);
		member_center_icon = (TextView) findViewById(R.id.member_center_icon);
		home_icon.setOnClickListener(this);
		money_icon.setOnClickListener(this);
		order_indent_icon.setOnClickListener(this);
		member_center_icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Home needs no login, so it is handled before the login check.
		if (v.getId() == R.id.home_icon) {
			selectTab(home_icon);
			showFragment(new MainFragment_1());
			return;
		}
		/** 其余标签需要登录 */
		if (!((AppContext) getApplication()).isLogin()) {
			openLogin();
			return;
		}
		switch (v.getId()) {
		case R.id.money_icon:
			selectTab(money_icon);
			showFragment(new ComissionFragment());
			break;
		case R.id.order_indent_icon:
			// The tab is not selected here. getMyLoan selects it only after the list loads, so a
			// failed request leaves the previous tab showing.
			User user = StoreService.getInstance().getUserInfo();
			getMyLoan(user.getUserId(), user.getToken());
			break;
		case R.id.member_center_icon:
			selectTab(member_center_icon);
			showFragment(new MemberCenterFragment());
			break;
		default:
			break;
		}
	}

	/** 我的贷款：取贷款列表后显示 */
	private void getMyLoan(String userId, String token) {
		// The dialog is created before the request starts and is dismissed in both the success and
		// the failure callback.
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载,请稍后...");
		AppClient.selectLoan(userId, token, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				try {
					JSONObject response = new JSONObject(new String(responseBody));
					int code = response.getInt("code");
					// Code 0 means success. data holds a JSON array as a string, and each element
					// is parsed by Gson into a MyLoanBean. An empty array still shows the
					// fragment, with an empty list.
					if (code == 0) {
						ArrayList<MyLoanBean> list_my_loan = new ArrayList<MyLoanBean>();
						JSONArray array = new JSONArray(response.getString("data"));
						Gson gson = new Gson();
						for (int i = 0; i < array.length(); i++) {
							list_my_loan.add(gson.fromJson(array.getString(i), MyLoanBean.class));
						}
						Bundle bundle = new Bundle();
						bundle.putSerializable("list_my_loan", list_my_loan);
						MyLoanFragment myLoanFragment = new MyLoanFragment();
						myLoanFragment.setArguments(bundle);
						selectTab(order_indent_icon);
						showFragment(myLoanFragment);
					} else if (code == -1) {
						if (!isDialog) {
							StoreService.getInstance().clearUserInfo();
							LoadingDialog.againLoginDialogActivity(MainFragmentActivity.this,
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showToast("网络链接异常,请检查您的网络连接");
			}
		});
	}

	/** 在内容区显示 fragment */
	private void showFragment(Fragment fragment) {
		Bundle bundle = new Bundle();
		// noBackStack keeps tab switches out of the back stack, so Back leaves the activity
		// instead of stepping through earlier tabs.
		bundle.putBoolean("noBackStack", true);
		FragmentUtils.navigateTo(getSupportFragmentManager(), fragment, bundle);
	}

	/** 选中标签 */
	private void selectTab(TextView tab) {
		// Every tab is reset on each call so that exactly one stays selected. The chosen tab gets
		// main_tonal and the rest get c_huise.
		TextView[] tabs = { home_icon, money_icon, order_indent_icon, member_center_icon };
		for (TextView t : tabs) {
			t.setSelected(t == tab);
			t.setTextColor(getResources().getColor(t == tab ? R.color.main_tonal : R.color.c_huise));
		}
	}

	/** 结果交给 fragment（fragment 自己发起的请求由 super 转交） */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main_context);
		// Requests started by the activity have zero in the upper 16 bits. Fragment-started
		// requests carry a non-zero index there and are already delivered by super. For example,
		// 65541 >> 16 is 1, so that request is skipped here, which avoids delivering it twice.
		if ((requestCode >> 16) == 0 && fragment != null) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainFragmentActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainFragmentActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity window when the activity
		// closes during a request.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
