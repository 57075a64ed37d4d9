/*
 * Shows the repayment details of one loan. The summary arrives as intent string extras, the
 * per-installment records are fetched from the server, and a water-level animation shows the share
 * of periods repaid. initView reads and formats the extras, starts search_loan_detail, fills the
 * text views, then queues message 1 to MyHandler with the target Y position. MyHandler handles it
 * after initView returns and calls startAnimstion, which raises the water image, starts its frame
 * animation, and schedules the timer task that posts message 2 five seconds later to stop the
 * frames. The network callback fills list_mBeans and sizes the ListView to its rows so it fits
 * inside the scroll view.
 */
package cn.callazo.app.ui.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.MyRefundAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.MyreFundBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款明细
 */
public class RefundActivity extends BaseActivity {
	private StoreService ss;
	private User user;
	private TextView textv_date_refund, tv_name_refund, tv_type_refund, tv_bankid_refund, tv_daikuanbenjin_refund;
	private TextView tv_date_yuqi_refund, tv_show_daikuanzonge_refund, tv_show_daikuanqixian_refund;
	private TextView tv_show_daikuanlixi_refund, tv_yihuanbenjin_refund_money;
	/**
	 * Every summary value is kept as the string extra; only the two period counts are parsed, and
	 * only for the progress calculation.
	 */
	private String loan_date, appId, repayPrincipal, loanAmt, name, type;
	public String daikuanqixian;
	private String daikuanbenjin, yuqi, daikuanlixi, yihuanqixian;
	private TextView tv_show_yihuanqixian_refund, tv_baifenbi;
	private MyreFundBean myreFundBean;
	private ListView ll_show_list;
	/**
	 * Filled by the network callback. It is created at the end of initView, before that callback
	 * can run on the main thread.
	 */
	private List<MyreFundBean> list_mBeans;
	private MyRefundAdapter refundAdapter;
	private MyHandler handler;
	private Intent intent;
	private Bundle bundle;
	private Message message;
	/**
	 * The timer task stops the drawable that startAnimstion assigned.
	 */
	private AnimationDrawable animationDrawable;
	private ImageView imagev_water;
	/**
	 * The Timer owns a background thread until onDestroy cancels it. The task is scheduled once,
	 * by startAnimstion, and a TimerTask cannot be scheduled a second time.
	 */
	private Timer timer;
	private TimerTask task;
	private ScrollView scrollView1;// 滚动视图

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_refund, null);
		setContentView(v);
		initActionBar(v);
		this.setText("还款明细");
		initView();

	}

	@SuppressLint("NewApi")
	private void initView() {
		handler = new MyHandler();
		bundle = new Bundle();
		timer = new Timer();
		/******************获取我的借款页面传递过来的值****************************/
		intent = getIntent();
		loan_date = intent.getStringExtra("loan_date");
		// Parsing and formatting with the same pattern normalises the text, so a one-digit month
		// or day comes back zero-padded. If parsing fails, the raw extra is shown unchanged.
		try {
			SimpleDateFormat sd = new SimpleDateFormat("yyyy/MM/dd");
			Date date = sd.parse(loan_date);
			loan_date = sd.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		appId = intent.getStringExtra("appid");
		repayPrincipal = intent.getStringExtra("repayPrincipal");
		loanAmt = intent.getStringExtra("loanAmt");
		name = intent.getStringExtra("name");
		type = intent.getStringExtra("type");
		daikuanbenjin = intent.getStringExtra("daikuanbenjin");
		yuqi = intent.getStringExtra("yuqi");
		daikuanlixi = intent.getStringExtra("daikuanlixi");
		daikuanqixian = intent.getStringExtra("daikuanqixian");
		yihuanqixian = intent.getStringExtra("yihuanqixian");

		textv_date_refund = (TextView) findViewById(R.id.textv_date_refund); // 显示
																				// 添加好借款日期
		tv_name_refund = (TextView) findViewById(R.id.tv_name_refund); // 显示 产品的名称
		tv_type_refund = (TextView) findViewById(R.id.tv_type_refund); // 显示
																				// 还款的方式
		tv_bankid_refund = (TextView) findViewById(R.id.tv_bankid_refund); // 显示
																				// 还款的账号
		tv_daikuanbenjin_refund = (TextView) findViewById(R.id.tv_daikuanbenjin_refund); // 显示
																							// 贷款本金
		tv_date_yuqi_refund = (TextView) findViewById(R.id.tv_date_yuqi_refund); // 显示
																							// 逾期天数
		tv_show_daikuanzonge_refund = (TextView) findViewById(R.id.tv_show_daikuanzonge_refund); // 显示
																									// 贷款总额
		tv_show_daikuanqixian_refund = (TextView) findViewById(R.id.tv_show_daikuanqixian_refund); // 显示
																									// 贷款期限
		tv_show_daikuanlixi_refund = (TextView) findViewById(R.id.tv_show_daikuanlixi_refund); // 显示
																									// 贷款利息
		scrollView1 = (ScrollView) findViewById(R.id.scollview1);// 滚动视图
		scrollView1.smoothScrollTo(0, 0);
		tv_show_yihuanqixian_refund = (TextView) findViewById(R.id.tv_show_yihuanqixian_refund); // 显示
																									// 已还期限
		tv_yihuanbenjin_refund_money = (TextView) findViewById(R.id.tv_yihuanbenjin_refund_money);// 显示
																									// 已还本金
		tv_baifenbi = (TextView) findViewById(R.id.tv_baifenbi);
		ss = StoreService.getInstance();
		user = ss.getUserInfo();

		myreFundBean = new MyreFundBean();
		ll_show_list = (ListView) findViewById(R.id.ll_show_list);
		imagev_water = (ImageView) findViewById(R.id.imagev_water);
		// The request is asynchronous and its callbacks are delivered on the main thread after
		// initView finishes, so they can update views directly.
		search_loan_detail(appId);
		/******************给页面显示*******************/
		textv_date_refund.setText(loan_date); // 显示借款的时间
		tv_name_refund.setText(name); // 显示 产品名称
		tv_type_refund.setText(type); // 显示还款方式
		tv_yihuanbenjin_refund_money.setText(String.valueOf(repayPrincipal) + "元"); // 显示已还款的本金
		tv_show_daikuanzonge_refund.setText(String.valueOf(loanAmt) + "元"); // 显示待还款总额
		tv_daikuanbenjin_refund.setText(String.valueOf(daikuanbenjin) + "元"); // 显示待还款本金
		// An overdue value of "0" hides the label but keeps its space; any other value is shown
		// with a day unit. The yuqi extra must be present for this call.
		if (yuqi.equals("0")) {
			tv_date_yuqi_refund.setVisibility(View.INVISIBLE);
		} else {
			tv_date_yuqi_refund.setText(String.valueOf(yuqi) + "天"); // 显示逾期天数
		}
		tv_show_daikuanlixi_refund.setText(String.valueOf(daikuanlixi) + "元"); // 显示待还利息
		tv_show_yihuanqixian_refund.setText(String.valueOf(yihuanqixian) + "期"); // 显示
																					// 已还期限
		tv_show_daikuanqixian_refund.setText(String.valueOf(daikuanqixian) + "期"); // 显示
																					// 总还款期限
		/******************处理进度条显示**********************/
		float i_yihuanqixian = Float.valueOf(yihuanqixian);
		float i_daikuanqixian = Float.valueOf(daikuanqixian);

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		int init_start_water = 200;
		// Only a 1536x2560 screen gets a different starting Y for the water line, 280 instead of
		// 200.
		if (width == 1536 && height == 2560) {
			init_start_water = 280;
		}

		// The target Y moves 205 pixels above the start in proportion to repaid periods. With 3 of
		// 12 repaid it is 200 - 205 * 0.25 = 148.75, so more repayment gives a higher water line
		// on screen.
		Float f = init_start_water - 205 * (i_yihuanqixian / i_daikuanqixian); // 水位动画结束时的Y坐标
		float baifenbi = i_yihuanqixian / i_daikuanqixian;// 最后的百分比
		// The cast truncates, so 1 of 3 periods shows 33%.
		tv_baifenbi.setText(String.valueOf((int) (baifenbi * 100)) + "%");
		message = new Message();
		message.what = 1;
		// With nothing repaid the target is 500, the same as the animation's start value, so the
		// water does not rise.
		if ((i_yihuanqixian / i_daikuanqixian) == 0) f = 500f;
		bundle.putFloat("value", f);
		message.setData(bundle);
		// The message is only queued here and is handled after initView returns. This is why the
		// task assigned below is already set when startAnimstion schedules it.
		handler.sendMessage(message);
		task = new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer thread, 5 seconds after scheduling, and has the handler
				// stop the wave frames on the main thread.
				handler.sendEmptyMessage(2);
			}
		};
		list_mBeans = new ArrayList<MyreFundBean>();
	}

	// 去网络获取数据 并显示在页面
	private void search_loan_detail(String appId) {
		AppClient.searchMy_Loan_Detail(user.getUserId(), user.getToken(), appId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonStr = new String(responseBody);
				try {
					JSONObject json = new JSONObject(jsonStr);
					int code = json.getInt("code");
					// Code 0 means success. An empty or "[]" data string leaves the list and the
					// adapter untouched.
					if (code == 0) {
						String str = json.getString("data");
						if (str != null && !"".equals(str) && !"[]".equals(str)) {
							JSONArray array = new JSONArray(str);
							Gson gson = new Gson();
							for (int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								myreFundBean = gson.fromJson(obj.toString(), MyreFundBean.class);
								// Each record overwrites the account label, so the last record's
								// account is the one shown. The account needs at least four
								// characters for the last-four slice.
								String account = myreFundBean.getRepayAccount();
								tv_bankid_refund.setText("尾号"
										+ account.substring(account.length() - 4, account.length()) + "快捷");
								list_mBeans.add(myreFundBean);
							}
							// The adapter is built once, after all records are added, and then the
							// ListView height is recomputed to fit them.
							refundAdapter = new MyRefundAdapter(RefundActivity.this, list_mBeans, daikuanqixian);
							ll_show_list.setAdapter(refundAdapter);
							setListViewHeightBasedOnChildren(ll_show_list);
						}
					} else if (code == -1) { // 登录失效
						if(!MainFragmentActivity.isDialog){
						String message = json.getString("message");
						StoreService.getInstance().clearUserInfo();
						AlertDialog.Builder  againDialog = LoadingDialog.againLoginDialogActivity(RefundActivity.this, message);
						againDialog.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// On failure nothing happens: the list stays empty and no message is shown.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer ends its thread and drops the stop task if it has not run yet.
		timer.cancel(); // 结束定时器的线程
	}

	/*********************
	 * 解决ListView嵌入到ScrollView中显示不全的问题
	 *************************/
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// The adapter must be a MyRefundAdapter, since any other adapter type makes this cast
		// throw. With no adapter set, the height is left as it is.
		MyRefundAdapter listAdapter = (MyRefundAdapter) listView.getAdapter();
		if (listAdapter == null) return;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// The height is the rows plus the gaps between them. Three rows of 100 px with a 2 px
		// divider give 300 + 2 * 2 = 304 px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	// 设置水球的动画
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startAnimstion(float value) {
		// The animation-list resource must be set before getDrawable so that the cast below
		// receives an AnimationDrawable.
		imagev_water.setImageResource(R.drawable.animation_list);
		imagev_water.setVisibility(View.VISIBLE);
		// Moves the image's Y from 500 to the computed target over 5000 ms. The timer delay below
		// matches this duration, so the wave frames stop when the rise ends.
		ObjectAnimator oAnimator = ObjectAnimator.ofFloat(imagev_water, "Y", 500, value);
		oAnimator.setDuration(5000);
		animationDrawable = (AnimationDrawable) imagev_water.getDrawable();
		oAnimator.start(); // 水位的上升的位置的动画
		animationDrawable.start(); // 波纹的动画
		timer.schedule(task, 5000); // 5秒后停止动画
	}

	/**
	 * Created on the main thread in initView, so its messages are handled there. Message 1 carries
	 * the target Y under the "value" key, and message 2 stops the frame animation that message 1
	 * started.
	 */
	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					bundle = msg.getData();
					startAnimstion(bundle.getFloat("value"));
					break;
				case 2:
					animationDrawable.stop();
					break;
			}
		}
	}

}
