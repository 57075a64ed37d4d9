/*
 * Lets a signed-in user prove they still control the phone number on record before changing it.
 * The screen shows that number masked, requests an SMS code for it, and sends the typed code to
 * the server for checking. A tap on the get-code button starts a one-second countdown on the
 * handler and sends the request at the same time; a network failure stops the countdown early.
 * When the server accepts the code, the screen opens ResetNewPhoneActivity and finishes itself.
 * Both server calls pass check type "5", so the code that is sent and the code that is checked
 * share one type.
 */
package cn.callazo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.widget.MtScrollView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class ResetOldPhoneActivity extends BaseActivity implements View.OnClickListener {

	private ProgressDialog progressDialog;
	private View view;
	/**
	 * Loaded from StoreService in initView; every later method reads its phone and id, so a stored
	 * user must exist before this screen opens.
	 */
	private User user;
	private TextView reset_old_phone;
	private EditText reset_old_code;
	private Button reset_old_getCode_btn;
	private Button reset_old_next_btn;
	private MtScrollView old_phone_scrollView;

	/**
	 * Seconds left in the resend countdown; onClick resets it to 60 on each tap and the handler
	 * counts it down.
	 */
	private int timeCount=60;
	public static final int GET_VERIFICATION = 0x23;// 获取验证码
	/**
	 * Each GET_VERIFICATION message shows the remaining seconds, decrements the count and posts
	 * itself again one second later. Starting from 60, the label reads 60, 59 … 1 a second apart,
	 * then at 0 the button is re-enabled and relabelled, about 60 seconds after the tap.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VERIFICATION:// 获取验证
				reset_old_getCode_btn.setText(timeCount + "秒重获取");
				if (timeCount > 0) {
					timeCount--;
					handler.sendEmptyMessageDelayed(GET_VERIFICATION, 1000);
				} else {
					reset_old_getCode_btn.setEnabled(true);
					reset_old_getCode_btn.setText("获取验证码");
				}
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_old_phone,
				null);
		setContentView(view);
		initActionBar(view);
		setText("修改手机号码");
		initView();
	}
	
	private void initView(){
		user =StoreService.getInstance().getUserInfo();
		reset_old_phone=(TextView) findViewById(R.id.reset_old_phone);
		reset_old_code=(EditText) findViewById(R.id.reset_old_code);
		reset_old_getCode_btn=(Button) findViewById(R.id.reset_old_getCode_btn);
		reset_old_next_btn=(Button) findViewById(R.id.reset_old_next_btn);
		old_phone_scrollView = (MtScrollView)findViewById(R.id.old_phone_scrollView);
		
		// 隐藏手机号第4到7位
		reset_old_phone.setText(	
				user.getPhone().substring(0, 3) + "****" + user.getPhone().substring(7));
		reset_old_phone.setEnabled(false);//设置只读效果
		
		reset_old_getCode_btn.setOnClickListener(this);
		reset_old_next_btn.setOnClickListener(this);
		// Returning false leaves every touch to the scroll view's own handling.
		old_phone_scrollView.setOnTouchListener(new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
			}
			return false;
		}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reset_old_getCode_btn:
			// Disabling the button before the request goes out means it cannot be tapped again
			// until the countdown ends or the request fails.
			reset_old_getCode_btn.setEnabled(false);
			timeCount = 60;
			handler.sendEmptyMessage(GET_VERIFICATION);
			getCode();
			break;
		case R.id.reset_old_next_btn:
			// This reads the masked text on screen, so it only checks that something is displayed;
			// the request below uses the unmasked number from user.
			String userPhone = reset_old_phone.getText().toString().trim();
			String phoneCode = reset_old_code.getText().toString().trim();
			if (!userPhone.equals("")) {
				if (!"".equals(phoneCode)) {
					
					
					verifyPhoneCode("5",user.getPhone(),phoneCode);
					
				} else {
					Utils.showMessage(this, "请输入您的短信验证码");
				}
			} else {
				Utils.showMessage(this, "请输入您的手机号");
			}
			break;
		}
	}
	
	private void getCode(){
		if(!"".equals(user.getPhone())){
			if(isMobilePhoneVerify(user.getPhone())){
				AppClient.getCode(user.getUserId(),user.getPhone(),"5", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						String jsonStr = new String(responseBody);
						try {
							JSONObject response = new JSONObject(jsonStr);
							// A -1 reply clears the stored user and shows a login dialog unless
							// MainFragmentActivity.isDialog is already set; any other non-zero
							// code shows nothing, and a reply that fails to parse is only logged.
							int code = response.getInt("code");
							if (code == 0) {//发送短信
								showToast("验证码已发送,请注意查收您的短信");
							} else if(code == -1){//身份验证失败
								if(!MainFragmentActivity.isDialog){
									String messageString = response.getString("message");
									StoreService.getInstance().clearUserInfo();//清空用户信息
									AlertDialog.Builder againDialog = LoadingDialog.againLoginDialogActivity(ResetOldPhoneActivity.this,messageString);
									againDialog.show();
								}
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						showToast("网络链接异常,请检查您的网络连接");
						// Removing the queued tick ends the countdown so the button can be used
						// again at once.
						handler.removeMessages(GET_VERIFICATION);
						reset_old_getCode_btn.setEnabled(true);
						reset_old_getCode_btn.setText("获取验证码");
					}
				});
			}else{
				Utils.showMessage(this, "您输入的手机号错误,请重新输入");
			}
		}else{
			Utils.showMessage(this, "请输入您的手机号！");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResetOldPhoneActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResetOldPhoneActivity");
		MobclickAgent.onPause(this);
	}
	/** 离开界面时停止倒计时 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only GET_VERIFICATION messages are posted to this handler, so this leaves no tick queued
		// to touch the buttons after the screen is gone.
		handler.removeMessages(GET_VERIFICATION);
	}
	
	/**
	 * 验证验证码是否正确
	 */
	private void verifyPhoneCode(String checkType,String phone,String checkCode){
		progressDialog = ProgressDialog.show(this, "", "正在验证验证码是否正确.....");
		// The user can cancel the dialog, so both callbacks check isShowing before dismissing it.
		progressDialog.setCancelable(true);
		AppClient.verifyCode(phone, checkType, checkCode,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				String jsonStr = new String(responseBody);
				try {
					JSONObject response = new JSONObject(jsonStr);
					int code = response.getInt("code");
					// Code 0 opens the new-phone screen and finishes this one; -1 clears the
					// stored user and asks for a new login; any other code shows the server's
					// message. A reply that is not JSON or lacks these keys is only logged.
					if (code == 0) {
						openActivity(ResetNewPhoneActivity.class);
						myFinish();
						
					} else if(-1 == code){ //身份信息验证失败
						if(!MainFragmentActivity.isDialog){
							String messageString = response.getString("message");
							StoreService.getInstance().clearUserInfo();//清空用户信息
							AlertDialog.Builder againDialog = LoadingDialog.againLoginDialogActivity(ResetOldPhoneActivity.this,messageString);
							againDialog.show();
						}
					} else{
						String message = response.getString("message");
						Utils.showMessage(ResetOldPhoneActivity.this, message);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showToast("网络连接异常,请检查您的网络连接");
			}
		});
	}

}
