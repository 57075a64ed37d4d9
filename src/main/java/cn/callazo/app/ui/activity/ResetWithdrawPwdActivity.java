/*
 * Lets a signed-in user set a new withdrawal password after confirming an SMS code sent to the
 * phone on record. The get-code button starts a sixty-second resend countdown on the handler along
 * with a code request. The submit button checks that the code and password are present and that
 * the password passes checkpwd, then sends both with the user's id and token. On success a dialog
 * shows the server's message, and its confirm button opens CommissionWithdrawalActivity and
 * finishes this screen. The code request and the change request both pass type "4". A toggle
 * switches the password field between hidden and visible text.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class ResetWithdrawPwdActivity extends BaseActivity implements View.OnClickListener {

	private TextView reset_withdraw_userPhone;
	private EditText reset_withdraw_input_code;
	private EditText reset_withdraw_input_pwd;
	private Button reset_withdraw_getCode_btn;
	private Button reset_withdraw_submit;
	private Dialog progressDialog;
	private User user;
	private ImageView reset_withdraw_chioce_btn;
	/**
	 * If true, the next tap on the toggle hides the password. If false, the next
	 * tap shows it.
	 */
	private boolean isChioce=true;
	/**
	 * Copied from the stored user in initView and used only for the masked display; the click
	 * handler reads user.getPhone() again.
	 */
	private String userPhone = "";
	/**
	 * Seconds left in the resend countdown; onClick resets it to 60 each time a code is requested.
	 */
	private int timeCount=60;
	public static final int GET_VERIFICATION = 0x23;// 获取验证码
	/**
	 * Each GET_VERIFICATION message shows timeCount, decrements it and posts itself again a second
	 * later. Once the count reaches 0 the button is re-enabled and relabelled, so a countdown from
	 * 60 ends about 60 seconds after the tap.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_VERIFICATION:// 获取验证
				reset_withdraw_getCode_btn.setText(timeCount + "秒重获取");
				if (timeCount > 0) {
					timeCount--;
					handler.sendEmptyMessageDelayed(GET_VERIFICATION, 1000);
				} else {
					reset_withdraw_getCode_btn.setEnabled(true);
					reset_withdraw_getCode_btn.setText("获取验证码");
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_reset_withdraw_pwd, null);
		setContentView(view);
		initActionBar(view);
		setText("修改提现密码");
		initView();
	}
	private void initView(){
		user=StoreService.getInstance().getUserInfo();
		userPhone = user.getPhone();
		reset_withdraw_userPhone=(TextView) findViewById(R.id.reset_withdraw_userPhone);
		reset_withdraw_input_code=(EditText) findViewById(R.id.reset_withdraw_input_code);
		reset_withdraw_input_pwd=(EditText) findViewById(R.id.reset_withdraw_input_pwd);
		reset_withdraw_getCode_btn=(Button) findViewById(R.id.reset_withdraw_getCode_btn);
		reset_withdraw_submit=(Button) findViewById(R.id.reset_withdraw_submit);
		reset_withdraw_chioce_btn=(ImageView) findViewById(R.id.reset_withdraw_chioce_btn);
		
		// 隐藏手机号第4到7位
		reset_withdraw_userPhone.setText("* 绑定的手机号码为： " + userPhone.substring(0, 3) + "****" + userPhone.substring(7));
		
		reset_withdraw_getCode_btn.setOnClickListener(this);
		reset_withdraw_submit.setOnClickListener(this);
		reset_withdraw_chioce_btn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.reset_withdraw_getCode_btn:
			// Only a null phone is rejected here; an empty one reaches getCode, which reports it.
			// The button then stays disabled until the countdown ends or the request fails.
			if(user.getPhone()!=null){
				getCode(user.getPhone());
				reset_withdraw_getCode_btn.setEnabled(false);
				timeCount = 60;
				handler.sendEmptyMessage(GET_VERIFICATION);
			}else{
				showToast("请输入手机号");
			}
			break;
		case R.id.reset_withdraw_chioce_btn:
			if(isChioce){
				isChioce=false;
				reset_withdraw_chioce_btn.setImageResource(R.drawable.chioce_btn02);
				// The password variation masks the characters, while the other branch uses the
				// visible-password variation to show them; postInvalidate asks for a redraw after
				// the change.
				reset_withdraw_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				reset_withdraw_input_pwd.postInvalidate();
				//切换后将EditText光标置于末尾
                CharSequence charSequence = reset_withdraw_input_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
			}else{
				isChioce=true;
				reset_withdraw_chioce_btn.setImageResource(R.drawable.chioce_btn01);
				reset_withdraw_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				reset_withdraw_input_pwd.postInvalidate();
                CharSequence charSequence = reset_withdraw_input_pwd.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
			}
			break;
		case R.id.reset_withdraw_submit:
			String checkCode=reset_withdraw_input_code.getText().toString().trim();
			String extractPassword=reset_withdraw_input_pwd.getText().toString().trim();
			// Checks run in order: code present, password present, then checkpwd. The first
			// failure shows its toast and nothing is sent. Both inputs are trimmed, so spaces
			// around the password never reach the check or the server.
			if(!"".equals(checkCode)){
				if(!"".equals(extractPassword)){
					if (checkpwd(extractPassword)) {
						setChangeExtractPassword(user.getUserId(),user.getToken(),user.getPhone(),checkCode,extractPassword);
					}else{
						showToast("密码需大于6位，小于12位!");
					}
				}else{
					showToast("您还为输入提现密码!");
				}
			}else{
				showToast("请输入您短信验证码");
			}
			break;
		}
	}
	
	private void getCode(String userPhone){
		if(!"".equals(userPhone)){
			if(isMobilePhoneVerify(userPhone)){
				AppClient.getCode("",userPhone,"4", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						String jsonStr = new String(responseBody);
						try {
							JSONObject response = new JSONObject(jsonStr);
							int code = response.getInt("code");
							// There is no -1 branch here: every non-zero code shows the server's
							// message, and a reply that fails to parse is only logged.
							if (code == 0) {//发送短信
								showToast("验证码已发送,请注意查收您的短信");
							} else {
								String message = response.getString("message");
								Utils.showMessage(ResetWithdrawPwdActivity.this, message);
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						Utils.showMessage(ResetWithdrawPwdActivity.this, "网络连接异常,请检查您的网络连接");
						// Stops the countdown and re-enables the button.
						handler.removeMessages(GET_VERIFICATION);
						reset_withdraw_getCode_btn.setEnabled(true);
						reset_withdraw_getCode_btn.setText("获取验证码");
					}
				});
			}else{
				Utils.showMessage(this, "您输入的手机号错误,请重新输入");
			}
		}else{
			Utils.showMessage(this, "请输入您的手机号");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResetWithdrawPwdActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResetWithdrawPwdActivity");
		MobclickAgent.onPause(this);
	}
	/** 离开界面时停止倒计时 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only GET_VERIFICATION messages are posted to this handler, so removing them leaves
		// nothing queued to update the buttons after the screen is destroyed.
		handler.removeMessages(GET_VERIFICATION);
	}
	

	private void setChangeExtractPassword(String userId,String token,String phone,String checkCode,String extractPassword){
		// The dialog comes from LoadingDialog; both callbacks dismiss and cancel it only while it
		// is showing.
		progressDialog= LoadingDialog.createLoadingDialog(this, "正在修改,请稍后...");
		AppClient.changeExtractPassword(userId,token,phone,checkCode,"4",extractPassword,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				String jsonStr = new String(responseBody);
				try {
					JSONObject response = new JSONObject(jsonStr);
					int code = response.getInt("code");
					// On code 0 the server's message appears in a dialog, and the screen changes
					// only when the user confirms it. Any other code, including -1, shows the
					// message without touching the stored user.
					if (code == 0) {
						//提现密码修改成功！
						AlertDialog.Builder commissionDialog = new AlertDialog.Builder(ResetWithdrawPwdActivity.this);
						commissionDialog.setTitle("提示");
						commissionDialog.setMessage(response.getString("message"));
						commissionDialog.setPositiveButton("确定",new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								openActivity(CommissionWithdrawalActivity.class);
								myFinish();
							}
						});
						commissionDialog.show();
						
						
					} else{
						String message = response.getString("message");
						Utils.showMessage(ResetWithdrawPwdActivity.this, message);
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				// Nothing clears the typed code or password here, so they stay in their fields for
				// another try.
				Utils.showMessage(ResetWithdrawPwdActivity.this, "网络连接异常,请检查您的网络连接");
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
			}
		});
	}
	/** 
     * 检验密码。 
     * 输入规则：6到12位的数字或字母
     * */  
    public static boolean checkpwd(String password) {  
        // Accepts 6 to 12 ASCII letters or digits and nothing else, anchored at both ends:
        // "abc123" passes, "abc12" is too short, and "abc_123" fails on the underscore. The
        // pattern is compiled again on each call.
        Pattern pattern = Pattern  
                .compile("^[0-9a-zA-Z]{6,12}$");  
        Matcher match = pattern.matcher(password);  
        return match.matches(); 
    } 
}
