/*
 * Shows a credit-loan application screen that fills in the stored user's name, ID and phone, asks
 * the server for the nearest branch using the stored position, and lets the user pick a branch,
 * amount and term before submitting. initView wires the views and checks contacts and location
 * providers, setting flag and isGprs. The apply button validates input against those flags, the
 * branch name and an age range, then upLoadMessage posts the application. A Timer plus MyHandler
 * re-enable the button two seconds after each press. instCode and instName are written both by the
 * nearest-branch response and by the branch-picker result, so the later of the two wins.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.callazo.app.R;
import cn.callazo.app.adapter.DeadLineAdapter;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MySelfLoanActivity extends BaseActivity{
	// 界面组件
	private TextView tv_how_to_use_pos_my_self_loan, tv_warring_my_self_loan, tv_use_pos_my_self_loan,
					tv_show_shop_name_my_self_loan, tv_show_name_my_self_loan, tv_show_id_my_self_loan,
					tv_show_phone_number_my_self_loan;
	private ImageView imageView_edit_shop_my_self_loan;
	private EditText et_apply_money_my_self_loan;
	private Spinner sp_deadline_my_self_loan;
	private String instCode;
	private String  instName;
	private Button btn_apply_for_loan;
	// 标记是否已经授权
	private boolean flag = true, isGprs = true;
	private DeadLineAdapter dLineAdapter;
	private User user;
	private OrganizationBean oBean;
	private PositionBean positionBean;
	private StoreService service;
	private Dialog progressDialog;
	// 借款期限及金额
	private Integer[] monute;
	/**
	 * Stays null until the spinner reports a selection; it is passed as the timeLimit argument of
	 * the application.
	 */
	private String monute_value;
	private String money;
	private MyHandler handler;
	/**
	 * Non-null only while a re-enable of the apply button is pending; MyHandler cancels and clears
	 * it together with task.
	 */
	private Timer timer;
	TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View mView_toal = LayoutInflater.from(this).inflate(R.layout.activity_my_self_loan, null);
		initActionBar(mView_toal);
		setContentView(mView_toal);
		getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		setText("信用贷");
		
		initView();
		
		clickListener();
	}
	
	private void clickListener() {
		imageClickListener();
		
		spClickListener();
		
		buttonClickListener();
	}

	private void buttonClickListener() {
		btn_apply_for_loan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The button is disabled before any validation and the timer is scheduled before
				// any early return, so every press re-enables it after 2000 ms, even when a toast
				// rejects the input.
				btn_apply_for_loan.setEnabled(false);
				// A second press cannot get here while the button is disabled, so at most one
				// timer is pending.
				if (timer == null) {
					timer = new Timer();
					task = new TimerTask() {

						@Override
						public void run() {
							// TimerTask runs on the timer's background thread, so it only posts a
							// message; MyHandler touches the button on the main thread.
							Message message = handler.obtainMessage();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					timer.schedule(task, 2000);
				}
				money = et_apply_money_my_self_loan.getText().toString();
				if (!money.equals("") && money != null) {
					// The amount is entered in units of ten thousand (万). Text too long for an int
					// counts as over the limit.
					int i_money;
					try {
						i_money = Integer.valueOf(money);
					} catch (NumberFormatException e) {
						i_money = Integer.MAX_VALUE;
					}
					// 判断借款金额是不是为0
					if (i_money < 1 && !isChecknumber(money)) {
						Toast.makeText(MySelfLoanActivity.this, "请输入大于0金额!", Toast.LENGTH_LONG).show();
						return;
					}
					// 判断借款金额是否超过50万
					if (i_money > 50 && !isChecknumber(money)) {
						Toast.makeText(MySelfLoanActivity.this, "贷款金额不能大于50万!", Toast.LENGTH_LONG).show();
						return;
					}
					// The combined message is checked first so a user missing both permissions
					// sees one toast naming both, not just the first.
					if (!flag && !isGprs) {
						Toast.makeText(MySelfLoanActivity.this, "贷我飞需要您授权地理位置和通讯录的使用方可提交贷款申请", Toast.LENGTH_LONG).show();
						return;
					}
					if (!isGprs) {
						Toast.makeText(MySelfLoanActivity.this, "贷我飞需要您授权地理位置", Toast.LENGTH_LONG).show();
						return;
					}
					if (!flag) {
						Toast.makeText(MySelfLoanActivity.this, "贷我飞需要您授权通讯录", Toast.LENGTH_LONG).show();
						return;
					}
					if (tv_show_shop_name_my_self_loan.getText().toString().equals("")) {
						Toast.makeText(MySelfLoanActivity.this, "请选择附近门店", Toast.LENGTH_LONG).show();
						return;
					}
					// 验证年龄是否符合(20-60周岁)
					int age = Utils.checkAge(user.getUserId());
					if (age > 60 || age < 20) {
						Utils.showMessage(MySelfLoanActivity.this, "申请贷款人年龄须在20-60岁");
						return;
					}
					// The amount is sent in yuan: an entry of "12" becomes "120000". Car and house
					// fields are null, product code "P1701" is fixed, and monute_value may still
					// be null if no term was reported.
					upLoadMessage(user.getUserId(), user.getToken(),
																instCode,
																instName,
																positionBean.getLongitude(),
																positionBean.getLatitude(),
																tv_show_name_my_self_loan.getText().toString(),
																tv_show_id_my_self_loan.getText().toString(),
																tv_show_phone_number_my_self_loan.getText().toString(),
																i_money * 10000 + "", null, null, null, null, null, "P1701", "信用贷", null, monute_value);
				} else {
					Toast.makeText(MySelfLoanActivity.this, "请输入贷款金额!", Toast.LENGTH_LONG).show();
					return;
				}
			}
		});
	}

	private void spClickListener() {
		sp_deadline_my_self_loan.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Stores the text form of the chosen spinner item for the application's term.
				monute_value = parent.getItemAtPosition(position).toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});	
	}

	private void imageClickListener() {
		imageView_edit_shop_my_self_loan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("instName", tv_show_shop_name_my_self_loan.getText().toString());
				Intent intent = new Intent();
				intent.setClass(MySelfLoanActivity.this, InstListActivity.class);
				intent.putExtras(bundle);
				// Request code 10209 is the one onActivityResult matches; the current branch name
				// is passed so the picker can show it.
				startActivityForResult(intent, 10209);
			}
		});	
	}

	private void initView() {
		// These fresh objects are placeholders; user is replaced from StoreService below and oBean
		// by the nearest-branch response.
		user = new User();
		oBean = new OrganizationBean();
		
		handler = new MyHandler(this);
		
		service = StoreService.getInstance();
		positionBean = StoreService.getInstance().getLatLong();
		user = StoreService.getInstance().getUserInfo();
		
		// The lookup starts before the views are found, but its callback arrives later on the main
		// thread, after initView has assigned tv_show_shop_name_my_self_loan.
		sendPosition_Url(user.getUserId(), user.getToken(), positionBean.getLongitude(), positionBean.getLatitude());
		
		tv_warring_my_self_loan = (TextView) findViewById(R.id.tv_warring_my_self_loan);
		tv_how_to_use_pos_my_self_loan = (TextView) findViewById(R.id.tv_how_to_use_pos_my_self_loan);
		tv_use_pos_my_self_loan = (TextView) findViewById(R.id.tv_use_pos_my_self_loan);
		tv_show_shop_name_my_self_loan = (TextView) findViewById(R.id.tv_show_shop_name_my_self_loan);
		tv_show_name_my_self_loan = (TextView) findViewById(R.id.tv_show_name_my_self_loan);
		tv_show_id_my_self_loan = (TextView) findViewById(R.id.tv_show_id_my_self_loan);
		tv_show_phone_number_my_self_loan = (TextView) findViewById(R.id.tv_show_phone_number_my_self_loan);
		imageView_edit_shop_my_self_loan = (ImageView) findViewById(R.id.imageView_edit_shop_my_self_loan);
		et_apply_money_my_self_loan = (EditText) findViewById(R.id.et_apply_money_my_self_loan);
		sp_deadline_my_self_loan = (Spinner) findViewById(R.id.sp_deadline_my_self_loan);
		btn_apply_for_loan = (Button) findViewById(R.id.btn_apply_for_loan);
		
		
		tv_show_name_my_self_loan.setText(service.getUserInfo().getUserName());
		tv_show_id_my_self_loan.setText(service.getUserInfo().getUserId());
		tv_show_phone_number_my_self_loan.setText(service.getUserInfo().getPhone());
		
		// 34 entries with monute[i] = i + 3 give terms 3 to 36.
		monute = new Integer[34];
		for (int i = 0; i < monute.length; i++) {
			monute[i] = i + 3;
		}	
		dLineAdapter = new DeadLineAdapter(this,android.R.layout.simple_spinner_dropdown_item, monute);
		sp_deadline_my_self_loan.setAdapter(dLineAdapter);

		// Branches are exclusive: both missing sets both flags and one message; otherwise only the
		// first missing permission is reported. The location case also reveals the two help texts.
		if (PhoneTools.getContactPhone(this).size() <= 0 && !isOPen(this)) {
			tv_warring_my_self_loan.setVisibility(View.VISIBLE);
			tv_warring_my_self_loan.setText("！贷我飞需要您授权通讯录和地理位置的使用方可提交贷款申请");
			flag = false;
			isGprs = false;
			// Colours only the first character, the leading "！" of the warning.
			setTextViewColor(tv_warring_my_self_loan, 0, 1);
		} else if (PhoneTools.getContactPhone(this).size() <= 0) {
			tv_warring_my_self_loan.setVisibility(View.VISIBLE);
			tv_warring_my_self_loan.setText("！贷我飞需要您授权通讯录的使用方可提交贷款申请");
			setTextViewColor(tv_warring_my_self_loan, 0, 1);
			flag = false;
		} else if (!isOPen(this)) {
			isGprs = false;
			tv_warring_my_self_loan.setVisibility(View.VISIBLE);
			tv_how_to_use_pos_my_self_loan.setVisibility(View.VISIBLE);
			tv_use_pos_my_self_loan.setVisibility(View.VISIBLE);
			tv_warring_my_self_loan.setText("！贷我飞需要您授权地理位置的使用方可提交贷款申请");
			setTextViewColor(tv_warring_my_self_loan, 0, 1);
		}
	}

	/**
	 * True when either the GPS or the network location provider is enabled.
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		return (gps || network);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the branch picker's result code 100202 updates the branch; any other result leaves
		// the current selection.
		if (requestCode == 10209 && resultCode == 100202) {
			instCode = data.getStringExtra("instCode");
			instName= data.getStringExtra("instName");
			tv_show_shop_name_my_self_loan.setText(instName);
		}
	}

	private void sendPosition_Url(final String userId, final String token, String longitude, String latitude) {
		AppClient.getNearestInst(userId, token, longitude, latitude, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The body is decoded with the platform default charset.
				String jsonStr = new String(arg2);
				JSONObject jo;
				try {
					jo = new JSONObject(jsonStr);
					int code = jo.getInt("code");
					// Code 0 carries the branch as a JSON string in "data", parsed into
					// OrganizationBean; code -1 means the login is no longer valid.
					if (code == 0) {
						String data = jo.getString("data");
						Gson go = new Gson();
						oBean = go.fromJson(data, OrganizationBean.class);
						instCode = oBean.getInstCode();
						instName = oBean.getInstName();
						tv_show_shop_name_my_self_loan.setText(oBean.getInstName());
					} else if (code == -1) {
						// The re-login dialog is shown only while MainFragmentActivity.isDialog is
						// false; the stored user is cleared in that case only.
						if (!MainFragmentActivity.isDialog) {
							String messageString = jo.getString("message");
							StoreService.getInstance().clearUserInfo();
							AlertDialog.Builder againDialog = LoadingDialog.againLoginDialogActivity(MySelfLoanActivity.this, messageString);
							againDialog.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed lookup leaves the branch empty, which the apply button rejects with its
			// "select a branch" toast.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}

	public boolean isChecknumber(String num) {
		// Matches exactly one digit from 1 to 9; "10", "0" and "" do not match.
		Pattern p = Pattern.compile("^[1-9]$");
		Matcher m = p.matcher(num);
		return m.matches();
	}
	
	private void upLoadMessage(final String userId, final String token, String instCode, String instName,
								String longitude, String latitude, String customerName, String customerId,
								String customerPhone, String applyAmt, String carPrice, String carYear,
								String mortgageStyle, String houseArea, String houseYear, String productTypeId,
								String productTypeName, String interestRule, String timeLimit) {
		// progressDialog is replaced on each call, and both callbacks dismiss it only if it is
		// showing.
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载,请稍后.....");
		AppClient.addMySelf(userId, token, instCode, instName, longitude, latitude, customerName,
							customerId, customerPhone, applyAmt, carPrice, carYear, mortgageStyle, houseArea,
							houseYear, productTypeId, productTypeName, interestRule, timeLimit,
							new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String jsonStr = new String(arg2);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				JSONObject jo;
				try {
					jo = new JSONObject(jsonStr);
					int code = jo.getInt("code");
					String message = jo.getString("message");
					// The server message is always shown first. Code 0 and code 2 then close the
					// screen. Code -1 clears the stored user and asks for a new login while the screen is open.
					Toast.makeText(MySelfLoanActivity.this, message, Toast.LENGTH_LONG).show();
					if (code == 0) {
						finish();
					} else if (code == -1) {
						// 页面已关闭时不再弹出对话框
						if (!MainFragmentActivity.isDialog && !isFinishing()) {
							String messageString = jo.getString("message");
							StoreService.getInstance().clearUserInfo();
							AlertDialog.Builder againDialog = LoadingDialog.againLoginDialogActivity(MySelfLoanActivity.this, messageString);
							againDialog.show();
						}
					} else if (code == 2) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Failures only close the loading dialog; the button is re-enabled by the timer.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
			}
		});
	}

	private void setTextViewColor(TextView tv, int start, int end) {
		SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText().toString());
		// The argument is an opaque ARGB colour.
		ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xffff4656);
		builder.setSpan(yellowSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv.setText(builder);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog still shown from outliving the screen's window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	static class MyHandler extends Handler {
		/**
		 * A weak reference lets the screen be collected while a delayed message is still queued.
		 */
		WeakReference<MySelfLoanActivity> weakMySelfLoanActivity;
		
		public MyHandler(MySelfLoanActivity mySelfLoanActivity) {
			weakMySelfLoanActivity = new WeakReference<MySelfLoanActivity>(mySelfLoanActivity);
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MySelfLoanActivity mySelfLoanActivity = weakMySelfLoanActivity.get();
			// 页面已被回收时不再处理
			if (mySelfLoanActivity == null) {
				return;
			}
			switch (msg.what) {
			// Message 1 is sent by the apply button's TimerTask; it re-enables the button and
			// clears timer and task so the next press schedules a new one.
			case 1:
				mySelfLoanActivity.btn_apply_for_loan.setEnabled(true);
				if (mySelfLoanActivity.timer != null) {
					mySelfLoanActivity.timer.cancel();
					mySelfLoanActivity.timer = null;
				}
				if (mySelfLoanActivity.task != null) {
					mySelfLoanActivity.task.cancel();
					mySelfLoanActivity.task = null;
				}
				break;
			}
		}
	}
}
