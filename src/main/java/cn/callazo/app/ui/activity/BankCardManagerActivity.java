/*
 * Shows the signed-in user's bank cards. The list is fetched from the server when the screen is
 * created and again on every restart, each entry is parsed with Gson into bankOrderList, and the
 * list view is rebound. Tapping a row copies that card's fields into a Bundle and opens the detail
 * screen. The add button opens the add-card screen, and coming back from it passes through
 * onRestart, which reloads the list. The server's code field picks the outcome: 0 loads the data,
 * -1 clears the stored user and asks for a new login, and any other value shows the server's
 * message.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.MyBankCardAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.BankCardOrdderBean;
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
 * 我的银行卡：列出用户的银行卡，点击查看详情，可添加银行卡
 */
public class BankCardManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView myback_card;
	private TextView add_bank_card;
	private User user;
	/**
	 * Created lazily on the first successful response and reused by later reloads.
	 */
	private Gson gson;
	/**
	 * Backs both the adapter and onItemClick; it is cleared and refilled in place on each
	 * successful fetch, so a row position indexes straight into it.
	 */
	private ArrayList<BankCardOrdderBean> bankOrderList = new ArrayList<BankCardOrdderBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(this).inflate(R.layout.activity_bank_card_manager, null);
		setContentView(rootView);
		initActionBar(rootView);
		setText("我的银行卡");
		initView();
	}

	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		myback_card = (ListView) findViewById(R.id.myback_card);
		add_bank_card = (TextView) findViewById(R.id.add_bank_card);
		// The user must be read first because its id and token authenticate the request; initView
		// dereferences it without a null check.
		getBankCardSearch(user.getUserId(), user.getToken());
		myback_card.setOnItemClickListener(this);
		add_bank_card.setOnClickListener(this);
	}

	/**
	 * Reuses the user read in initView rather than reading StoreService again.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// 添加银行卡后返回，重新加载
		getBankCardSearch(user.getUserId(), user.getToken());
	}

	/**
	 * Starts analytics page and session timing; onPause ends both, so the two must stay paired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BankCardManagerActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BankCardManagerActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_bank_card:// 添加银行卡
			openActivity(AddBankCardActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询用户银行卡
	 */
	private void getBankCardSearch(String userId, String token) {
		// Runs the request asynchronously; any parse error in the response is caught and only
		// printed, which leaves the current list untouched.
		AppClient.getBankCardSearch(userId, token, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String strResult = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(strResult);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (gson == null) {
							gson = new Gson();
						}
						// Clearing first keeps a reload from duplicating rows: two cards fetched
						// on create and again on restart still give two rows, not four.
						bankOrderList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							bankOrderList.add(gson.fromJson(jsonArray.getJSONObject(i).toString(), BankCardOrdderBean.class));
						}
						// A fresh adapter is set on every load instead of notifying the old one.
						myback_card.setAdapter(new MyBankCardAdapter(BankCardManagerActivity.this, bankOrderList));
						// An empty data array still binds an empty adapter and then prompts the
						// user to add a card.
						if (bankOrderList.size() == 0) {
							showToast("您还未添加银行卡,请点击添加银行卡");
						}
					} else if (-1 == code) {
						// When MainFragmentActivity.isDialog is true, both the clearing of the
						// stored user and the re-login dialog are skipped.
						if (!MainFragmentActivity.isDialog) {
							String message = jsonObject.getString("message");
							StoreService.getInstance().clearUserInfo();
							AlertDialog.Builder againDialog = LoadingDialog.againLoginDialogActivity(BankCardManagerActivity.this, message);
							againDialog.show();
						}
					} else {
						showToast(jsonObject.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				showToast("网络连接异常,请检查您的网络连接");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Valid only because the adapter was built over this same list, so row position and list
		// index match.
		BankCardOrdderBean bean = bankOrderList.get(position);
		Bundle data = new Bundle();
		data.putString("userName", bean.getUserName());
		data.putString("branchName", bean.getBranchName());
		data.putString("provName", bean.getProvName());
		// The area name is passed under the key cityName, which is the key the detail screen has
		// to read.
		data.putString("cityName", bean.getAreaName());
		data.putString("bankCardNum", bean.getBankCardNum());
		data.putString("bankCode", bean.getBankCode());
		openActivity(BankCardDetailActivity.class, data);
	}

}
