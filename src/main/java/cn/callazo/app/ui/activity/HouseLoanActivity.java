/*
 * Collects a house-mortgage loan application on one screen and submits it to the server. On
 * creation it loads the stored user and position, asks the server for the nearest branch to
 * prefill, fills the three spinners, and checks the contact list and location settings to set two
 * gating flags and a warning line. The apply button checks area, amount, permissions, branch and
 * age in that order before calling upLoadMessage_House. A one-shot Timer and MyHandler re-enable
 * the button two seconds after a tap. The branch can be replaced by one picked in
 * InstListActivity, which comes back through onActivityResult.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.callazo.app.R;
import cn.callazo.app.adapter.AreaAdapter;
import cn.callazo.app.adapter.HuanKuanAdapter;
import cn.callazo.app.adapter.LoanYearAdapter;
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

public class HouseLoanActivity extends BaseActivity{

	private ImageView imageView_edit_shop_hourse_loan;
	private Button btn_apply_for_hourse_loan;
	/**
	 * sp_deadline_year_car_loan holds the house-age choices 1..9, and its selected text is passed
	 * as the houseAge argument.
	 */
	private Spinner sp_deadline_qi_xian_hourse_loan,sp_huankuan_style_houser_loan,sp_deadline_year_car_loan;
	private EditText et_apply_money_hourse_loan,et_area_hourse_loan;
	private TextView tv_show_id_hourse_loan,tv_show_name_hourse_loan,
	tv_show_shop_name_hourse_loan,tv_show_phone_number_hourse_loan,tv_use_pos_hourse_loan,tv_how_to_use_pos_hourse_loan,tv_warring_hourse_loan;
	private Dialog progressDialog;
	/**
	 * Term options in months for the current repayment style; the array is replaced whenever the
	 * style spinner changes.
	 */
	private Integer[] loanYear;
	private Integer[] year;
	private String[] huanKuan;
	/**
	 * Selection state mirrored from the spinners. huankuanString starts as the code that matches
	 * the default style, so the two agree before any selection; qixian and chooseYear stay null
	 * until their spinner reports a selection.
	 */
	private String qixian,huanKuanStyle = "等额本息",chooseYear,huankuanString = "B2002";
	private AreaAdapter adapter;
	private HuanKuanAdapter huanKuanAdapter;
    private LoanYearAdapter loanYearAdapter;

    private User user;
	private StoreService service;
	private PositionBean positionBean;
	/**
	 * Branch code and name sent with the application, set by the nearest-branch lookup or by the
	 * picker result, whichever arrives last.
	 */
	private String instCode;
	private String instName;
	private OrganizationBean oBean;// 由经纬度获取到的门店信息
    /**
     * area is in square metres and money in units of ten thousand, as the 200 limit message shows;
     * both are parsed again on each tap.
     */
    private int area,money;
	private TimerTask task;
	private Timer timer;
	/**
	 * isGprs false means no location provider was enabled and flag false means the contact list
	 * came back empty; both are set once in initView and only read afterwards.
	 */
	private boolean isGprs = true,flag = true;
	private MyHandler handler;
    
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_house_loan, null);
		initActionBar(view);
		setContentView(view);
		setText("押房贷");
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		eventListener();
	}
	
	private void eventListener() {
		spinnerListener();
		buttonListener();
		imageListener();
	}
	private void imageListener() {
		imageView_edit_shop_hourse_loan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The shown branch name goes along as an extra; onActivityResult accepts a reply
				// only for request code 102011.
				Bundle data = new Bundle();  
				data.putString("instName", tv_show_shop_name_hourse_loan.getText().toString());
    			Intent intent = new Intent();
				intent.setClass(HouseLoanActivity.this, InstListActivity.class); 
				intent.putExtras(data); 
				startActivityForResult(intent, 102011);
			}
		});
	}
	private void buttonListener() {
		btn_apply_for_hourse_loan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button is disabled at once to block double submission and is enabled again
				// only by MyHandler two seconds later, even when the checks below fail.
				btn_apply_for_hourse_loan.setEnabled(false);
				// Only one timer runs at a time: while one is pending no new one is scheduled, and
				// the pending one still re-enables the button.
				if (timer == null) {
					timer = new Timer();
					task = new TimerTask() {
						
						@Override
						public void run() {
							// TimerTask runs on the Timer's own thread, which may not touch views,
							// so it posts message 1 to the handler created on the main thread.
							Message message = handler.obtainMessage();
							message.what = 1;
							handler.sendMessage(message);
						}
					};
					timer.schedule(task, 2000);
				}
             	
				
				if ("".equals(et_area_hourse_loan.getText().toString())|| et_area_hourse_loan.getText().toString() == null) {
					
					Toast.makeText(HouseLoanActivity.this, "请输入房屋面积", Toast.LENGTH_LONG).show();
					
				}else {
					 // Integer.valueOf rejects non-digit text and values beyond int range, such as
					 // "99999999999"; for such area input the prompt is shown and the tap ends
					 // here.
					 try {
						area = Integer.valueOf(et_area_hourse_loan.getText()
								.toString());
					 } catch (NumberFormatException e) {
						// 位数过多、超出整数范围的面积
						Toast.makeText(HouseLoanActivity.this, "请输入房屋面积", Toast.LENGTH_LONG).show();
						return;
					 }
					 // 40 is the smallest accepted area: 39 is rejected and 40 passes.
					 if (area<40) {
							
							Toast.makeText(HouseLoanActivity.this, "房屋面积需大于等于40平米", Toast.LENGTH_LONG).show();
					}
					 
					 else{
				 
				        if ("".equals(et_apply_money_hourse_loan.getText().toString())|| et_apply_money_hourse_loan.getText().toString() == null) {
					    Toast.makeText(HouseLoanActivity.this, "请输入贷款金额", Toast.LENGTH_LONG).show();
				}else {
					
					 try {
						money = Integer.valueOf(et_apply_money_hourse_loan.getText()
							.toString());
					 } catch (NumberFormatException e) {
						// 位数过多、超出整数范围的金额按超过上限处理，显示下面的范围提示
						money = Integer.MAX_VALUE;
					 }
					
					// Accepted amounts are 1..200 inclusive in units of ten thousand; 0 and
					// negative values fall to the second check.
					if (money > 200) {
						Toast.makeText(HouseLoanActivity.this, "贷款金额最高为200万",
								Toast.LENGTH_LONG).show();
						
					}else if (money < 1) {
						Toast.makeText(HouseLoanActivity.this, "贷款金额需大于0",
								Toast.LENGTH_LONG).show();
					}
					else{
						//押房贷还款方式
						if (huanKuanStyle.equals("等额本息")) {
							
							huankuanString = "B2002";
						}else if (huanKuanStyle.equals("先息后本")) {
							huankuanString = "B2004";
						}
						
					            // The case where both are missing is tested first, because either
					            // single-flag branch would otherwise match it and hide it.
					            if (isGprs == false && flag == false) {
								Toast.makeText(HouseLoanActivity.this, "贷我飞需要您授权地理位置和通讯录的使用方可提交贷款申请", Toast.LENGTH_LONG).show();
							}else if (isGprs == false) {
				                Toast.makeText(HouseLoanActivity.this, "贷我飞需要您授权地理位置", Toast.LENGTH_LONG).show();
								
							}else if (flag == false) {
								Toast.makeText(HouseLoanActivity.this, "贷我飞需要您授权通讯录", Toast.LENGTH_LONG).show();
							}
							else {
								
								// An empty branch name means neither the lookup nor the picker has
								// supplied a branch yet.
								if (tv_show_shop_name_hourse_loan.getText().toString().equals("")) {
									Toast.makeText(HouseLoanActivity.this,
											"请选择附近门店", Toast.LENGTH_LONG).show();
								} else if (Utils.checkAge(user.getUserId()) <= 65 && Utils.checkAge(user.getUserId()) >= 18) {
									// The amount goes out in full units, so 50 becomes "500000"
									// and the limit 200 becomes "2000000", well within int. The
									// three car fields are null, chooseYear fills houseAge,
									// "P1703" and the product name fill the product type, and
									// qixian is passed last as mortgageAmt.
									upLoadMessage_House(user.getUserId(),user.getToken(),instCode,instName,positionBean.getLongitude(),
											positionBean.getLatitude(),tv_show_name_hourse_loan.getText().toString(),tv_show_id_hourse_loan.getText().toString(),
											tv_show_phone_number_hourse_loan.getText().toString(),money * 10000+"",null,null,null,area+"",chooseYear,"P1703","押房贷",huankuanString,qixian);
								
								} else {
									Utils.showMessage(HouseLoanActivity.this,
											"申请贷款人年龄须在18-65岁");
								}
							}
						}
				    }
					
				}
		   }
			
			}
       });
	}

	private void spinnerListener() {
		
		sp_deadline_qi_xian_hourse_loan.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				// Stores the selected term as text, for example "12", later sent as the last
				// upload argument.
				qixian = arg0.getItemAtPosition(arg2).toString();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		sp_deadline_year_car_loan.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
				chooseYear = arg0.getItemAtPosition(arg2).toString();
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		sp_huankuan_style_houser_loan.setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				
              // Changing the style swaps the term adapter. Equal installments offer 6 to 36 months
              // and interest-first offers only 3 or 6, so a term valid for one style does not stay
              // selected under the other.
              huanKuanStyle = arg0.getItemAtPosition(arg2).toString();
              
              if (huanKuanStyle.equals("等额本息")) {
				
            	  loanYear = new Integer[]{6,12,18,24,36};
               loanYearAdapter = new LoanYearAdapter(HouseLoanActivity.this, android.R.layout.simple_list_item_1, loanYear);
       		   sp_deadline_qi_xian_hourse_loan.setAdapter(loanYearAdapter);
			}else if (huanKuanStyle.equals("先息后本")) {
				loanYear = new Integer[]{3,6};
				loanYearAdapter = new LoanYearAdapter(HouseLoanActivity.this, android.R.layout.simple_list_item_1, loanYear);
				sp_deadline_qi_xian_hourse_loan.setAdapter(loanYearAdapter);
			}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
	}
	/**
	 * Must run after setContentView because it looks up views. The user and position are read from
	 * StoreService before the nearest-branch request starts.
	 */
	private void initView() {
		
		user = new User();
		oBean = new OrganizationBean();
		handler = new MyHandler(HouseLoanActivity.this);
		service = StoreService.getInstance();
		positionBean = StoreService.getInstance().getLatLong();
		user = StoreService.getInstance().getUserInfo();
		// The nearest-branch request starts before the views are looked up; its reply fills the
		// branch fields later, from the response callback.
		sendPosition_Url(user.getUserId(), user.getToken(), positionBean.getLongitude(), positionBean.getLatitude());
		
		imageView_edit_shop_hourse_loan = (ImageView) findViewById(R.id.imageView_edit_shop_hourse_loan);
		btn_apply_for_hourse_loan = (Button) findViewById(R.id.btn_apply_for_hourse_loan);
		sp_deadline_qi_xian_hourse_loan = (Spinner) findViewById(R.id.sp_deadline_qi_xian_hourse_loan);
		sp_huankuan_style_houser_loan = (Spinner) findViewById(R.id.sp_huankuan_style_houser_loan);
		sp_deadline_year_car_loan = (Spinner) findViewById(R.id.sp_deadline_year_car_loan);
		et_apply_money_hourse_loan = (EditText) findViewById(R.id.et_apply_money_hourse_loan);
		et_area_hourse_loan = (EditText) findViewById(R.id.et_area_hourse_loan);
		tv_show_id_hourse_loan = (TextView) findViewById(R.id.tv_show_id_hourse_loan);
		tv_show_name_hourse_loan = (TextView) findViewById(R.id.tv_show_name_hourse_loan);
		tv_show_shop_name_hourse_loan = (TextView) findViewById(R.id.tv_show_shop_name_hourse_loan);
		tv_show_phone_number_hourse_loan = (TextView) findViewById(R.id.tv_show_phone_number_hourse_loan);
		
		tv_use_pos_hourse_loan = (TextView) findViewById(R.id.tv_use_pos_hourse_loan);
		tv_how_to_use_pos_hourse_loan = (TextView) findViewById(R.id.tv_how_to_use_pos_hourse_loan);
		tv_warring_hourse_loan = (TextView) findViewById(R.id.tv_warring_hourse_loan);
		
		tv_show_name_hourse_loan.setText(service.getUserInfo().getUserName());
		tv_show_id_hourse_loan.setText(service.getUserInfo().getUserId());
		tv_show_phone_number_hourse_loan.setText(service.getUserInfo().getPhone());
		
		// House-age choices 1 through 9.
		year = new Integer[9] ;
		for (int i = 0; i < year.length; i++) {
			year[i] = i+1;
		}
		huanKuan = new String[]{"等额本息","先息后本"};
		// The initial term list matches the default style, which is the first entry of huanKuan.
		loanYear = new Integer[]{6,12,18,24,36};
		
		huanKuanAdapter = new HuanKuanAdapter(HouseLoanActivity.this, android.R.layout.simple_list_item_1, huanKuan);
		adapter = new AreaAdapter(HouseLoanActivity.this, android.R.layout.simple_list_item_1, year);
		loanYearAdapter = new LoanYearAdapter(HouseLoanActivity.this, android.R.layout.simple_list_item_1, loanYear);
		
		sp_deadline_year_car_loan.setAdapter(adapter);
		sp_deadline_qi_xian_hourse_loan.setAdapter(loanYearAdapter);
		sp_huankuan_style_houser_loan.setAdapter(huanKuanAdapter);
		
		// Three cases, and the first match wins: no contacts and no location, no contacts only, or
		// no location only. Only the last one also shows the two location-help lines; when none
		// match, the warning stays as laid out.
		if (PhoneTools.getContactPhone(HouseLoanActivity.this)
						.size() <= 0 && !isOPen(HouseLoanActivity.this)) {
			tv_warring_hourse_loan.setVisibility(View.VISIBLE);
			tv_warring_hourse_loan.setText("！贷我飞需要您授权通讯录和地理位置的使用方可提交贷款申请");
			flag = false;
			isGprs = false;
			// Colors only the first character, the leading exclamation mark.
			setTextViewColor(tv_warring_hourse_loan, 0, 1);
		}  else if (PhoneTools.getContactPhone(HouseLoanActivity.this).size() <= 0) {
			tv_warring_hourse_loan.setVisibility(View.VISIBLE);
			tv_warring_hourse_loan.setText("！贷我飞需要您授权通讯录的使用方可提交贷款申请");
			setTextViewColor(tv_warring_hourse_loan, 0, 1);
			flag = false;
		} else if (!isOPen(HouseLoanActivity.this)) {
			isGprs = false;
			tv_warring_hourse_loan.setVisibility(View.VISIBLE);
			tv_how_to_use_pos_hourse_loan.setVisibility(View.VISIBLE);
			tv_use_pos_hourse_loan.setVisibility(View.VISIBLE);
			tv_warring_hourse_loan.setText("！贷我飞需要您授权地理位置的使用方可提交贷款申请");
			setTextViewColor(tv_warring_hourse_loan, 0, 1);
		}
		
		
	}
	
	/**
	 * Static, with a weak reference, so a pending delayed message cannot keep a finished activity
	 * in memory.
	 */
	static class MyHandler extends Handler {
		private WeakReference<HouseLoanActivity> hLoanActivity;

		public MyHandler(HouseLoanActivity hLoanActivity) {
			this.hLoanActivity = new WeakReference<HouseLoanActivity>(
					hLoanActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				HouseLoanActivity houseLoanActivity = hLoanActivity.get();
				// 页面已被回收时不再处理
				if (houseLoanActivity == null) {
					break;
				}
				houseLoanActivity.btn_apply_for_hourse_loan
						.setEnabled(true);
				// Cancelling and clearing the timer lets the next tap build a new one, since a
				// cancelled Timer cannot be scheduled again.
				if (houseLoanActivity.timer != null) {
					houseLoanActivity.timer.cancel();
					houseLoanActivity.timer = null;
				}
				if (houseLoanActivity.task != null) {
					houseLoanActivity.task.cancel();
					houseLoanActivity.task = null;
				}
				break;

			default:
				break;
			}
		}

	}
	



	/**
	 * 上传贷款申请信息
	 **/
	private void upLoadMessage_House(String userId, String token,String unitId,
			 String unitName,String gpsx,String gpsy,
			 String customerName,String customerId,
			 String customerPhone,String applyAmt,String carYear,String carPrice,
			 String carMile,String houseArea,String houseAge,String customerProductTypeId,
			 String customerProductTypeName,String bodyColor,String mortgageAmt) {
		// Kept in a field so both callbacks and onDestroy can dismiss it.
		progressDialog = LoadingDialog.createLoadingDialog(
				HouseLoanActivity.this, "正在加载,请稍后.....");
		AppClient.addMySelf(userId,token,unitId, unitName, gpsx, gpsy,customerName,customerId,
				customerPhone,applyAmt,carYear,carPrice,carMile,houseArea,houseAge,customerProductTypeId,customerProductTypeName,
				bodyColor,mortgageAmt,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The body is decoded with the platform default charset.
						String jsonStr = new String(arg2);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}
						try {
							JSONObject jo = new JSONObject(jsonStr);
							int code = jo.getInt("code");
							String message = jo.getString("message");
							// Codes 0, 1 and 2 all show the server message and close the screen.
							// Any other code leaves the screen open with only the dialog
							// dismissed, and malformed JSON is only logged.
							if (code == 0) {
								Toast.makeText(HouseLoanActivity.this, message,
										Toast.LENGTH_LONG).show();
								finish();

							} else if (code == 1) {
								Toast.makeText(HouseLoanActivity.this, message,
										Toast.LENGTH_LONG).show();
								finish();
							} else if (code == 2) {
								Toast.makeText(HouseLoanActivity.this, message,
										Toast.LENGTH_LONG).show();
								finish();
							} 
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On network failure only the dialog closes; no message is shown, and the
						// timer re-enables the button.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog.cancel();
						}
					}
				});
	}

	/**
	 * 将位置信息发送到服务器
	 * 
	 * @param longitude
	 * @param latitude
	 */
	private void sendPosition_Url(String userId, String token,
			String longitude, String latitude) {
		AppClient.getNearestInst(userId, token, longitude, latitude,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonStr = new String(arg2);
						try {
							JSONObject jo = new JSONObject(jsonStr);
							int code = jo.getInt("code");
							// Code 0 parses data into a branch and fills the branch fields. Code
							// -1 clears the stored user info and shows a re-login dialog unless
							// MainFragmentActivity.isDialog is true. Other codes and failures
							// leave the branch name empty, so submission stays blocked until a
							// branch is picked.
							if (code == 0) {
								String data = jo.getString("data");
								Gson go = new Gson();
								oBean = go.fromJson(data,
										OrganizationBean.class);
								instCode = oBean.getInstCode();
								instName = oBean.getInstName();
								tv_show_shop_name_hourse_loan.setText(oBean.getInstName());
							} else if (code == -1) {
								if (!MainFragmentActivity.isDialog) {
									String message = jo.getString("message");
									StoreService.getInstance().clearUserInfo();
									AlertDialog.Builder againDialog = LoadingDialog
											.againLoginDialogActivity(HouseLoanActivity.this, message);
									if (againDialog != null) {
										againDialog.show();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
				});

	}

	// 验证手机GPS是否打开
	public static final boolean isOPen(final Context context) {
		// Either provider being enabled counts as location on; this reads settings only and does
		// not request a fix.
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
	
    //从选择门店页面回来时接收数据
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			
			 // Only the picker's reply with result 100202 is taken, and it overrides any branch
			 // from the nearest-branch lookup.
			 if(requestCode == 102011 && resultCode == 100202){
				  
				 instCode = data.getStringExtra("instCode");
				  
				 instName = data.getStringExtra("instName");
				  
	            tv_show_shop_name_hourse_loan.setText(instName); 
				 
			 }
			
		}
		
		/**
		 * Colors characters from start inclusive to end exclusive with the given opaque ARGB
		 * color. The text is rebuilt from a plain string, so any existing spans on tv are dropped.
		 */
		private void setTextViewColor(TextView tv, int start, int end) {
			SpannableStringBuilder builder = new SpannableStringBuilder(tv.getText()
					.toString());
			ForegroundColorSpan yellowSpan = new ForegroundColorSpan(0xFFFF4656);
			builder.setSpan(yellowSpan, start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv.setText(builder);

		}
		
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the loading dialog from outliving its window when the screen
		// closes during a request.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

}
