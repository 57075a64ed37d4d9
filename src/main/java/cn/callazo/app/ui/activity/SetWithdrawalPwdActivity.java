/*
 * Lets a user set a withdrawal password after proving control of the bound phone with an SMS code.
 * Pressing the code button calls getCode, which validates the phone and posts the request. At the
 * same time onClick disables the button and starts a one-second countdown driven by the Handler
 * and timeCount. Submitting checks that both fields are filled and calls setChangeExtractPassword,
 * which shows a loading dialog and, on code 0, shows the server message and then opens
 * AddBankCardActivity. The eye icon switches the password field between masked and visible input.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 提现密码设置
 */
public class SetWithdrawalPwdActivity extends BaseActivity implements View.OnClickListener {

	private User user;
	private Button setwidthdrawlpwd_getCode_btn, setwidthdrawlpwd__submit;
	private Bundle data;
	private TextView setwidthdrawlpwd_phone;
	private ImageView setwidthdrawlpwd__chioce_btn;// 显示密码图标
	private EditText setwidthdrawlpwd_input_code, setwidthdrawlpwd_input_pwd;// 短信验证码和提现密码
	/**
	 * true means the next press of the toggle switches the field to masked input; false means it
	 * switches it to visible input.
	 */
	private boolean isChioce = true;
	/**
	 * Starts as "" and is overwritten from the "bankCard" extra; it only decides whether
	 * AddBankCardActivity receives the "bankCards" extra.
	 */
	private String bankType = "";
	/**
	 * Seconds left on the resend countdown; reset to 60 on each press of the code button.
	 */
	private int timeCount = 60;
	private Dialog progressDialog;
	
	/**
	 * Message what code that marks a countdown tick; removeMessages uses it to stop the countdown.
	 */
	public static final int GET_VERIFICATION = 35;
	/**
	 * Created without a Looper argument while the activity is constructed, so ticks run on the UI
	 * thread and can change the button directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VERIFICATION:
				// Each tick shows the current count, then decrements and reposts itself one second
				// later. From 60 the label reads 60 down to 1 over 60 seconds; on the tick at 0
				// the label is replaced at once by the original text and the button is enabled
				// again.
				setwidthdrawlpwd_getCode_btn.setText(timeCount+"秒重获取");
				if (timeCount > 0) {
					timeCount--;
					handler.sendEmptyMessageDelayed(GET_VERIFICATION, 1000);
				} else {
					setwidthdrawlpwd_getCode_btn.setEnabled(true);
					setwidthdrawlpwd_getCode_btn.setText("获取验证码");
				}

				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View layout = LayoutInflater.from(this).inflate(R.layout.activity_set_withdrawal, null);
		setContentView(layout);
		initActionBar(layout);
		setText("提现密码设置");

		initView();
	}

	// 初始化控件
	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		// Extras are null when the activity was started without any; bankType then stays "".
		data = getIntent().getExtras();
		if (data != null) {
			bankType = data.getString("bankCard");
		}
		setwidthdrawlpwd_getCode_btn = (Button) findViewById(R.id.setwidthdrawlpwd_getCode_btn);
		setwidthdrawlpwd__submit = (Button) findViewById(R.id.setwidthdrawlpwd__submit);
		setwidthdrawlpwd_input_code = (EditText) findViewById(R.id.setwidthdrawlpwd_input_code);
		setwidthdrawlpwd_input_pwd = (EditText) findViewById(R.id.setwidthdrawlpwd_input_pwd);
		setwidthdrawlpwd__chioce_btn = (ImageView) findViewById(R.id.setwidthdrawlpwd__chioce_btn);

		setwidthdrawlpwd_phone = (TextView) findViewById(R.id.setwidthdrawlpwd_phone);
		// Masks characters 3 to 6 of the phone: "13812345678" gives "138****5678". replace swaps
		// every occurrence of that four-character substring, and the phone needs at least 7
		// characters for subSequence.
		setwidthdrawlpwd_phone.setText("* 绑定手机号码为:" + user.getPhone().replace(user.getPhone().subSequence(3, 7), "****")+",请先设置提现密码,在进行银行卡绑定.");
		setwidthdrawlpwd_getCode_btn.setOnClickListener(this);
		setwidthdrawlpwd__submit.setOnClickListener(this);
		setwidthdrawlpwd__chioce_btn.setOnClickListener(this);
	}

	// 重写事件监听方法
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setwidthdrawlpwd_getCode_btn:// 获取验证码
			String phone = user.getPhone();
			// A null phone only shows a toast and starts no countdown.
			if(phone!=null){
				getCode(phone);
				// The button is disabled and the countdown starts as soon as the request is sent,
				// without waiting for the response. Both failure paths in getCode remove the
				// pending countdown message and re-enable the button.
				setwidthdrawlpwd_getCode_btn.setEnabled(false);
				// A countdown stopped early by a failed request leaves timeCount below 60, so it
				// is reset before the first tick.
				timeCount = 60;
				handler.sendEmptyMessage(GET_VERIFICATION);
				
			}else{
				showToast("请输入手机号");
			}

			
			break;
		case R.id.setwidthdrawlpwd__chioce_btn:// 切换密码显示方式
			if (isChioce) {
				isChioce = false;
				setwidthdrawlpwd__chioce_btn.setImageResource(R.drawable.chioce_btn02);
				setwidthdrawlpwd_input_pwd
								.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				setwidthdrawlpwd_input_pwd.postInvalidate();
				// Puts the cursor back at the end of the typed text after the input type change.
				CharSequence text = setwidthdrawlpwd_input_pwd.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}

			} else {
				isChioce = true;
				setwidthdrawlpwd__chioce_btn.setImageResource(R.drawable.chioce_btn01);
				setwidthdrawlpwd_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				setwidthdrawlpwd_input_pwd.postInvalidate();
				CharSequence text = setwidthdrawlpwd_input_pwd.getText();
				if (text instanceof Spannable) {
					Spannable spanText = (Spannable) text;
					Selection.setSelection(spanText, text.length());
				}

			}
			break;
		case R.id.setwidthdrawlpwd__submit:// 提交
			String verificationCode = setwidthdrawlpwd_input_code.getText().toString();
			String password = setwidthdrawlpwd_input_pwd.getText().toString();

			// Only emptiness is checked here; the code and the password format are left to the
			// server.
			if (verificationCode.equals("")) {
				Utils.showMessage(SetWithdrawalPwdActivity.this, "请输入您的短信验证码");
			} else if (password.equals("")) {
				Utils.showMessage(SetWithdrawalPwdActivity.this, "请您输入您的提现密码");
			} else {
				setChangeExtractPassword(user.getUserId(), user.getToken(), user.getPhone(), verificationCode, password);
			}
			break;
			default:
				break;
		}
	}

	/**
	 * 获取验证码
	 * 
	 * @param userPhone
	 *            电话号码
	 */
	private void getCode(String userPhone) {

		// The phone must be non-empty and pass isMobilePhoneVerify before any request is sent;
		// otherwise only a message is shown.
		if (!"".equals(userPhone)) {
			if (isMobilePhoneVerify(userPhone)) {
				AppClient.getCode("", userPhone, "3", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						try {
							JSONObject json = new JSONObject(result);
							final int code = json.getInt("code");
							// Code 0 lets the countdown keep running; any other code shows the
							// server message and stops it.
							if (code == 0) {
								showToast("验证码已发送,请注意查收您的短信");
							} else {
								final String message = json.getString("message");
								Utils.showMessage(SetWithdrawalPwdActivity.this, message);
								// removeMessages drops the pending tick, ending the countdown, so
								// the label is restored here because no final tick will run.
								handler.removeMessages(GET_VERIFICATION);
								setwidthdrawlpwd_getCode_btn.setEnabled(true);
								setwidthdrawlpwd_getCode_btn.setText("获取验证码");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						showToast("网络链接异常,请检查您的网络连接");
						handler.removeMessages(GET_VERIFICATION);
						setwidthdrawlpwd_getCode_btn.setEnabled(true);
						setwidthdrawlpwd_getCode_btn.setText("获取验证码");
					}
				});
			} else {
				Utils.showMessage(SetWithdrawalPwdActivity.this, "您输入的手机号错误,请重新输入");
			
			}
		} else {
			Utils.showMessage(SetWithdrawalPwdActivity.this, "请输入您的手机号");
		}
		
	}

	/**
	 * 设置提现密码
	 * 
	 * @param userId
	 *            用户id
	 * @param token
	 *            凭证
	 * @param telephone
	 *            手机号码
	 * @param checkCode
	 *            验证码
	 * @param newPassword
	 *            新密码
	 */
	private void setChangeExtractPassword(String userId, String token, String telephone,
			String checkCode, String newPassword) {
		// The dialog is shown before the request, and both callbacks dismiss it before handling
		// the reply.
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在提交,请稍后...");
		AppClient.changeExtractPassword(userId, token, telephone, checkCode, "3", newPassword,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}
						String result = new String(arg2);
						try {
							JSONObject json = new JSONObject(result);
							final int code = json.getInt("code");
							if (code == 0) {

								AlertDialog.Builder builder = new AlertDialog.Builder(SetWithdrawalPwdActivity.this);
								builder.setTitle("提示");
								// The dialog text is the server's own message; only its OK button
								// moves on to the next screen.
								builder.setMessage(json.getString("message"));
								builder.setPositiveButton("确定",
										new android.content.DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Bundle data = new Bundle();
												// getString returns null when the extras lack
												// "bankCard", and only then is the extra skipped;
												// with no extras at all bankType stays "" and the
												// extra is still added.
												if (bankType != null) {
													data.putString("bankCards", "bankCard");
												}
												openActivity(AddBankCardActivity.class, data);
												myFinish();
											}
										});
								builder.show();

							} else {
								// A non-zero code keeps the screen open with the entered values,
								// so the user can correct them and submit again.
								String message = json.getString("message");
								Utils.showMessage(SetWithdrawalPwdActivity.this, message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						Utils.showMessage(SetWithdrawalPwdActivity.this, "网络连接异常,请检查您的网络连接");
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}

					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SetWithdrawalPwdActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SetWithdrawalPwdActivity");
		MobclickAgent.onPause(this);
	}
	/** 离开界面时停止倒计时 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending ticks stops the handler from changing the button after the activity is
		// gone.
		handler.removeMessages(GET_VERIFICATION);
	}
}
