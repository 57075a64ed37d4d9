/*
 * Runs the checklist screen for one loan application: four icons each open the form for one
 * section, and a submit button sends the finished application for review. On start, the product
 * and application ids come from the intent; two server calls then run, one for product details
 * (term, amount limits and required attachments) and one for the completion flags. Each completion
 * flag turns its icon into the filled variant and updates the percentage, and submit is enabled
 * once all four are done. Clicks pass the ids on through one shared bundle, and touches on
 * transparent icon pixels are swallowed. A response code of -1 from the flags or submit request
 * sends the user to the main screen and closes this one.
 */
package cn.callazo.app.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.ProductType;
import cn.callazo.app.bean.UpLoadingBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 申请资料界面
 */
public class ApplyForDatumActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private TextView data_integrity;// 资料完整度
	private LinearLayout apply_for_back;// 返回
	private ImageView header_telphone_img;// 客服呼入电话
	private Button apply_for_managerr_submit;// 提交按钮
	private ImageView data_icon_1;// 选择贷款产品图片
	private ImageView data_icon_2;// 完善借款信息图片
	private ImageView data_icon_3;// 完善个人信息图片
	private ImageView data_icon_4;// 完善企业信息图片
	private ImageView data_icon_5;// 资料上传图片
	/**
	 * Loan term; first read from the intent, then replaced by the product details response, and
	 * passed to the loan-information form.
	 */
	private String monthLimitStr = "";
	private String productId = "";
	private String productName = "";
	/**
	 * When this stays null, the completion flags are never fetched, so submit remains disabled.
	 */
	private String applyId = "";
	private Bitmap data_icon_bitmap1;// 选择贷款产品图片
	private Bitmap data_icon_bitmap2;// 完善借款信息图片
	private Bitmap data_icon_bitmap3;// 完善个人信息图片
	private Bitmap data_icon_bitmap4;// 完善企业信息图片
	private Bitmap data_icon_bitmap5;// 资料上传图片
	/**
	 * One bundle reused by every icon click, so it keeps keys from earlier clicks and each later
	 * screen receives them too.
	 */
	Bundle bundle = new Bundle();
	/**
	 * Filled by getProductId with one entry per required attachment and handed to the upload
	 * screen.
	 */
	ArrayList<UpLoadingBean> loadingBeansList = new ArrayList<UpLoadingBean>();
	private UpLoadingBean loadingBean = null;
	private Bundle data;
	private ProductType productType = new ProductType();
	/**
	 * These four flags are overwritten by getFinish; submit is enabled only when all of them equal
	 * "1".
	 */
	private String finishLoan = "0";// 完成情况 1=已完成，0=未完成
	private String finishPerson = "0";// 完成情况 1=已完成，0=未完成
	private String finishCompany = "0";// 完成情况 1=已完成，0=未完成
	private String finishAttach = "0";// 完成情况 1=已完成，0=未完成
	/**
	 * Holds the most recent loading dialog from getFinish or orderSendSubmit, so onDestroy can
	 * dismiss it.
	 */
	private Dialog dialog;// 加载弹出框
	private User user;
	private TextView title_text;
	private String accountLowerLimit = "";// 贷款最低金额
	private String accountUpperLimit = "";// 贷款最高金额
	private String apptyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_for_datum);
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		data = getIntent().getExtras();
		user = StoreService.getInstance().getUserInfo();
		if (data != null) {
			this.monthLimitStr = data.getString("monthLimit");
			this.productId = data.getString("productId");
			this.productName = data.getString("productName");
			this.applyId = data.getString("applyId");
			this.apptyle = data.getString("apptyle");
		}
		// 获取产品信息
		getProductId(user.getUserId(), user.getToken(), productId);
		if (applyId != null) {
			getFinish(user.getUserId(), user.getToken(), applyId);
		}

		apply_for_back = (LinearLayout) findViewById(R.id.apply_for_back);
		header_telphone_img = (ImageView) findViewById(R.id.header_telphone_img);
		apply_for_managerr_submit = (Button) findViewById(R.id.apply_for_managerr_submit);
		data_integrity = (TextView) findViewById(R.id.data_integrity);
		title_text = (TextView) findViewById(R.id.title_text);
		data_icon_1 = (ImageView) findViewById(R.id.data_icon_1);
		data_icon_2 = (ImageView) findViewById(R.id.data_icon_2);
		data_icon_3 = (ImageView) findViewById(R.id.data_icon_3);
		data_icon_4 = (ImageView) findViewById(R.id.data_icon_4);
		data_icon_5 = (ImageView) findViewById(R.id.data_icon_5);
		// Placeholder value until getFinish reports the real progress.
		data_integrity.setText("20%");
		title_text.setText("" + productName);
		data_icon_2.setOnTouchListener(this);
		data_icon_3.setOnTouchListener(this);
		data_icon_4.setOnTouchListener(this);
		data_icon_5.setOnTouchListener(this);
		data_icon_1.setOnClickListener(this);
		data_icon_2.setOnClickListener(this);
		data_icon_3.setOnClickListener(this);
		data_icon_4.setOnClickListener(this);
		data_icon_5.setOnClickListener(this);
		apply_for_back.setOnClickListener(this);
		header_telphone_img.setOnClickListener(this);
		apply_for_managerr_submit.setOnClickListener(this);
		apply_for_managerr_submit.setEnabled(false);
		// An alpha of 100 out of 255 dims the background to about 39% while submit is disabled.
		// getFinish restores full opacity with getBackground().setAlpha(255).
		apply_for_managerr_submit.getBackground().mutate().setAlpha(100);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Refreshes the ids and completion flags when the activity is reused. The product details
		// and monthLimit are kept unless the intent names another product, which is fetched anew.
		String oldProductId = productId;
		Bundle bun = intent.getExtras();
		if (bun != null) {
			// Unlike the two keys below, applyId has no fallback, so extras without it leave
			// applyId null and skip the flag refresh.
			applyId = bun.getString("applyId");
			productId = bun.getString("productId", productId);
			productName = bun.getString("productName", productName);
		}
		if (productId != null && !productId.equals(oldProductId)) {
			title_text.setText("" + productName);
			// A fresh list is needed because getProductId appends to it; otherwise the previous
			// product's attachments would stay mixed in.
			loadingBeansList = new ArrayList<UpLoadingBean>();
			getProductId(user.getUserId(), user.getToken(), productId);
		}
		if (applyId != null) {
			getFinish(user.getUserId(), user.getToken(), applyId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_for_back:
			myFinish();
			break;
		case R.id.header_telphone_img:
			showDialog();
			break;
		case R.id.apply_for_managerr_submit:
			orderSendSubmit(user.getUserId(), user.getToken(), applyId);
			break;
		case R.id.data_icon_2:
			MobclickAgent.onEvent(this, "loaninfor");
			bundle.putString("monthLimit", monthLimitStr);// 贷款期限
			bundle.putString("productId", productId);
			bundle.putString("applyId", applyId);
			bundle.putString("productName", productName);
			bundle.putString("accountLowerLimit", accountLowerLimit);// 贷款最低金额
			bundle.putString("accountUpperLimit", accountUpperLimit);// 贷款最高金额
			openActivity(BorrowMoneyMessageActivity.class, bundle);
			break;
		case R.id.data_icon_3:
			MobclickAgent.onEvent(this, "perinfor");
			bundle.putString("productId", productId);
			bundle.putString("applyId", applyId);
			bundle.putString("productName", productName);
			openActivity(PersonageInfoActivity.class, bundle);
			break;
		case R.id.data_icon_4:
			MobclickAgent.onEvent(this, "Cominfor");
			bundle.putString("productId", productId);
			bundle.putString("applyId", applyId);
			bundle.putString("productName", productName);
			openActivity(CompanyInfoActivity.class, bundle);
			break;
		case R.id.data_icon_5:
			MobclickAgent.onEvent(this, "upinfor");
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("applyId", applyId);
			bundle.putString("productId", productId);
			bundle.putString("productName", productName);
			// The upload screen gets the attachments known at click time, which is an empty list
			// if the product details have not arrived yet.
			bundle.putSerializable("productType", loadingBeansList);
			openActivity(UpLoadingDataActivity.class, bundle);
			break;
		}
	}

	/**
	 * 友盟
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ApplyForDatumActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ApplyForDatumActivity"); // 保证 onPageEnd 在onPause
															// 之前调用
		MobclickAgent.onPause(this);
	}

	/**
	 * Only icons 2 to 5 get this listener. A touch on a transparent pixel of the icon is consumed,
	 * so it opens nothing; elsewhere the event is left to the click listener on the same icon.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean transparent = false;
		switch (v.getId()) {
		case R.id.data_icon_1:
			// The cast expects a BitmapDrawable, and the view-relative touch point is used
			// directly as a bitmap pixel, so the two line up only where the bitmap is drawn
			// unscaled from the view's corner.
			data_icon_bitmap1 = ((BitmapDrawable) data_icon_1.getDrawable())
					.getBitmap();
			transparent = invalidate(data_icon_bitmap1, (int) event.getX(),
					(int) event.getY());
			break;
		case R.id.data_icon_2:
			data_icon_bitmap2 = ((BitmapDrawable) data_icon_2.getDrawable())
					.getBitmap();
			transparent = invalidate(data_icon_bitmap2, (int) event.getX(),
					(int) event.getY());
			break;
		case R.id.data_icon_3:
			data_icon_bitmap3 = ((BitmapDrawable) data_icon_3.getDrawable())
					.getBitmap();
			transparent = invalidate(data_icon_bitmap3, (int) event.getX(),
					(int) event.getY());
			break;
		case R.id.data_icon_4:
			data_icon_bitmap4 = ((BitmapDrawable) data_icon_4.getDrawable())
					.getBitmap();
			transparent = invalidate(data_icon_bitmap4, (int) event.getX(),
					(int) event.getY());
			break;
		case R.id.data_icon_5:
			data_icon_bitmap5 = ((BitmapDrawable) data_icon_5.getDrawable())
					.getBitmap();
			transparent = invalidate(data_icon_bitmap5, (int) event.getX(),
					(int) event.getY());
			break;
		}
		// True consumes the touch so the click listener never fires; false lets the click go
		// through.
		return transparent;
	}

	/**
	 * 判断点击的区域是否是透明背景
	 */
	private boolean invalidate(final Bitmap bitmap, final int x, final int y) {
		// Color.TRANSPARENT is 0, so only a pixel whose alpha and colour channels are all zero
		// counts; a pixel with alpha 0 but some colour does not.
		boolean is = false;
		// getPixel throws for a point outside the bitmap, for example x = 120 on a 100-pixel-wide
		// bitmap; the catch then leaves the result false, so the touch goes on to the click
		// listener.
		try {
			int pixel = bitmap.getPixel(x, y);
			if (pixel == Color.TRANSPARENT)
				is = true;
			else
				is = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 获取完成标识接口
	 */
	private void getFinish(String userId, String token, String applyId) {
		dialog = LoadingDialog.createLoadingDialog(ApplyForDatumActivity.this,
				"正在添加,请稍后.....");
		// Both callbacks dismiss this dialog only if it is showing.
		dialog.setCancelable(true);
		AppClient.getFinish(userId, token, applyId,
				new AsyncHttpResponseHandler() {
					@SuppressLint("NewApi")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						String jsonStr = new String(responseBody);
						try {
							// This endpoint wraps code, message and data in a dataReturn object,
							// while the product and submit endpoints put code at the top level.
							JSONObject dataReturn = new JSONObject(jsonStr)
									.getJSONObject("dataReturn");
							int code = dataReturn.getInt("code");// 请求成功标识
							if (code == 0) {
								// getString returns JSON text whether data is a nested object or a
								// string that holds JSON, and that text is parsed again on the
								// next line.
								String data = dataReturn.getString("data");
								JSONObject dataObject = new JSONObject(data);
								finishLoan = dataObject.getString("finishLoan");
								finishPerson = dataObject
										.getString("finishPerson");
								finishCompany = dataObject
										.getString("finishCompany");
								finishAttach = dataObject
										.getString("finishAttach");
								// Each flag picks either the filled or the plain icon, so a flag
								// that drops back to 0 restores the plain one.
								if (finishLoan.equals("1")) {
									data_icon_2.setImageResource(R.drawable.data_icon02_fill);
								} else {
									data_icon_2.setImageResource(R.drawable.data_icon02);
								}
								if (finishPerson.equals("1")) {
									data_icon_3.setImageResource(R.drawable.data_icon03_fill);
								} else {
									data_icon_3.setImageResource(R.drawable.data_icon03);
								}
								if (finishCompany.equals("1")) {
									data_icon_4.setImageResource(R.drawable.data_icon04_fill);
								} else {
									data_icon_4.setImageResource(R.drawable.data_icon04);
								}
								if (finishAttach.equals("1")) {
									data_icon_5.setImageResource(R.drawable.data_icon05_fill);
								} else {
									data_icon_5.setImageResource(R.drawable.data_icon05);
								}
								// Only the all-complete case changes the button, so in any other
								// case it keeps the state it already had.
								if (finishLoan.equals("1")
										&& finishPerson.equals("1")
										&& finishCompany.equals("1")
										&& finishAttach.equals("1")) {
									apply_for_managerr_submit.setEnabled(true);
									apply_for_managerr_submit.getBackground().setAlpha(255);
								}
								String progress = dataObject
										.getString("progress");
								// For example, progress "60" shows "60%". A non-numeric value
								// throws here, which keeps the old text even though the icons
								// above were already updated.
								int progressData = Integer.parseInt(progress);
								data_integrity.setText(progressData + "%");
							} else if (-1 == code) {
								openActivity(MainFragmentActivity.class);
								myFinish();
							} else {
								String message = dataReturn.getString("message");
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
						showToast("网络加载异常,请检查您的网络连接");
					}
				});
	}

	/***
	 * 获取产品信息
	 */
	private void getProductId(String userId, String token, String productId) {
		AppClient.getProductDetaid(userId, token, productId,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsonStr = new String(responseBody);
						try {
							JSONObject response = new JSONObject(jsonStr);
							// Code -1 is ignored silently here, while getFinish and
							// orderSendSubmit navigate away on it.
							int code = response.getInt("code");// 请求成功标识
							if (code == 0) {
								JSONObject data = response
										.getJSONObject("data");
								Gson gson = new Gson();
								productType = gson.fromJson(data.toString(),
										ProductType.class);
								monthLimitStr = productType.getMonthLimit();// 贷款期限
								accountLowerLimit = productType
										.getAccountLowerLimit();// 贷款最低金额
								accountUpperLimit = productType
										.getAccountUpperLimit();// 贷款最高金额
								// Adds one UpLoadingBean per attachment entry. The list is not
								// cleared here, so a second response for the same list adds the
								// entries again.
								for (int i = 0; i < productType.getAttactList()
										.size(); i++) {
									loadingBean = new UpLoadingBean(
											productType.getAttactList().get(i)
													.getAttactName(),
											productType.getAttactList().get(i)
													.getAttactType(),
											productType.getAttactList().get(i)
													.getAttactDesc(),
											productType.getAttactList().get(i)
													.getAttactCount());
									loadingBeansList.add(loadingBean);
								}
							} else if (-1 != code) {
								// 提示网络请求异常
								String message = response.getString("message");
								showToast(message + "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						showToast("网络连接异常,请检查您的网络连接");
					}
				});
	}

	/**
	 * 资料填写完成后，点击提交
	 */
	private void orderSendSubmit(String userId, String token, String applyId) {
		dialog = LoadingDialog.createLoadingDialog(ApplyForDatumActivity.this,
				"正在提交,请稍后...");
		// The dialog is shown before the request starts, and both callbacks dismiss it.
		dialog.show();
		AppClient.orderSendSubmit(userId, token, applyId,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						String jsonStr = new String(responseBody);
						try {
							JSONObject response = new JSONObject(jsonStr);
							int code = response.getInt("code");// 请求成功标识
							if (code == 0) { // 提交审核成功
								AlertDialog.Builder OkDialog = new AlertDialog.Builder(
										ApplyForDatumActivity.this);
								OkDialog.setTitle("提示");
								OkDialog.setMessage("您提交的贷款申请已成功提交");
								OkDialog.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												MobclickAgent.onEvent(
														ApplyForDatumActivity.this,
														"sucapptips");
												// Confirming the success dialog opens the
												// application manager screen and closes this one, so
												// the user cannot return here with Back.
												openActivity(ApplyForManagerActivity.class);
												myFinish();
											}
										});
								OkDialog.show();
							} else if (-1 == code) {
								openActivity(MainFragmentActivity.class);
								myFinish();
							} else {
								// For any other code, the server's message is shown as a toast and
								// the screen stays open.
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

	/**
	 * 弹出拨打电话dialog
	 */
	private void showDialog() {
		// This local dialog hides the loading-dialog field, so onDestroy does not dismiss it.
		final Dialog dialog = new Dialog(this, R.style.MyDialogStyleBottom);
		View view = View.inflate(this, R.layout.activity_call_phone, null);
		dialog.setContentView(view);
		dialog.show();
		call_server_phone_btn = (Button) view
				.findViewById(R.id.call_server_phone_btn);
		call_server_cancel_btn = (Button) view
				.findViewById(R.id.call_server_cancel_btn);
		call_server_phone_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL dials at once without showing the dialer and needs the CALL_PHONE
				// permission.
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

		// A touch on the sheet's root view outside the two buttons closes it; returning false
		// leaves the event unconsumed.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Bound anew on every showDialog call to the buttons of the newest call dialog.
	 */
	private Button call_server_phone_btn;// 立即呼叫
	private Button call_server_cancel_btn;// 取消按钮

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog still open when the activity ends, so it is not left attached to
		// a destroyed window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
