/*
 * Lets the user search applications by name or phone and open one in detail. Each edit of the
 * query field reaches afterTextChanged, which skips short all-digit input and otherwise calls
 * getOrderList. That method shows a loading dialog, stamps the request with a new searchNo and
 * posts it through AppClient. On success for the latest search, applyList and the adapter are both
 * cleared and refilled from the JSON "list" array in the same order, so a list position indexes
 * applyList directly in onItemClick. Touching the list hides the soft keyboard, and the cancel
 * text closes the screen.
 */
package cn.callazo.app.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.ApplyForManagerAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.ApplyforManager;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.widget.ClearEditText;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search screen for applications: every edit of the query field can send a request, and the
 * response to the latest one replaces the whole list.
 */
public class SearchOrderListActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener,TextWatcher{
	private ClearEditText search_order_edit;
	private TextView cancel_search_order;
	private ListView search_order_list;
	private User user;
	/**
	 * Holds the same ApplyforManager objects as the adapter, in the same order; onItemClick reads
	 * the tapped row from here rather than from the adapter.
	 */
	private ArrayList<ApplyforManager> applyList  = new ArrayList<ApplyforManager>();
	private ApplyForManagerAdapter applyForManagerAdapter ;// 进件列表适配器
	private Dialog progressDialog;
	/**
	 * pageNo and pageSize are never changed in this class, so each search asks only for the first
	 * page of 10 results.
	 */
	private int pageNo= 1;
	private int pageSize = 10;
	private InputMethodManager inputMethodManager;
	/** 最近一次搜索的序号：较早的搜索晚到的应答不再替换列表 */
	private int searchNo;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order_list);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	/**
	 * The user is read from StoreService once at creation; its id and token are reused for every
	 * search request.
	 */
	private void initView() {
		user  = StoreService.getInstance().getUserInfo();
		search_order_edit = (ClearEditText) findViewById(R.id.search_order_edit);
		cancel_search_order = (TextView) findViewById(R.id.cancel_search_order);
		search_order_list = (ListView) findViewById(R.id.search_order_list);
		applyForManagerAdapter = new ApplyForManagerAdapter(this, applyList);
		search_order_list.setAdapter(applyForManagerAdapter);
		
		cancel_search_order.setOnClickListener(this);
		search_order_list.setOnItemClickListener(this);
		search_order_edit.addTextChangedListener(this);
		
		// 触摸列表时隐藏软键盘
		search_order_list.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
		            // Both the focused view and its window token are checked because
		            // hideSoftInputFromWindow needs a token, and no view may hold focus at the
		            // time of the touch.
		            if (SearchOrderListActivity.this.getCurrentFocus() != null
		                    && SearchOrderListActivity.this.getCurrentFocus().getWindowToken() != null) {

		            	inputMethodManager.hideSoftInputFromWindow(
		            			SearchOrderListActivity.this.getCurrentFocus().getWindowToken(),
		                        InputMethodManager.HIDE_NOT_ALWAYS);
		            	// Returning true consumes this ACTION_DOWN, so the ListView does not
		            	// receive it; any other action, or a down with no focused window, falls
		            	// through to normal list handling.
		            	return true;

		            }
					
		        }
				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel_search_order:
			myFinish();
			break;
		}
		
	}
	
	 /**
		 * 获取进件列表
		 * @param userId
		 * @param token
		 * @param nameOrPhone
		 * @param appStatus
		 */
		private void getOrderList(String userId,String token,String nameOrPhone,String appStatus){
			// A dialog still showing from the previous keystroke goes before the new one; the
			// callbacks dismiss whichever dialog the field holds when they run.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载,请稍后.....");
			// Pre-increment: the first search gets 1, and each later call raises searchNo before
			// the request goes out, so a callback can compare its own number with the newest one.
			final int no = ++searchNo;
			AppClient.getOrderList(userId, token, nameOrPhone, "", "", pageNo, pageSize, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Example: typing "a" then "ab" gives searches 1 and 2; if the reply to 1
					// arrives after search 2 has started, 1 != 2 and it is dropped, leaving the
					// dialog of search 2 in place.
					if (no != searchNo) {
						return; // 已有更新的搜索,它的应答才显示
					}
					if (progressDialog.isShowing() && progressDialog != null) {
						progressDialog.dismiss();
						progressDialog.cancel();
					}
					// Clearing happens before parsing, so a reply with a non-zero code or an
					// unparseable body still empties applyList.
					if(applyList!=null){
						applyList.clear();
					}
					if(applyForManagerAdapter!=null){
						applyForManagerAdapter.clearItem();
					}
					String string = new String(arg2);
					try {
						JSONObject jsonObject = new JSONObject(string);
						final int code = jsonObject.getInt("code");
						// Code 0 carries data.list; -1 opens MainFragmentActivity and closes this
						// screen; any other code shows the server's message as a toast.
						if(code==0){
							String data = jsonObject.getString("data");
							JSONObject object = new JSONObject(data);
							JSONArray array = object.getJSONArray("list");
							Gson gson = new Gson();
							// Each element is turned back into a string, mapped by Gson onto
							// ApplyforManager, then appended to both applyList and the adapter so
							// their indexes stay aligned.
							for(int i = 0;i<array.length();i++){
								JSONObject jsonobject = array.getJSONObject(i);
								ApplyforManager applyforManager = gson.fromJson(jsonobject.toString(), ApplyforManager.class);
								applyList.add(applyforManager);
								applyForManagerAdapter.addItem(applyforManager);
							}
							// Notified once after the loop rather than once per item.
							applyForManagerAdapter.notifyDataSetChanged();
							
						}else if(-1 == code){
							openActivity(MainFragmentActivity.class);
							myFinish();
						}else{
							String message = jsonObject.getString("message");
							showToast(message+"");
						}	
					
					} catch (Exception e) {
						// A JSON or mapping error is only printed; the list stays as cleared
						// above, plus any items added before the error.
						e.printStackTrace();
					}	
				
				
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						showToast("网络链接异常,请检查您的网络连接");
					if (progressDialog.isShowing() && progressDialog != null) {
						progressDialog.dismiss();
						progressDialog.cancel();
	
					}
				}
			});
		
		}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// 纯数字时超过10位才按手机号搜索
		if (isNumeric(s.toString())) {
			// Example: "1381234567" (10 digits) sends nothing, "13812345678" (11 digits) searches,
			// and any query with a non-digit character, such as "a1", searches on every keystroke.
			// Empty text also matches [0-9]*, so clearing the field sends no request and the last
			// results stay.
			if (s.toString().length() > 10) {
			 getOrderList(user.getUserId(),user.getToken(), s.toString(),"");
			}
		} else {
			 getOrderList(user.getUserId(),user.getToken(), s.toString(),"");
		}
		
	}
	 /**
	  * Matches the whole string against [0-9]*, which accepts the empty string; the pattern is
	  * compiled again on each call.
	  */
	 public static boolean isNumeric(String str) { Pattern pattern =
	         Pattern.compile("[0-9]*"); return pattern.matcher(str).matches(); }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle data = new Bundle();
		int i = position ;
		// Only an empty list is skipped; position comes from the ListView, whose rows come from
		// the adapter that is filled alongside applyList.
		if(applyList.size()>0){
			// Copies the tapped application's fields as string extras under these keys for
			// OrderDetailActivity.
			data.putString("applyId", applyList.get(i).getApplyId());//进件ID
			data.putString("customerName", applyList.get(i).getCustomerName());//客户姓名
			data.putString("customerId",applyList.get(i).getCustomerId());//客户的客户号
			data.putString("applyAmt",applyList.get(i).getApplyAmt());//进件金额
			data.putString("applyTime",applyList.get(i).getApplyTime());//进件时间
			data.putString("appType",applyList.get(i).getAppType());//进件类型
			data.putString("appStatus",applyList.get(i).getAppStatus());//进件状态
			data.putString("appStatusName", applyList.get(i).getAppStatusName());
			data.putString("appProveLimit", applyList.get(i).getApproveLimit());//批复信息-授信额度
			data.putString("appProveDstRate", applyList.get(i).getApproveDstRate());//批复信息-费率
			data.putString("commissionAmt", applyList.get(i).getCommissionAmt());//预计佣金(已核实)
			data.putString("commissionTime",applyList.get(i).getCommissionTime());//佣金发放时间
			data.putString("approveAmt", applyList.get(i).getApproveAmt());//批复信息-批复额度
			data.putString("productId",applyList.get(i).getProductId());//产品ID
			data.putString("productName",applyList.get(i).getProductName());//产品名称
			data.putString("expectCommission",applyList.get(i).getExpectCommission());//预计佣金（基本信息录入后算出的）
			data.putString("endReason", applyList.get(i).getEndReason());//结束原因
			data.putString("endRemark", applyList.get(i).getEndRemark());//结束原因备注
			data.putString("customerPhone", applyList.get(i).getCustomerPhone());//客户手机号码
			
			openActivity(OrderDetailActivity.class, data);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name and the onResume/onPause pair give umeng analytics page and session timing
		// for this screen.
		MobclickAgent.onPageStart("SearchOrderListActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SearchOrderListActivity");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog still showing when the screen is destroyed, such as one left
		// by a search whose reply was dropped as stale.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
}
