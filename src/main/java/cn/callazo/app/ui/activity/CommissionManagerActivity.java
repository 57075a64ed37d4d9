/*
 * Shows the signed-in user's commission summary and a paged list of commission orders, with two
 * tabs: the user's own orders and orders from their referrals. A totals request fills the first
 * list header and stores the loan and commission values that each tab shows when selected. The
 * shared fields `type` and `pageNo` pick which loader runs on pull-up and which responses are
 * kept. Each loader empties its list when loading page 1, appends on later pages, and rebinds its
 * adapter. A failed page load steps `pageNo` back so the next pull-up retries that page.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.CommissionManagerAdapter;
import cn.callazo.app.adapter.CommissionManagerRecommenAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.ApplyforManager;
import cn.callazo.app.bean.RecommendBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;
import cn.callazo.app.widget.xlistview.XListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Listens for its own clicks, list scrolling, XListView pull-up loading and list item clicks; all
 * four listeners are registered in initView.
 */
public class CommissionManagerActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener,XListView.IXListViewListener,AdapterView.OnItemClickListener{

	// 佣金总额
	private TextView commission_count;
	
	// 自己帮人佣金
	private TextView autonomously_commission;
	
	// 下线帮人佣金
	private TextView recommend_commission;
	
	// 注册推荐奖
	private TextView register_recommend_commission;
	
	// 自己帮人
	private TextView autonomously_btn;
	
	// 自己帮人(悬浮)
	private TextView autonomously_heard_btn;
	
	// 下线帮人
	private TextView recommend_btn;
	
	// 下线帮人(悬浮)
	private TextView recommend_heard_btn;
	
	// 帮人贷款
	private TextView note_tv;
	
	// 帮人贷款(悬浮)
	private TextView note_heard_tv;
	
	// 自己帮人贷款
	private TextView accommodation_count;
	
	// 已赚佣金
	private TextView gain_money;
	
	// 提现
	private TextView withdraw_deposit;
	
	/**
	 * Placeholder image shown when the active tab's list comes back empty; a different drawable is
	 * used for each tab.
	 */
	private ImageView commission_manager_tishi;
	
	/**
	 * One list view serves both tabs; the adapter is swapped whenever a page for the active tab
	 * arrives.
	 */
	private XListView commision_manager_listView;
	
	/**
	 * Tab bar in the activity layout, shown by onScroll once the first list header has scrolled
	 * out of view.
	 */
	private LinearLayout heard_layout;
	
	// 初始化头部view
	private View heardView;
	
	/**
	 * Second list header, holding the in-list tab buttons and their note text.
	 */
	private View heardV;


	// 初始化数据
	private  String applyAmtByReferee="0";
	/**
	 * Raw strings from the totals response, kept so a tab switch can redraw the summary line
	 * without a new request; the "0" defaults cover a switch made before the response arrives.
	 */
	private  String applyAmtByAll="0";
	private  String commissionBySelf="0";
	private  String commissionByReferee="0";
	
	/**
	 * Either "autonomously" or "recommend"; it picks the loader in onLoadMore, the item-click
	 * behaviour, and whether a late response is discarded.
	 */
	private String type="autonomously";
	private CommissionManagerAdapter commissionManagerAdapter;
	private CommissionManagerRecommenAdapter commissionManagerRecommenAdapter;
	/**
	 * Items parsed from each page are added both here and to the adapter; item clicks read from
	 * commissionList.
	 */
	private ArrayList<ApplyforManager> commissionList=new ArrayList<ApplyforManager>();
	private ArrayList<RecommendBean> recommendList=new ArrayList<RecommendBean>();
	/**
	 * Loading dialog shared by both loaders; it is created only when null and dismissed on any
	 * response.
	 */
	private Dialog dialog;
	private Gson gson;
	/**
	 * Page counter for the active tab. A tab click resets it to 1, onLoadMore increments it before
	 * requesting, and a failed request may decrement it.
	 */
	private int pageNo=1;
	private int pageSize=20;
	/**
	 * Read once in initView; its id and token are sent with every request, so initView must run
	 * before any load.
	 */
	private User user;
	
	// 佣金总额
	private String commissionByAll = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root view is inflated by hand so the same instance can be handed to initActionBar
		// before the title is set.
		View v = LayoutInflater.from(this).inflate(R.layout.activity_commission_manager, null);
		setContentView(v);
		initActionBar(v);
		setText("佣金明细");
		initView();
	}

	/**
	 * Looks up views, adds the two list headers, starts the totals request and the first page of
	 * the own-orders tab, and wires up listeners.
	 */
	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		commission_count=(TextView)findViewById(R.id.commission_count);
		autonomously_commission=(TextView)findViewById(R.id.autonomously_commission);
		recommend_commission=(TextView)findViewById(R.id.recommend_commission);
		
		autonomously_btn=(TextView)findViewById(R.id.autonomously_btn);
		recommend_btn=(TextView)findViewById(R.id.recommend_btn);
		
		note_tv = (TextView)findViewById(R.id.note_tv);
		
		accommodation_count=(TextView)findViewById(R.id.accommodation_count);
		gain_money=(TextView)findViewById(R.id.gain_money);
		
		commision_manager_listView=(XListView)findViewById(R.id.commision_manager_listView);
		heard_layout = (LinearLayout) findViewById(R.id.xf_layout);
		commission_manager_tishi = (ImageView) findViewById(R.id.commission_manager_tishi);
		//初始化头部view
		heardView=View.inflate(this, R.layout.item_commission_heard, null);
		// Header order matters: the totals header comes first and the tab header second, so
		// onScroll and onItemClick count two header rows before the data.
		commision_manager_listView.addHeaderView(heardView);
		heardV=View.inflate(this, R.layout.commission_managerr_listewi_heard, null);
		commision_manager_listView.addHeaderView(heardV);
		
		commision_manager_listView.setOnScrollListener(this);
		commision_manager_listView.setPullLoadEnable(true);
		commision_manager_listView.setXListViewListener(this);
		// These lookups replace the activity-level ones above, so the totals are written into the
		// first list header.
		commission_count=(TextView)heardView.findViewById(R.id.commission_count);
		autonomously_commission=(TextView)heardView.findViewById(R.id.autonomously_commission);
		recommend_commission=(TextView)heardView.findViewById(R.id.recommend_commission);
		register_recommend_commission = (TextView)heardView.findViewById(R.id.register_recommend_commission);
		withdraw_deposit = (TextView) heardView.findViewById(R.id.withdraw_deposit);
		
		autonomously_heard_btn=(TextView)heardV.findViewById(R.id.autonomously_heard_btn);
		recommend_heard_btn=(TextView)heardV.findViewById(R.id.recommend_heard_btn);
		
		note_heard_tv = (TextView)heardV.findViewById(R.id.note_heard_tv);
		
		// The own-orders tab starts selected, matching the initial value of type.
		autonomously_btn.setTextColor(getResources().getColor(R.color.red));
		autonomously_heard_btn.setTextColor(getResources().getColor(R.color.red));
		//获取佣金总额和其他的佣金
		getCommissionCount(user.getUserId(), user.getToken());
		//获取自主帮人列表
		getAutonomouslyOrder(user.getUserId(), user.getToken(),pageNo, pageSize);
		//佣金管理自已帮人适配器
		commissionManagerAdapter=new CommissionManagerAdapter(this, commissionList);
		// Only the own-orders adapter is bound at first; the referral adapter is bound when its
		// first page arrives.
		commision_manager_listView.setAdapter(commissionManagerAdapter);
		//佣金管理下线帮人适配器
		commissionManagerRecommenAdapter=new CommissionManagerRecommenAdapter(this, recommendList);
		
		withdraw_deposit.setOnClickListener(this);
		autonomously_btn.setOnClickListener(this);
		autonomously_heard_btn.setOnClickListener(this);
		recommend_heard_btn.setOnClickListener(this);
		recommend_btn.setOnClickListener(this);
		commision_manager_listView.setOnItemClickListener(this);
		
	}

	
	@Override
	public void onClick(View arg0) {
		// The two tab cases restyle both copies of each button so the activity tab bar and the
		// in-list tab bar always agree.
		switch (arg0.getId()) {
		case R.id.autonomously_btn:
		case R.id.autonomously_heard_btn:
			autonomously_btn.setTextColor(getResources().getColor(R.color.red));
			autonomously_heard_btn.setTextColor(getResources().getColor(R.color.red));
			recommend_btn.setTextColor(getResources().getColor(R.color.black));
			recommend_heard_btn.setTextColor(getResources().getColor(R.color.black));
			note_tv.setText("注：自己帮人贷款所赚佣金");
			note_heard_tv.setText("注：自己帮人贷款所赚佣金");
			autonomously_heard_btn.setBackgroundResource(R.drawable.tab_bg);
			recommend_heard_btn.setBackgroundColor(Color.parseColor("#dddddd"));
			autonomously_btn.setBackgroundResource(R.drawable.tab_bg);
			recommend_btn.setBackgroundColor(Color.parseColor("#dddddd"));
			
			// Shows the loan total in units of ten thousand, using integer division: "250000"
			// gives 25万 and "15000" gives 1万.
			if (!"".equals(applyAmtByAll)) {
				accommodation_count.setText("自己帮人贷款:"+Integer.parseInt(applyAmtByAll) / 10000+"万");
			}else {
				accommodation_count.setText("自己帮人贷款:");
			}
			gain_money.setText("已赚佣金:"+commissionBySelf+"元");
			// Page and type are reset before the request, so a late response from the other tab is
			// dropped and this tab's first page clears the old rows.
			pageNo=1;
			type="autonomously";
			
			dialog=LoadingDialog.createLoadingDialog(this, "正在加载,请稍后.....");
			//获取自主帮人列表
			getAutonomouslyOrder(user.getUserId(), user.getToken(),pageNo, pageSize);
			
			break;
			
		case R.id.recommend_btn:
		case R.id.recommend_heard_btn:
			recommend_btn.setTextColor(getResources().getColor(R.color.red));
			recommend_heard_btn.setTextColor(getResources().getColor(R.color.red));
			autonomously_btn.setTextColor(getResources().getColor(R.color.black));
			autonomously_heard_btn.setTextColor(getResources().getColor(R.color.black));
			note_tv.setText("注：您的徒弟徒孙帮人贷款所赚佣金");
			note_heard_tv.setText("注：您的徒弟徒孙帮人贷款所赚佣金");
			recommend_heard_btn.setBackgroundResource(R.drawable.tab_bg);
			autonomously_heard_btn.setBackgroundColor(Color.parseColor("#dddddd"));
			recommend_btn.setBackgroundResource(R.drawable.tab_bg);
			autonomously_btn.setBackgroundColor(Color.parseColor("#dddddd"));

			// Same ten-thousand conversion as the own tab, but using the referral loan total.
			if (!"".equals(applyAmtByReferee)) {
				accommodation_count.setText("您的徒弟徒孙帮人贷款:"+Integer.parseInt(applyAmtByReferee) / 10000+"万");
			}else {
				accommodation_count.setText("您的徒弟徒孙帮人贷款:");
			}
			gain_money.setText("已赚佣金:"+commissionByReferee+"元");
			pageNo=1;
			type="recommend";
			//创建进度条Dialog
			dialog=LoadingDialog.createLoadingDialog(this, "正在加载...");
			//获取下线帮人
			getRecommendOrder(user.getUserId(), user.getToken(),pageNo, pageSize);
			
			break;
		case R.id.withdraw_deposit:
			// Forwards the raw total string from the totals response, not the truncated value
			// shown in the header.
			Bundle data = new Bundle();
			data.putString("commissionByAll", commissionByAll);
			openActivity(ComissionDoExtractActivity.class, data);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page start and resume; the page name must match the one passed to onPageEnd in
		// onPause.
		MobclickAgent.onPageStart("CommissionManagerActivity");
		MobclickAgent.onResume(this);
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommissionManagerActivity");
        MobclickAgent.onPause(this);
	}
	
	// 获取佣金总额和其他的佣金
	private void getCommissionCount(String userId,String token) {
	
		// On code 0, fills the header totals and caches the per-tab values; code -1 clears stored
		// user info and prompts a new login; any other code shows the server message as a toast.
		AppClient.getComissionCount(userId, token,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String jsonStr = new String(arg2);
				try {
					JSONObject jsonObject = new JSONObject(jsonStr);
					int code=jsonObject.getInt("code");
					if(code==0){
						JSONObject data=jsonObject.getJSONObject("data");
						// Kept as the server sent it for the withdraw screen; the header shows a
						// truncated copy.
						commissionByAll	= data.getString("commissionByAll");
						String registRewardAmt = data.getString("registRewardAmt");
						register_recommend_commission.setText(registRewardAmt);
						//佣金总和
						String commission_countStr=data.getString("commissionByAll");
						// Parsed as float and cast to int, which drops the fraction: "12.9" shows
						// as 12.
						float f_commission_count=Float.valueOf(commission_countStr);
						commission_count.setText((int)f_commission_count+"");
						//自己帮人佣金
						String autonomously_commissionStr=data.getString("commissionBySelf");
						float f_autonomously_commission=Float.valueOf(autonomously_commissionStr);
						autonomously_commission.setText((int)f_autonomously_commission+"");
						//徒弟徒孙帮人佣金
						String recommend_commissionStr=data.getString("commissionByReferee");
						float f_recommend_commission=Float.valueOf(recommend_commissionStr);
						recommend_commission.setText((int)f_recommend_commission+"");
						
						// Cached for tab switches; the summary line below is always drawn for the
						// own-orders tab, whichever tab is active.
						applyAmtByReferee=data.getString("applyAmtByReferee");
						applyAmtByAll=data.getString("applyAmtByAll");
						commissionBySelf=data.getString("commissionBySelf");
						commissionByReferee=data.getString("commissionByReferee");
						
						if(!"".equals(applyAmtByAll)){
							accommodation_count.setText("自己帮人贷款:"+Integer.parseInt(applyAmtByAll)/10000+"万");
						}else {
							accommodation_count.setText("自己帮人贷款:");
						}
						
						if(!"".equals(commissionBySelf)){
							gain_money.setText("已赚佣金:"+commissionBySelf+"元");
						}else {
							gain_money.setText("已赚佣金:");
						}
					}else if(-1==code){
						// The re-login dialog is skipped while MainFragmentActivity.isDialog is
						// set, so only one such prompt is shown.
						if(!MainFragmentActivity.isDialog){
							String messageString=jsonObject.getString("message");
							StoreService.getInstance().clearUserInfo();
							AlertDialog.Builder againDialog=LoadingDialog.againLoginDialogActivity(CommissionManagerActivity.this, messageString);
							againDialog.show();
						}
					}else{
						String message=jsonObject.getString("message");
						showToast(message);
					}
				} catch (Exception e) {
					// Malformed JSON or a missing key ends processing silently; fields set before
					// the failing key keep their new values.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				showToast("网络连接异常,请检查您的网络链接");	
			}
		});
	}

	//获取下线帮人
	private void getRecommendOrder(String userId, String token,final int pageNo,int pageSize) {
		// Creates the loading dialog only if none exists, so a dialog made in onClick is reused.
		if (dialog==null) {
			dialog=LoadingDialog.createLoadingDialog(this, "正在加载,请稍后...");
		}
		// Requests one page of referral orders; the final pageNo parameter shadows the field so
		// both callbacks know which page this response is for.
		AppClient.getRecommendOrder(userId, token,pageNo, pageSize,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The dialog is dismissed and pull-up loading stopped before the tab check, so a
				// discarded response still ends the loading state.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (commision_manager_listView!=null) {
					commision_manager_listView.stopLoadMore();	
				}
				// 已换到另一栏时不显示这一栏迟到的结果，换回时会从第一页重新加载
				if (!"recommend".equals(type)) {
					return;
				}
				// Page 1 replaces the contents: the adapter and the backing list are both emptied
				// before the new items are appended.
				if (pageNo==1) {
					if (commissionManagerRecommenAdapter!=null) {
						commissionManagerRecommenAdapter.clearItem();
					}
					recommendList.clear();
				}
				String jsonStr = new String(arg2);
				try {
					JSONObject response = new JSONObject(jsonStr);
					int code=response.getInt("code");
					if(code==0){
						JSONObject data=response.getJSONObject("data");
						// restCount is the number of items left on the server; 0 turns off pull-up
						// loading, anything else turns it back on.
						int restCount=data.getInt("restCount");
						if (restCount==0) {
							commision_manager_listView.setPullLoadEnable(false);
						}else {
							commision_manager_listView.setPullLoadEnable(true);
						}
						JSONArray list=data.getJSONArray("list");
						if (gson==null) {
							gson=new Gson();
						}
						// Each element is converted back to a string and parsed with Gson, then
						// added to both the list and the adapter.
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject = list.getJSONObject(i);
							RecommendBean recommendBean = gson.fromJson(jsonObject.toString(), RecommendBean.class);
							recommendList.add(recommendBean);
							commissionManagerRecommenAdapter.addItem(recommendBean);
						}
						// An empty result shows the referral placeholder image and turns off
						// pull-up loading, overriding the restCount setting above.
						if (recommendList.size()>0) {
							commission_manager_tishi.setVisibility(View.GONE);
						}else {
							commission_manager_tishi.setVisibility(View.VISIBLE);
							commission_manager_tishi.setImageResource(R.drawable.no_tudi);
							commision_manager_listView.setPullLoadEnable(false);
						}
						// Rebinding makes this adapter the active one, which is how the list
						// switches over after a tab click.
						commision_manager_listView.setAdapter(commissionManagerRecommenAdapter);
						commissionManagerRecommenAdapter.notifyDataSetChanged();
					}else if(-1!=code){
						String message=response.getString("message");
						showToast(message+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				showToast("网络连接异常,请检查您的网络连接.....");
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// 结束上拉；页码未因换栏重置时退回，下次上拉重新加载失败的这一页
				commision_manager_listView.stopLoadMore();
				// Example: page 3 fails while the field is still 3, so it drops to 2 and the next
				// pull-up asks for 3 again. If a tab click has already reset the field to 1, it is
				// left alone.
				if (CommissionManagerActivity.this.pageNo==pageNo) {
					CommissionManagerActivity.this.pageNo--;
				}
			}
		});
	}

	//获取自主帮人列表
	private void getAutonomouslyOrder(String userId, String token,final int pageNo, int pageSize) {
		// Same lazy dialog creation as the referral loader.
		if (dialog==null) {
			dialog=LoadingDialog.createLoadingDialog(this, "正在加载,请稍后.....");
		}
		// The empty string and two codes are fixed filter values passed unchanged to the
		// order-list request.
		AppClient.getOrderList(userId, token, "", "P0209", "P01", pageNo, pageSize,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// As in the referral loader, the loading state ends before the stale-tab check.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (commision_manager_listView!=null) {
					commision_manager_listView.stopLoadMore();	
				}
				// 已换到另一栏时不显示这一栏迟到的结果，换回时会从第一页重新加载
				if (!"autonomously".equals(type)) {
					return;
				}
				// Page 1 empties the own-orders adapter and list before appending.
				if (pageNo==1) {
					if (commissionManagerAdapter!=null) {
						commissionManagerAdapter.clearItem();
					}
					commissionList.clear();
				}
				String jsonStr = new String(arg2);
				try {
					JSONObject response = new JSONObject(jsonStr);
					int code=response.getInt("code");
					if(code==0){
						JSONObject data=response.getJSONObject("data");
						// Same restCount rule as the referral list: 0 disables pull-up loading.
						int restCount=data.getInt("restCount");
						if (restCount==0) {
							commision_manager_listView.setPullLoadEnable(false);
						}else {
							commision_manager_listView.setPullLoadEnable(true);
						}
						//初始化Gson
						if (gson==null) {
							gson = new Gson();
						}
						//将佣金列表添加到适配器
						JSONArray list = data.getJSONArray("list");
						for (int i = 0; i < list.length(); i++) {
							JSONObject jsonObject = list.getJSONObject(i);
							ApplyforManager applyforManager = gson.fromJson(jsonObject.toString(), ApplyforManager.class);
							// Each parsed item is tagged with the tab it came from before it is
							// stored.
							applyforManager.setType("autonomously");
							commissionList.add(applyforManager);
							commissionManagerAdapter.addItem(applyforManager);
						}
						// An empty own-orders list shows its own placeholder image and disables
						// pull-up loading.
						if (commissionList.size()>0) {
							commission_manager_tishi.setVisibility(View.GONE);
						}else {
							commission_manager_tishi.setVisibility(View.VISIBLE);
							commission_manager_tishi.setImageResource(R.drawable.nocommissonmanager);
							commision_manager_listView.setPullLoadEnable(false);
						}
						// Rebinding switches the list back to the own-orders adapter after a tab
						// change.
						commision_manager_listView.setAdapter(commissionManagerAdapter);
						commissionManagerAdapter.notifyDataSetChanged();
					}else if(-1!=code){
						String message=response.getString("message");
						showToast(message+"");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				showToast("网络出现异常,请检查您的网络连接.....");
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// 结束上拉；页码未因换栏重置时退回，下次上拉重新加载失败的这一页
				commision_manager_listView.stopLoadMore();
				// Steps the page back only if no tab switch has reset it; see the matching example
				// in the referral loader.
				if (CommissionManagerActivity.this.pageNo==pageNo) {
					CommissionManagerActivity.this.pageNo--;
				}
			}
		});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index 0 is the totals header; once it scrolls off, the activity tab bar is shown and
		// note_tv is hidden, and scrolling back up hides the bar again.
		if (firstVisibleItem >= 1) {
			heard_layout.setVisibility(View.VISIBLE);
			note_tv.setVisibility(View.GONE);
		}else {
			heard_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onLoadMore() {
		// Increments the page before requesting; a failed request undoes this. If type matches
		// neither value, nothing is loaded.
		if ("autonomously".equals(type)) {
			pageNo++;
			getAutonomouslyOrder(user.getUserId(), user.getToken(), pageNo, pageSize);
		}else if ("recommend".equals(type)) {
			pageNo++;
			getRecommendOrder(user.getUserId(), user.getToken(), pageNo, pageSize);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only own-order rows open a detail screen; clicks on the referral tab are ignored.
		if (type.equals("autonomously")) {
			//创建Bundle传递数据
			Bundle data = new Bundle();
			// Positions 0 and 1 are the two headers, so they are skipped. Example: position 2 maps
			// to commissionList index 0.
			if (commissionList.size()>0&&position>=2) {
				// 减去两个头部view
				position=position-2;
				data.putString("applyId", commissionList.get(position).getApplyId());
				data.putString("customerName", commissionList.get(position).getCustomerName());
				data.putString("customerId", commissionList.get(position).getCustomerId());
				data.putString("applyAmt", commissionList.get(position).getApplyAmt());
				data.putString("applyTime", commissionList.get(position).getApplyTime());
				data.putString("appType", commissionList.get(position).getAppType());
				data.putString("appStatus", commissionList.get(position).getAppStatus());
				data.putString("appStatusName", commissionList.get(position).getAppStatusName());
				data.putString("appProveLimit", commissionList.get(position).getApproveLimit());
				data.putString("appProveDstRate", commissionList.get(position).getApproveDstRate());
				data.putString("commissionAmt", commissionList.get(position).getCommissionAmt());
				data.putString("commissionTime", commissionList.get(position).getCommissionTime());
				data.putString("approveAmt", commissionList.get(position).getApproveAmt());
				data.putString("productId", commissionList.get(position).getProductId());
				data.putString("productName", commissionList.get(position).getProductName());
				data.putString("expectCommission", commissionList.get(position).getExpectCommission());
				data.putString("customerPhone", commissionList.get(position).getCustomerPhone());
				data.putString("endRemark", commissionList.get(position).getEndRemark());
				openActivity(CommissionDetailActivity.class, data);
			}
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog that is still showing so it does not outlive the activity's window.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}

}
