/*
 * Drives a phone-number registration screen where the user enters a phone, password, SMS code and
 * optional referrer, asks for a code, then submits. Asking for a code disables the button and
 * starts a once-a-second countdown run by messages to the shared handler. The countdown is cut
 * short and the button restored when the request fails or the server answers with a nonzero code.
 * Submitting runs the local checks in order, shows a loading dialog and calls the registration
 * endpoint. On code 0 the phone, password and referrer go in a bundle to the authentication
 * screen, and timeCount is the state shared between onClick and the handler.
 */
package cn.callazo.app.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.widget.MtScrollView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * True means the next tap on the toggle switches the password field to hidden input and shows
	 * chioce_btn02, and false means the next tap switches it to visible text and shows
	 * chioce_btn01.
	 */
	private boolean isChioce = true;

	private EditText register_input_name, register_input_pwd,
			register_input_referrer, register_input_code;
	private Button register_btn, register_getCode_btn;
	private ImageView register_chioce_btn;
	private MtScrollView register_scrollView;
	/**
	 * Assigned only in SubmitRegister, so it stays null until the first submit, which is why
	 * onDestroy checks for null.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_register, null);
		setContentView(view);
		initActionBar(view);
		setText("贷我飞注册");
		// Must follow setContentView, because every findViewById in initView looks inside the
		// inflated layout.
		initView();
	}

	private void initView() {
		register_input_name = (EditText) findViewById(R.id.register_input_name);
		register_input_pwd = (EditText) findViewById(R.id.register_input_pwd);
		register_input_code = (EditText) findViewById(R.id.register_input_code);
		register_input_referrer = (EditText) findViewById(R.id.register_input_referrer);
		register_getCode_btn = (Button) findViewById(R.id.register_getCode_btn);
		register_chioce_btn = (ImageView) findViewById(R.id.register_chioce_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		register_scrollView = (MtScrollView) findViewById(R.id.register_scrollView);

		register_getCode_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		register_chioce_btn.setOnClickListener(this);
		register_scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}
				return false;
			}
		});
	}

	public static final int CHINA_ID_MIN_LENGTH = 15;
	public static final int CHINA_ID_MAX_LENGTH = 18;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_getCode_btn:
			// Trimming makes an input of only spaces count as empty.
			String phone = register_input_name.getText().toString().trim();
			if (!"".equals(phone)) {
				if (isMobilePhoneVerify(phone)) {
					register_getCode_btn.setEnabled(false);
					// Reset each time, since a finished countdown leaves the counter at 0.
					timeCount = 60;
					// The first message shows "60秒重获取" at once, then one
					// tick per second down to 0, so the button is blocked for about 60 seconds.
					handler.sendEmptyMessage(GET_VERIFICATION);
					// The countdown is already running when this request starts, so both callbacks
					// must either leave it going or stop it themselves.
					AppClient.getCode("", phone, "1",
							new AsyncHttpResponseHandler() {

								@Override
								public void onFailure(int arg0,
										Header[] arg1, byte[] arg2,
										Throwable arg3) {
									showToast("网络连接异常,请检查您的网络连接");
									// Dropping the pending tick first stops the handler from
									// rewriting the label after it is set back to "获取验证码" below.
									handler.removeMessages(GET_VERIFICATION);
									register_getCode_btn.setEnabled(true);
									register_getCode_btn
											.setText("获取验证码");
								}

								@Override
								public void onSuccess(int arg0,
										Header[] arg1, byte[] arg2) {
									String jsonStr = new String(arg2);
									try {
										JSONObject response = new JSONObject(
												jsonStr);
										// A missing "code" or "message" key throws here; the catch
										// only logs it, so the countdown then runs to its end.
										int code = response.getInt("code");
										String message = response
												.getString("message");
										// Code 0 leaves the countdown running, so the button stays
										// disabled until it reaches 0.
										if (code == 0) {
											showToast("验证码已发送至您的手机,请注意查收您的短信");
										} else {
											handler.removeMessages(GET_VERIFICATION);
											Utils.showMessage(RegisterActivity.this,
													message);
											register_getCode_btn.setEnabled(true);
											register_getCode_btn
													.setText("获取验证码");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
				} else {
					showToast("您输入的手机号错误,请重新输入");
				}
			} else {
				showToast("请输入您的手机号！");
			}
			break;

		case R.id.register_chioce_btn:
			if (isChioce) {
				isChioce = false;
				register_chioce_btn.setImageResource(R.drawable.chioce_btn02);
				register_input_pwd
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				register_input_pwd.postInvalidate();
				// After the input type changes, the caret is placed at the end of the text so that
				// typing continues after the existing characters.
				CharSequence charSequence = register_input_pwd.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			} else {
				isChioce = true;
				register_chioce_btn.setImageResource(R.drawable.chioce_btn01);
				register_input_pwd
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				register_input_pwd.postInvalidate();
				CharSequence charSequence = register_input_pwd.getText();
				if (charSequence instanceof Spannable) {
					Spannable spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
			break;

		case R.id.register_btn:
			String userPhone = register_input_name.getText().toString()
					.trim();
			String code = register_input_code.getText().toString().trim();
			String password = register_input_pwd.getText().toString()
					.trim();
			String referrer = register_input_referrer.getText().toString()
					.trim();
			// Checks run in this order, and the first that fails shows its message and stops:
			// phone not empty, phone format, password not empty, password length, SMS code not
			// empty. For example, a 5-character password with an empty code shows only the length
			// message.
			if (!"".equals(userPhone)) {
				if (isMobilePhoneVerify(userPhone)) {
					if (!"".equals(password)) {
						// The bounds are inclusive and use the trimmed password: "abcdef" (6)
						// passes and a 13-character password fails.
						if (6 <= password.length()
								&& password.length() <= 12) {
							if (!"".equals(code)) {
								SubmitRegister(userPhone, code, password,
										referrer);
							} else {
								Utils.showMessage(RegisterActivity.this, "短信验证码不能为空");
							}
						} else {
							Utils.showMessage(this, "您输入的密码不符合6-12位数字或英文字符，请重新输入");
						}
					} else {
						Utils.showMessage(this, "请输入您的密码");
					}
				} else {
					Utils.showMessage(this, "您输入的手机号码错误，请重新输入");
				}
			} else {
				Utils.showMessage(this, "手机号码不能为空");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Starting at 60, the handler shows 60 down to 0, which is 61 messages about a second apart.
	 */
	private int timeCount = 60;
	private final int GET_VERIFICATION = 35;
	private TimerTask timerTask;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VERIFICATION:
				// Trace: with timeCount 1 the label shows "1秒重获取", the count drops to 0 and one
				// more tick is queued; that tick shows "0秒重获取" and then re-enables the button.
				register_getCode_btn.setText(timeCount + "秒重获取");
				if (timeCount > 0) {
					timeCount--;
					RegisterActivity.this.handler.sendEmptyMessageDelayed(
							GET_VERIFICATION, 1000);
				} else {
					register_getCode_btn.setEnabled(true);
					register_getCode_btn.setText("获取验证码");
				}
				break;
			}
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// Page tracking opened here is closed by onPageEnd in onPause.
		MobclickAgent.onPageStart("RegisterActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegisterActivity");
		MobclickAgent.onPause(this);
		if (timerTask != null) {
			timerTask.cancel();
		}
	}

	/**
	 * 注册
	 */
	private void SubmitRegister(final String userPhone,
			final String code, final String password, final String referrer) {
		// The dialog is made before the request, and both callbacks dismiss it if it is still
		// showing.
		progressDialog = LoadingDialog.createLoadingDialog(
				RegisterActivity.this, "正在注册,请稍后...");
		// The password is not sent in this request; it only travels on in the bundle after a
		// successful check.
		AppClient.registerVerifyCode(userPhone, "1", code, referrer,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1,
							byte[] arg2) {
						// Dismissing first keeps the dialog from staying on screen over the error
						// message or the next screen.
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						String jsonStr = new String(arg2);
						try {
							JSONObject response = new JSONObject(jsonStr);
							String message = response
									.getString("message");
							int code = response.getInt("code");
							// On code 0 the authentication screen is opened, and this activity is
							// not finished here.
							if (code == 0) {
								Bundle bundle = new Bundle();
								bundle.putString("userPhone", userPhone);
								bundle.putString("password", password);
								bundle.putString("referrer", referrer);
								openActivity(AuthenticationActivity.class,
										bundle);
							} else {
								Utils.showMessage(RegisterActivity.this, message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A body that does not parse gives this generic failure toast instead
							// of the server message.
							showToast("注册失败,请稍后重试");
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						showToast("网络异常,请检查您的网络连接");
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers the case where the user never submitted.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		// The countdown stops with the screen.
		handler.removeMessages(GET_VERIFICATION);
	}

}
