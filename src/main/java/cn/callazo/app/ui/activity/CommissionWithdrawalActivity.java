/*
 * Shows the user's commission amounts and opens the withdrawal screens. On create and on every
 * restart it calls AppClient.extractSearch for the withdrawn, withdrawable and in-process amounts.
 * It writes them into five text views and keeps the withdrawable balance in commissionCount.
 * Clicks pass commissionCount or the shown texts on as Bundle extras to the next activity, and a
 * code of -1 sends the user to the main screen and closes this one.
 */
package cn.callazo.app.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 佣金提现
 */
public class CommissionWithdrawalActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView commission_total;
	private TextView remaining_commission;
	private TextView withdrawal_commission;
	private TextView can_carry_commission;
	private TextView withdrawal_of_commission;
	private Button withdrawal_btn;
	private RelativeLayout withdrawal_details;
	private RelativeLayout reset_withdrawal__pwd;
	private ImageView commission_withdrawalAct_tishi;
	private User user;
	/**
	 * Holds the withdrawable balance from the last successful load; until one arrives it stays
	 * empty, and that empty string is what the withdraw button passes on.
	 */
	private String commissionCount = "";
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_commission_withdrawal, null);
		initActionBar(view);
		setText("佣金提现");
		setContentView(view);
		initView();
	}

	private void initView() {
		// A stored user is required here; its id and token are read now and again on every
		// restart.
		user = StoreService.getInstance().getUserInfo();
		commission_total = (TextView) findViewById(R.id.commission_total);
		remaining_commission = (TextView) findViewById(R.id.remaining_commission);
		withdrawal_commission = (TextView) findViewById(R.id.withdrawal_commission);
		can_carry_commission = (TextView) findViewById(R.id.can_carry_commission);
		withdrawal_of_commission = (TextView) findViewById(R.id.withdrawal_of_commission);
		withdrawal_btn = (Button) findViewById(R.id.withdrawal_btn);
		withdrawal_details = (RelativeLayout) findViewById(R.id.withdrawal_details);
		reset_withdrawal__pwd = (RelativeLayout) findViewById(R.id.reset_withdrawal__pwd);
		commission_withdrawalAct_tishi = (ImageView) findViewById(R.id.commission_withdrawalAct_tishi);
		getExtranctorSearch(user.getUserId(), user.getToken());
		withdrawal_btn.setOnClickListener(this);
		withdrawal_details.setOnClickListener(this);
		reset_withdrawal__pwd.setOnClickListener(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Fetches the amounts again whenever the activity returns after being stopped, such as on
		// coming back from a screen opened in onClick.
		getExtranctorSearch(user.getUserId(), user.getToken());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The page start and end calls are paired across onResume and onPause, so the analytics
		// page time covers only the time this screen is in front.
		MobclickAgent.onPageStart("CommissionManagerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommissionManagerActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawal_btn:// 立刻提现
			Bundle data = new Bundle();
			data.putString("commissionByAll", commissionCount);
			openActivity(ComissionDoExtractActivity.class, data);
			break;
		case R.id.withdrawal_details:// 提现明细
			Bundle bundle = new Bundle();
			// The details screen builds its two total lines from these view texts, so they carry
			// whatever the last load or failure wrote, such as "0" after a network error.
			bundle.putString("withdrawal_commission", withdrawal_commission
					.getText().toString());
			bundle.putString("withdrawal_of_commission",
					withdrawal_of_commission.getText().toString());
			openActivity(ExtractDetailActivity.class, bundle);
			break;
		case R.id.reset_withdrawal__pwd:// 重置提现密码
			openActivity(ResetWithdrawPwdActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 提现搜索接口
	 */
	private void getExtranctorSearch(String userId, String token) {
		progressDialog = LoadingDialog.createLoadingDialog(this,
				"正在加载,请稍后.....");
		AppClient.extractSearch(userId, token, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				showToast("网络连接异常,请检查您的网络连接");
				// Every amount shows "0" on failure, but commissionCount and the hint image keep
				// their earlier state.
				withdrawal_commission.setText("0");
				can_carry_commission.setText("0");
				withdrawal_of_commission.setText("0");
				commission_total.setText("0");
				remaining_commission.setText("0");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				String jsonStr = new String(responseBody);
				JSONObject response;
				try {
					response = new JSONObject(jsonStr);
					int code = response.getInt("code");
					if (code == 0) {
						String data = response.getString("data");
						JSONObject jsonObject = new JSONObject(data);
						// Strips ".00", e.g. "120.00" becomes "120". The sums below parse any amount
						// and show them as whole numbers, as the commission tab does.
						String cashingMoney = jsonObject.getString(
								"cashingMoney").replace(".00", "");
						String balance = jsonObject.getString("balance")
								.replace(".00", "");
						// After stripping, the balance is both the withdrawable figure shown and
						// the value the withdraw button forwards.
						commissionCount = balance;
						String extractCommission = jsonObject.getString(
								"extractCommission").replace(".00", "");
						withdrawal_commission.setText(extractCommission + "");
						can_carry_commission.setText(balance + "");
						withdrawal_of_commission.setText(cashingMoney + "");
						// For example, 120 + 35.50 + 10 = 165.5 shows as 165. A value that does
						// not parse throws here after the first three views are set, and the catch
						// below leaves both totals unchanged.
						commission_total.setText(((int) (Double
								.parseDouble(extractCommission)
								+ Double.parseDouble(balance) + Double
								.parseDouble(cashingMoney)))
								+ "");
						// The remaining amount is balance plus in-process money, cut the same way:
						// 35.50 + 10 = 45.5 shows as 45.
						remaining_commission.setText(((int) (Double.parseDouble(balance) + Double
								.parseDouble(cashingMoney))) + "");

						// The hint check compares the cut-down text, so any remainder below 1, for
						// example 0.4 + 0.3 = 0.7 shown as "0", also makes the image visible.
						if (remaining_commission.getText().toString()
								.equals("0")) {
							commission_withdrawalAct_tishi
									.setVisibility(View.VISIBLE);
						} else {
							commission_withdrawalAct_tishi
									.setVisibility(View.GONE);
						}
					} else if (-1 == code) {
						openActivity(MainFragmentActivity.class);
						myFinish();
					} else {
						// For any other code the server message is shown as a toast and the views
						// keep their earlier values.
						String message = response.getString("message");
						showToast(message + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing for a pending request as the activity goes
		// away.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
