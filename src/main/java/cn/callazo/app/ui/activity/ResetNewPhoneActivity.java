/*
 * Lets a logged-in user replace their phone number by entering the new number, requesting an SMS
 * code and submitting it. The stored user is read once in initView, and its id and token go with
 * the change request. The code button drives a handler countdown, which getCode's failure callback
 * stops. On success the stored user info is cleared, the login screen is started with a
 * "type_class" extra, and this screen closes.
 */
package cn.callazo.app.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.widget.MtScrollView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 设置新手机号码
 */
public class ResetNewPhoneActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText reset_new_phone, reset_new_code;
	/**
	 * A new dialog is created on every submit in verifyPhoneCode.
	 */
	private ProgressDialog progressDialog;
	private View view;
	private MtScrollView new_phone_scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_new_phone,
				null);
		setContentView(view);
		initActionBar(view);
		setText("修改手机号码");
		initView();
	}

	/**
	 * Read once when the view is built, so later changes to the stored user are not seen by this
	 * screen.
	 */
	private User user;
	private Button reset_new_getCode_btn, reset_new_submit;

	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		reset_new_phone = (EditText) findViewById(R.id.reset_new_phone);
		reset_new_code = (EditText) findViewById(R.id.reset_new_code);
		reset_new_getCode_btn = (Button) findViewById(R.id.reset_new_getCode_btn);
		reset_new_submit = (Button) findViewById(R.id.reset_new_submit);
		new_phone_scrollView = (MtScrollView) findViewById(R.id.new_phone_scrollView);
		reset_new_getCode_btn.setOnClickListener(this);
		reset_new_submit.setOnClickListener(this);
		new_phone_scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.reset_new_getCode_btn:
			// Trimming makes an input of only spaces count as empty.
			String phone = reset_new_phone.getText().toString().trim();
			if (!"".equals(phone)) {
				// getCode runs its own empty and format checks. The button is disabled and the
				// countdown starts after that call, only when a code was requested.
				getCode(phone);
				if (isMobilePhoneVerify(phone)) {
					reset_new_getCode_btn.setEnabled(false);
					// Reset each time, since a finished countdown leaves the counter at 0.
					timeCount = 60;
					handler.sendEmptyMessage(GET_VERIFICATION);
				}
			} else {
				showToast("请输入手机号");
			}

			break;

		case R.id.reset_new_submit:
			String userPhone = reset_new_phone.getText().toString()
					.trim();
			String phoneCode = reset_new_code.getText().toString().trim();
			// Checks run in order (phone not empty, phone format, code not empty), and only the
			// first failure is shown.
			if (!"".equals(userPhone)) {
				if (isMobilePhoneVerify(userPhone)) {
					if (!"".equals(phoneCode)) {
						// Uses the id and token captured in initView.
						verifyPhoneCode(user.getUserId(), user.getToken(),
								userPhone, phoneCode);
					} else {
						showToast("请输入您的短信验证码");
					}
				} else {
					showToast("请输入正确的手机号");
				}
			} else {
				showToast("请输入您的手机号");
			}
			break;
		}

	}

	public static final int GET_VERIFICATION = 35;
	private int timeCount = 60;
	/**
	 * The no-argument Handler posts to the UI thread's looper, so it may update the button
	 * directly. Starting at 60 it shows 60 down to 0, about a second apart.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VERIFICATION:
				// Trace: with timeCount 1 the label shows "1秒重获取" and one more tick is queued; at
				// 0 the button is enabled and relabelled.
				reset_new_getCode_btn.setText(timeCount + "秒重获取");
				if (timeCount > 0) {
					timeCount--;
					handler.sendEmptyMessageDelayed(GET_VERIFICATION, 1000);
				} else {
					reset_new_getCode_btn.setEnabled(true);
					reset_new_getCode_btn.setText("获取验证码");
				}
				break;
			}
		}

	};



	/**
	 * Repeats the empty and format checks with its own toasts, so it can be called without
	 * checking first; "6" is passed as it stands.
	 */
	private void getCode(String phone) {
		if (!"".equals(phone)) {
			if (isMobilePhoneVerify(phone)) {
				AppClient.getCode("", phone, "6",
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								String jsonStr = new String(arg2);
								try {
									JSONObject response = new JSONObject(jsonStr);
									int code = response.getInt("code");
									// On code 0, and also on a nonzero code where only the server
									// message is shown, the countdown keeps running to its end.
									if (code == 0) {
										showToast("短信验证码获取成功,请注意查收您的短信");
									} else {
										String message = response.getString("message");
										showToast(message);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								showToast("网络连接异常,请检查您的网络连接");
								// Removing it stops the countdown before the button is restored.
								handler.removeMessages(GET_VERIFICATION);
								reset_new_getCode_btn.setEnabled(true);
								reset_new_getCode_btn.setText("获取验证码");
							}
						});
			} else {
				showToast("您输入的手机号错误,请重新输入");
			}
		} else {
			showToast("请输入您的手机号！");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResetNewPhoneActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResetNewPhoneActivity");
		MobclickAgent.onPause(this);
	}

	/** 离开界面时停止倒计时 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(GET_VERIFICATION);
	}

	/**
	 * 提交新手机号码及短信验证码
	 */
	private void verifyPhoneCode(String userId, String token, String phone,
			String checkCode) {
		// The dialog can be cancelled by back or by a touch outside it, but the request keeps
		// running, so both callbacks check isShowing before dismissing.
		progressDialog = ProgressDialog.show(this, "", "正在提交,请稍后.....");
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(true);
		AppClient.setChangePhone(userId, token, phone, checkCode,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}
						String jsonStr = new String(arg2);
						try {
							JSONObject response = new JSONObject(jsonStr);
							int code = response.getInt("code");
							if (code == 0) {
								StoreService ss = StoreService.getInstance();
								// Stored user info is cleared so the user has to log in again
								// before the member screens are used.
								ss.clearUserInfo();
								Intent intent = new Intent(
										ResetNewPhoneActivity.this,
										LoginActivity.class);
								Bundle bundle = new Bundle();
								// Passed in the intent extras for the login screen to read.
								bundle.putString("type_class", "membercenter");
								intent.putExtras(bundle);
								startActivity(intent);
								// Called only after the login screen has been started, so this
								// screen closes behind it.
								myFinish();
							} else {
								String message = response.getString("message");
								showToast(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}
						showToast("网络连接异常,请检查您的网络连接");
					}
				});
	}

}
