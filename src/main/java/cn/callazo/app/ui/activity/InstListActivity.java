/*
 * Store picker. It shows the name of the currently chosen store passed in by the caller, then
 * requests the institution list, filtered by cityCode when one is given and sent as an empty
 * string otherwise. Parsed beans go into instList while their names feed a simple ArrayAdapter.
 * Both are filled in the same loop, so row positions line up. Tapping a row returns that
 * institution's instCode and instName with result code 100202 and finishes; cancel closes without
 * a result.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.InstitutionBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择签约门店：列出机构（有 cityCode 时只列该城市的），点选后以 100202 返回 instCode 和 instName
 */
public class InstListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private TextView recently_stores_cancel;
	private TextView recently_stores_name;
	private ListView recently_stores_listView;
	private User user;
	/**
	 * Parallel to the names bound to the ListView; onItemClick indexes it by row position. It is
	 * only ever appended to, and getInstList runs once per activity, so it starts empty.
	 */
	private ArrayList<InstitutionBean> instList = new ArrayList<InstitutionBean>();
	/**
	 * Created for each request and dismissed in either callback and again in onDestroy.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inst_list);
		initView();
	}

	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		recently_stores_cancel = (TextView) findViewById(R.id.recently_stores_cancel);
		recently_stores_name = (TextView) findViewById(R.id.recently_stores_name);
		recently_stores_listView = (ListView) findViewById(R.id.recently_stores_listView);
		recently_stores_cancel.setOnClickListener(this);
		recently_stores_listView.setOnItemClickListener(this);
		// 当前选中的门店
		String instName = getIntent().getStringExtra("instName");
		recently_stores_name.setText(instName == null ? "" : instName);
		String cityCode = getIntent().getStringExtra("cityCode");
		// A null city code becomes an empty string and is passed through as the filter.
		getInstList(user.getUserId(), user.getToken(), cityCode == null ? "" : cityCode);
	}

	/**
	 * 获取机构列表
	 */
	private void getInstList(String userId, String token, String cityCode) {
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载...");
		// The third argument is always empty here.
		AppClient.getUpDateInstList(userId, token, "", cityCode,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissed before parsing so the dialog closes even if the body fails to
						// parse.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							JSONObject response = new JSONObject(new String(responseBody));
							int code = response.getInt("code");
							if (code == 0) {
								// Example: three entries in data give three beans and three names,
								// and tapping row 1 returns instList.get(1).
								JSONArray dataList = new JSONArray(response.getString("data"));
								Gson gson = new Gson();
								ArrayList<String> names = new ArrayList<String>();
								for (int i = 0; i < dataList.length(); i++) {
									InstitutionBean inst = gson.fromJson(dataList
											.getJSONObject(i).toString(), InstitutionBean.class);
									instList.add(inst);
									names.add(inst.getInstName());
								}
								recently_stores_listView.setAdapter(new ArrayAdapter<String>(
										InstListActivity.this, R.layout.item_institution_tv, names));
							} else if (code == -1) {
								// The stored user is cleared and the re-login dialog shown only
								// when MainFragmentActivity.isDialog is false.
								if (!MainFragmentActivity.isDialog) {
									StoreService.getInstance().clearUserInfo();
									AlertDialog.Builder againDialog = LoadingDialog
											.againLoginDialogActivity(InstListActivity.this,
													response.getString("message"));
									againDialog.show();
								}
							} else {
								showToast(response.getString("message"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						showToast("网络连接异常,请检查您的网络连接");
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.putExtra("instCode", instList.get(position).getInstCode());
		intent.putExtra("instName", instList.get(position).getInstName());
		// The caller must check for 100202 in onActivityResult rather than RESULT_OK.
		setResult(100202, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.recently_stores_cancel) {
			// No result is set here, so the caller receives RESULT_CANCELED with no data.
			myFinish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InstListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InstListActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
