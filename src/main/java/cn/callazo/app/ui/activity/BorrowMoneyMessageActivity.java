/*
 * Collects the amount, term, purpose, borrower location and signing store for a loan application,
 * then submits them. initView reads the product's amount limits and terms from the launching
 * intent and builds the purpose list from an embedded JSON table. When an application id is
 * present, it also fetches the saved order to prefill the form. The location and store pickers
 * report back through onActivityResult, which sets instCode, instName and cityCd; the store picker
 * and the submission both read these later. Pressing next locks the button for two seconds through
 * a Timer and MyHandler, checks the fields in a fixed order, and posts the details; on success the
 * next step opens with the returned application id.
 */
package cn.callazo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.BorrowSpinnerAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.BorrowPurposeMessage;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.ui.fragments.MainFragment_1;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 借款详情页
 *
 */
public class BorrowMoneyMessageActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView borrow_money_deadlineTv, borrow_money_purposeTv,
			borrow_shop_name;
	private EditText borrow_money_sum;
	private Button borrow_money_next;
	private RelativeLayout borrowmoney_recent_stores;
	/**
	 * Term choices shown in the popup, built in initView from the comma list with 个 appended to
	 * each entry; stays null when the intent has no extras.
	 */
	private String[] monthLimit;
	private User user;
	private Dialog dialog;
	/**
	 * Amount limits arrive as strings in yuan. They are parsed with Integer.parseInt both for the
	 * hint and for the range check on next.
	 */
	private String applyId = "", productId = "", productName = "",
			accountLowerLimit = "", accountUpperLimit = "";
	private Bundle data;
	private String monthLimitStr, monthTime;
	private InputMethodManager inputMethodManager;
	private Gson gson;
	/**
	 * Code and name of the signing store that is submitted. Empty until the order details or a
	 * picker result sets them, and the next button refuses to submit while the code is empty.
	 */
	private String instCode = "", instName = "";
	private PopupWindow popupWindow;
	private String purposeCode;
	/**
	 * Non-null only while the two-second lock on the next button is running. MyHandler cancels it
	 * and sets it back to null.
	 */
	private Timer timer;
	private TimerTask task;
	private MyHandler handler;
	private TextView borrowCreditMoney;
	private TextView borrow_shop_name_jielibang;
	private ImageView arrow_iconborrow_jielibang;
	private String provNm, provId;
	private String cityCd;
	private String cityNm;
	/**
	 * Index returned by the city picker, sent back to it on the next open so it can start from the
	 * earlier choice.
	 */
	private int pos = 0;
	private String instCodegetInstCode;
	private String posName;
	private String bInstCode;
	private String belongInst;
	private BorrowSpinnerAdapter borrowSpinnerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_borrow_money_message, null);
		initActionBar(view);
		setText("借款信息");
		setContentView(view);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	/**
	 * 页面初始化
	 */
	private void initView() {
		// Read once here; every request below passes this user's id and token.
		user = StoreService.getInstance().getUserInfo();
		data = getIntent().getExtras();
		handler = new MyHandler(this);
		if (data != null) {
			applyId = data.getString("applyId");
			monthLimitStr = data.getString("monthLimit");
			productId = data.getString("productId");
			productName = data.getString("productName");
			accountLowerLimit = data.getString("accountLowerLimit");
			accountUpperLimit = data.getString("accountUpperLimit");
			// Without a term list in the intent, the default list of six terms is used.
			if (monthLimitStr == null) {
				monthLimitStr = "6,12,18,24,36,48";
			}
			try {
				// For example, "6,12" becomes ["6个", "12个"]. On next, the 个 is stripped again to
				// give the month count.
				monthLimit = monthLimitStr.split(",");
				for (int i = 0; i < monthLimit.length; i++) {
					monthLimit[i] = monthLimit[i] + "个";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		borrow_money_sum = (EditText) findViewById(R.id.borrow_money_sum);// 借款总额
		borrowCreditMoney = (TextView) findViewById(R.id.borrowCreditMoney);// 预计佣金
		arrow_iconborrow_jielibang = (ImageView) findViewById(R.id.arrow_iconborrow_jielibang);// 借款人所在地右边的图标
		borrow_money_deadlineTv = (TextView) findViewById(R.id.borrow_money_deadlineTv);// 借款期限
		borrow_money_purposeTv = (TextView) findViewById(R.id.borrow_money_purposeTv);// 借款用途
		borrow_shop_name_jielibang = (TextView) findViewById(R.id.borrow_shop_name_jielibang);// 添加借款人所在地;
		borrow_money_deadlineTv.setOnClickListener(this);
		borrow_money_purposeTv.setOnClickListener(this);
		arrow_iconborrow_jielibang.setOnClickListener(this);
		borrow_money_next = (Button) findViewById(R.id.borrow_money_next);// 下一步
		borrow_shop_name = (TextView) findViewById(R.id.borrow_shop_name);// 签约门店
		borrowmoney_recent_stores = (RelativeLayout) findViewById(R.id.borrowmoney_recent_stores);// 选择门店
		// With no lower limit in the extras, everything in the else branch is skipped. That means
		// no amount watcher, store click, next click or purpose list, and no order details are
		// loaded.
		if (accountLowerLimit == null || accountLowerLimit.equals("")) {
		} else {
			// Limits are shown in 万 using integer division. For example, 50000 and 500000 give the
			// hint "5万-50万", and 15000 would show as 1.
			borrow_money_sum.setHint(Integer.parseInt(accountLowerLimit)
					/ 10000
					+ "万-"
					+ Integer.parseInt(accountUpperLimit)
					/ 10000
					+ "万");
			borrow_money_sum.addTextChangedListener(textWatcher);
			borrowmoney_recent_stores.setOnClickListener(this);
			if (applyId != null) {
				// The request is only started here, and its callback fills the form later. The
				// purpose lookup in that callback relies on loanList, which the loop below fills
				// before initView returns.
				getOedrtDetail(user.getUserId(), user.getToken(), applyId);
			}
			if (gson == null) {
				gson = new Gson();
			}
			try {
				// Each array entry becomes a BorrowPurposeMessage carrying a display name and a
				// code. If parsing fails, the list keeps whatever entries were added before the
				// failure.
				JSONArray loanArray = new JSONArray(loanPurposeStr);
				for (int i = 0; i < loanArray.length(); i++) {
					JSONObject response = loanArray.getJSONObject(i);
					BorrowPurposeMessage borrowPurposeMessage = gson.fromJson(
							response.toString(), BorrowPurposeMessage.class);
					loanList.add(borrowPurposeMessage);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The same adapter backs every purpose popup, so a selection reads its name and code
			// from it by position.
			borrowSpinnerAdapter = new BorrowSpinnerAdapter(this, loanList);
			borrow_money_next.setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume are paired with the page end and pause in onPause for analytics.
		MobclickAgent.onPageStart("BorrowMoneyMessageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BorrowMoneyMessageActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Embedded list of purposes with display names and codes, parsed into loanList in initView.
	 * The order here is the order shown in the popup.
	 */
	private String loanPurposeStr = "[{\"loanName\":\"住宅装修\",\"loanCode\":\"F1101\"},{\"loanName\":\"旅游\",\"loanCode\":\"F1102\"},{\"loanName\":\"购买原材料\",\"loanCode\":\"F1103\"},{\"loanName\":\"店面装修\",\"loanCode\":\"F1104\"},{\"loanName\":\"进货\",\"loanCode\":\"F1105\"},{\"loanName\":\"开分公司或分店\",\"loanCode\":\"F1106\"},{\"loanName\":\"买车\",\"loanCode\":\"F1107\"},{\"loanName\":\"购买设备\",\"loanCode\":\"F1108\"},{\"loanName\":\"购买家具或家电\",\"loanCode\":\"F1109\"},{\"loanName\":\"结婚\",\"loanCode\":\"F1110\"},{\"loanName\":\"学习\",\"loanCode\":\"F1111\"},{\"loanName\":\"其他\",\"loanCode\":\"F1199\"}]";
	private ArrayList<BorrowPurposeMessage> loanList = new ArrayList<BorrowPurposeMessage>();

	@SuppressLint("InlinedApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Request code 2015 is matched in onActivityResult, together with result code 2011, to
		// read the chosen location and store.
		case R.id.arrow_iconborrow_jielibang:// 选择借款人所在地
			Intent Intent_city = new Intent(BorrowMoneyMessageActivity.this,
					CityAndCountryActivity.class);
			Intent_city.putExtra("fast", "fast");
			Intent_city.putExtra("posa", pos);
			Intent_city.putExtra("provName", provNm);
			Intent_city.putExtra("provId", provId);
			startActivityForResult(Intent_city, 2015);
			break;
		case R.id.borrowmoney_recent_stores:// 签约门店
			// The store list is filtered by the chosen city, so a location must be picked first.
			// The city code sent below comes from that choice or from the loaded order.
			if (borrow_shop_name_jielibang.getText().equals("")) {
				Utils.showMessage(this, "请先选择贷款人所在地");
			} else {
				Intent intent = new Intent();
				intent.setClass(BorrowMoneyMessageActivity.this,
						InstListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("instName", borrow_shop_name.getText()
						.toString());
				bundle.putString("title", "title");
				bundle.putString("cityCode", cityCd);
				intent.putExtras(bundle);
				// Request code 100101 is matched in onActivityResult, together with result code
				// 100202, to read the chosen store.
				startActivityForResult(intent, 100101);
			}
			break;
		case R.id.borrow_money_deadlineTv:// 借款期限
			// A fresh popup is built on each click, sized to the width of the term field and
			// listing the entries of monthLimit.
			ArrayAdapter<String> deadlineAdapter = new ArrayAdapter<String>(
					this, R.layout.item_borrow_tv, R.id.item_spinner_tv,
					monthLimit);
			final View deadlineView = LayoutInflater.from(this).inflate(
					R.layout.item_popowindow_listview, null);
			ListView listView = (ListView) deadlineView
					.findViewById(R.id.popowindow_listView);
			listView.setAdapter(deadlineAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					// The field's text is what next reads back, so setting it here is what carries
					// the choice to submission.
					monthTime = monthLimit[position];
					borrow_money_deadlineTv
							.setText(monthLimit[position]);
					borrow_money_deadlineTv
							.setTextColor(getResources().getColor(
									R.color.black));
				}
			});
			popupWindow = new PopupWindow(deadlineView,
					borrow_money_deadlineTv.getWidth(),
					LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// A background drawable is set alongside outside-touchable so that a touch outside
			// closes the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			if (!popupWindow.isShowing()) {
				popupWindow.showAsDropDown(borrow_money_deadlineTv);
			} else {
				popupWindow.dismiss();
			}
			break;
		case R.id.borrow_money_purposeTv:// 借款用途
			final View purposeview = LayoutInflater.from(this).inflate(
					R.layout.item_popowindow_listview, null, false);
			ListView purposelistView = (ListView) purposeview
					.findViewById(R.id.popowindow_listView);
			purposelistView.setAdapter(borrowSpinnerAdapter);
			purposelistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
					borrow_money_purposeTv
							.setText(borrowSpinnerAdapter
									.getItem(position).getLoanName());
					// The code, not the name, is what gets submitted. The name is only shown in
					// the field.
					purposeCode = borrowSpinnerAdapter
							.getItem(position).getLoanCode();
					borrow_money_purposeTv.setTextColor(getResources().getColor(
							R.color.black));
				}

			});

			// This replaces the popupWindow field, so the item listener above dismisses whichever
			// popup was created last.
			popupWindow = new PopupWindow(purposeview,
					borrow_money_purposeTv.getWidth(),
					LayoutParams.WRAP_CONTENT);

			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			if (!popupWindow.isShowing()) {
				popupWindow.showAsDropDown(borrow_money_purposeTv);
			} else {
				popupWindow.dismiss();
			}
			break;
		case R.id.borrow_money_next:// 下一步
			// The button is disabled at once and re-enabled by MyHandler after 2000 ms. The null
			// check below stops a second timer from being scheduled while one is pending.
			borrow_money_next.setEnabled(false);
			if (timer == null) {
				timer = new Timer();
				task = new TimerTask() {
					@Override
					public void run() {
						Message message = handler.obtainMessage();
						message.what = 1;
						// TimerTask runs on the Timer's own thread, so the button change is handed
						// to the handler made on the UI thread in initView.
						handler.sendMessage(message);
					}
				};
				timer.schedule(task, 2000);
			}
			String borrow_money_sumStr = borrow_money_sum.getText().toString()
					.trim();
			// The term is re-read from the field text, for example "12个", so the popup choice or
			// the prefilled text is what counts.
			monthTime = borrow_money_deadlineTv.getText().toString();
			long countMoney;
			// Checks run in this order: location, store, amount, store code, range, term, purpose.
			// Only the first failing check shows its message.
			if (!borrow_shop_name_jielibang.getText().equals("")) {
				if (!borrow_shop_name.getText().equals("")) {
					if (!"".equals(borrow_money_sumStr)) {
						// The amount is typed in 万 and sent in yuan, e.g. 30 becomes 300000. It is
						// multiplied as a long, so six typed digits cannot overflow.
						countMoney = Integer.parseInt(borrow_money_sumStr) * 10000L;
						// The limits are in yuan, the same unit as countMoney. For example, with
						// limits 50000 to 500000, typing 3 gives 30000, which is rejected as below
						// the range.
						int accountLowerLimitNum = Integer
								.parseInt(accountLowerLimit);
						int accountUpperLimitNum = Integer
								.parseInt(accountUpperLimit);
						if (!instCode.equals("")) {
							if (countMoney < accountLowerLimitNum) {
								Utils.showMessage(
										BorrowMoneyMessageActivity.this,
										"贷款金额需大于等于"
												+ accountLowerLimitNum
												/ 10000
												+ "万,小于等于"
												+ accountUpperLimitNum
												/ 10000 + "万");
							} else if (countMoney > accountUpperLimitNum) {
								Utils.showMessage(
										BorrowMoneyMessageActivity.this,
										"贷款金额需大于等于"
												+ accountLowerLimitNum
												/ 10000
												+ "万,小于等于"
												+ accountUpperLimitNum
												/ 10000 + "万");
							} else {
								// A term field still showing the 请选择 prompt counts as no choice.
								if (monthTime != null) {
									if ((purposeCode != null)) {
										if ("请选择".equals(monthTime)) {
											Utils.showMessage(
													BorrowMoneyMessageActivity.this,
													"请选择借款期限");
										} else {
											// The month count is the term with 个 removed, for
											// example "12个" gives 12. The amount is sent as a yuan
											// string, for example 300000.
											setSaveAppDetail(user.getUserId(),
													user.getToken(), applyId,
													countMoney + "",
													Integer.parseInt(monthTime
															.replace("个", "")),
													purposeCode, productId,
													productName, instCode,
													instName, "P0801", "1");
										}
									} else {
										Utils.showMessage(
												BorrowMoneyMessageActivity.this,
												"请选择借款用途");
									}
								} else {
									Utils.showMessage(
											BorrowMoneyMessageActivity.this,
											"请选择贷款期限");
								}
							}
						} else {
							Utils.showMessage(BorrowMoneyMessageActivity.this,
									"请选择组织机构");
						}
					} else {
						Utils.showMessage(BorrowMoneyMessageActivity.this,
								"请输入借款金额");
					}
				} else {
					Utils.showMessage(BorrowMoneyMessageActivity.this,
							"请输入签约门店");
				}
			} else {
				Utils.showMessage(BorrowMoneyMessageActivity.this, "请输入贷款人所在地");
			}
			break;
		}
	}

	/**
	 * 借款下一步
	 * 
	 * @param userId
	 * @param token
	 * @param applyId
	 * @param applyAmt
	 * @param timeLimit
	 * @param productId
	 * @param productName
	 * @param instCode
	 */
	private void setSaveAppDetail(String userId, String token, String applyId,
			String applyAmt, int timeLimit, String loanPurpose,
			String productId, final String productName,
			final String instCode, final String instName, String isSend,
			String finishLoan) {
		// The dialog field is replaced by a new submitting dialog, which both callbacks dismiss.
		dialog = LoadingDialog.createLoadingDialog(BorrowMoneyMessageActivity.this,
				"正在提交,请稍后...");
		AppClient.saveAppDetail(userId, token, applyId, applyAmt, timeLimit,
				loanPurpose, productId, productName, instCode, instName, isSend,
				finishLoan, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// The body is decoded with the platform default charset and then read as
						// JSON with a numeric code field.
						String jsonStr = new String(responseBody);
						try {
							JSONObject response = new JSONObject(jsonStr);
							int code = response.getInt("code");
							// Code 0 gives a data string that is parsed again to read the new
							// application id. That id, the product id and the name are passed to
							// the next step, and this page finishes.
							if (code == 0) {
								String dataStr = response.getString("data");
								String applyId = new JSONObject(dataStr)
										.getString("applyId");
								Bundle bun = new Bundle();
								bun.putString("productId", productId);
								bun.putString("applyId", applyId);
								bun.putString("productName", productName);
								openActivity(ApplyForDatumActivity.class, bun);
								myFinish();
							} else if (-1 == code) {
								openActivity(MainFragmentActivity.class);
								myFinish();
							} else {
								String message = response.getString("message");
								showToast(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						showToast("网络连接异常,请检查您的网络连接");
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result from the store list: only the signing store code, name and label change here.
		if (requestCode == 100101 && resultCode == 100202) {
			Bundle bundle = data.getExtras();
			instCode = bundle.getString("instCode");// 签约门店code
			instName = bundle.getString("instName");// 签约门店名称
			borrow_shop_name.setText(instName);
		} else if (requestCode == 2015 && resultCode == 2011) {// 定位code
			cityCd = data.getStringExtra("cityCd");// 根据定位查到的CODE
			cityNm = data.getStringExtra("cityNm");
			pos = data.getIntExtra("pos", 0);
			posName = data.getStringExtra("posName");// 定位店名
			instName = data.getStringExtra("instName");
			instCodegetInstCode = data.getStringExtra("instCodegetInstCode");// 定位店Code

			instCode = data.getStringExtra("instCode");// 返回机构号
			bInstCode = data.getStringExtra("bInstCode");

			belongInst = data.getStringExtra("beLonginstName");// 省市区店名
			provNm = data.getStringExtra("ProvNm");
			provId = data.getStringExtra("ProvId");
			// The label joins the province and city names with a space; a missing name shows as
			// null in the text.
			borrow_shop_name_jielibang.setText(provNm + " " + cityNm);
			// Users whose binding state is anything other than N8702 get the store chosen in the
			// picker.
			if (!user.getIsBindingInst().equals("N8702")) {
				// 选择的贷款地
				borrow_shop_name.setText(instName);
			} else {
				// A bound user with no belonging institution code gets the store returned by the
				// picker too, so the label shows the store that is sent.
				if (user.getBelongInstCode() == null
						|| user.getBelongInstCode().equals("")) {
					borrow_shop_name.setText(instName);
				} else {
					// With no province-level store name, the store falls back to the one found by
					// location, or is left blank when no location provider is on.
					if (belongInst == null || belongInst.equals("")) {
						if (!isOPen(BorrowMoneyMessageActivity.this)) {// 如果没有打开任何定位

							borrow_shop_name.setText("");
						} else {
							// 当前定位的
							instName = posName;// 定位店名
							instCode = instCodegetInstCode;
							borrow_shop_name.setText(posName);
						}
					} else {
						// 省市区的店名 签约门店
						instCode = data.getStringExtra("bInstCode");
						// Both the stored name and code switch to the province-level store, so the
						// label and the submission agree.
						instName = belongInst;
						instCode = bInstCode;
						borrow_shop_name.setText(belongInst);
					}
				}
			}
		}
	}

	/**
	 * 获取订单详情
	 * 
	 * @param userId
	 * @param token
	 * @param applyid
	 */
	private void getOedrtDetail(String userId, String token, String applyid) {
		// A dialog left over from an earlier request is reused rather than replaced.
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(BorrowMoneyMessageActivity.this,
					"正在加载,请稍后.....");
		}
		AppClient.getOrderDetail(userId, token, applyid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						String jsonStr = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(jsonStr);
							int code = jsonObject.getInt("code");
							// On code 0 the data string is parsed again, and its fields prefill
							// the store code, name, city code and the visible fields.
							if (code == 0) {
								String dataJson = jsonObject.getString("data");
								JSONObject response = new JSONObject(dataJson);
								instCode = response.getString("instCode");
								instName = response.getString("instName");
								cityCd = response.getString("areaCode");
								// A JSON null is returned by getString as the text null, so every
								// check here compares against that text.
								if (response.getString("provName") != null
										&& !response.getString("provName")
												.equals("null")
										&& !response.getString("areaName")
												.equals("null")
										&& response.getString("areaName") != null) {
									borrow_shop_name_jielibang
											.setText(response
													.getString("provName")
													+ " "
													+ response
															.getString("areaName"));
								} else {
									borrow_shop_name_jielibang
											.setText("");
								}
								if (!"null".equals(response
										.getString("instName"))) {
									borrow_shop_name.setText(response
											.getString("instName"));
								} else {
									borrow_shop_name.setText("");
								}
								if (!"null".equals(response
										.getString("applyAmt"))) {
									int applyAmt = Integer.valueOf(response
											.getString("applyAmt"));
									// The saved amount is in yuan and is shown in 万 using integer
									// division; for example 350000 shows 35. The commission is the
									// rate times the yuan amount, rounded half up to whole yuan.
									borrow_money_sum.setText(applyAmt / 10000
											+ "");
									borrowCreditMoney
											.setText("￥ "
													+ new BigDecimal(
															MainFragment_1.f_commissionDetailRate
																	.floatValue()
																	* applyAmt)
															.setScale(
																	0,
																	BigDecimal.ROUND_HALF_UP));
								} else {
									borrow_money_sum.setText("");
								}
								String timeLimit = response
										.getString("timeLimit");
								String loanPurpose = response
										.getString("loanPurpose");
								// The purpose code is kept whenever present, even if no entry of
								// loanList matches it. In that case the field keeps its earlier
								// text.
								if (!"null".equals(loanPurpose)) {
									purposeCode = loanPurpose;
								}
								if (!"null".equals(timeLimit)) {
									borrow_money_deadlineTv.setText(timeLimit
											+ "个");
									borrow_money_deadlineTv
											.setTextColor(getResources()
													.getColor(R.color.black));
								} else {
									borrow_money_deadlineTv.setHint("请选择");
									borrow_money_deadlineTv
											.setTextColor(getResources()
													.getColor(
															R.color.input_text_prompt_color));
								}
								// Linear search for the code in loanList; the first match supplies
								// the shown name.
								if (!"null".equals(loanPurpose)) {
									for (int i = 0; i < loanList.size(); i++) {
										if (loanList.get(i).getLoanCode()
												.equals(loanPurpose)) {
											borrow_money_purposeTv
													.setText(loanList.get(i)
															.getLoanName());
											borrow_money_purposeTv
													.setTextColor(getResources()
															.getColor(
																	R.color.black));
											break;
										}
									}
								} else {
									borrow_money_purposeTv.setHint("请选择");
									borrow_money_purposeTv
											.setTextColor(getResources()
													.getColor(
															R.color.input_text_prompt_color));
								}

							} else if (-1 == code) {
								openActivity(MainFragmentActivity.class);
								myFinish();
							} else {
								String message = jsonObject
										.getString("message");
								showToast(message);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure the form stays empty or default and only a toast is shown.
						showToast("网络连接异常,请检查您的网络连接.....");
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 输入框内容监听事件
	 */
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
			// Recomputes the expected commission on every edit. For example, typing 30 gives
			// 300000 yuan, and a rate of 0.01 shows "￥ 3000".
			if (s.toString() != null && !s.toString().equals("")) {
				// Double.valueOf throws on text it cannot parse as a number, and nothing here
				// catches it.
				double i = Double.valueOf(borrow_money_sum.getText().toString());
				double f = i * 10000;
				borrowCreditMoney
						.setText(
								"￥ "
										+ new BigDecimal(MainFragment_1.f_commissionDetailRate
												.floatValue() * f).setScale(0,
												BigDecimal.ROUND_HALF_UP));

			} else {
				// Clearing the field resets the display to zero rather than leaving the last
				// value.
				borrowCreditMoney.setText("￥ 0");
			}
		}
	};


	/**
	 * 点击输入框外,关闭软键盘
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed reach the activity, so this closes the keyboard when
		// the user taps empty space.
		if (event.getAction() == (MotionEvent.ACTION_DOWN)) {
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null) {
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The touch is reported as handled only when a focused view had a keyboard window
				// to close.
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the page is destroyed is closed here; this covers both the
		// loading and the submitting dialog.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Returns true when either the GPS or the network location provider is enabled.
	 * onActivityResult uses it to choose between the located store and a blank store.
	 */
	public static final boolean isOPen(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// 判断GPS或网络定位是否开启
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		if (gps || network) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 防止内存泄漏
	 */
	static class MyHandler extends Handler {
		/**
		 * The handler holds the activity weakly, so a pending timer message does not keep a
		 * destroyed page in memory.
		 */
		WeakReference<BorrowMoneyMessageActivity> weakBorrowMoneyMessageActivity;

		public MyHandler(BorrowMoneyMessageActivity bMoneyMessageActivity) {
			weakBorrowMoneyMessageActivity = new WeakReference<BorrowMoneyMessageActivity>(
					bMoneyMessageActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BorrowMoneyMessageActivity moneyMessageActivity = weakBorrowMoneyMessageActivity
					.get();
			// 页面已被回收时不再处理
			if (moneyMessageActivity == null) {
				return;
			}
			switch (msg.what) {
			// Message 1 comes from the next button's TimerTask. It re-enables the button and
			// clears the timer and task, so the next press can start a new lock.
			case 1:
				moneyMessageActivity.borrow_money_next.setEnabled(true);
				if (moneyMessageActivity.timer != null) {
					moneyMessageActivity.timer.cancel();
					moneyMessageActivity.timer = null;
				}
				if (moneyMessageActivity.task != null) {
					moneyMessageActivity.task.cancel();
					moneyMessageActivity.task = null;
				}
				break;
			default:
				break;
			}
		}
	}
}
