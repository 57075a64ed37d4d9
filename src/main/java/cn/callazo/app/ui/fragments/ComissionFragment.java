/*
 * Shows the current user's commission summary and opens the withdrawal screens. Once the host
 * activity exists, the views are bound, the user is read from StoreService and an extract-search
 * request is sent through AppClient; the same request is sent again on each resume. The
 * asynchronous response fills five amount views and the commissionCount field. onClick then passes
 * these values on to the withdrawal screens, so they carry whatever figures the latest response
 * left behind.
 */
package cn.callazo.app.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.JfFragment;
import cn.callazo.app.bean.User;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.activity.ComissionDoExtractActivity;
import cn.callazo.app.ui.activity.CommissionManagerActivity;
import cn.callazo.app.ui.activity.ExtractDetailActivity;
import cn.callazo.app.ui.activity.ResetWithdrawPwdActivity;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

public class ComissionFragment extends JfFragment implements View.OnClickListener{

	
	private View view;
	private Button withdrawal_btn;
	private TextView commission_total,remaining_commission,withdrawal_commission,can_carry_commission
	,withdrawal_of_commission;
	private Dialog progressDialog;
	/**
	 * Read in initView; onResume dereferences it, which relies on onActivityCreated having run
	 * first.
	 */
	private User user;

	/**
	 * Raw balance string from the last successful response; until one arrives, the withdrawal
	 * screen receives an empty string.
	 */
	private String commissionCount="";
	private RelativeLayout withdrawal_details,reset_withdrawal__pwd,commission_detail;
	private ImageView commission_withdrawalAct_tishi;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.commission_fragment, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommissionManagerActivity");
		// Runs on every resume, so coming back from a withdrawal or password screen refreshes the
		// figures.
		getExtranctorSearch(user.getUserId(), user.getToken());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommissionManagerActivity");
	}

	private void initView() {
		user=StoreService.getInstance().getUserInfo();
		commission_total=(TextView)view.findViewById(R.id.commission_total);//佣金总额
		remaining_commission=(TextView)view.findViewById(R.id.remaining_commission);//剩余总金额
		
		withdrawal_commission=(TextView)view.findViewById(R.id.withdrawal_commission);
		can_carry_commission=(TextView)view.findViewById(R.id.can_carry_commission);
		
		withdrawal_of_commission=(TextView)view.findViewById(R.id.withdrawal_of_commission);
		
		withdrawal_btn=(Button)view.findViewById(R.id.withdrawal_btn);//提取佣金按钮
		
		withdrawal_details=(RelativeLayout)view.findViewById(R.id.withdrawal_details);//提取明细
		reset_withdrawal__pwd=(RelativeLayout)view.findViewById(R.id.reset_withdrawal__pwd);//重置密码
		
		commission_detail=(RelativeLayout)view.findViewById(R.id.commission_detail);//佣金管理
		commission_withdrawalAct_tishi=(ImageView)view.findViewById(R.id.commission_withdrawalAct_tishi);

		// Issues the first query; the views above must be bound before this because the callbacks
		// write into them.
		getExtranctorSearch(user.getUserId(), user.getToken());
		
		withdrawal_btn.setOnClickListener(this);
		withdrawal_details.setOnClickListener(this);
		reset_withdrawal__pwd.setOnClickListener(this);
		commission_detail.setOnClickListener(this);
	}


	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.withdrawal_btn://提取佣金
			Bundle data =new Bundle();
			// Sends the untruncated balance string, not the whole-number text shown in
			// can_carry_commission.
			data.putString("commissionByAll", commissionCount);
			openActivity(ComissionDoExtractActivity.class, data);
			break;
		case R.id.withdrawal_details://提取明细
			Bundle bundle =new Bundle();
			// Passes the displayed texts, so before any response these are whatever the layout
			// initially holds.
			bundle.putString("withdrawal_commission", withdrawal_commission.getText().toString());
			bundle.putString("withdrawal_of_commission", withdrawal_of_commission.getText().toString());
			openActivity(ExtractDetailActivity.class, bundle);
			break;
		case R.id.reset_withdrawal__pwd://重置提取密码
			openActivity(ResetWithdrawPwdActivity.class);
			break;
		case R.id.commission_detail://佣金管理
			openActivity(CommissionManagerActivity.class);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 佣金提取查询
	 */
	private void getExtranctorSearch(String userId,String token ){
		AppClient.extractSearch(userId, token, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On any network failure, all five amount views are reset to "0" rather than
				// keeping stale figures.
				showToast("网络连接异常,请检查您的网络连接");
				withdrawal_commission.setText("0");
				can_carry_commission.setText("0");
				withdrawal_of_commission.setText("0");

				commission_total.setText("0");
				remaining_commission.setText("0");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String jsonStr = new String(responseBody);
				try {
					JSONObject response = new JSONObject(jsonStr);
					int code = response.getInt("code");
					
					// Code 0 means success, -1 leads back to MainFragmentActivity, and any other
					// code shows the server's message.
					if (0==code) {
						String data=response.getString("data");
 						JSONObject jsonObject=new JSONObject(data);
						String cashingMoney=jsonObject.getString("cashingMoney");
						String balance=jsonObject.getString("balance");
						commissionCount=balance;
						String extractCommission=jsonObject.getString("extractCommission");
						
						// Each amount is parsed as a double and cast to int, which truncates
						// toward zero, e.g. "12.8" shows as "12".
						withdrawal_commission.setText(((int)Double.parseDouble(extractCommission))+"");
						
						can_carry_commission.setText(((int)Double.parseDouble(balance))+"");
						withdrawal_of_commission.setText(((int)Double.parseDouble(cashingMoney))+"");
						
						// The total adds the unrounded values, so it can exceed the sum of the
						// shown integers: 10.5 + 20.7 + 3.9 = 35.1 shows "35", while 10 + 20 + 3 =
						// 33.
						double md_commission=Double.parseDouble(extractCommission)+
								Double.parseDouble(balance)+Double.parseDouble(cashingMoney);
						commission_total.setText(((int)md_commission)+"");
						
						//剩余总金额
						double money = Double.parseDouble(commissionCount)+Double.parseDouble(cashingMoney);
						remaining_commission.setText(((int)money)+"");
						// Compares the truncated text, so a remaining amount below 1 still counts
						// as "0" and leaves the tip image as it was.
						if (!remaining_commission.getText().toString().equals("0")) {
							commission_withdrawalAct_tishi.setVisibility(View.GONE);
						}
					} else if(-1==code){
						openActivity(MainFragmentActivity.class);
						myFinish();
					}else{
						String message=response.getString("message");
						showToast(message+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
}
