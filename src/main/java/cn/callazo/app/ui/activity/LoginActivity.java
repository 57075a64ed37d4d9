/*
 * Signs a user in by phone number and password, then routes to the screen named by the caller's
 * "type_class" extra. onCreate reads the push registration id and wires the views. onClick checks
 * the two inputs before login() posts them, with that id, to the server. A code of 0 in the JSON
 * reply becomes a User, which is saved through AuthService, and the phone is recorded in the local
 * database if it is absent; any other code shows the server's message. A loading dialog covers the
 * request and is dismissed in both callbacks and in onDestroy.
 */
package cn.callazo.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callazo.app.DBHelper.DBHelper;
import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.AuthService;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.UmengRegistrar;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *  用户登录
 *  包括注册
 *
 */

public class LoginActivity extends BaseActivity implements OnClickListener {
	private InputMethodManager inputMethodManager;
	private EditText login_input_name, login_input_pwd;
	private ImageView chioce_btn;
	/**
	 * Decides what the next tap does: while true a tap masks the password, and while false a tap
	 * shows it as plain text; each tap flips it.
	 */
	private boolean isChioce = true;
	private Button login_btn;
	private TextView promptly_register,forget_pwd;
	private Dialog progressDialog;
	/**
	 * Read once from the "type_class" extra. It stays null when the intent has no extras, and then
	 * a successful login opens no screen and this one stays open.
	 */
	private String type_class;//类型
	private Intent intent;
	private Bundle bundle_class;
	/**
	 * Sent with every login request. It may be empty if push registration has not finished yet,
	 * and it is read again when the callback below fires.
	 */
	private String device_token;
	private DBHelper dbHelper;
	private LinearLayout back_layout;

    /**推送功能*/
    public Handler handler = new Handler();
    /**
     * Registration completes off the UI thread, so the refresh is posted to handler, which was
     * created with this activity on the main thread's looper.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {

        @Override
        public void onRegistered(final String registrationId) {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    getDiviceToken();

                }
            });
        }

    };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_login,
				null);
		setContentView(view);
		inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		/** 初始化顶部按钮信息 */
		initActionBar(view);
		/** 标题头名称 */
		setText("贷我飞账号登录");
        /**获取推送注册码*/
        device_token = UmengRegistrar.getRegistrationId(this);
        getDiviceToken();
		initView();
	}

	/**初始化界面*/
	private void initView() {
		dbHelper = new DBHelper(this);
		login_input_name = (EditText) findViewById(R.id.login_input_name);
		login_input_pwd = (EditText) findViewById(R.id.login_input_pwd);
		chioce_btn = (ImageView) findViewById(R.id.chioce_btn);
		login_btn = (Button) findViewById(R.id.login_btn);
		promptly_register = (TextView) findViewById(R.id.promptly_register);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		intent = getIntent();
		bundle_class = intent.getExtras();
		if(bundle_class != null){
			type_class = bundle_class.getString("type_class");
		}
		
		chioce_btn.setOnClickListener(this);
		promptly_register.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		back_layout.setOnClickListener(this);
	}
	/**获取推送码**/
	private void getDiviceToken(){
		device_token = UmengRegistrar.getRegistrationId(this);
	}
	public void onClick(View v) {
		Spannable spanText;
		CharSequence charSequence;
		switch (v.getId()) {
		case R.id.chioce_btn:
			/**密码是否显示****/
			if (isChioce) {
				isChioce = false;
				chioce_btn.setImageResource(R.drawable.chioce_btn02);
				login_input_pwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				login_input_pwd.postInvalidate();
				// 切换后将EditText光标置于末尾
				charSequence = login_input_pwd.getText();
				// Only a Spannable text can hold a selection, so the cursor move is skipped for
				// any other text.
				if (charSequence instanceof Spannable) {
					spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			} else {
				isChioce = true;
				chioce_btn.setImageResource(R.drawable.chioce_btn01);
			
				login_input_pwd
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				login_input_pwd.postInvalidate();
				// 切换后将EditText光标置于末尾
				charSequence = login_input_pwd.getText();
				if (charSequence instanceof Spannable) {
					spanText = (Spannable) charSequence;
					Selection.setSelection(spanText, charSequence.length());
				}
			}
			break;
		case R.id.login_btn:
			/**登录***/
			String userPhone  = login_input_name.getText().toString().trim();
			String userPwd  = login_input_pwd.getText().toString().trim();
			// The checks run in this order: empty phone, then empty password, then phone format,
			// so only the first failure is shown. Both inputs are trimmed first, so "  " becomes
			// "" and shows the empty-account toast.
			if(!"".equals(userPhone)){
				if(!"".equals(userPwd)){
					if(isMobilePhoneVerify(userPhone)){
						login(userPhone,userPwd);
					}else{
						showToast("您输入的手机号码错误，请重新输入");
					}
				}else{
					showToast("密码不能为空,请输入您的密码");
				}
			}else{
				showToast("账号不能为空");
			}
			
			break;
		case R.id.promptly_register:
			openActivity(RegisterActivity.class);
			break;
		case R.id.back_layout:
			/**返回按钮****/
			myFinish();
			break;
		case R.id.forget_pwd:
			/**忘记密码****/
			openActivity(ForgetPwdActivity.class);
			break;
		default:
			break;
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity"); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity"); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息.
		MobclickAgent.onPause(this);
	};
	/** 登录 */
	private void login(final String userPhone, String userPwd) {
		// Kept in a field so that onSuccess, onFailure and onDestroy can each dismiss it.
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在登录,请稍后.....");
		AppClient.loginUser(userPhone, userPwd,device_token,new AsyncHttpResponseHandler() {

			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Decoded with the platform default charset.
				String jsonStr = new String(arg2);
 				try {
					JSONObject response = new JSONObject(jsonStr);
					// getString throws when "message" is missing, even on code 0. The JSON error
					// is then logged and a toast says the login failed: no user is saved and no
					// screen opens.
					String message = response.getString("message");
					int code = response.getInt("code");
					if (code == 0) {
						String data = response.getString("data");
						Gson gson = new Gson();
						// After the user is saved, type_class picks the next screen. Each known
						// value opens one activity and finishes this one, "membercenter" only
						// finishes, and null or any other value leaves this screen open.
						User user = gson.fromJson(data, User.class);
						/**保存到本地***/
						AuthService.Login(user);
						/**判断登录后去向**/
						if("accept".equals(type_class)){
							/**接力页面**/
							openActivity(AcceptApprenticeActivity.class);
							finish();
						}else if("fast".equals(type_class)){
							/**快速贷款**/
							openActivity(FastEasyCreditActivity.class);
							finish();
						}else if("jieli".equals(type_class)){
							/**尝试接力**/
							MobclickAgent.onEvent(LoginActivity.this, "prtse");
							openActivity(TryingToHelpActivity.class);
							finish();
						}else if("belive".equals(type_class)){
							/**主页信息信贷***/
							openActivity(MySelfLoanActivity.class);
							finish();
						}else if("car".equals(type_class)){
							/**汽车贷款**/
							openActivity(CarLoanActivity.class);
							finish();
						}else if("house".equals(type_class)){
							/**住房贷款**/
							openActivity(HouseLoanActivity.class);
							finish();
						}else if("message".equals(type_class)){
							/**消息**/
							openActivity(MessageActivity.class);
							finish();
						}else if("membercenter".equals(type_class)){
							/**从首页*/
							finish();
						}
						// Runs after every successful login whatever the branch, because finish()
						// does not end this callback. The insert is skipped for a phone the lookup
						// already finds.
						if(!dbHelper.selectLoginUser(userPhone)){
							dbHelper.intsertUserInfo(userPhone);
						}
					} else {
						// For a non-zero code, the server's message text is shown and nothing is
						// saved.
						Utils.showMessage(LoginActivity.this, message);
					}
				}catch(Exception e){
					e.printStackTrace();
					showToast("登录失败,请稍后重试");
				}
			}

			// Called for transport errors or a non-2xx status; the user stays on this screen and
			// can try again.
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				showToast("网络连接异常,请检查您的网络连接");
			}
		});

	}

/**隐藏软键盘*/
	public boolean onTouchEvent(MotionEvent event) {
		// An activity's onTouchEvent only gets touches that no view consumed, so a press on empty
		// space hides the keyboard. It returns true only when a focused window was there to hide
		// it from.
		if(event.getAction() == MotionEvent.ACTION_DOWN){    
        	if(getCurrentFocus() !=null &&getCurrentFocus().getWindowToken() !=null){    
        		inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    
        		return true;
	        }
        }
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here stops the dialog from outliving the activity's window if the screen
		// closes in the middle of a request.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
