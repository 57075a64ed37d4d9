/*
 * Shows the details and repayment schedule of one loan passed in through the fragment arguments.
 * onCreate reads the loan bean and its repaid and total term counts. onCreateView binds the views,
 * fills the loan fields, requests the installment list and computes the repaid share that drives a
 * water image animation. A main-thread Handler gets message 1 to start the image's move and frame
 * animation, and message 2 from a Timer thread five seconds later to stop the frames. The request
 * callback turns the installments into an adapter and stretches the ListView to its full height.
 */
package cn.callazo.app.ui.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.MyRefundAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.JfFragment;
import cn.callazo.app.bean.MyLoanBean;
import cn.callazo.app.bean.MyreFundBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.service.StoreService;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLoanFragmentData1 extends JfFragment {
	private TextView textv_date_refund;//日期
	private TextView tv_name_refund;//产品名字
	private TextView tv_type_refund;//状态
	private TextView tv_bankid_refund;//银行卡
	private TextView tv_daikuanbenjin_refund;//贷款金额
	private TextView tv_show_daikuanzonge_refund;//贷款总额
	private TextView tv_show_daikuanqixian_refund;//贷款期限
	private TextView tv_show_daikuanlixi_refund;//贷款利息
	private TextView tv_show_yihuanqixian_refund;//已还期限
	private LinearLayout back;//返回按钮
	private ScrollView scrollView1;
	private StoreService ss;//数据仓库
	private User user; // 获取保存在本地的用户信息
	private MyreFundBean myreFundBean;
	private ListView ll_show_list;//分期列表
	private MyRefundAdapter refundAdapter;
	private List<MyreFundBean> list_mBeans;
	/**
	 * Repaid and total term counts as strings from the loan bean; onCreateView parses both with
	 * Float.valueOf, so each must be numeric or a NumberFormatException is thrown.
	 */
	private String yihuanqixian;//已还期限
	public String daikuanqixian;//贷款期限
	private ImageView imagev_water;//加载gift图片
	private Message message;
	private MyHandler handler;
	private Bundle bundle;//bundle传递数据
	private Timer timer;// 定时器
	private TimerTask task;// 计时器任务类
	private AnimationDrawable animationDrawable;//加载aimation
	private TextView tv_yihuanbenjin_refund_money;//已还本金
	private TextView tv_baifenbi;//百分比
	private TextView tv_date_yuqi_refund;//逾期
	private MyLoanBean myLoanBean;//我的贷款
	private Bundle getBundle;//从上一页获取数据
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myLoanBean = new MyLoanBean();
		getBundle = new Bundle();
		// The arguments must carry a serializable MyLoanBean under the key myLoanBean, otherwise
		// the cast and the getters below hit a null reference.
		getBundle = getArguments();
		myLoanBean = (MyLoanBean) getBundle.getSerializable("myLoanBean");
		yihuanqixian = myLoanBean.getOverLimit();
		daikuanqixian = myLoanBean.getApproveLimit();
		
	}
	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_refund, null);
		
		handler = new MyHandler();
		bundle = new Bundle();
		timer = new Timer();
		textv_date_refund = (TextView) view.findViewById(R.id.textv_date_refund);
		tv_name_refund = (TextView) view.findViewById(R.id.tv_name_refund);
		tv_type_refund = (TextView) view.findViewById(R.id.tv_type_refund);
		tv_bankid_refund = (TextView) view.findViewById(R.id.tv_bankid_refund);
		tv_daikuanbenjin_refund = (TextView) view.findViewById(R.id.tv_daikuanbenjin_refund);
		tv_date_yuqi_refund = (TextView) view.findViewById(R.id.tv_date_yuqi_refund);
		tv_show_daikuanzonge_refund = (TextView) view.findViewById(R.id.tv_show_daikuanzonge_refund);
		tv_show_daikuanqixian_refund =(TextView) view.findViewById(R.id.tv_show_daikuanqixian_refund);
		tv_show_daikuanlixi_refund = (TextView) view.findViewById(R.id.tv_show_daikuanlixi_refund);
		tv_show_yihuanqixian_refund = (TextView)view.findViewById(R.id.tv_show_yihuanqixian_refund);
		tv_baifenbi = (TextView) view.findViewById(R.id.tv_baifenbi);
		back = (LinearLayout) view.findViewById(R.id.back);
		back.setVisibility(View.INVISIBLE);
		ss = StoreService.getInstance();
		user = ss.getUserInfo();
		myreFundBean = new MyreFundBean();
		
		scrollView1 = (ScrollView) view.findViewById(R.id.scollview1);
		scrollView1.smoothScrollBy(0, 0);
		ll_show_list = (ListView) view.findViewById(R.id.ll_show_list);
		imagev_water = (ImageView) view.findViewById(R.id.imagev_water);
		tv_yihuanbenjin_refund_money = (TextView) view.findViewById(R.id.tv_yihuanbenjin_refund_money);
		//初始化我的贷款详情
		search_loan_detail(myLoanBean.getAppId());
		//根据设备获取屏幕的宽高
		if(getActivity() != null){
			Display displays = getActivity().getWindowManager().getDefaultDisplay();
			Point size = new Point();
			displays.getSize(size);
			//获取到的宽高
			int width = size.x;
			int height = size.y;
			float i_yihuanqixian , i_daikuanqixian;
			i_yihuanqixian = Float.valueOf(yihuanqixian);//已还贷款期限
			i_daikuanqixian = Float.valueOf(daikuanqixian);//贷款期限
			// End Y for the image, where 500 is the start and 205 the span of full progress: 3 of
			// 12 terms repaid gives 500 - 205 × 0.25 = 448.75 and a label of 25%, and all terms
			// repaid gives 295.
			Float vaues = 500 - 205 * (i_yihuanqixian / i_daikuanqixian);
			float jianyin = (i_yihuanqixian /i_daikuanqixian) ;
			tv_baifenbi.setText(String.valueOf((int) (jianyin * 100))+"%");
			// With nothing repaid the end Y is pinned to 500, the same as the start, so the image
			// does not move.
			if(i_yihuanqixian/i_daikuanqixian == 0){
				vaues =  500f;
				
			}
			// The animation starts through the handler rather than directly, and message 1 carries
			// the target Y in its bundle under the key value.
			message = new Message();
			message.what = 1 ;
			bundle.putFloat("value", vaues);
			message.setData(bundle);
			handler.sendMessage(message);
			// This task is scheduled by startAnimstion, and a TimerTask can be scheduled only
			// once, so the animation may start at most once per created view.
			task = new TimerTask() {
				@Override
				public void run() {
					handler.sendEmptyMessage(2); // 交给主线程停止波纹动画
				}
			}; 
			 list_mBeans = new ArrayList<MyreFundBean>();
			
			//文本内容赋值
			textv_date_refund.setText(myLoanBean.getAppayDate());
			tv_name_refund.setText(myLoanBean.getProductName());
			tv_type_refund.setText((myLoanBean.getAppStatus()));
			tv_yihuanbenjin_refund_money.setText(String.valueOf(myLoanBean.getRepayPrincipal())+"元");
			tv_show_daikuanzonge_refund.setText(myLoanBean.getLoanAmt());
			tv_daikuanbenjin_refund.setText(myLoanBean.getPrincipal());
			// A zero overdue count hides the label, with INVISIBLE keeping its space; any other
			// value is shown followed by 天.
			if(myLoanBean.getExceedDays().equals("0")){
				tv_date_yuqi_refund.setVisibility(View.INVISIBLE);
			}else{
				tv_date_yuqi_refund.setText(String.valueOf(myLoanBean.getExceedDays())+"天");
			}
			tv_show_daikuanlixi_refund.setText(myLoanBean.getInterest());
			tv_show_yihuanqixian_refund.setText(String.valueOf(myLoanBean.getOverLimit())+"期");
			tv_show_daikuanqixian_refund.setText(String.valueOf(myLoanBean.getApproveLimit())+"期");
		}
		
		
	
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
	
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * 设置动画
	 * 
	 * @param value 传递上面点的值
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public  void  startAnimstion(float value){
		imagev_water.setImageResource(R.drawable.animation_list); 
		imagev_water.setVisibility(View.VISIBLE);
		// Moves the image's absolute Y from 500 to the computed value over 5000 ms, the same span
		// after which the timer task stops the frame animation.
		ObjectAnimator oAnimator = ObjectAnimator.ofFloat(imagev_water,"Y",500, value);
		oAnimator.setDuration(5000);
		// The drawable from animation_list is kept in this field so that the handler's case 2 can
		// stop it later.
		animationDrawable = (AnimationDrawable) imagev_water.getDrawable();
		oAnimator.start();
		animationDrawable.start();
		// Stops the frame animation once the 5-second move ends. The task runs on the Timer's
		// thread and hands the stop to the handler on the main thread.
		timer.schedule(task, 5000);
	}
	
	
	/**
	 * 动态设定listview的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// The cast ties this helper to MyRefundAdapter, and a list with another adapter type
		// throws ClassCastException.
		MyRefundAdapter listAdapter = (MyRefundAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each row is built and measured with a zero, unspecified spec, so it reports its
			// natural height.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows: three rows of 100 px with 2 px dividers give
		// 300 + 2 × 2 = 304 px, so the list lays out every row at once instead of scrolling.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	class MyHandler extends Handler{

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread, where views may be changed. Case 2 relies on
			// animationDrawable, which is set only in startAnimstion when case 1 runs.
			switch(msg.what){
			case 1 :
				bundle = msg.getData();
				startAnimstion(bundle.getFloat("value"));
				break;
			case 2 :
				animationDrawable.stop();
				break;
			}
		}
		
	}
	/**
	 * 获取贷款相情
	 */
	private void search_loan_detail(String id){
		// Sends the stored user's id and token, so user must be read, as onCreateView does, before
		// this call.
		AppClient.searchMy_Loan_Detail(user.getUserId(),user.getToken(),id, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code;
					code = jsonObject.getInt("code");
					// Only code 0 with a non-empty data string other than [] is parsed; any other
					// response leaves the list untouched.
					if(code == 0){
						String res = jsonObject.getString("data");
						if(res != null && !"".equals(res) && !"[]".equals(res)){
							JSONArray jsonArray = new JSONArray(res);
							Gson gson = new Gson();
							for(int i = 0; i< jsonArray.length(); i++){
								JSONObject jsonObject2 = jsonArray.getJSONObject(i);
								myreFundBean = gson.fromJson(jsonObject2.toString(), MyreFundBean.class);
								String bankcardId = myreFundBean.getRepayAccount();
								
								// Shows the last four characters of the repayment account, so
								// 6222001234 gives 尾号1234快捷, and the account must be at least four
								// characters long. Each pass overwrites this text, leaving the
								// last installment's account.
								tv_bankid_refund.setText("尾号" + bankcardId.substring(bankcardId.length()-4, bankcardId.length()) + "快捷");
								
								list_mBeans.add(myreFundBean);
							}
							// Without an attached activity there is no context for the adapter, so
							// the parsed items stay in the list unshown.
							if(getActivity() != null){
								refundAdapter = new MyRefundAdapter(getActivity(), list_mBeans, daikuanqixian);
								ll_show_list.setAdapter(refundAdapter);
								setListViewHeightBasedOnChildren(ll_show_list);
							}
						}
							
					}
				} catch (JSONException e) {
					// A malformed body is only logged, and the screen keeps its loan fields with
					// no installment list.
					e.printStackTrace();
				}
					
			}
			
			// Failures are ignored, leaving the installment list and the card label empty.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling before the five seconds have passed drops the pending stop message.
		timer.cancel(); // 结束本视图定时器的线程
	}
	
	
	
	
}
