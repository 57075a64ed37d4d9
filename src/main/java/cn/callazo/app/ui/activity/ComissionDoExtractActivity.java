/*
 * Screen for withdrawing a commission balance to a bank card. On creation it starts two requests:
 * one fills the balance label, and the other loads the bound cards and shows the first as the
 * payout card, or shows the unbound layout when none exist. The selected card's code, number and
 * province/city fields are shared state. They are set by that load, by a returned card choice and
 * by the area picker, and are all sent with the withdraw request. A server code of -1 is treated
 * as a lost session. It either returns to the main screen or clears the stored user and shows a
 * re-login dialog.
 */
package cn.callazo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.BankCardOrdderBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.widget.MtScrollView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 佣金提现
 */
public class ComissionDoExtractActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	private LinearLayout unbound_layout;
	private ImageView bank_code_icon;
	private TextView bank_card_name;
	private TextView bank_card_number;
	private EditText withdraw_money;
	private EditText withdraw_pwd;
	private Button countersign_withdraw_btn;
	private ImageView chioce_btn_extract;
	private TextView switch_btn;
	private RelativeLayout ordertobind_layout;
	private TextView pinless_btn;
	private MtScrollView commission_doextract_scrollView;
	private TextView balance_money;
	/**
	 * True while the password field shows plain text; the eye button flips it and swaps the icon
	 * and input type together.
	 */
	private boolean isChioce = false;
	/**
	 * Card code and number sent with the withdraw request; they stay empty if no card has been
	 * loaded or picked before submitting.
	 */
	private String bankCode = "";
	private String bankCardNum = "";
	/**
	 * Only set from a returned card choice; the loaded default card writes its name straight to
	 * the label instead.
	 */
	private String bankCardName = "";
	private User user;
	private Dialog progressDialog;
	private Gson gson;
	/**
	 * Set when the password-setup screen opens, so that onRestart reloads the card list exactly
	 * once on return.
	 */
	boolean isBankCard = false;
	/**
	 * Issuing-area fields of the selected card, taken from the first loaded card, a returned card
	 * choice or the area picker, and passed to the withdraw request.
	 */
	private String cityCd;
	private String cityName;
	private String provId;
	private String provNm;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The view is inflated first so the action bar can be set up on it before it becomes the
		// content view.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_comission_do_extract, null);
		initActionBar(view);
		setText("提现");
		setContentView(view);
		initView();

	}

	@SuppressLint("NewApi") private void initView() {
		// Read once here; every request on this screen uses this user's id and token.
		user = StoreService.getInstance().getUserInfo();
		ordertobind_layout = (RelativeLayout) findViewById(R.id.ordertobind_layout);
		unbound_layout = (LinearLayout) findViewById(R.id.unbound_layout);
		bank_code_icon = (ImageView) findViewById(R.id.bank_code_icon);
		switch_btn = (TextView) findViewById(R.id.switch_btn);
		bank_card_name = (TextView) findViewById(R.id.bank_card_name);
		bank_card_number = (TextView) findViewById(R.id.bank_card_number);
		pinless_btn = (TextView) findViewById(R.id.pinless_btn);
		balance_money = (TextView) findViewById(R.id.balance_money);
		withdraw_money = (EditText) findViewById(R.id.withdraw_money);
		withdraw_pwd = (EditText) findViewById(R.id.withdraw_pwd);
		chioce_btn_extract = (ImageView) findViewById(R.id.chioce_btn_extract);
		countersign_withdraw_btn = (Button) findViewById(R.id.countersign_withdraw_btn);
		commission_doextract_scrollView = (MtScrollView) findViewById(R.id.commission_doextract_scrollView);

		// 提现查询ajax
		getExtranctorSearch(user.getUserId(), user.getToken());
		// 提现绑卡列表
		getBankCardSearch(user.getUserId(), user.getToken());

		switch_btn.setOnClickListener(this);
		pinless_btn.setOnClickListener(this);
		chioce_btn_extract.setOnClickListener(this);
		countersign_withdraw_btn.setOnClickListener(this);
		// Any touch-down on the scroll area hides the soft keyboard; returning false still lets
		// the scroll view handle the touch.
		commission_doextract_scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (getCurrentFocus() != null)
						((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				}
				return false;
			}
		});
	}

	@Override protected void onResume() {
		super.onResume();
		// Analytics page timing; onPause ends the same named page, so the two must stay paired.
		MobclickAgent.onPageStart("ComissionDoExtractActivity");
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ComissionDoExtractActivity");
		MobclickAgent.onPause(this);
	}

	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.switch_btn: // 切换银行卡
			Intent switchBankCardIntent = new Intent();
			switchBankCardIntent.setClass(this, BankCardListActivity.class);
			// Both launches use request code 100101, and onActivityResult applies card data for it
			// only when the result code is 100102, whichever screen returns it.
			startActivityForResult(switchBankCardIntent, 100101);
			break;
		case R.id.pinless_btn: // 设置提现密码
			Intent setWithdrawalPwdIntent = new Intent();
			setWithdrawalPwdIntent.setClass(this, SetWithdrawalPwdActivity.class);
			startActivityForResult(setWithdrawalPwdIntent, 100101);
			isBankCard = true;
			break;
		case R.id.chioce_btn_extract: // 查看密码
			if (isChioce) {
				isChioce = false;
				chioce_btn_extract.setImageResource(R.drawable.chioce_btn02);
				// Hidden mode needs the text class plus the password variation, while visible mode
				// sets only the visible-password variation.
				withdraw_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // 设置为隐藏密码
				withdraw_pwd.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = withdraw_pwd.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			} else {
				isChioce = true;
				chioce_btn_extract.setImageResource(R.drawable.chioce_btn01);
				withdraw_pwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD); // 设置为显示密码
				withdraw_pwd.postInvalidate();
				// 切换后将EditText光标置于末尾
				CharSequence charSequence = withdraw_pwd.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
			break;
		case R.id.countersign_withdraw_btn: // 提现
			// Disabled at once so repeated taps cannot send duplicate requests. Each path that
			// does not submit re-enables it, as do the request's error callbacks. On success it
			// stays disabled until the activity finishes.
			countersign_withdraw_btn.setEnabled(false);
			String extractAmt = withdraw_money.getText().toString().trim();
			String extractPassword = withdraw_pwd.getText().toString().trim();
			// Both inputs are only checked for being non-blank after trimming; the amount's format
			// is left to the server.
			if (!"".equals(extractAmt)) {
				if (!"".equals(extractPassword)) {
					getDoExtract(user.getUserId(), user.getToken(), bankCode, bankCardNum, extractAmt, extractPassword);
				} else {
					countersign_withdraw_btn.setEnabled(true);
					showToast("请输入您的提现密码");
				}
			} else {
				countersign_withdraw_btn.setEnabled(true);
				showToast("请输入您提现金额");
			}
			break;
		default:
			break;
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Expects the card extras in the returned bundle; a missing area code is caught just
		// below.
		if (requestCode == 100101 && resultCode == 100102) {
			Bundle bundle = data.getExtras();
			bankCode = bundle.getString("bankCode");
			bankCardNum = bundle.getString("bankCardNum");
			bankCardName = bundle.getString("bankCardName");
			cityCd = bundle.getString("areaCode");
			cityName = bundle.getString("areaName");
			provId = bundle.getString("provCode");
			provNm = bundle.getString("provName");
			// The area counts as unbound when it is null, empty or the literal text "null". The
			// dialog cannot be cancelled, so its confirm button, which opens the area picker, is
			// the way on.
			if (cityCd == null || cityCd.equals("") || cityCd.equals("null")) {
				AlertDialog.Builder againDialog = BankDialog(this, "提现银行卡暂未绑定开卡地区，请先绑定开卡地区");
				againDialog.setCancelable(false);
				againDialog.show();
			}
			// Keeps the last four characters for display; for a number ending "1234" the label
			// becomes "(尾号1234)提现". The number must be at least four characters long.
			String bankNum = bankCardNum.substring(bankCardNum.length() - 4, bankCardNum.length());
			// The icon is looked up by the resource name "bank_" plus the bank code.
			int bankcodeId = Utils.getResourceId("bank_" + bankCode);
			bank_code_icon.setImageResource(bankcodeId);
			bank_card_name.setText(bankCardName);
			bank_card_number.setText("(尾号" + bankNum + ")提现");
		}
		// Result of the area picker opened from BankDialog; only the province and city fields
		// change, and the selected card stays the same.
		if (requestCode == 1112 && resultCode == 9528) {
			provId = data.getStringExtra("ProvId");
			provNm = data.getStringExtra("ProvNm");
			cityCd = data.getStringExtra("cityCd");
			cityName = data.getStringExtra("cityNm");
		}

	}

	@Override protected void onRestart() {
		super.onRestart();
		// 从设置提现密码页面返回后重新加载银行卡列表
		if (isBankCard) {
			isBankCard = false;
			getBankCardSearch(user.getUserId(), user.getToken());
		}
	}

	// 提现绑卡列表
	private void getBankCardSearch(String userId, String token) {
		// Creates a dialog only when none exists, so the one made by getExtranctorSearch during
		// initView is reused.
		if (progressDialog == null) {
			progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载,请稍后.....");
		}
		AppClient.getBankCardSearch(userId, token, new AsyncHttpResponseHandler() {

			@Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				// Re-enables submitting whatever code the server returns.
				countersign_withdraw_btn.setEnabled(true);
				String jsonStr = new String(responseBody);
				try {
					JSONObject response = new JSONObject(jsonStr);
					int code = response.getInt("code");
					if (code == 0) {
						JSONArray data = response.getJSONArray("data");
						if (null == gson) {
							gson = new Gson();
						}
						ArrayList<BankCardOrdderBean> bankOrderList = new ArrayList<BankCardOrdderBean>();
						for (int i = 0; i < data.length(); i++) {
							JSONObject object = data.getJSONObject(i);
							// Each array element is converted to a bean by Gson through its JSON
							// text.
							BankCardOrdderBean bankCardOrdderBean = gson.fromJson(object.toString(), BankCardOrdderBean.class);
							bankOrderList.add(bankCardOrdderBean);
						}
						// The first card in the server's list becomes the default payout card, and
						// its area fields replace any earlier ones.
						if (bankOrderList.size() > 0) {
							ordertobind_layout.setVisibility(View.VISIBLE);
							unbound_layout.setVisibility(View.GONE);
							bankCode = bankOrderList.get(0).getBankCode();
							bankCardNum = bankOrderList.get(0).getBankCardNum();
							int bankcodeId = Utils.getResourceId("bank_" + bankOrderList.get(0).getBankCode());
							bank_code_icon.setImageResource(bankcodeId);
							bank_card_name.setText(bankOrderList.get(0).getBankName());
							String bankNum = bankOrderList.get(0).getBankCardNum();
							bankNum = bankNum.substring(bankNum.length() - 4, bankNum.length());
							provId = bankOrderList.get(0).getProvCode();
							provNm = bankOrderList.get(0).getProvName();
							cityCd = bankOrderList.get(0).getAreaCode();
							cityName = bankOrderList.get(0).getAreaName();
							bank_card_number.setText("(尾号" + bankNum + ")提现");
							/**
							 * 判断开卡地区是否存在，如果不存在则需要先绑定
							 */
							if ((bankOrderList.get(0).getAreaCode() == null) || (bankOrderList.get(0).getAreaCode().equals("")) || (bankOrderList.get(0).getAreaCode().equals("null"))) {
								AlertDialog.Builder againDialog = BankDialog(ComissionDoExtractActivity.this, "提现银行卡暂未绑定开卡地区，请先绑定开卡地区");
								againDialog.setCancelable(false);
								againDialog.show();
							}
						} else {
							ordertobind_layout.setVisibility(View.GONE);
							unbound_layout.setVisibility(View.VISIBLE);
						}
					} else if (-1 == code) {
						openActivity(MainFragmentActivity.class);
						myFinish();
					} else {
						// Any other code shows the server's message text.
						String message = response.getString("message");
						showToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse failures, such as a missing field, are only logged after the dialog
					// closes; the layouts keep their previous visibility.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog.cancel();
					}
				}
			}

			@Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				ComissionDoExtractActivity.this.showToast("网络连接异常,请检查您的网络连接");
				countersign_withdraw_btn.setEnabled(true);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
			}
		});
	}

	// 执行提现
	private void getDoExtract(String userId, String token, String bankCode, String bankCardNum, String extractAmt, String extractPassword) {
		// Always creates a new dialog and overwrites the field. Unlike the loading dialogs, this
		// one can be cancelled.
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在提交,请稍后.....");
		progressDialog.setCancelable(true);
		// The area fields come from activity state rather than parameters, so a card picked
		// without an area sends whatever values were set last.
		AppClient.doExtract(userId, token, bankCode, bankCardNum, extractAmt, extractPassword, cityCd, cityName, provId, provNm, new AsyncHttpResponseHandler() {

			@Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				String jsonStr = new String(responseBody);
				try {
					JSONObject response = new JSONObject(jsonStr);
					int code = response.getInt("code");
					// On success a dialog confirms the request, and its button finishes the
					// activity; the submit button is left disabled.
					if (code == 0) {
						AlertDialog.Builder doExtractDialog = new AlertDialog.Builder(ComissionDoExtractActivity.this);
						doExtractDialog.setTitle("提示");
						doExtractDialog.setMessage("您的提现申请已成功提交");
						doExtractDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override public void onClick(DialogInterface dialog, int which) {
								finish();
							}
						});
						doExtractDialog.show();
					} else if (-1 == code) {
						openActivity(MainFragmentActivity.class);
						myFinish();
					} else {
						// Server rejections re-enable the button so the user can correct the input
						// and retry.
						countersign_withdraw_btn.setEnabled(true);
						String message = response.getString("message");
						showToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog.cancel();
					}
					countersign_withdraw_btn.setEnabled(true);
				}

			}

			@Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				ComissionDoExtractActivity.this.showToast("网络连接异常,请检查您的网络连接");
				countersign_withdraw_btn.setEnabled(true);
			}
		});
	}

	// 提现查询ajax
	private void getExtranctorSearch(String userId, String token) {
		// Replaces progressDialog unconditionally, which is what lets getBankCardSearch reuse this
		// instance.
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载,请稍后.....");
		AppClient.extractSearch(userId, token, new AsyncHttpResponseHandler() {

			@Override public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				showToast("网络连接异常,请检查您的网络连接");
			}

			@Override public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				String jsonStr = new String(responseBody);
				try {
					JSONObject response = new JSONObject(jsonStr);
					int code = response.getInt("code");
					if (code == 0) {
						String date = response.getString("data");
						JSONObject datas = new JSONObject(date);
						String balance = datas.getString("balance");
						// Parsed as a double and cut toward zero for display, so "12.99" shows as
						// "12".
						balance_money.setText(((int) Double.parseDouble(balance)) + "");
					} else if (-1 == code) {
						// 显示登录过期Dialog,isDialog=true，则说明该页面已经有对话框了
						// 其他页面要进入需要判断下该静态变量的值。
						if (MainFragmentActivity.isDialog == false) {
							String messageString = response.getString("message");
							// Stored user info is cleared before the dialog is shown.
							StoreService.getInstance().clearUserInfo();
							AlertDialog.Builder againDialog = LoadingDialog.againLoginDialogActivity(ComissionDoExtractActivity.this, messageString);
							againDialog.show();
						}
					} else {
						String message = response.getString("message");
						showToast(message + "");
					}

				} catch (Exception e) {
					e.printStackTrace();
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog.cancel();
					}
				}
			}
		});
	}

	@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@SuppressLint("NewApi") @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only enables the button and makes it fully opaque when the changed text is longer than
		// six characters and bankCode is non-null; it never disables it.
		if (s.toString().length() > 6 && (bankCode != null) && (withdraw_money.toString().length() > 0)) {
			countersign_withdraw_btn.setEnabled(true);
			countersign_withdraw_btn.setAlpha(1);
		}
	}

	@SuppressLint("NewApi") @Override public void afterTextChanged(Editable s) {
	}

	/**
	 * 提示绑定开卡地区的AlertDialog，确定后跳转到地区选择页面
	 * 
	 * @param message
	 * @return builder
	 */
	public AlertDialog.Builder BankDialog(final Context context, String message) {
		// Reuses the re-login dialog layout and fills only its hint_message text.
		AlertDialog.Builder loginHintMessage = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(R.layout.again_login_dialog_activity, null);
		TextView hintMessage = (TextView) view.findViewById(R.id.hint_message);
		hintMessage.setText(message + "");
		loginHintMessage.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override public void onClick(DialogInterface dialog, int which) {
				// The button colour is set at click time, just before the dialog is dismissed.
				Button PositiveButton = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
				PositiveButton.setTextColor(context.getResources().getColor(R.color.blue));// 设置确定按钮字体颜色
				Intent loginIntent = new Intent();
				loginIntent.putExtra("bank", "value");
				loginIntent.setClass(context, CityAndCountryActivity.class);
				dialog.dismiss();
				// Started on this activity rather than on context, so the picker's result always
				// returns to onActivityResult with request code 1112.
				startActivityForResult(loginIntent, 1112);

			}
		});
		loginHintMessage.setView(view);
		return loginHintMessage;
	}

	/**
	 * 销毁时若进度条框没消失,做销毁处理
	 */
	@Override protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still left showing by a pending request when the screen is destroyed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}

}
