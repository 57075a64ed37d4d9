/*
 * Collects a quick loan application: the borrower's city, a signing store, name, ID number, phone
 * and an amount in units of ten thousand. The city picker and store list are opened for a result,
 * and onActivityResult fills the labels and the instCode/instName pair that is sent. Submit
 * disables its button, schedules a timer that re-enables it through MyHandler after two seconds,
 * and checks the fields in a fixed order, showing only the first failure. A valid form is posted
 * by FastEasyCreditSubmit, whose callbacks close the loading dialog and report the server's code.
 * A TextWatcher shows a derived figure as the amount is typed.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseFragmentActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.ui.fragments.MainFragment_1;
import cn.callazo.app.utils.IdCardVerification;
import cn.callazo.app.widget.MtScrollView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

public class FastEasyCreditActivity extends BaseFragmentActivity implements
		android.view.View.OnClickListener {
	// 返回按钮
	private LinearLayout fase_easy_back;
	// 电话按钮
	private ImageView fase_easy_telphone;
	/**
	 * The amount field takes whole units of ten thousand, so typing 5 means 50,000.
	 */
	private EditText fastEasyCreditName;
	private EditText fastEasyCreditCard;
	private EditText fastEasyCreditPhone;
	private EditText fastEasyCreditMoneyCount;
	/**
	 * Shows the figure that textWatcher computes from the amount field.
	 */
	private TextView fastEasyCreditMoney;
	private Button fastEasyCreditSubmit;

	/**
	 * Holds the chosen store's name; submit refuses to proceed while it is empty.
	 */
	private TextView fast_easy_shop_name;
	private RelativeLayout fastEasy_recent_stores;
	private ImageView arrow_icons;

	private MtScrollView fast_easy_scrollView;

	private Button call_server_phone_btn;
	private Button call_server_cancel_btn;

	/**
	 * instCode and instName are the store pair passed to AppClient.addAppSimple. They start empty
	 * and are set by either picker result, or replaced by the belong or located store in
	 * onActivityResult.
	 */
	private String instCode = "";
	private String instName = "";

	private User user;

	private String instCodegetInstCode = ""; // 定位后的InstCode
	private String belongInst; // 返回的所属InstName
	private String bInstCode; // 返回的所属InstCode
	// 城市和省份
	private String cityCd;
	private String cityNm;
	/**
	 * Returned by the city picker and sent back to it as "posa" on the next open; 0 until the
	 * first pick.
	 */
	private int pos = 0;
	private String provNm;
	private String provId;
	private String posName; // 获取的定位名称

	/**
	 * Created anew on each submit and null before the first one, which is why onDestroy checks it
	 * for null.
	 */
	private Dialog progressDialog;

	/**
	 * Non-null only while a two-second re-enable of the submit button is pending; MyHandler
	 * cancels it and sets it back to null.
	 */
	private Timer timer = null;

	private TimerTask task;

	/**
	 * The handler the TimerTask posts to, so the button is re-enabled on the main thread rather
	 * than on the timer thread.
	 */
	private MyHandler handle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_easy_credit);
		initView();
	}

	private void initView() {

		handle = new MyHandler(this);
		// Read once here; submit and onActivityResult call methods on it directly.
		user = StoreService.getInstance().getUserInfo();

		fase_easy_back = (LinearLayout) findViewById(R.id.fase_easy_back);

		fase_easy_telphone = (ImageView) findViewById(R.id.fase_easy_telphone);
		fastEasyCreditName = (EditText) findViewById(R.id.fastEasyCreditName);
		fastEasyCreditCard = (EditText) findViewById(R.id.fastEasyCreditCard);
		fastEasyCreditPhone = (EditText) findViewById(R.id.fastEasyCreditPhone);
		fastEasyCreditMoneyCount = (EditText) findViewById(R.id.fastEasyCreditMoneyCount);
		fastEasyCreditMoney = (TextView) findViewById(R.id.fastEasyCreditMoney);
		fastEasyCreditSubmit = (Button) findViewById(R.id.fastEasyCreditSubmit);
		fast_easy_shop_name = (TextView) findViewById(R.id.fast_easy_shop_name);
		fastEasy_recent_stores = (RelativeLayout) findViewById(R.id.fastEasy_recent_stores);
		arrow_icons = (ImageView) findViewById(R.id.arrow_icons);
		fast_easy_address_name = (TextView) findViewById(R.id.fast_easy_address_name);
		fast_easy_scrollView = (MtScrollView) findViewById(R.id.fast_easy_scrollView);
		fase_easy_back.setOnClickListener(this);
		arrow_icons.setOnClickListener(this);
		fastEasyCreditSubmit.setOnClickListener(this);
		fase_easy_telphone.setOnClickListener(this);
		fastEasy_recent_stores.setOnClickListener(this);
		fastEasyCreditMoneyCount.addTextChangedListener(textWatcher);

		// 添加Scrollview 触摸事件
		fast_easy_scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
				}
				return false;
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd are paired across onResume and onPause so each visit is
		// counted as one page view.
		MobclickAgent.onPageStart("FastEasyCreditActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FastEasyCreditActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fase_easy_back:
			myFinish();
			break;
		case R.id.fase_easy_telphone:
			showDialog();
			break;
		case R.id.arrow_icons:
			// Opens the city picker with request code 2015 and the previous province and position;
			// onActivityResult only accepts its answer when the result code is 2011.
			Intent Intent_city = new Intent(FastEasyCreditActivity.this,
					CityAndCountryActivity.class);
			Intent_city.putExtra("provName", provNm);

			Intent_city.putExtra("provId", provId);
			Intent_city.putExtra("posa", pos);
			Intent_city.putExtra("fast", "fast");
			startActivityForResult(Intent_city, 2015);
			break;
		case R.id.fastEasy_recent_stores:

			if (fast_easy_address_name.getText().equals("")) {
				Utils.showMessage(FastEasyCreditActivity.this, "请先选择贷款人所在地");

			} else {
				// Opens the store list for the chosen city with request code 10201; the picked
				// store is only taken when the result code is 100202.
				Bundle data = new Bundle();
				data.putString("instName", fast_easy_shop_name.getText()
						.toString());
				data.putString("cityCode", cityCd);
				data.putString("title", "title");
				Intent intent = new Intent();
				intent.setClass(FastEasyCreditActivity.this,
						InstListActivity.class);
				intent.putExtras(data);
				startActivityForResult(intent, 10201);
			}

			break;
		case R.id.fastEasyCreditSubmit:
			// The button is disabled before validation, so even a rejected tap blocks it until the
			// two-second timer or a request callback enables it again.
			fastEasyCreditSubmit.setEnabled(false);
			// A timer is created only when none is pending, so quick repeated taps do not stack
			// several re-enable tasks.
			if (timer == null) {
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						Message m = handle.obtainMessage();
						m.what = 1;
						handle.sendMessage(m);
					}
				};
				timer.schedule(task, 2000);
			}
			String fastEasyName = fastEasyCreditName.getText().toString()
					.trim();
			String fastEasyPhone = fastEasyCreditPhone.getText().toString()
					.trim();
			String fastEasyMoneyCount = fastEasyCreditMoneyCount.getText()
					.toString().trim();
			// The ID number, unlike the other fields, is not trimmed before it is validated.
			String fastEasyCard = fastEasyCreditCard.getText().toString();
			if (!fast_easy_address_name.getText().toString().equals("")) {
				if (!fast_easy_shop_name.getText().toString().equals("")) {
					/** 验证姓名 */
					if ("".equals(fastEasyName) || fastEasyName.length() <= 1) {
						Utils.showMessage(FastEasyCreditActivity.this,
								"请输入正确姓名");
					} else {

						if (Utils.checkNameChese(fastEasyName)) {
							/** 验证身份证号码合法性 */
							if (IdCardVerification.IDCardValidate(fastEasyCard)) {
								/** 验证手机号码 */
								if (isMobilePhoneVerify(fastEasyPhone)) {
									if (!fastEasyMoneyCount.equals("")) {
										long moneyCount;
										try {
											moneyCount = Long
													.parseLong(fastEasyMoneyCount);
										} catch (NumberFormatException e) {
											// 位数过多、超出long范围的金额按超过上限处理
											moneyCount = Long.MAX_VALUE;
										}
										// Accepted amounts run from 1 to 50 inclusive: "50"
										// passes, while "51" and "0" fail with the over- or
										// under-limit message.
										if (moneyCount >= 1) {
											if (moneyCount <= 50) {
												// The age taken from the ID number must be between
												// 18 and 65, both ends included.
												if (Utils
														.checkAge(fastEasyCard) <= 65
														&& Utils.checkAge(fastEasyCard) >= 18) {
													// The typed amount is sent scaled to the full
													// figure, so an input of 3 is sent as the string
													// "30000".
													FastEasyCreditSubmit(
															user.getUserId(),
															user.getToken(),
															instCode,
															instName,
															fastEasyName,
															fastEasyCard,
															fastEasyPhone,
															10000 * moneyCount
																	+ "");
												} else {
													// 验证年龄
													Utils.showMessage(
															FastEasyCreditActivity.this,
															"申请贷款人年龄须在18-65岁！");
												}
											} else {
												Utils.showMessage(
														FastEasyCreditActivity.this,
														"借款额需小于50万");
											}
										} else {
											Utils.showMessage(
													FastEasyCreditActivity.this,
													"借款额需大于1万");
										}
									} else {
										Utils.showMessage(
												FastEasyCreditActivity.this,
												"请输入贷款金额");
									}
								} else {
									Utils.showMessage(
											FastEasyCreditActivity.this,
											"请输入正确手机号");
								}
							} else {
								Utils.showMessage(FastEasyCreditActivity.this,
										"请输入正确身份证号码");
							}
						} else {
							Utils.showMessage(FastEasyCreditActivity.this,
									"请输入正确姓名");
						}
					}
				} else {
					Utils.showMessage(FastEasyCreditActivity.this, "请选择签约门店");
				}
			} else {
				Utils.showMessage(FastEasyCreditActivity.this, "请选择贷款人所在地");
			}
			break;

		default:
			break;

		}
	}

	/**
	 * Sends the application and shows a loading dialog until a callback runs. Both callbacks
	 * enable the submit button again. Response code 0 shows a success dialog that finishes the
	 * activity on OK. Code -1 clears the stored user and offers a new login, unless
	 * MainFragmentActivity.isDialog is true. Neither dialog is shown once the activity is finishing.
	 * Any other code shows the server message as a toast.
	 */
	private void FastEasyCreditSubmit(String userId, String token,
			String inst_Code, String inst_Name, String cust_Name,
			String cert_Id, String cust_Tel, String apply_Amt) {

		// Shown until one of the two callbacks below dismisses it.
		progressDialog = LoadingDialog.createLoadingDialog(this,
				"正在提交,请稍后.....");
		AppClient.addAppSimple(userId, token, inst_Code, inst_Name, cust_Name,
				cert_Id, cust_Tel, apply_Amt, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The button is re-enabled here as well, because a reply can arrive before
						// the two-second timer fires.
						fastEasyCreditSubmit.setEnabled(true);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}
						// The body is decoded with the platform default charset before it is
						// parsed as JSON.
						String jsonStr = new String(responseBody);
						try {
							JSONObject response = new JSONObject(jsonStr);
							int code = response.getInt("code");
							String message = response.getString("message");
							// Code 0 is the only case that finishes the activity, and only after
							// the user confirms the dialog.
							if (code == 0) {
								AlertDialog.Builder OkDialog = new AlertDialog.Builder(
										FastEasyCreditActivity.this);
								OkDialog.setTitle("提示");
								OkDialog.setMessage("您提交的贷款申请已成功提交");
								OkDialog.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												myFinish();

											}
										});
								// 页面已关闭时不再弹出对话框
								if (!isFinishing()) {
									OkDialog.show();
								}

							} else if (code == -1) {

								// A code of -1 does nothing while MainFragmentActivity.isDialog is
								// set, so only one re-login prompt is shown, and the stored user
								// is kept in that case.
								if (MainFragmentActivity.isDialog || isFinishing()) {

								} else {
									String messageString = response
											.getString("message");
									StoreService.getInstance().clearUserInfo();

									AlertDialog.Builder againDialog = LoadingDialog
											.againLoginDialogActivity(
													FastEasyCreditActivity.this,
													messageString);
									againDialog.show();
								}

							} else {
								showToast(message);
							}
						} catch (Exception e) {
							// A missing "code" or "message" field or an unparsable body ends up
							// here, after the button has already been re-enabled and the dialog
							// closed.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {
						// On a failed network request the button and dialog are reset the same way
						// as on success, and a fixed network error toast is shown.
						fastEasyCreditSubmit.setEnabled(true);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}
						showToast("网络链接异常,请检查您的网络连接");
					}
				});

	}

	/**
	 * Shows a bottom-styled dialog with a call button and a cancel button; the buttons are looked
	 * up in the inflated view, not in the activity layout.
	 */
	private void showDialog() {
		// 自定义的dialog样式
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		View dialogView = View.inflate(this, R.layout.activity_call_phone, null);
		dialog.setContentView(dialogView);
		dialog.show();
		call_server_phone_btn = (Button) dialogView
				.findViewById(R.id.call_server_phone_btn);
		call_server_cancel_btn = (Button) dialogView
				.findViewById(R.id.call_server_cancel_btn);
		call_server_phone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer.
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4000000000"));
				startActivity(intent);
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		call_server_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
		// A touch on the dialog's root view also dismisses it; returning false leaves the event
		// unconsumed.
		dialogView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return false;
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both branches read extras from data, so each depends on the picker returning an Intent
		// with its matching result code.
		if (requestCode == 10201 && resultCode == 100202) {

			instCode = data.getStringExtra("instCode");
			instName = data.getStringExtra("instName");

			fast_easy_shop_name.setText(instName);

		} else if (requestCode == 2015 && resultCode == 2011) {

			// 获取返回的城市和省份
			cityCd = data.getStringExtra("cityCd");
			cityNm = data.getStringExtra("cityNm");
			// instName and instCode are overwritten before the branch below. Every branch either
			// shows the store the next submit sends or clears the label until a store is picked.
			instName = data.getStringExtra("instName");
			instCode = data.getStringExtra("instCode");
			instCodegetInstCode = data.getStringExtra("instCodegetInstCode");
			belongInst = data.getStringExtra("beLonginstName");
			bInstCode = data.getStringExtra("bInstCode");
			pos = data.getIntExtra("pos", 0);
			provNm = data.getStringExtra("ProvNm");
			provId = data.getStringExtra("ProvId");
			posName = data.getStringExtra("posName");

			// The location label is built from the returned province and city names, separated by
			// a space.
			fast_easy_address_name.setText(provNm + " " + cityNm);
			// Users not bound as "N8702" take the picker's store. Bound users with a belong code
			// prefer the returned belong store, then the located store. Bound users without a
			// belong code take the picker's store too.
			if (!user.getIsBindingInst().equals("N8702")) {

				fast_easy_shop_name.setText(instName);

			} else {

				if (user.getBelongInstCode() == null
						|| user.getBelongInstCode().equals(""))
					fast_easy_shop_name.setText(instName);
				else {
					if (belongInst != null && !belongInst.equals("")) {
						fast_easy_shop_name.setText(belongInst);

						instName = belongInst;
						instCode = bInstCode;

					} else {

						// This is reached only for a bound user who has a belong code when the
						// picker returned no belong store; with location off, the label is
						// cleared.
						if (!isOPen(this)) {
							fast_easy_shop_name.setText("");

						} else {

							instName = posName;
							instCode = instCodegetInstCode;
							fast_easy_shop_name.setText(posName);

						}

					}
				}

			}

		}
	}

	/**
	 * 功能：身份证号格式验证
	 * 
	 * @param args
	 * @return 验证通过返回true
	 */
	public static boolean checkIdCard15(String args) {
		Pattern pattern = Pattern
				.compile("^[1-9]\\d{7}((0\\[1-9])|(1[0-2]))(([0\\[1-9]|1\\d|2\\d])|3[0-1])\\d{2}([0-9]|x|X){1}$");
		Matcher match = pattern.matcher(args);
		return match.matches();
	}

	public static boolean checkIdCard18(String args) {
		// Matches exactly 15 digits, exactly 18 digits, or 17 digits followed by X or x; it does
		// not check dates or check digits.
		Pattern pattern = Pattern
				.compile("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x)$)");
		Matcher match = pattern.matcher(args);
		return match.matches();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog still shown by an unfinished request when the activity is
		// destroyed.
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}

	/**
	 * 判断定位服务（GPS或网络定位）是否开启
	 * 
	 * @return true 表示开启
	 */
	public static final boolean isOPen(final Context context) {
		// Returns true when either the GPS or the network location provider is enabled, and false
		// only when both are off.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager
				.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}

		return false;
	}

	private TextView fast_easy_address_name;

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// An empty field shows "￥ 0"; otherwise the typed amount is scaled to the full figure
			// and multiplied by MainFragment_1.f_commissionSimpleRate.
			if ((s.toString() != null) && !s.toString().equals("")) {
				double i = Double.valueOf(fastEasyCreditMoneyCount.getText()
						.toString());
				// For example, an input of 3 gives 30000, and with a rate of 0.01 the label reads
				// "￥ 300" after rounding half up to a whole number.
				double f = i * 10000;
				fastEasyCreditMoney.setText("￥ "
						+ new BigDecimal(MainFragment_1.f_commissionSimpleRate
								* f).setScale(0, BigDecimal.ROUND_HALF_UP));

			} else {
				fastEasyCreditMoney.setText("￥ 0");
			}
		}

	};

	 /**
	  * Holds the activity through a WeakReference, so a pending timer message does not keep a
	  * destroyed activity reachable.
	  */
	 static class MyHandler extends Handler {  
	        WeakReference<FastEasyCreditActivity> fastMessageActivity;  
	          
	        public MyHandler(FastEasyCreditActivity fastEasyCreditActivity) {  
	            fastMessageActivity = new WeakReference<FastEasyCreditActivity>(fastEasyCreditActivity);  
	        }  
	          
	        @Override
	        public void handleMessage(Message msg) {  
	            super.handleMessage(msg);
	            // If the activity has already been collected, the message is dropped.
	            FastEasyCreditActivity fActivity = fastMessageActivity.get();
	            if (fActivity == null) {
	            	return;
	            }
	            // Message 1 comes from the submit TimerTask. It re-enables the button and clears
	            // timer and task so the next tap schedules a new one.
	            switch(msg.what){
	            case 1:
	            	fActivity.fastEasyCreditSubmit.setEnabled(true);
	            	if(fActivity.timer != null){
						fActivity.timer.cancel();
						fActivity.timer = null;
					}
					if(fActivity.task != null){
						fActivity.task.cancel();
						fActivity.task = null;
					}
	            	break;
	            }
	            
	        }
	 }  
	
}
