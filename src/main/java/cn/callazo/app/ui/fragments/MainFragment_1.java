/*
 * Provides the home tab content: seven entry buttons, plus a fetch of the commission rates each
 * time the view is created. Each click maps its view id to a target activity and a type_class tag.
 * open checks the application's login flag and either opens the activity directly or starts login
 * with that tag. The rates are written to public static fields that other screens can read, and
 * they stay 0 until a successful response arrives.
 */
package cn.callazo.app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import cn.callazo.app.AppContext;
import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.JfFragment;
import cn.callazo.app.ui.activity.AcceptApprenticeActivity;
import cn.callazo.app.ui.activity.CarLoanActivity;
import cn.callazo.app.ui.activity.FastEasyCreditActivity;
import cn.callazo.app.ui.activity.HouseLoanActivity;
import cn.callazo.app.ui.activity.LoginActivity;
import cn.callazo.app.ui.activity.MessageActivity;
import cn.callazo.app.ui.activity.MySelfLoanActivity;
import cn.callazo.app.ui.activity.TryingToHelpActivity;

/**
 * 首页：各贷款入口、收徒、消息；未登录时先登录（type_class 决定登录后打开的页面）
 */
public class MainFragment_1 extends JfFragment implements View.OnClickListener {

	/** 快易帮佣金比例（系统参数） */
	public static Float f_commissionSimpleRate = 0f;
	/** 竭力帮佣金比例（系统参数） */
	public static Float f_commissionDetailRate = 0f;

	private View view;
	private TextView fast_easy_credit_img, commercial_credit_img, riding_is_borrowed_img, and_mortgage_img,
			trying_to_help_img, collect_apprentice_img, message_img;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is kept in a field so initView can look up the buttons in it, so initView must
		// run after this assignment.
		view = inflater.inflate(R.layout.activity_main_fragment_1, null);
		initView();
		// This runs on each onCreateView, so the rates are fetched again whenever a new home
		// fragment is created, for example when switching back to the home tab.
		getSystemParams();
		return view;
	}

	/** 初始化界面 */
	private void initView() {
		fast_easy_credit_img = (TextView) view.findViewById(R.id.fast_easy_credit_img);
		commercial_credit_img = (TextView) view.findViewById(R.id.commercial_credit_img);
		riding_is_borrowed_img = (TextView) view.findViewById(R.id.riding_is_borrowed_img);
		and_mortgage_img = (TextView) view.findViewById(R.id.and_mortgage_img);
		trying_to_help_img = (TextView) view.findViewById(R.id.trying_to_help_img);
		collect_apprentice_img = (TextView) view.findViewById(R.id.collect_apprentice_img);
		message_img = (TextView) view.findViewById(R.id.message_img);
		fast_easy_credit_img.setOnClickListener(this);
		commercial_credit_img.setOnClickListener(this);
		riding_is_borrowed_img.setOnClickListener(this);
		and_mortgage_img.setOnClickListener(this);
		trying_to_help_img.setOnClickListener(this);
		collect_apprentice_img.setOnClickListener(this);
		message_img.setOnClickListener(this);
	}

	/** 系统参数：佣金比例 */
	private void getSystemParams() {
		AppClient.getSystemParams(new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject response = new JSONObject(new String(responseBody));
					// Only code 0 updates the rates. Any other code, a parse error or a network
					// failure leaves the previous values in place, which are 0 if nothing has
					// arrived yet.
					if (response.getInt("code") == 0) {
						// data is a JSON object encoded as a string, so it is parsed a second
						// time. The rates come as strings for Float.valueOf. If the detail rate
						// fails to parse, the simple rate has already been updated.
						JSONObject data = new JSONObject(response.getString("data"));
						f_commissionSimpleRate = Float.valueOf(data.getString("commissionSimpleRate"));
						f_commissionDetailRate = Float.valueOf(data.getString("commissionDetailRate"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A network failure is ignored, and the rates keep their current values.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_easy_credit_img:
			// Each tag is passed unchanged as type_class to the login screen when the user is not
			// logged in.
			open(FastEasyCreditActivity.class, "fast");
			break;
		case R.id.commercial_credit_img:
			open(MySelfLoanActivity.class, "belive");
			break;
		case R.id.riding_is_borrowed_img:
			open(CarLoanActivity.class, "car");
			break;
		case R.id.and_mortgage_img:
			open(HouseLoanActivity.class, "house");
			break;
		case R.id.trying_to_help_img:
			open(TryingToHelpActivity.class, "jieli");
			break;
		case R.id.collect_apprentice_img:
			open(AcceptApprenticeActivity.class, "accept");
			break;
		case R.id.message_img:
			open(MessageActivity.class, "message");
			break;
		default:
			break;
		}
	}

	/** 已登录时打开页面，否则先登录 */
	private void open(Class<?> cls, String type_class) {
		// The login flag comes from the application object, which is the same check
		// MainFragmentActivity uses for its tabs.
		if (((AppContext) getActivity().getApplication()).isLogin()) {
			openActivity(cls);
		} else {
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			intent.putExtra("type_class", type_class);
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only page start and end are reported here, while the host activity reports the resume
		// and pause timing.
		MobclickAgent.onPageStart("MainFragment_1");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainFragment_1");
	}

}
