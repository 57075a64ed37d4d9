/*
 * Collects a user's real name and ID card number and checks them locally. It then registers the
 * account on the server, using the phone, password and referrer handed over in the intent extras.
 * If registration succeeds, it logs in with the same phone and password. onClick drives the flow:
 * the submit branch runs the checks and calls registerAuthentication, and the reply code decides
 * whether login runs or the main screen opens directly. Both requests store their loading dialog
 * in the dialog field; each callback dismisses it, and onDestroy dismisses it if it is still
 * showing.
 */
package cn.callazo.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.AuthService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.utils.IdCardVerification;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

	
	
	
	/**真实姓名*/
	private EditText authentication_input_name;
	/**用户身份证号*/
	private EditText authentication_input_id;
	/**确认按钮*/
	private Button authentication_submit;
	/**返回键*/
	private LinearLayout backLinear;
	/**用户协议*/
	private CheckBox checkbox_start;
	private LinearLayout checkboxStart;
	private TextView jfserver_xy;
	/**
	 * Holds the intent extras; phone, password and recommendedInput stay null when the activity
	 * starts without extras, and they are passed unchanged to the register and login requests.
	 */
	private Bundle bundle;
	private String phone;
	private String password;
	private String recommendedInput;
	private InputMethodManager inputMethodManager;
	/**
	 * Only one loading dialog is tracked at a time; login replaces the register dialog after that
	 * one has been dismissed.
	 */
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(this).inflate(R.layout.activity_authentication, null);
		setContentView(rootView);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initActionBar(rootView);
		setText("身份信息确认");
		backLinear = (LinearLayout) rootView.findViewById(R.id.back);
		// The action bar's back control is hidden on this screen.
		backLinear.setVisibility(View.GONE);
		initView();
	}
	/**
	 * 初始化
	 */
	private void initView() {
		authentication_input_name = (EditText) findViewById(R.id.authentication_input_name);
		authentication_input_id = (EditText) findViewById(R.id.authentication_input_id);
		authentication_submit = (Button) findViewById(R.id.authentication_submit);
		checkbox_start = (CheckBox) findViewById(R.id.checkbox_start);
		checkboxStart = (LinearLayout) findViewById(R.id.checkboxstart);
		jfserver_xy=(TextView) findViewById(R.id.jfserver_xy);
		bundle=getIntent().getExtras();
		if(bundle !=null){
			phone =bundle.getString("userPhone");
			password =bundle.getString("password");
			recommendedInput=bundle.getString("referrer");
		}
		authentication_submit.setOnClickListener(this);
		checkboxStart.setOnClickListener(this);
		jfserver_xy.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause under the same name, so the
		// analytics library can time the visit.
		MobclickAgent.onPageStart("AuthenticationActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AuthenticationActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The surrounding layout is a larger tap target that flips the agreement checkbox on every
		// tap.
		case R.id.checkboxstart:
			if(!checkbox_start.isChecked()){
				checkbox_start.setChecked(true);
			}else{
				checkbox_start.setChecked(false);
			}
			break;
		case R.id.jfserver_xy:
			// Whatever has been typed so far, possibly empty strings, is forwarded to the
			// agreement screen under userId and userName.
			String serviceUserName=authentication_input_name.getText().toString().trim();
			String serviceUserId=authentication_input_id.getText().toString().trim();
			Bundle dataBundle = new Bundle();
			dataBundle.putString("userId", serviceUserId);
			dataBundle.putString("userName", serviceUserName);
			openActivity(UserServiceActivity.class, dataBundle);
			break;
		case R.id.authentication_submit:
			String userName=authentication_input_name.getText().toString().trim();
			String userId=authentication_input_id.getText().toString().trim();
			// Checks run in a fixed order (name, ID presence, agreement, ID validity) and only the
			// first failure is reported; for example, an empty name with an unticked box shows
			// only the name toast.
			if(!"".equals(userName) && Utils.checkNameChese(userName)){
				if(!"".equals(userId)){
					if(checkbox_start.isChecked()){
						if(IdCardVerification.IDCardValidate(userId)){
							registerAuthentication(userId,userName);
						}else{
							showToast("请填写正确的身份证号码");
						}
					}else{
						showToast("请选中我已阅读并同意《示例融资顾问服务协议》方可提交");
					}
				}else{
					showToast("身份证号不能为空,请重新输入");
				}
			}else{
				showToast("真实姓名只能是中文,请输入您的真实姓名");
			}
			break;
		default:
			break;
		}
	}
	/**认证请求后台
	 * @param userId 用户身份证
	 * @param userName 用户姓名
	 */
	private void registerAuthentication(String userId,String userName) {
		// Sends the registration with the extras read in initView plus the entered name and ID
		// number.
		dialog = LoadingDialog.createLoadingDialog(AuthenticationActivity.this,"正在验证身份,请稍后...");
		AppClient.registerUser(phone, password, recommendedInput,userName, userId, 
				new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] responseBody) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				String content=new String(responseBody);
				try {
					JSONObject jObjc = new JSONObject(content);
					String message                = jObjc.getString("message");
					//返回码0:进行登录;  返回码2:跳转到首页并提示;  返回码-1:返回到首页
					int code                    	  = jObjc.getInt("code");
					Bundle bundle                 = new Bundle();
					bundle.putString("data", "login");
					if(0==code){                     //进行登录操作
						login(phone,password);
					}else if(2==code){               //跳转到首页
						openActivity(MainFragmentActivity.class, bundle);
						showToast(message+"");
						myFinish();
					}else if(-1==code){              //返回到首页
						openActivity(MainFragmentActivity.class);
						myFinish();
					}else{
						showToast(message+"");  
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//请求失败
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {	
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				showToast("网络异常,请检查您的网络连接");
			}
		});
	}
	
	/**用户登录请求后台,若登录成功,跳转到首页
	 * @param userPhone 用户手机
	 * @param userPwd 用户密码
	 */
	private void login(String userPhone,String userPwd) {
		// Logs in with the same credentials used for registration; on code 0 the data object is
		// parsed into a User by Gson and stored through AuthService.Login, then the main screen
		// opens and this one finishes.
		dialog = LoadingDialog.createLoadingDialog(AuthenticationActivity.this,"正在登录,请稍后.....");
		AppClient.loginUser(userPhone, userPwd, null,
				new AsyncHttpResponseHandler() {
					//请求失败
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						showToast("网络连接异常,请检查您的网络连接");
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {	
						if(dialog.isShowing()){
								dialog.dismiss();
						}
						String content=new String(responseBody);
						try {
							JSONObject jObjc = new JSONObject(content);
							String message                = jObjc.getString("message");
							int code                       = jObjc.getInt("code");
							if(0==code){                     //登录成功
								Gson gson = new Gson();
								String strData = jObjc.getString("data");
								User user = gson.fromJson(strData, User.class);
								AuthService.Login(user);
								openActivity(MainFragmentActivity.class);
								myFinish();
							}else{
								showToast(message+"");  
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;
		// A touch-down that no view consumed hides the soft keyboard of the focused field and
		// reports the event as handled; every other action returns false.
		if (MotionEvent.ACTION_DOWN == event.getAction()&&null!=getCurrentFocus() && null!=getCurrentFocus().getWindowToken()) {
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				result=true;
		}
		return result;
	}
	/**校验输入的字符串是否全是数字
	 */
    public static boolean isNumeric2(String cardId) {
		// Scans from the last character backwards and returns false at the first non-digit; "12a"
		// fails on its first check at index 2, "123" reaches index -1 and returns true, and an
		// empty string returns true immediately.
		int i = cardId.length();
		do {
			if (--i < 0)
				return true;
		} while (Character.isDigit(cardId.charAt(i)));
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers leaving the screen before any request has created a dialog.
		if(dialog !=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
