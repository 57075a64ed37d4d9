/*
 * Shows a paged, status-filtered list of application records fetched from the server and opens a
 * detail screen when a row is tapped. The first page loads from initView, with an empty status
 * meaning all records. A tab click resets pageNo to 1 and stores the tab's status code in type.
 * onLoadMore and onRestart repeat the request for that same type. Every request goes through
 * getOrderList. Its response handler clears the rows when page 1 comes back, appends the parsed
 * ApplyforManager objects to both applyList and the adapter, and turns pull-to-load on or off from
 * restCount.
 */
package cn.callazo.app.ui.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.ApplyForManagerAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.ApplyforManager;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.widget.xlistview.XListView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own click, pull-to-load and row-tap listener; initView registers it for each
 * of these, so all three kinds of event land in this one object and share its paging state.
 */
public class ApplyForManagerActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {

	/**
	 * These are the five filter tabs. After each click or restart, the selected tab gets its
	 * highlighted drawable and the other four get their alternate drawables.
	 */
	private TextView find_manager_all, find_manager_commit,
			find_manager_audit, find_manager_credit, find_manager_defeated;
	private LinearLayout apply_manager_back;
	private ImageView apply_manager_seach;
	private ImageView applyManager_tishi;
	/**
	 * This list must hold the same rows, in the same order, as the adapter, because onItemClick
	 * reads row data from it by position. Every add or clear is therefore done on both.
	 */
	private ArrayList<ApplyforManager> applyList = new ArrayList<ApplyforManager>();

	private XListView applyForManagerListVIew;
	private ApplyForManagerAdapter applyForManagerAdapter;

	private User user;
	/**
	 * This is the 1-based page last requested. It is reset to 1 by a tab click or restart,
	 * incremented by onLoadMore and decremented by onFailure when the request that failed is still
	 * the current page.
	 */
	private int pageNo = 1;
	/**
	 * Each request asks for 10 rows.
	 */
	private int pageSize = 10;
	/**
	 * This is the status code of the selected tab, with "" for all records. onLoadMore and
	 * onRestart branch on it so that they repeat the same filter.
	 */
	String type = "";
	/**
	 * This is the loading dialog. getOrderList builds one only when the field is null, and the
	 * response handlers dismiss whichever instance the field holds when they run.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_for_manager);
		initView();
	}

	/**
	 * Reads the stored user first because every request needs its id and token, so a missing user
	 * fails here. The first request is sent before setAdapter, but its response arrives
	 * asynchronously, after the adapter is attached.
	 */
	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		apply_manager_back = (LinearLayout) findViewById(R.id.apply_manager_back);
		apply_manager_seach = (ImageView) findViewById(R.id.apply_manager_seach);
		applyManager_tishi = (ImageView) findViewById(R.id.applyManager_tishi);
		find_manager_all = (TextView) findViewById(R.id.find_manager_all);
		//初始化第一页选中的颜色
		find_manager_all.setTextColor(Color.parseColor("#c8113e"));
		find_manager_commit = (TextView) findViewById(R.id.find_manager_commit);
		find_manager_audit = (TextView) findViewById(R.id.find_manager_audit);
		find_manager_credit = (TextView) findViewById(R.id.find_manager_credit);
		find_manager_defeated = (TextView) findViewById(R.id.find_manager_defeated);
		applyForManagerListVIew = (XListView) findViewById(R.id.find_manager_listView);
		// Pull-to-load starts enabled; each successful response then sets it from restCount.
		applyForManagerListVIew.setPullLoadEnable(true);
		applyForManagerListVIew.setXListViewListener(this);
		applyForManagerListVIew.setOnItemClickListener(this);
		if (applyForManagerAdapter == null) {
			applyForManagerAdapter = new ApplyForManagerAdapter(this,applyList);
		}
		// The first load passes an empty status, matching the default value of type. Since dialog
		// is still null here, getOrderList creates and shows it.
		getOrderList(user.getUserId(), user.getToken(), "", "", "",pageNo, pageSize);
		applyForManagerListVIew.setAdapter(applyForManagerAdapter);
		apply_manager_back.setOnClickListener(this);
		apply_manager_seach.setOnClickListener(this);
		find_manager_all.setOnClickListener(this);
		find_manager_commit.setOnClickListener(this);
		find_manager_audit.setOnClickListener(this);
		find_manager_credit.setOnClickListener(this);
		find_manager_defeated.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Every tab case follows the same order. clearImgBg resets all tabs, then the drawables
		// mark the chosen tab, pageNo goes back to 1, type is saved, a new dialog is shown and
		// page 1 is requested with that tab's status.
		switch (view.getId()) {
		case R.id.apply_manager_back:
			myFinish();
			break;
		case R.id.apply_manager_seach:
			// Shows a toast, then opens SearchOrderListActivity.
			showToast("查询");
			openActivity(SearchOrderListActivity.class);
			break;
		case R.id.find_manager_all:
			clearImgBg();
			find_manager_all.setBackgroundResource(R.drawable.quanbu);
			find_manager_commit.setBackgroundResource(R.drawable.daitijiao1);
			find_manager_audit.setBackgroundResource(R.drawable.daishenhe1);
			find_manager_credit.setBackgroundResource(R.drawable.daifangkuan1);
			find_manager_defeated.setBackgroundResource(R.drawable.shiabai1);
			// Page 1 matters here: the response handler clears the old tab's rows only for a
			// page-1 request, so any other value would append the new tab's rows to the old ones.
			pageNo = 1;
			type = "";
			// The field is replaced before the request, so the response handler dismisses this new
			// dialog rather than an older one.
			dialog = LoadingDialog.createLoadingDialog(ApplyForManagerActivity.this,"正在加载...");
			dialog.setCancelable(true);
			dialog.show();
			getOrderList(user.getUserId(), user.getToken(), "", "", "",pageNo, pageSize);
			break;
		case R.id.find_manager_commit:
			clearImgBg();
			find_manager_commit.setBackgroundResource(R.drawable.daitijiao);
			find_manager_all.setBackgroundResource(R.drawable.quanbu1);
			find_manager_audit.setBackgroundResource(R.drawable.daishenhe1);
			find_manager_credit.setBackgroundResource(R.drawable.daifangkuan1);
			find_manager_defeated.setBackgroundResource(R.drawable.shiabai1);
			pageNo = 1;
			type = "P0201";
			dialog = LoadingDialog.createLoadingDialog(ApplyForManagerActivity.this,"正在加载...");
			dialog.setCancelable(true);
			dialog.show();
			getOrderList(user.getUserId(), user.getToken(), "", "P0201", "",pageNo, pageSize);
			break;
		case R.id.find_manager_audit:
			clearImgBg();
			find_manager_audit.setBackgroundResource(R.drawable.daishenhe);
			find_manager_commit.setBackgroundResource(R.drawable.daitijiao1);
			find_manager_all.setBackgroundResource(R.drawable.quanbu1);
			find_manager_credit.setBackgroundResource(R.drawable.daifangkuan1);
			find_manager_defeated.setBackgroundResource(R.drawable.shiabai1);
			pageNo = 1;
			type = "P0204";
			dialog = LoadingDialog.createLoadingDialog(ApplyForManagerActivity.this,"正在加载...");
			dialog.setCancelable(true);
			dialog.show();
			getOrderList(user.getUserId(), user.getToken(), "", "P0204", "",pageNo, pageSize);
			break;
		case R.id.find_manager_credit:
			clearImgBg();
			find_manager_credit.setBackgroundResource(R.drawable.daifangkuan);
			find_manager_audit.setBackgroundResource(R.drawable.daishenhe1);
			find_manager_commit.setBackgroundResource(R.drawable.daitijiao1);
			find_manager_all.setBackgroundResource(R.drawable.quanbu1);
			find_manager_defeated.setBackgroundResource(R.drawable.shiabai1);
			pageNo = 1;
			type = "P0208";
			dialog = LoadingDialog.createLoadingDialog(ApplyForManagerActivity.this,"正在加载...");
			dialog.setCancelable(true);
			dialog.show();
			getOrderList(user.getUserId(), user.getToken(), "", "P0208", "",pageNo, pageSize);
			break;
		case R.id.find_manager_defeated:
			clearImgBg();
			find_manager_defeated.setBackgroundResource(R.drawable.shibai);
			find_manager_credit.setBackgroundResource(R.drawable.daifangkuan1);
			find_manager_audit.setBackgroundResource(R.drawable.daishenhe1);
			find_manager_commit.setBackgroundResource(R.drawable.daitijiao1);
			find_manager_all.setBackgroundResource(R.drawable.quanbu1);
			pageNo = 1;
			type = "P0299";
			dialog = LoadingDialog.createLoadingDialog(ApplyForManagerActivity.this,"正在加载...");
			dialog.setCancelable(true);
			dialog.show();
			getOrderList(user.getUserId(), user.getToken(), "", "P0299", "",pageNo, pageSize);
			break;
		default:
			break;
		}
	}

	/**
	 * Gives all five tabs the flat background #F2F3F5 and text colour #555555. Callers then set
	 * drawables on top, so the red text set on the all tab in initView does not return after the
	 * first call.
	 */
	private void clearImgBg() {
		find_manager_all.setBackgroundColor(Color.parseColor("#F2F3F5"));
		find_manager_commit.setBackgroundColor(Color.parseColor("#F2F3F5"));
		find_manager_audit.setBackgroundColor(Color.parseColor("#F2F3F5"));
		find_manager_credit.setBackgroundColor(Color.parseColor("#F2F3F5"));
		find_manager_defeated.setBackgroundColor(Color.parseColor("#F2F3F5"));
		find_manager_all.setTextColor(Color.parseColor("#555555"));
		find_manager_commit.setTextColor(Color.parseColor("#555555"));
		find_manager_audit.setTextColor(Color.parseColor("#555555"));
		find_manager_credit.setTextColor(Color.parseColor("#555555"));
		find_manager_defeated.setTextColor(Color.parseColor("#555555"));

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		pageNo = 1;// 回到第一页重新加载，否则加载更多后返回会重复追加当前页
		clearImgBg();
		dialog = LoadingDialog.createLoadingDialog(ApplyForManagerActivity.this,"正在加载...");
		dialog.setCancelable(true);
		// The branches match the onClick cases. Any type other than the four codes, including "",
		// takes the final branch and reloads all records.
		if (type.equals("P0201")) {
			find_manager_commit.setBackgroundResource(R.drawable.daitijiao);
			find_manager_audit.setBackgroundResource(R.drawable.daishenhe1);
			find_manager_credit.setBackgroundResource(R.drawable.daifangkuan1);
			find_manager_defeated.setBackgroundResource(R.drawable.shiabai1);
			find_manager_all.setBackgroundResource(R.drawable.quanbu1);
			getOrderList(user.getUserId(), user.getToken(), "", "P0201", "",pageNo, pageSize);
		} else if (type.equals("P0204")) {
			find_manager_audit.setBackgroundResource(R.drawable.daishenhe);
			find_manager_commit.setBackgroundResource(R.drawable.daitijiao1);
			find_manager_credit.setBackgroundResource(R.drawable.daifangkuan1);
			find_manager_defeated.setBackgroundResource(R.drawable.shiabai1);
			find_manager_all.setBackgroundResource(R.drawable.quanbu1);
			getOrderList(user.getUserId(), user.getToken(), "", "P0204", "",pageNo, pageSize);
		} else if (type.equals("P0208")) {
			find_manager_credit.setBackgroundResource(R.drawable.daifangkuan);
			find_manager_audit.setBackgroundResource(R.drawable.daishenhe1);
			find_manager_commit.setBackgroundResource(R.drawable.daitijiao1);
			find_manager_defeated.setBackgroundResource(R.drawable.shiabai1);
			find_manager_all.setBackgroundResource(R.drawable.quanbu1);
			getOrderList(user.getUserId(), user.getToken(), "", "P0208", "",pageNo, pageSize);
		} else if (type.equals("P0299")) {
			find_manager_defeated.setBackgroundResource(R.drawable.shibai);
			find_manager_credit.setBackgroundResource(R.drawable.daifangkuan1);
			find_manager_audit.setBackgroundResource(R.drawable.daishenhe1);
			find_manager_commit.setBackgroundResource(R.drawable.daitijiao1);
			find_manager_all.setBackgroundResource(R.drawable.quanbu1);
			getOrderList(user.getUserId(), user.getToken(), "", "P0299", "",pageNo, pageSize);
		} else {
			find_manager_all.setBackgroundResource(R.drawable.quanbu);
			find_manager_defeated.setBackgroundResource(R.drawable.shiabai1);
			find_manager_credit.setBackgroundResource(R.drawable.daifangkuan1);
			find_manager_audit.setBackgroundResource(R.drawable.daishenhe1);
			find_manager_commit.setBackgroundResource(R.drawable.daitijiao1);
			getOrderList(user.getUserId(), user.getToken(), "", "", "",pageNo, pageSize);
		}
	}
	/**
	 * @param userId
	 *            用户Id
	 * @param token
	 *            用户令牌
	 * @param nameOrPhone
	 *            客户名称或者电话
	 * @param appStatus
	 *            申请状态
	 * @param appType
	 *            申请类型
	 * @param pageNo
	 *            页数
	 * @param pageSize
	 *            每页的大小
	 */
	private void getOrderList(String userId, String token, String nameOrPhone,
			String appStatus, String appType, int pageNo,int pageSize) {
		// A dialog is created here only when none exists, which is the case for the first load
		// from initView; every other caller has already set the field.
		if (dialog == null) {
			dialog = LoadingDialog.createLoadingDialog(ApplyForManagerActivity.this,"正在加载...");
			dialog.setCancelable(true);
			dialog.show();
		}
		// The request is asynchronous. The handler's pageNo is this method's parameter, meaning
		// the page this request asked for, while the field may have changed by the time the
		// response arrives.
		AppClient.getOrderList(userId, token, nameOrPhone, appStatus, appType,pageNo, pageSize, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						// Ends the footer's loading state on every response, whether it was a
						// first page or a load-more.
						if (applyForManagerListVIew != null) {
							applyForManagerListVIew.stopLoadMore();
						}
						// Dismisses the dialog the field holds at this moment, if it is showing.
						if (dialog.isShowing()) {
							dialog.dismiss();
							dialog.cancel();
						}
						// 在切换到的时候清除列表适配器中的数据列表
						if (pageNo == 1 && applyForManagerAdapter != null) {
							// Tests the request's own page number, not the field. A page-1
							// response therefore clears the old rows even if pageNo has moved on,
							// and both lists are cleared together to stay aligned.
							applyList.clear();
							applyForManagerAdapter.clearItem();
						}
						// The body is decoded with the platform's default charset.
						String jsonStr = new String(responseBody);
						try {
							// The expected shape is code (0 on success) plus data, which holds
							// list and restCount. getString returns the text form of data even
							// when it is a nested object, and that text is parsed again on the
							// next line.
							JSONObject response = new JSONObject(jsonStr);
							int code = response.getInt("code");
							if (code == 0) {
								String data = response.getString("data");
								JSONObject jsonObject = new JSONObject(data);
								JSONArray list = jsonObject.getJSONArray("list");
								// 剩余条数为0时不再上拉加载
								int restCount = jsonObject.getInt("restCount");
								// For example, a page 3 response with restCount 0 disables
								// pull-to-load; a later page-1 response with a nonzero restCount
								// turns it back on.
								if (restCount == 0) {
									applyForManagerListVIew.setPullLoadEnable(false);
								} else {
									applyForManagerListVIew.setPullLoadEnable(true);
								}
								// Each element is turned back into text and mapped by Gson onto
								// ApplyforManager by field name, then appended to both lists.
								Gson gson = new Gson();
								for (int i = 0; i < list.length(); i++) {
									JSONObject jsonobject = list.getJSONObject(i);
									ApplyforManager applyforManager = gson.fromJson(jsonobject.toString(),ApplyforManager.class);
									applyList.add(applyforManager);
									applyForManagerAdapter.addItem(applyforManager);
								}
								// The check uses the full accumulated list, not just this page, so
								// an empty later page still leaves the earlier rows visible.
								if (applyList.size() > 0) {
									applyForManagerListVIew.setVisibility(View.VISIBLE);
									applyManager_tishi.setVisibility(View.GONE);
								} else {
									applyForManagerListVIew.setVisibility(View.GONE);
									applyManager_tishi.setVisibility(View.VISIBLE);
									if (appStatus == null) {
										applyManager_tishi.setImageResource(R.drawable.nocommissonmanager);
									}else {
										applyManager_tishi.setImageResource(R.drawable.nodingdansearch);
									}
								}
								// Refreshes the adapter once, after the whole page has been added.
								applyForManagerAdapter.notifyDataSetChanged();
							} else {
								// A nonzero code shows the server's message. If the request was
								// page 1, the old rows have already been cleared by this point.
								String message = response.getString("message");
								showToast(message + "");
							}
						} catch (Exception e) {
							// Any JSON or mapping error is only printed. The dialog has already
							// been dismissed, and rows added before the error stay in both lists.
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable e) {
						showToast("网络链接异常,请检查您的网络连接");
						// By this point dialog is non-null, because every call to getOrderList
						// first makes sure the field is set.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						if (applyForManagerListVIew != null) {
							applyForManagerListVIew.stopLoadMore();
						}
						// 页码未因换栏重置时退回，下次上拉重新加载失败的这一页
						if (ApplyForManagerActivity.this.pageNo == pageNo) {
							// For example, with page 3 failing on the same tab, pageNo goes from 3
							// to 2, so the next pull requests page 3 again. If a tab click has
							// meanwhile reset the field to 1, the two values differ and pageNo is
							// left alone.
							ApplyForManagerActivity.this.pageNo--;
						}
					}
				});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the analytics page timing for this screen; onPause ends it under the same page
		// name.
		MobclickAgent.onPageStart("ApplyForManagerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ApplyForManagerActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		if (type.equals("P0201")) {
			getOrderList(user.getUserId(), user.getToken(), "", "P0201", "",pageNo, pageSize);
		} else if (type.equals("P0204")) {
			getOrderList(user.getUserId(), user.getToken(), "", "P0204", "",pageNo, pageSize);
		} else if (type.equals("P0208")) {
			getOrderList(user.getUserId(), user.getToken(), "", "P0208", "",pageNo, pageSize);
		} else if (type.equals("P0299")) {
			getOrderList(user.getUserId(), user.getToken(), "", "P0299", "",pageNo, pageSize);
		} else {
			getOrderList(user.getUserId(), user.getToken(), "", "", "",pageNo, pageSize);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle data = new Bundle();
		data.putString("headId", applyList.get(position).getHeadId());
		data.putString("applyId", applyList.get(position).getApplyId());
		data.putString("customerName",applyList.get(position).getCustomerName());
		data.putString("customerId", applyList.get(position).getCustomerId());
		data.putString("applyAmt", applyList.get(position).getApplyAmt());
		data.putString("applyTime", applyList.get(position).getApplyTime());
		data.putString("appType", applyList.get(position).getAppType());
		data.putString("appStatus", applyList.get(position).getAppStatus());
		data.putString("appStatusName", applyList.get(position).getAppStatusName());
		data.putString("appProveLimit", applyList.get(position).getApproveLimit());
		data.putString("appProveDstRate", applyList.get(position).getApproveDstRate());
		data.putString("commissionAmt", applyList.get(position).getCommissionAmt());
		data.putString("commissionTime", applyList.get(position).getCommissionTime());
		data.putString("approveAmt", applyList.get(position).getApproveAmt());
		data.putString("productId", applyList.get(position).getProductId());
		data.putString("productName", applyList.get(position).getProductName());
		data.putString("expectCommission", applyList.get(position).getExpectCommission());
		data.putString("endReason", applyList.get(position).getEndReason());
		data.putString("endRemark", applyList.get(position).getEndRemark());
		data.putString("customerPhone", applyList.get(position).getCustomerPhone());
		openActivity(OrderDetailActivity.class, data);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a dialog that is still showing when the activity is destroyed, so its window does
		// not outlive the activity.
		if (dialog!=null&&dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
