/*
 * Collects a car-collateral loan application and submits it through AppClient.addMySelf. On
 * creation it reads the stored user and position from StoreService, asks the server for the
 * nearest store, fills the read-only identity fields, checks for contacts and location providers,
 * and binds four spinners. The spinner listeners keep the chosen collateral, repayment, term and
 * car-year values in fields. The submit button runs those fields through a chain of checks, then
 * sends amounts scaled by 10000 along with fixed product codes. A Timer and the static MyHandler
 * disable the button for two seconds after each tap, and InstListActivity can return a different
 * store.
 */
package cn.callazo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.callazo.app.R;
import cn.callazo.app.adapter.DaiKuanTimeAdapter;
import cn.callazo.app.adapter.DiYaStyleAdapter;
import cn.callazo.app.adapter.HuanKuanAdapter;
import cn.callazo.app.adapter.YearAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.OrganizationBean;
import cn.callazo.app.bean.PositionBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.utils.PhoneTools;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 押车贷
 * 
 */
public class CarLoanActivity extends BaseActivity {
	/**
	 * Car-year spinner; its listener copies the selected number into myYear as text.
	 */
	private Spinner sp_deadline_year_car_loan;
	private Spinner sp_huankuan_style_car_loan;// 还款方式
	private Spinner sp_diya_style_car_loan;// 抵押方式
	private ImageView imageView_edit_shop_car_loan;// 切换签约门店
	private Spinner sp_deadline_qi_xian_car_loan;// 贷款期限
	private TextView tv_show_shop_name_car_loan;// 签约门店的名称
	private TextView tv_show_phone_number_car_loan; // 手机号的内容
	private TextView tv_show_name_car_loan; // 姓名的内容
	private TextView tv_show_id_car_loan; // 身份证号的内容
	private EditText et_apply_money_car_loan;// 贷款金额
	private EditText et_apply_new_car_loan;// 新车购入价
	private PositionBean positionBean;// 地理位置的对象
	/**
	 * Replaced by the parsed nearest-store response, whose code and name are copied into instCode
	 * and instName.
	 */
	private OrganizationBean oBean;
	private User user;
	private Button btn_apply_for_car_loan;// 提交按钮
	/**
	 * Store code sent with the application; set by the nearest-store response or by the store
	 * picker result, and stays null if neither arrives.
	 */
	private String instCode;
	private String instName;
	private TextView tv_warring_car_loan;
	/**
	 * Singleton assigned in initView's call to initData; initView reads the user's name, ID and
	 * phone from it.
	 */
	private StoreService service;
	// 还款方式的集合
	private String[] huanKuan;
	// 抵押方式的集合
	private String[] diya;
	// 贷款期限的集合
	private String[] timedaikuan;
	/**
	 * Filled with 1 to 8 in initData and shown by the car-year spinner.
	 */
	private Integer[] year;
	private DaiKuanTimeAdapter dTimeAdapter;
	private HuanKuanAdapter hKuanAdapter;
	private DiYaStyleAdapter diYaStyleAdapter;
	private YearAdapter yearAdapter;
	private String myYear; // 汽车年份
	/**
	 * Updated by the term spinner's listener; this empty default is sent if no term has been
	 * reported yet.
	 */
	private String daikuanqixian = ""; // 贷款期限
	private String diyaStyle;// 选中的抵押方式
	/**
	 * Must equal one of the huanKuan items; the submit handler maps it to huankuanString.
	 */
	private String huanKuanStyle = "等额本息"; // 还款方式
	/**
	 * Collateral code sent with the application; the default matches the first collateral option,
	 * and the collateral listener switches it between P1901 and P1902.
	 */
	private String diyafangshi = "P1901";
	/**
	 * Repayment code sent with the application; this default pairs with the default 等额本息 style.
	 */
	private String huankuanString = "B2002";
	/**
	 * Loan amount as typed, in units of ten thousand; multiplied by 10000 only when building the
	 * request.
	 */
	private int imoney; // 贷款金额
	/**
	 * Price as typed, in the same ten-thousand units as the loan amount.
	 */
	private int newCarMoney; // 新车购入价
	/**
	 * False when neither GPS nor network location is enabled at creation; submission is then
	 * refused.
	 */
	private boolean isGprs = true; // 判断GPS
	/**
	 * False when PhoneTools finds no contact phones at creation; submission is then refused.
	 */
	private boolean flag = true;
	/**
	 * Non-null only during the two-second lock after a submit tap; MyHandler cancels and clears it
	 * together with task.
	 */
	private Timer timer;
	private MyHandler handler;
	private TimerTask task;
	private Dialog progressDialog;
	/**
	 * Selects the loan range checked on submit: 0 allows 2 to 100, 1 allows 2 to 60; set by the
	 * collateral spinner.
	 */
	private int ifalge = 0;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_car_loan, null);
		initActionBar(view);
		setContentView(view);
		setText("押车贷");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// initView must run before EventListener, because the listeners are attached to views that
		// initView looks up.
		initView();
		EventListener();
	}

	// 各种组建的点击事件
	private void EventListener() {
		spinListener();
		buttonClickListener();
		imageListener();

	}

	// 切换门店的点击事件
	private void imageListener() {
		imageView_edit_shop_car_loan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle b = new Bundle();
				b.putString("instName", tv_show_shop_name_car_loan.getText()
						.toString());
				Intent intent = new Intent();
				intent.setClass(CarLoanActivity.this, InstListActivity.class);
				intent.putExtras(b);
				// The picker is expected to answer with result code 100202 and the extras instCode
				// and instName; onActivityResult copies them into the fields and the label.
				startActivityForResult(intent, 102010);
			}
		});

	}

	// 按钮的点击事件
	private void buttonClickListener() {
		btn_apply_for_car_loan.setOnClickListener(new OnClickListener() {

			@SuppressLint("ShowToast")
			@Override
			public void onClick(View arg0) {
				// Disabled first so repeated taps cannot start more submissions; the timer below
				// re-enables it after 2000 ms, whether validation passes or returns early.
				btn_apply_for_car_loan.setEnabled(false);
				// The null check prevents a second schedule from stacking; MyHandler clears timer
				// and task when the delay ends, so the next tap starts a fresh one.
				if (timer == null) {
					timer = new Timer();
					task = new TimerTask() {
						@Override
						public void run() {
							// Runs on the Timer's background thread, so it only posts a message;
							// MyHandler changes the button on the main thread.
							Message message = handler.obtainMessage();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					timer.schedule(task, 2000);
				}
				if (et_apply_new_car_loan.getText().toString().equals("")
						|| et_apply_new_car_loan.getText().toString() == null) {
					Toast.makeText(CarLoanActivity.this, "请输入新车购入价", Toast.LENGTH_LONG).show();
				} else {
					try {
						newCarMoney=Integer.valueOf(et_apply_new_car_loan.getText()
								.toString());
					} catch (NumberFormatException e) {
						// 位数过多、超出整数范围的购入价
						Toast.makeText(CarLoanActivity.this, "请输入新车购入价", Toast.LENGTH_LONG).show();
						return;
					}
					if (newCarMoney<1) {
						Toast.makeText(CarLoanActivity.this, "请输入大于0的金额", Toast.LENGTH_LONG)
						.show();
						return;
					}
					
					if (et_apply_money_car_loan.getText().toString().equals("")
							|| et_apply_money_car_loan.getText().toString() == null) {
						Toast.makeText(CarLoanActivity.this, "请输入贷款金额", Toast.LENGTH_LONG)
								.show();
					} else {
						try {
							imoney = Integer.valueOf(et_apply_money_car_loan
									.getText().toString());
						} catch (NumberFormatException e) {
							// 位数过多、超出整数范围的金额按超过上限处理，显示下面的范围提示
							imoney = Integer.MAX_VALUE;
						}
						// Example: with 抵押手续 selected (ifalge 1), an amount of 80 fails the
						// ceiling of 60 and returns, while with 抵押车 it passes.
						if (ifalge == 0) {
							if (imoney < 2 || imoney > 100) {
								Toast.makeText(CarLoanActivity.this,
										"请输入正确的贷款金额2~100", Toast.LENGTH_LONG).show();
								return;
							}
						} else if(ifalge ==1 ){
							if (imoney < 2 || imoney > 60) {
								Toast.makeText(CarLoanActivity.this,
										"请输入正确的贷款金额2~60", Toast.LENGTH_LONG).show();
								return;
							}
						}
						if (huanKuanStyle.equals("等额本息")) {
							huankuanString = "B2002";
						} else if (huanKuanStyle.equals("先息后本")) {
							huankuanString = "B2004";
						}
						// Both flags were set once by checkGpsAndContanct and are not rechecked
						// here, so enabling location later takes effect only when the activity is
						// created again.
						if (flag == false && isGprs == false) {
							Toast.makeText(CarLoanActivity.this,
									"贷我飞需要您授权地理位置和通讯录的使用方可提交贷款申请", Toast.LENGTH_LONG)
									.show();
						} else {
							if (!isGprs) {
								Toast.makeText(CarLoanActivity.this,
										"贷我飞需要您授权地理位置", Toast.LENGTH_LONG).show();
							} else {
								if (!flag) {
									Toast.makeText(CarLoanActivity.this,
											"贷我飞需要您授权通讯录", Toast.LENGTH_LONG).show();
								} else {

									// Stays empty when the nearest-store request failed or
									// returned a non-zero code and no store was picked.
									if (tv_show_shop_name_car_loan.getText()
											.toString().equals("")) {
										Toast.makeText(CarLoanActivity.this,
												"请选择签约门店", Toast.LENGTH_LONG).show();
									} else {
										// Utils.checkAge is given the user ID; a result outside 20
										// to 60 shows a message and stops the submission.
										if (Utils.checkAge(user.getUserId()) > 60
												|| Utils.checkAge(user
														.getUserId()) < 20) {
											Utils.showMessage(
													CarLoanActivity.this,
													"申请贷款人年龄须在20-60岁");

										} else {
											// Worked example: a loan of 50 is sent as "500000",
											// and a price of 300000 becomes "3000000000" through
											// the long multiply, where int would overflow. The two
											// nulls fill the house area and house year parameters.
											upLoadMessage_Car(
													user.getUserId(),
													user.getToken(),
													instCode,
													instName,
													positionBean.getLongitude(),
													positionBean.getLatitude(),
													tv_show_name_car_loan
															.getText()
															.toString(),
													tv_show_id_car_loan
															.getText()
															.toString(),
													tv_show_phone_number_car_loan
															.getText()
															.toString(),
													imoney * 10000 + "",
													newCarMoney*10000L + "", myYear,
													diyafangshi, null, null,
													"P1702", "押车贷",
													huankuanString,
													daikuanqixian);
										}
									}
								}
							}
						}
					}
				}
			}
		});

	}

	// spinner的点击事件
	private void spinListener() {
		// 贷款期限的点击事件
		sp_deadline_qi_xian_car_loan
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// A Spinner also reports its initial selection after layout, so this fills
						// daikuanqixian with the first term without any user action.
						daikuanqixian = (String) parent
								.getItemAtPosition(position);

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 抵押方式的点击事件
		sp_diya_style_car_loan
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						diyaStyle = (String) parent
								.getItemAtPosition(position);
						// The two collateral options set the range flag, the code sent and the
						// hint together, so all three stay consistent.
						if ("抵押车".equals(diyaStyle)) {
							ifalge = 0;
							diyafangshi = "P1901";
							et_apply_money_car_loan.setHint("2~100");
						} else if ("抵押手续".equals(diyaStyle)) {
							diyafangshi = "P1902";
							ifalge = 1;
							et_apply_money_car_loan.setHint("2~60");
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 车辆年份的点击事件
		sp_deadline_year_car_loan
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						myYear = parent.getItemAtPosition(position).toString();

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		// 还款方式的点击事件
		sp_huankuan_style_car_loan
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Setting a new term adapter resets that spinner to its first item, which
						// fires the term listener and changes daikuanqixian to 12 or 3.
						huanKuanStyle = parent.getItemAtPosition(position)
								.toString();
						if (huanKuanStyle.equals("等额本息")) {
							timedaikuan = new String[] { "12", "18", "24" };
							dTimeAdapter = new DaiKuanTimeAdapter(
									CarLoanActivity.this,
									android.R.layout.simple_spinner_dropdown_item,
									timedaikuan);
							sp_deadline_qi_xian_car_loan
									.setAdapter(dTimeAdapter);
						} else if (huanKuanStyle.equals("先息后本")) {
							timedaikuan = new String[] { "3" };
							dTimeAdapter = new DaiKuanTimeAdapter(
									CarLoanActivity.this,
									android.R.layout.simple_spinner_dropdown_item,
									timedaikuan);
							sp_deadline_qi_xian_car_loan
									.setAdapter(dTimeAdapter);
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	private void initView() {
		// Both flags start as true here; checkGpsAndContanct may then clear them.
		flag = true;
		isGprs = true;
		// Created before any click listener exists, so the TimerTask always finds a handler.
		handler = new MyHandler(this);
		// 数据包初始化数据
		initData();
		// 获取到最佳的门店位置
		sendPosition_Url(user.getUserId(), user.getToken(),
				positionBean.getLongitude(), positionBean.getLatitude());
		// The nearest-store request above is sent before these lookups, but its handler runs on
		// the main thread after onCreate returns, so the shop label is already assigned by then.
		btn_apply_for_car_loan = (Button) findViewById(R.id.btn_apply_for_car_loan);
		sp_deadline_year_car_loan = (Spinner) findViewById(R.id.sp_deadline_year_car_loan);
		sp_huankuan_style_car_loan = (Spinner) findViewById(R.id.sp_huankuan_style_car_loan);// 还款方式
		sp_diya_style_car_loan = (Spinner) findViewById(R.id.sp_diya_style_car_loan);// 抵押方式
		sp_deadline_qi_xian_car_loan = (Spinner) findViewById(R.id.sp_deadline_qi_xian_car_loan);// 贷款期限
		et_apply_money_car_loan = (EditText) findViewById(R.id.et_apply_money_car_loan);// 贷款金额
		et_apply_new_car_loan = (EditText) findViewById(R.id.et_apply_new_car_loan);// 新车购入价
		imageView_edit_shop_car_loan = (ImageView) findViewById(R.id.imageView_edit_shop_car_loan);// 切换门店的小图标
		tv_show_phone_number_car_loan = (TextView) findViewById(R.id.tv_show_phone_number_car_loan);// 手机号码的内容
		tv_show_id_car_loan = (TextView) findViewById(R.id.tv_show_id_car_loan);// 身份证号的内容
		tv_show_name_car_loan = (TextView) findViewById(R.id.tv_show_name_car_loan);// 姓名的内容
		tv_show_shop_name_car_loan = (TextView) findViewById(R.id.tv_show_shop_name_car_loan);// 签约门店的名称
		tv_warring_car_loan = (TextView) findViewById(R.id.tv_warring_car_loan);// 警告信息
		// Name, ID and phone are display-only and are read back from these TextViews when the
		// application is submitted.
		tv_show_name_car_loan.setText(service.getUserInfo().getUserName());
		tv_show_id_car_loan.setText(service.getUserInfo().getUserId());
		tv_show_phone_number_car_loan.setText(service.getUserInfo().getPhone());
		// 检测联系人以及GPS是否开启
		checkGpsAndContanct();
		// 初始化适配器
		initAdapter();
	}

	// 初始化适配器
	private void initAdapter() {
		// Each spinner starts at position 0, so the initial choices are year 1, 抵押车, 等额本息 and 12.
		hKuanAdapter = new HuanKuanAdapter(CarLoanActivity.this,
				android.R.layout.simple_spinner_dropdown_item, huanKuan);
		yearAdapter = new YearAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, year);
		diYaStyleAdapter = new DiYaStyleAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, diya);
		dTimeAdapter = new DaiKuanTimeAdapter(this,
				android.R.layout.simple_spinner_dropdown_item, timedaikuan);

		sp_deadline_year_car_loan.setAdapter(yearAdapter);
		sp_diya_style_car_loan.setAdapter(diYaStyleAdapter);
		sp_deadline_qi_xian_car_loan.setAdapter(dTimeAdapter);
		sp_huankuan_style_car_loan.setAdapter(hKuanAdapter);

	}

	// 检测联系人以及GPS是否开启
	private void checkGpsAndContanct() {
		// Contacts and location are checked once. If both are missing, both flags are cleared;
		// otherwise only the missing one is flagged, with its own warning text.
		if (PhoneTools.getContactPhone(CarLoanActivity.this).size() <= 0
				&& !isOPen(this)) {
			tv_warring_car_loan.setVisibility(View.VISIBLE);
			tv_warring_car_loan.setText("！贷我飞需要您授权通讯录和地理位置的使用方可提交贷款申请");
			flag = false;
			isGprs = false;
			setTextViewColor(tv_warring_car_loan, 0, 1);
		} else {
			if (PhoneTools.getContactPhone(CarLoanActivity.this).size() <= 0) {
				tv_warring_car_loan.setVisibility(View.VISIBLE);
				tv_warring_car_loan.setText("！贷我飞需要您授权通讯录的使用方可提交贷款申请");
				setTextViewColor(tv_warring_car_loan, 0, 1);
				flag = false;
			} else {
				if (!isOPen(this)) {
					isGprs = false;
					tv_warring_car_loan.setVisibility(View.VISIBLE);
					tv_warring_car_loan.setText("！贷我飞需要您授权地理位置的使用方可提交贷款申请");
					setTextViewColor(tv_warring_car_loan, 0, 1);
				}
			}
		}
	}

	// 初始化数据包
	private void initData() {
		oBean = new OrganizationBean();
		// positionBean and user come from the same singleton and are dereferenced without checks
		// in initView and in the submit handler.
		service = StoreService.getInstance();
		positionBean = StoreService.getInstance().getLatLong();
		user = StoreService.getInstance().getUserInfo();
		year = new Integer[8];
		diya = new String[] { "抵押车", "抵押手续" };// 抵押方式的集合
		huanKuan = new String[] { "等额本息", "先息后本" };// 还款方式的集合
		// Initial term list for the default 等额本息 style; the repayment listener rebuilds it on each
		// change.
		timedaikuan = new String[] { "12", "18", "24" };
		if (huanKuan.equals("等额本息")) {
			daikuanqixian="12";
		}else if(huanKuan.equals("先息后本")){
			daikuanqixian="3";
		}
		// 设置车辆的年份
		for (int i = 0; i < year.length; i++) {
			// Example: i = 0 gives 1 and i = 7 gives 8.
			year[i] = (i + 1);
		}
	}

	// 提交贷我飞的客户信息 Car
	private void upLoadMessage_Car(String userId, String token,
			String instCode, String instName, String longitude,
			String latitude, String customerName, String customerId,
			String customerPhone, String applyAmt, String carPrice,
			String carYear, String mortgageStyle, String houseArea,
			String houseYear, String productTypeId, String productTypeName,
			String interestRule, String timeLimit) {
		// One dialog per submission; both callbacks dismiss it, and onDestroy dismisses it if it
		// is still showing.
		progressDialog = LoadingDialog.createLoadingDialog(this,
				"正在加载,请稍后.....");
		AppClient.addMySelf(userId, token, instCode, instName, longitude,
				latitude, customerName, customerId, customerPhone, applyAmt,
				carPrice, carYear, mortgageStyle, houseArea, houseYear,
				productTypeId, productTypeName, interestRule, timeLimit,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonStr = new String(arg2);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}
						try {
							JSONObject jo = new JSONObject(jsonStr);
							int code = jo.getInt("code");
							String message = jo.getString("message");
							// Codes 0, 1 and 2 all show the server message and close the screen;
							// any other code leaves the form open with the dialog gone.
							if (code == 0) {
								Toast.makeText(CarLoanActivity.this, message, Toast.LENGTH_LONG)
										.show();
								CarLoanActivity.this.finish();
							} else if (code == 1) {
								Toast.makeText(CarLoanActivity.this, message, Toast.LENGTH_LONG)
										.show();
								CarLoanActivity.this.finish();

							} else if (code == 2) {
								Toast.makeText(CarLoanActivity.this, message, Toast.LENGTH_LONG)
										.show();
								CarLoanActivity.this.finish();
							}
						} catch (JSONException e) {
							// A response body that is not valid JSON also closes the screen, after
							// printing the stack trace.
							e.printStackTrace();
							CarLoanActivity.this.finish();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// A network failure only closes the dialog; no message is shown and the
						// form keeps its input.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}

					}
				});

	}

	// 获取到最近的网点
	private void sendPosition_Url(String userId, String token, String longitude,
			String latitude) {
		AppClient.getNearestInst(userId, token, longitude, latitude,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonStr = new String(arg2);
						try {

							JSONObject jo = new JSONObject(jsonStr);
							int code = jo.getInt("code");
							// Only code 0 carries a store; its data field is parsed as JSON into
							// OrganizationBean.
							if (code == 0) {
								// 解析数据
								String data = jo.getString("data");
								Gson go = new Gson();
								oBean = go.fromJson(data,
										OrganizationBean.class);
								instCode = oBean.getInstCode();
								instName = oBean.getInstName();
								tv_show_shop_name_car_loan.setText(oBean
										.getInstName());
							} else if (code == -1) {
								// Code -1 clears the stored user info and shows the login-again
								// dialog; both steps are skipped when
								// MainFragmentActivity.isDialog is true.
								if (!MainFragmentActivity.isDialog) {
									String messageString = jo
											.getString("message");
									StoreService.getInstance().clearUserInfo();
									AlertDialog.Builder againDialog = LoadingDialog
											.againLoginDialogActivity(
													CarLoanActivity.this,
													messageString);
									againDialog.show();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// After a failure the shop label stays empty, so submission stops at the store
					// check until a store is picked.
					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						// 获取门店位置失败

					}
				});
	}

	// GPS是否开启
	public static final boolean isOPen(final Context context) {
		// Returns true if either the GPS or the network provider is enabled, so a device with only
		// network location counts as open.
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 通过GPS卫星定位
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		// 通过WLAN或移动网络确定的位置
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (gps || network) {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; a picker that returns any other result leaves the current store
		// unchanged.
		if (requestCode == 102010 && resultCode == 100202) {
			instCode = data.getStringExtra("instCode");
			instName = data.getStringExtra("instName");
			tv_show_shop_name_car_loan.setText(instName);

		}
	}

	private void setTextViewColor(TextView tv, int start, int end) {
		// Rebuilds the text as a plain string, dropping earlier spans, then colours [start, end)
		// with an opaque ARGB colour; callers pass 0 and 1 to colour the leading "！".
		SpannableStringBuilder builder = new SpannableStringBuilder(tv
				.getText().toString());
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF4656);
		builder.setSpan(yellowSpan, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Keeps a still-showing loading dialog from outliving the activity's window;
		// progressDialog stays null if nothing was submitted.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog.cancel();
			}
		}
	}

	@SuppressLint("HandlerLeak")
	static class MyHandler extends Handler {
		/**
		 * Held weakly so that a pending delayed message does not keep a finished activity alive.
		 */
		WeakReference<CarLoanActivity> weakCarLoanActivity;

		public MyHandler(CarLoanActivity carLoanActivity) {
			weakCarLoanActivity = new WeakReference<CarLoanActivity>(
					carLoanActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what 1 is handled, and it is sent only by the submit TimerTask.
			switch (msg.what) {
			case 1:
				CarLoanActivity carLoanActivity = weakCarLoanActivity.get();
				// 页面已被回收时不再处理
				if (carLoanActivity == null) {
					break;
				}
				// Re-enables submit and clears timer and task so that the next tap schedules a new
				// lock.
				carLoanActivity.btn_apply_for_car_loan.setEnabled(true);
				if (carLoanActivity.timer != null) {
					carLoanActivity.timer.cancel();
					carLoanActivity.timer = null;
				}
				if (carLoanActivity.task != null) {
					carLoanActivity.task.cancel();
					carLoanActivity.task = null;
				}
				break;

			default:
				break;
			}
		}
	}
}
