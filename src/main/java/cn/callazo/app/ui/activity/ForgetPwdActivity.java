/*
 * Drives a password-reset screen: the user enters a phone number, asks for a verification code,
 * then submits the code with a new password. Asking for a code disables its button and starts a
 * countdown driven by delayed Handler messages, one per second, that rewrites the button label
 * until it reaches zero. A refused or failed code request cancels the pending message and restores
 * the button at once. Submitting checks the fields in turn, shows a loading dialog and, on
 * success, shows a dialog whose button leaves the screen. A toggle image switches the password
 * field between masked and plain text.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.loopj.android.http.JsonHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 忘记密码界面
 *
 */
public class ForgetPwdActivity extends BaseActivity implements
		View.OnClickListener{
	//手机号码、验证码、密码
	private EditText forget_pwd_input_phone,forget_pwd_input_code,forget_pwd_input_pwd;
	//获取验证码、提交按钮
	private Button forget_pwd_getcode_btn,forget_pwd_submit;
	//选择按钮
	private ImageView forger_chioce_btn;
	/**
	 * Starts true, so the first tap on the toggle masks the password field; each tap flips it.
	 */
	private boolean isChioce = true;
	//键盘管理器
	private InputMethodManager inputMethodManager;
	private Dialog dialog;
	/**
	 * Seconds left in the code countdown, shared by the click handler, which resets it, and the
	 * Handler, which shows and lowers it.
	 */
	private int timeCount = 60;
	/**
	 * The only message code the Handler acts on; removing it by this code cancels the countdown.
	 */
	private final int GET_VERIFICATION = 0x23;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept so that the same view tree can be handed to initActionBar.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_forget_pwd, null);
		setContentView(view);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		initActionBar(view);
		setText("忘记密码");
		initView();
		
	}
	private void initView() {
		forget_pwd_input_phone = (EditText) findViewById(R.id.forget_pwd_input_phone);
		forget_pwd_input_code = (EditText) findViewById(R.id.forget_pwd_input_code);
		forget_pwd_input_pwd = (EditText) findViewById(R.id.forget_pwd_input_pwd);
		forget_pwd_getcode_btn = (Button) findViewById(R.id.forget_pwd_getcode_btn);
		forget_pwd_submit = (Button) findViewById(R.id.forget_pwd_submit);
		forger_chioce_btn = (ImageView) findViewById(R.id.forger_chioce_btn);
		forget_pwd_scrollView = (MtScrollView) findViewById(R.id.forget_pwd_scrollView);
		
		
		forget_pwd_getcode_btn.setOnClickListener(this);
		forget_pwd_submit.setOnClickListener(this);
		forger_chioce_btn.setOnClickListener(this);
		// A tap on the scroll area hides the soft keyboard when some view has focus.
		forget_pwd_scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (ForgetPwdActivity.this.getCurrentFocus() != null) {
						if (ForgetPwdActivity.this.getCurrentFocus().getWindowToken() != null) {
							inputMethodManager.hideSoftInputFromWindow(
									ForgetPwdActivity.this.getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// Consuming the ACTION_DOWN means a tap that closes the keyboard is
							// not also handled by the scroll view; with no focused view, false
							// lets it scroll as usual.
							return true;
						}
					}
				}
				return false;
			}
		});
	}
	private MtScrollView forget_pwd_scrollView;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forger_chioce_btn:
			if (isChioce) {
				isChioce = false;
				forger_chioce_btn.setImageResource(R.drawable.chioce_btn02);
				// When isChioce is true, the next tap masks the field.
				forget_pwd_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				forget_pwd_input_pwd.postInvalidate();
	            // After the input type changes, the cursor is moved to the end of the text so that
	            // typing continues after the existing characters.
	            Editable etable = forget_pwd_input_pwd.getText(); 
	            Spannable spanText = (Spannable)etable; 
	            Selection.setSelection(spanText, etable.length()); 
			}else{
				isChioce = true;
				forger_chioce_btn.setImageResource(R.drawable.chioce_btn01);
				forget_pwd_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				forget_pwd_input_pwd.postInvalidate();
	            Editable etable = forget_pwd_input_pwd.getText(); 
	            Spannable spanText = (Spannable)etable; 
	            Selection.setSelection(spanText, etable.length()); 
			}
			break;
		case R.id.forget_pwd_getcode_btn:
			// The number is trimmed, so input made only of spaces counts as empty; a non-empty
			// number must also pass isMobilePhoneVerify before any request is sent.
			final String forget_phone = forget_pwd_input_phone.getText().toString().trim();
			if (!"".equals(forget_phone)) {
				if (isMobilePhoneVerify(forget_phone)) {
					// The button stays disabled until the countdown ends or the request fails, so
					// only one countdown runs. Reset before the first tick so every request counts
					// down again from 60.
					forget_pwd_getcode_btn.setEnabled(false);
					timeCount = 60;
					handler.sendEmptyMessage(GET_VERIFICATION);
					AppClient.getCode("", forget_phone, "2", new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							try {
								// The reply arrives as raw bytes and is parsed as JSON; a code of
								// 0 means the server accepted the request.
								JSONObject response = new JSONObject(new String(arg2));
								if (response.getInt("code") == 0) {
									showToast("验证码成功发送,请注意查收");
								} else {
									// A refusal ends the countdown at once, as a network failure does.
									showToast(response.getString("message"));
									handler.removeMessages(GET_VERIFICATION);
									forget_pwd_getcode_btn.setEnabled(true);
									forget_pwd_getcode_btn.setText("获取验证码");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								Throwable arg3) {
							showToast("验证码发送失败,请检查您的网络");
							// Dropping the pending tick stops the countdown when the request
							// fails; the button is then given back.
							handler.removeMessages(GET_VERIFICATION);
							forget_pwd_getcode_btn.setEnabled(true);
							forget_pwd_getcode_btn.setText("获取验证码");
						}
					});
				}else{
					showToast("您输入的手机号码错误,请重新输入");
				}
			}else{
				showToast("手机号不能为空");
			}
			break;
		case R.id.forget_pwd_submit:
			//获取用户输入的手机号码、验证码、密码
			String forgetPhone = forget_pwd_input_phone.getText().toString().trim();
			String forgetCode = forget_pwd_input_code.getText().toString().trim();
			String forgetPwd = forget_pwd_input_pwd.getText().toString().trim();
			if (!"".equals(forgetPhone)) {
				if (!"".equals(forgetCode)) {
					if (!"".equals(forgetPwd)) {
							// Length is taken after trimming and is inclusive at both ends:
							// "abc12" (5) is rejected, while "abc123" (6) and a 12-character
							// password are accepted.
							if (forgetPwd.length() >= 6 && forgetPwd.length() <= 12) {
								// Stored in a field so that the request callbacks and onDestroy
								// can dismiss it.
								dialog = LoadingDialog.createLoadingDialog(this, "密码正在找回,请稍后...");
								//发送修改密码请求
								AppClient.retrievePassword(forgetPhone, forgetCode, forgetPwd, new JsonHttpResponseHandler(){
									@Override
									public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
										super.onFailure(statusCode, headers, throwable, errorResponse);
										// The isShowing check avoids dismissing a dialog that is
										// no longer showing.
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
										Utils.showMessage(ForgetPwdActivity.this, "网络连接异常,请检查您的网络连接");
									}

									@Override
									public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
										super.onSuccess(statusCode, headers, response);
										if (dialog.isShowing()) {
											dialog.dismiss();
										}
										try {
											int code = response.getInt("code");
											// Only code 0 counts as success; any other code shows
											// the server's own message text.
											if (code == 0) {
												AlertDialog.Builder forgetDialog = new AlertDialog.Builder(ForgetPwdActivity.this);
												forgetDialog.setTitle("提示");
												forgetDialog.setMessage("密码修改成功");
												forgetDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
													
													@Override
													public void onClick(DialogInterface dialog, int which) {
														// Leaving happens only when the user confirms the
														// success dialog, not as soon as the reply arrives.
														myFinish();
													}
												}).show();
											}else{
												String message = response.getString("message");
												Utils.showMessage(ForgetPwdActivity.this, message);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
							}else{
								showToast("密码6~12位");
							}
					}else{
						showToast("密码不能为空,请您输入密码");
					}
				}else{
					showToast("验证码不能为空,请输入验证码");
				}
			}else{
				showToast("手机号码不能为空,请重新输入");
			}
			break;
		}
	}
	/**
	 * 自定义消息处理机制
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VERIFICATION:
				// The label is written before the count drops, so a run starting at 60 shows 60
				// down to 0. When it reaches 0, the else branch re-enables the button instead of
				// scheduling another tick, giving about 60 seconds in all.
				forget_pwd_getcode_btn.setText(timeCount+"秒重获取");
				if (timeCount > 0) {
					timeCount--;
					// Each tick schedules only the next one, so one removeMessages call stops the
					// whole chain.
					handler.sendEmptyMessageDelayed(GET_VERIFICATION, 1000);
				}else{
					forget_pwd_getcode_btn.setEnabled(true);
					forget_pwd_getcode_btn.setText("获取验证码");
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onResume() {
		super.onResume();
		// Page and session tracking start here and are closed in onPause, so each visible period
		// is counted once.
		MobclickAgent.onPageStart("ForgetPwdActivity"); //统计页面
    	MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ForgetPwdActivity");
    	MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field stays null if submit was never pressed, so it is checked before use.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		// The countdown stops with the screen.
		handler.removeMessages(GET_VERIFICATION);
	}
}
