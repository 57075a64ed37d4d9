/*
 * Lists the user's withdrawal records page by page in an XListView, under two totals taken from
 * the launching intent's extras. getExtractDetail fetches one page from AppClient.extractDetail.
 * Page 1 clears the list first, later pages append, and each successful page's restCount switches
 * pull-to-load on or off. onLoadMore advances the pageNo field before fetching, and a failed
 * request sets it back so the same page is requested again.
 */
package cn.callazo.app.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.ExtractDetailAdpter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.ExtractDetailManager;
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
 * 提现明细列表
 */
public class ExtractDetailActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private TextView have_withdrawal_count;// 已提现合计
	private TextView withdrawal_of_count;// 提现中合计
	private XListView extract_detail_listView;
	private Dialog dialog;
	private User user;
	/**
	 * Next page to request, starting at 1. A failed first load leaves it at 0, so the next pull
	 * asks for page 1 again.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private ExtractDetailAdpter extractDetailAdpter;
	/**
	 * Backing list given to the adapter when it is built; a successful page-1 response clears it
	 * along with the adapter.
	 */
	private ArrayList<ExtractDetailManager> extractDetailManagersList = new ArrayList<ExtractDetailManager>();
	private LinearLayout extractDetail_layout_bg;
	private ImageView tishi_extract_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_extract_detail, null);
		initActionBar(view);
		setContentView(view);
		setText("提现");
		initView();
	}

	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		have_withdrawal_count = (TextView) this
				.findViewById(R.id.have_withdrawal_count);
		withdrawal_of_count = (TextView) this
				.findViewById(R.id.withdrawal_of_count);
		// Both extras must be present, because getExtras() is used directly; each string is the
		// matching view text from the withdrawal screen, for example "120" followed by 元.
		have_withdrawal_count
				.setText("已提现合计 : "
						+ getIntent().getExtras().getString(
								"withdrawal_commission") + "元");
		withdrawal_of_count.setText("提现中合计 : "
				+ getIntent().getExtras().getString(
						"withdrawal_of_commission") + "元");
		extract_detail_listView = (XListView) this
				.findViewById(R.id.extract_detail_listView);
		extract_detail_listView.setPullLoadEnable(true);
		extract_detail_listView.setXListViewListener(this);
		extractDetail_layout_bg = (LinearLayout) findViewById(R.id.extractDetail_layout_bg);
		tishi_extract_img = (ImageView) findViewById(R.id.tishi_extract_img);
		extractDetailAdpter = new ExtractDetailAdpter(this,
				extractDetailManagersList);
		extract_detail_listView.setAdapter(extractDetailAdpter);
		getExtractDetail(user.getUserId(), user.getToken(), pageNo, pageSize);
	}
	

	/**
	 * The final parameter pageNo shadows the field. Inside the callbacks it is the page this call
	 * requested, while ExtractDetailActivity.this.pageNo is the shared counter.
	 */
	private void getExtractDetail(String user_id, String token, final int pageNo,
			int pageSize) {

	    dialog=LoadingDialog.createLoadingDialog(ExtractDetailActivity.this, "正在加载,请稍后...");
		AppClient.extractDetail(user_id, token, pageNo,
				pageSize, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// The load-more state is ended in both callbacks so that another pull can
						// start.
						extract_detail_listView.stopLoadMore();
						// 退回页码，下次上拉重新加载失败的这一页
						ExtractDetailActivity.this.pageNo = pageNo - 1;
						showToast("网络连接异常,请检查您的网络连接");
						if(dialog.isShowing()){
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsonStr = new String(responseBody);
						extract_detail_listView.stopLoadMore();
						if(dialog.isShowing()){
							dialog.dismiss();
						}
						JSONObject response;
						try {
							response = new JSONObject(jsonStr);
							// A page-1 response clears the old rows before its code is checked, so
							// an error reply on page 1 also leaves the list empty.
							if (pageNo == 1 && extractDetailAdpter != null) {
								extractDetailAdpter.clearItem();
								extractDetailManagersList.clear();
							}
							int code = response.getInt("code");
							if (code == 0) {
								String data = response.getString("data");
								JSONObject jsonObject = new JSONObject(data);
								JSONArray list = jsonObject.getJSONArray("list");
								int restCount = jsonObject.getInt("restCount");
								// A restCount of 0 turns pulling up off, and any other value turns
								// it back on.
								if (restCount == 0) {
									extract_detail_listView
											.setPullLoadEnable(false);
								} else {
									extract_detail_listView
											.setPullLoadEnable(true);
								}
								
								// Each record is turned back into JSON text, mapped by Gson onto
								// ExtractDetailManager and appended; the adapter is notified once,
								// after the loop.
								Gson gson = new Gson();
								for (int i = 0; i < list.length(); i++) {
									JSONObject object = list.getJSONObject(i);
									ExtractDetailManager extractDetailManager = gson.fromJson(
									        object.toString(), ExtractDetailManager.class);
									extractDetailAdpter.addItem(extractDetailManager);
								}
								extractDetailAdpter.notifyDataSetChanged();
								// The empty-state image depends only on this page's count, so an
								// empty later page also hides the list layout.
								if(list.length()>0){
									extractDetail_layout_bg.setVisibility(View.VISIBLE);
									tishi_extract_img.setVisibility(View.GONE);
								}
								else{
									extractDetail_layout_bg.setVisibility(View.GONE);
									tishi_extract_img.setVisibility(View.VISIBLE);
								}
							} else if (-1 == code) {
								openActivity(MainFragmentActivity.class);
								myFinish();
							} else {
								String message = response.getString("message");
								showToast(message);
							}
						} catch (Exception e) {
							// A parse error is only printed; rows added before it stay in the
							// adapter, and the dialog is already dismissed.
							e.printStackTrace();
						}
					}
				});

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ExtractDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ExtractDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is sent, and put back if it fails.
		pageNo++;
		getExtractDetail(user.getUserId(), user.getToken(), pageNo,
				pageSize);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a dialog still showing for a pending request when the activity ends.
		if(dialog!=null&&dialog.isShowing()){
			dialog.dismiss();
		}
	}
}
