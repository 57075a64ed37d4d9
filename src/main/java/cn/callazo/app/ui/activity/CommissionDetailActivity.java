/*
 * Shows the commission details of one loan application from the string extras of the launching
 * Intent, and lets the user open four related information screens. onCreate inflates the layout,
 * sets the action bar and title, then calls initView, which binds the views, fills them from the
 * extras and registers this activity as click listener. The applyId and productId read there are
 * kept in fields so that onClick can pass them on with a type code to InformationsViewerActivity.
 * onResume and onPause report page start and end to Umeng analytics.
 */
package cn.callazo.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.common.Utils;

import com.umeng.analytics.MobclickAgent;

public class CommissionDetailActivity extends BaseActivity implements View.OnClickListener {

	private TextView commission_user_name;

	private TextView commission_status_message;

	private TextView commission_status_apply_number;

	private TextView commission_status_idCard;

	private TextView commission_status_apply_money;

	private TextView commission_status_mobile;

	private TextView commission_status_apply_time;

	private TextView commission_status_bill_type;

	private TextView commission_status_remark;

	private TextView commission_status_product;
	
	private TextView commission_status_approve_money;
	
	private TextView commission_status_approve_time;
	
	private TextView commission_status_approve_rate;
	
	private TextView commission_status_approve_commission;
	
	private LinearLayout commission_status_folder;
	
	private LinearLayout order_status_approve_message;
	
	/**
	 * Extras of the launching Intent; null when the Intent carried none, in which case every text
	 * view keeps its layout default.
	 */
	private Bundle data;
	
	/**
	 * Stays empty only if no extras arrived; Bundle.getString returns null for an absent key, so
	 * it can also become null.
	 */
	private String applyId = "";
	
	private String productId = "";
	
	private RelativeLayout commission_load_message_layout;
	
	private RelativeLayout commission_personage_message_layout;
	
	private RelativeLayout commission_company_message_layout;
	
	private RelativeLayout commission_apply_message_data_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The view is inflated first so the same instance can be handed to initActionBar before it
		// becomes the content view.
		View view = LayoutInflater.from(this).inflate(R.layout.activity_commission_detail, null);
		initActionBar(view);
		setContentView(view);
		setText("佣金详情");

		initView();

	}

	/**
	 * 页面初始化
	 */
	private void initView() {
		data = getIntent().getExtras();
		
		commission_user_name = (TextView) findViewById(R.id.commission_user_name);//申请人姓名
		
		commission_status_message = (TextView) findViewById(R.id.commission_status_message);//申请状态
		
		commission_status_apply_number = (TextView) findViewById(R.id.commission_status_apply_number);//申请编号
		
		commission_status_idCard = (TextView) findViewById(R.id.commission_status_idCard);//身份证号
		
		commission_status_apply_money = (TextView) findViewById(R.id.commission_status_apply_money);//申请信息 - 申请金额
		
		commission_status_mobile = (TextView) findViewById(R.id.commission_status_mobile);//手机号
		
		commission_status_apply_time = (TextView) findViewById(R.id.commission_status_apply_time);//申请时间
		
		commission_status_bill_type = (TextView) findViewById(R.id.commission_status_bill_type);//提单类型
		
		commission_status_remark = (TextView) findViewById(R.id.commission_status_remark);//备注
		
		commission_status_product = (TextView) findViewById(R.id.commission_status_product);//审核产品
		
		commission_status_approve_money = (TextView) findViewById(R.id.commission_status_approve_money);//审核金额
		
		commission_status_approve_time = (TextView) findViewById(R.id.commission_status_approve_time);//审核期限
		
		commission_status_approve_rate = (TextView) findViewById(R.id.commission_status_approve_rate);//审核利率
		
		commission_status_approve_commission = (TextView) findViewById(R.id.commission_status_approve_commission);//预期佣金
		
		commission_status_folder = (LinearLayout) findViewById(R.id.commission_status_folder);
		
		order_status_approve_message = (LinearLayout) findViewById(R.id.order_status_approve_message);
		
		commission_load_message_layout = (RelativeLayout) findViewById(R.id.commission_load_message_layout);
		
		commission_personage_message_layout = (RelativeLayout) findViewById(R.id.commission_personage_message_layout);
		
		commission_company_message_layout = (RelativeLayout) findViewById(R.id.commission_company_message_layout);
		
		commission_apply_message_data_layout = (RelativeLayout) findViewById(R.id.commission_apply_message_layout);
		
		// The approval block and the folder are hidden only for one specific appType value; a
		// missing Bundle or any other type shows them.
		if(data != null && "快易帮".equals(data.getString("appType"))){
			order_status_approve_message.setVisibility(View.GONE);
			
			commission_status_folder.setVisibility(View.GONE);
		}else{
			order_status_approve_message.setVisibility(View.VISIBLE);
			
			commission_status_folder.setVisibility(View.VISIBLE);
		}
		
		if(data != null){
			
			// Both ids are read here so that onClick can forward them later.
			applyId = data.getString("applyId");
			productId = data.getString("productId");
			
			commission_user_name.setText(Utils.ifStr(data.getString("customerName")) + "");
			commission_status_message.setText(Utils.ifStr(data.getString("appStatusName")));
			commission_status_apply_number.setText("申请编号 : " + Utils.ifStr(data.getString("applyId")));
			commission_status_idCard.setText("身份证号 : " + Utils.ifStr(data.getString("customerId")));
			
			// The yuan suffix is added only when the raw extra exists; a missing key gives just
			// the label.
			if(data.getString("applyAmt") != null){
				commission_status_apply_money.setText("申请金额 : " + Utils.ifStr(data.getString("applyAmt")) + "元");
			}else{
				commission_status_apply_money.setText("申请金额 : ");
			}
			
			commission_status_mobile.setText("手        机 : " + Utils.ifStr(data.getString("customerPhone")));
			commission_status_apply_time.setText("申请时间 : " + Utils.ifStr(data.getString("applyTime")));
			commission_status_bill_type.setText("提单类型 : " + Utils.ifStr(data.getString("appType")));
			commission_status_remark.setText("备        注 : " + Utils.ifStr(data.getString("endRemark")));
			
			// This compares against the literal text "null", not a null reference, so a missing
			// key still takes the first branch.
			if(!"null".equals(data.getString("productName"))){
				commission_status_product.setText("审核产品 : " + Utils.ifStr(data.getString("productName")));
			}else{
				commission_status_product.setText("审核产品 : ");
			}
			
			// Unlike the apply amount, this branch tests the value returned by Utils.ifStr rather
			// than the raw extra; the limit below does the same and appends a month unit.
			if(Utils.ifStr(data.getString("approveAmt")) != null){
				commission_status_approve_money.setText("审核金额 : " + Utils.ifStr(data.getString("approveAmt")) + "元");
			}else{
				commission_status_approve_money.setText("审核金额 : ");
				
			}
			
			if(Utils.ifStr(data.getString("appProveLimit")) != null){
				commission_status_approve_time.setText("审核期限 : " + Utils.ifStr(data.getString("appProveLimit")) + "个月");
			}else{
				commission_status_approve_time.setText("审核期限 : ");
			}
			
			if(data.getString("appProveDstRate") != null){
				// The stored rate is scaled by 100 into a percentage before Utils.floatRetain
				// formats it, for example "0.0525" becomes 5.25 plus a percent sign; text that is
				// not a number makes parseFloat throw NumberFormatException.
				commission_status_approve_rate.setText("审核利率 : " + Utils.floatRetain(Float.parseFloat(Utils.ifStr(data.getString("appProveDstRate")))*100) + "%");
			}else{
				commission_status_approve_rate.setText("审核利率 : ");
			}
			
			commission_status_approve_commission.setText("预期佣金 : " + Utils.ifStr(data.getString("expectCommission"))  + "元");
				
		}
		
		commission_load_message_layout.setOnClickListener(this);
		commission_personage_message_layout.setOnClickListener(this);
		commission_company_message_layout.setOnClickListener(this);
		commission_apply_message_data_layout.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are paired across onResume and onPause so each visible period of this
		// screen is counted once.
		MobclickAgent.onPageStart("CommissionDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommissionDetailActivity");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * One Bundle is reused for every click; each branch writes the same three keys, so a later
	 * click replaces the values of an earlier one.
	 */
	private Bundle bundle = new Bundle();

	@Override
	public void onClick(View v) {
		// Each of the four layouts sends the same applyId and productId with its own type code,
		// "1" to "4", and opens InformationsViewerActivity; any other id is ignored.
		switch (v.getId()) {
		case R.id.commission_load_message_layout:
			bundle.putString("applyId",applyId);
			bundle.putString("productId",productId);
			bundle.putString("type", "1");
			openActivity(InformationsViewerActivity.class,bundle);
			break;
		case R.id.commission_personage_message_layout:
			bundle.putString("applyId",applyId);
			bundle.putString("productId",productId);
			bundle.putString("type", "2");
			openActivity(InformationsViewerActivity.class,bundle);
			break;
		case R.id.commission_company_message_layout:
			bundle.putString("applyId",applyId);
			bundle.putString("productId",productId);
			bundle.putString("type", "3");
			openActivity(InformationsViewerActivity.class,bundle);
			break;
		case R.id.commission_apply_message_layout:
			bundle.putString("applyId",applyId);
			bundle.putString("productId",productId);
			bundle.putString("type", "4");
			openActivity(InformationsViewerActivity.class,bundle);
			break;
		default:
			break;
		}
	}

}
