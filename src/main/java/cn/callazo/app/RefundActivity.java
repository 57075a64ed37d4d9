package cn.callazo.app;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 还款明细界面 根据传递过来的数据，展示还款进度条，以及绘制表格
 */
public class RefundActivity extends BaseActivity {
	private LinearLayout back;// 返回控件
	private static ImageView imagev_water;// 水图标ImageView
	private Intent intent;// Intent对象
	private TextView textv_date_refund, tv_name_refund, tv_type_refund, tv_bankid_refund, tv_daikuanbenjin_refund,
			tv_yihuanbenjin_refund_money, tv_date_yuqi_refund, tv_show_daikuanlixi_refund,
			tv_show_daikuanzonge_refund, tv_show_daikuanqixian_refund, tv_show_yihuanqixian_refund, tv_baifenbi;
	private ScrollView scrollView1;// 滚动控件
	private static AnimationDrawable animationDrawable;
	private String appId, repayPrincipal, loan_date, loanAmt, name, type, daikuanbenjin, yuqi, daikuanlixi,
			yihuanqixian;// 来自上一个界面传递过来的数据
	public String daikuanqixian;
	private LinearLayout head_lv_rund; // 标题头部
	private List<MyreFundBean> list_mBeans; // 网络获取的数据源
	private List<Map<String, Object>> test_list; // 测试用数据源
	private ListView ll_show_list;// 自定义列表
	private MyreFundBean myreFundBean;// 还款数据明细bean
	private Map<String, Object> map; // 用于测试的MAP
	private LayoutInflater linear_inflater;
	private MyRefundAdapter refundAdapter; // 适配器
	private User user;
	private Message message; // message对象
	private MyHandler handler; // 自定义Handler
	private Bundle bundle; // Bundle对象
	private Timer timer;// timer对象，用于控制动画何时停止
	private TimerTask task; // Task对象 动画停止时调用
	private boolean islast = false; // 判断是否是最后一张
	private LinearLayout my_layout_rund, test_liner;
	private int init_start_water = 200; // 水图标初始时的Y坐标
	private StoreService ss;
	private int count; // 表格一共有多少行

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_refund, null);
		setContentView(view);
		initActionBar(view);
		setText("还款明细");
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		handler = new MyHandler();
		bundle = new Bundle();
		timer = new Timer();
		intent = getIntent();
		loan_date = intent.getStringExtra("loan_date");
		try {
			// Parsing and formatting again pads a single-digit month or day to two digits. If
			// parsing fails, the passed string is shown unchanged.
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
		textv_date_refund = (TextView) findViewById(R.id.textv_date_refund);
		tv_name_refund = (TextView) findViewById(R.id.tv_name_refund);
		tv_type_refund = (TextView) findViewById(R.id.tv_type_refund);
		head_lv_rund = (LinearLayout) findViewById(R.id.head_lv_rund);
		tv_bankid_refund = (TextView) findViewById(R.id.tv_bankid_refund);
		tv_daikuanbenjin_refund = (TextView) findViewById(R.id.tv_daikuanbenjin_refund);
		tv_date_yuqi_refund = (TextView) findViewById(R.id.tv_date_yuqi_refund);
		tv_show_daikuanzonge_refund = (TextView) findViewById(R.id.tv_show_daikuanzonge_refund);
		tv_show_daikuanqixian_refund = (TextView) findViewById(R.id.tv_show_daikuanqixian_refund);
		tv_show_daikuanlixi_refund = (TextView) findViewById(R.id.tv_show_daikuanlixi_refund);
		scrollView1 = (ScrollView) findViewById(R.id.scollview1);
		scrollView1.smoothScrollTo(0, 0);
		tv_show_yihuanqixian_refund = (TextView) findViewById(R.id.tv_show_yihuanqixian_refund);
		tv_yihuanbenjin_refund_money = (TextView) findViewById(R.id.tv_yihuanbenjin_refund_money);
		tv_baifenbi = (TextView) findViewById(R.id.tv_baifenbi);
		back = (LinearLayout) findViewById(R.id.back);
		ss = StoreService.getInstance();
		user = ss.getUserInfo();
		test_list = new ArrayList<Map<String, Object>>();
		map = new HashMap<String, Object>();
		myreFundBean = new MyreFundBean();
		ll_show_list = (ListView) findViewById(R.id.ll_show_list);

		imagev_water = (ImageView) findViewById(R.id.imagev_water);
		search_loan_detail(appId);
		textv_date_refund.setText(loan_date);
		tv_name_refund.setText(name);
		tv_type_refund.setText(type);
		tv_yihuanbenjin_refund_money.setText(String.valueOf(repayPrincipal) + "元");
		tv_show_daikuanzonge_refund.setText(String.valueOf(loanAmt) + "元");
		tv_daikuanbenjin_refund.setText(String.valueOf(daikuanbenjin) + "元");
		// INVISIBLE hides the overdue-days label but keeps its space in the layout.
		if (yuqi.equals("0")) {
			tv_date_yuqi_refund.setVisibility(View.INVISIBLE);
		} else {
			tv_date_yuqi_refund.setText(String.valueOf(yuqi) + "天");
		}
		tv_show_daikuanlixi_refund.setText(String.valueOf(daikuanlixi) + "元");
		tv_show_yihuanqixian_refund.setText(String.valueOf(yihuanqixian) + "期");
		tv_show_daikuanqixian_refund.setText(String.valueOf(daikuanqixian) + "期");
		// The counts are parsed as floats so the repaid ratio is not truncated by integer
		// division.
		float i_yihuanqixian = Float.valueOf(yihuanqixian);
		float i_daikuanqixian = Float.valueOf(daikuanqixian);
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int screen_width = size.x;
		int screen_height = size.y;
		// Only this exact screen size uses the higher starting Y of 280. Every other size keeps
		// 200.
		if (screen_width == 1536 && screen_height == 2560) {
			init_start_water = 280;
		}

		// The water icon's target Y falls as more periods are repaid. For example, 3 of 12 repaid
		// from 200 gives 200 - 205*0.25 = 148.75; fully repaid gives -5.
		float f = init_start_water - 205 * (i_yihuanqixian / i_daikuanqixian);
		float f_baifenbi = i_yihuanqixian / i_daikuanqixian;
		// 设置显示的百分比
		int i1 = (int) f / 10;
		// The percentage is truncated, not rounded. For example, 0.256 shows as 25%.
		tv_baifenbi.setText(String.valueOf((int) (f_baifenbi * 100)) + "%");

		message = new Message(); // init message
		message.what = 1; // set num for message
		// When nothing is repaid, the target is 500, the same as the animation's start, so the
		// icon does not move.
		if (i_yihuanqixian / i_daikuanqixian == 0)
			f = 500;
		bundle.putFloat("value", f);
		message.setData(bundle);
		handler.sendMessage(message);
		// sendMessage only queues the message, and this code runs on the main thread. So
		// handleMessage and the scheduled task run after initView returns, and task is assigned by
		// then.
		task = new TimerTask() { // define Task
			@Override
			public void run() { // 时间到了，停止动画
				// This runs on the Timer's own thread, 5 seconds after the animation starts.
				animationDrawable.stop();
			}
		};
		list_mBeans = new ArrayList<MyreFundBean>();
	}

	private void search_loan_detail(String appId) {
		// The request is asynchronous, so the repayment table and the card-number label fill in
		// after the screen is already shown.
		AppClient.searchMy_Loan_Detail(user.getUserId(), user.getToken(), appId, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						String data = jsonObject.getString("data");
						if (data != null || !"".equals(data) || !"[]".equals(data)) {
							JSONArray jArray = new JSONArray(data);
							Gson gson = new Gson();
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.getJSONObject(i);
								myreFundBean = gson.fromJson(jObject.toString(), MyreFundBean.class);
								// Every row overwrites the card label with the last four
								// characters of its account, so the final row's account is the one
								// shown.
								String yuhao = myreFundBean.getRepayAccount();
								tv_bankid_refund.setText("尾号" + yuhao.substring(yuhao.length() - 4, yuhao.length())
										+ "快捷");
								list_mBeans.add(myreFundBean);
							}
							// The adapter is built once, after all rows are parsed, with the total
							// period count passed along.
							refundAdapter = new MyRefundAdapter(RefundActivity.this, list_mBeans, daikuanqixian);
							ll_show_list.setAdapter(refundAdapter);
							// The list sits inside a ScrollView, so it is given its full content
							// height instead of scrolling on its own.
							setListViewHeightBasedOnChildren(ll_show_list);
						}
					} else {
						// Code -1 clears the stored user and shows the login dialog, unless
						// MainFragmentActivity.isDialog is already set.
						if (code == -1) {
							if (!MainFragmentActivity.isDialog) {
								String message = jsonObject.getString("message");
								StoreService.getInstance().clearUserInfo();
								AlertDialog.Builder builder = LoadingDialog.againLoginDialogActivity(
										RefundActivity.this, message);
								builder.show();
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}
		});
	}

	/**
	 * 根据列表的Item的总项来动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		MyRefundAdapter listAdapter = (MyRefundAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// listAdapter.getCount()返回数据项的数目
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// measure(0, 0) measures each row with UNSPECIFIED size in both dimensions to get its
			// natural height.
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// Dividers only sit between rows. For example, 3 rows of 100px with 2px dividers need 300
		// + 2*2 = 304px.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void startAnimstion(float value) { // 开启动画
		imagev_water.setImageResource(R.drawable.animation_list);
		imagev_water.setVisibility(View.VISIBLE);// 首先使ImageView可见
		// This moves the icon's Y from 500 to the target over 5000 ms, while the frame animation
		// plays.
		ObjectAnimator oAnimator = ObjectAnimator.ofFloat(imagev_water, "Y", new float[] { 500f, value });
		oAnimator.setDuration(5000);
		// The cast requires animation_list to be an animation-list drawable.
		animationDrawable = (AnimationDrawable) imagev_water.getDrawable(); // 获取动画背景
		oAnimator.start();
		animationDrawable.start();
		// The delay matches the 5000 ms move, so the frame animation stops when the icon arrives.
		timer.schedule(task, 5000);
	}

	class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// This replaces the bundle field with the message's data before reading the target
				// Y.
				bundle = msg.getData();
				float f = bundle.getFloat("value");
				startAnimstion(f);
				break;
			default:
				break;
			}
		}
	}
}
