/*
 * Collects a new bank card's holder, bank, region, branch and number, and submits it. The bank
 * comes from a dialog list built from a fixed table, and the region from CityAndCountryActivity
 * through startActivityForResult. Both selections are held in fields until the add button
 * validates everything and calls AppClient.addBankCard with the stored user's id and token. The
 * response code then decides between closing the page, the re-login prompt, or a toast.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.BankChooseBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 添加银行卡：持卡人、开户银行（从列表选择）、开卡地区、开户支行、卡号
 */
public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

	private EditText input_bank_user_name;// 持卡人
	private RelativeLayout bank_choose_layout;// 选择开户银行
	private TextView bank_name;// 开户银行
	private RelativeLayout bank_choose_city;// 选择开卡地区
	private TextView bank_name_add;// 开卡地区
	private EditText input_bank_brach;// 开户支行
	private EditText input_bank_code;// 卡号
	private Button add_bank;
	/**
	 * Read once in initView from StoreService; its id and token go into the add request.
	 */
	private User user;
	private Dialog progressDialog;
	private Dialog bankDialog;
	/**
	 * Empty until a bank is picked; the empty-string check in onClick depends on this starting
	 * value.
	 */
	private String bankCode = "";
	/**
	 * The region fields are filled only by onActivityResult. provNm stays null until then, which
	 * decides whether the picker is sent the previous choice.
	 */
	private String provId = "";
	private String provNm;
	private String cityCd = "";
	private String cityNm;
	/**
	 * Position returned by the region picker and sent back to it as posBank on the next open.
	 */
	private int pos;

	/** 可选的开户银行 */
	private ArrayList<BankChooseBean> bankList = new ArrayList<BankChooseBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_add_bank_card, null);
		// Passing the inflated view lets the title bar be set up before setContentView.
		initActionBar(view);
		setText("添加银行卡");
		setContentView(view);
		initView();
	}

	private void initView() {
		user = StoreService.getInstance().getUserInfo();
		input_bank_user_name = (EditText) findViewById(R.id.input_bank_user_name);
		bank_choose_layout = (RelativeLayout) findViewById(R.id.bank_choose_layout);
		bank_name = (TextView) findViewById(R.id.bank_name);
		bank_choose_city = (RelativeLayout) findViewById(R.id.bank_choose_city);
		bank_name_add = (TextView) findViewById(R.id.bank_name_add);
		input_bank_brach = (EditText) findViewById(R.id.input_bank_brach);
		input_bank_code = (EditText) findViewById(R.id.input_bank_code);
		add_bank = (Button) findViewById(R.id.add_bank);

		String[][] banks = { { "0102", "中国工商银行" }, { "0103", "中国农业银行" }, { "0104", "中国银行" },
				{ "0105", "中国建设银行" }, { "0301", "交通银行" }, { "0303", "中国光大银行" }, { "0304", "华夏银行" },
				{ "0305", "中国民生银行" }, { "0306", "广发银行" }, { "0308", "招商银行" }, { "0309", "兴业银行" },
				{ "0403", "中国邮政储蓄银行" } };
		// Each table row becomes a BankChooseBean built from an empty string, the code with a
		// "bank_" prefix, the name, and the code; the adapter looks up getBank_icon as a drawable
		// name.
		for (String[] bank : banks) {
			bankList.add(new BankChooseBean("", "bank_" + bank[0], bank[1], bank[0]));
		}

		bank_choose_layout.setOnClickListener(this);
		bank_choose_city.setOnClickListener(this);
		add_bank.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("AddBankCardActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AddBankCardActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bank_choose_layout:// 选择开户银行
			showBankChoose();
			break;
		case R.id.bank_choose_city:// 选择开卡地区
			Intent cityIntent = new Intent();
			// The "bank" extra is always sent; the province name and position are added only after
			// a first selection.
			cityIntent.putExtra("bank", "value");
			if (provNm != null) {
				cityIntent.putExtra("provNameBank", provNm);
				cityIntent.putExtra("posBank", pos);
			}
			cityIntent.setClass(this, CityAndCountryActivity.class);
			// Request code 1112 must match the check in onActivityResult.
			startActivityForResult(cityIntent, 1112);
			break;
		case R.id.add_bank:// 添加
			String userName = input_bank_user_name.getText().toString().trim();
			String branchName = input_bank_brach.getText().toString().trim();
			// Spaces are removed, so a grouped entry such as "6222 0212" counts as 8 digits.
			String bankCardNum = input_bank_code.getText().toString().replace(" ", "");
			// Checks run in order and only the first failure is shown. For example, with no holder
			// name and no bank chosen, only the name toast appears.
			if ("".equals(userName)) {
				showToast("请输入持卡人姓名");
			} else if ("".equals(bankCode)) {
				showToast("请选择开户银行");
			} else if ("".equals(cityCd)) {
				showToast("请选择开卡地区");
			} else if ("".equals(branchName)) {
				showToast("请输入开户支行");
			} else if (bankCardNum.length() < 4) {
				showToast("请输入正确的银行卡号");
			} else {
				addBankCard(userName, bankCardNum, branchName);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 地区选择返回
		if (requestCode == 1112 && resultCode == 9528) {
			// Only result code 9528 carries a selection, so backing out of the picker leaves
			// earlier values untouched. The extras are read from data without a null check, so the
			// picker must attach them whenever it returns this code.
			provId = data.getStringExtra("ProvId");
			provNm = data.getStringExtra("ProvNm");
			cityCd = data.getStringExtra("cityCd");
			cityNm = data.getStringExtra("cityNm");
			pos = data.getIntExtra("pos", 0);
			bank_name_add.setText(provNm + " " + cityNm);
		}
	}

	/**
	 * 开户银行列表
	 */
	private void showBankChoose() {
		// A new dialog and adapter are built on every tap; the adapter copies bankList, which
		// doesn't change after initView.
		bankDialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_bank_choose, null);
		ListView bank_choose_listView = (ListView) view.findViewById(R.id.bank_choose_listView);
		bank_choose_listView.setAdapter(new BankChooseAdapter(this, bankList));
		bank_choose_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes bankList directly. This is valid because the adapter's copy has
				// the same order and size.
				bankCode = bankList.get(position).getBank_code();
				bank_name.setText(bankList.get(position).getBank_name());
				bankDialog.dismiss();
			}
		});
		bankDialog.setContentView(view);
		bankDialog.show();
	}

	/**
	 * 添加银行卡
	 */
	private void addBankCard(String userName, String bankCardNum, String branchName) {
		// The loading dialog stays up until one of the two callbacks dismisses it.
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在提交,请稍后...");
		AppClient.addBankCard(user.getUserId(), user.getToken(), userName, bankCode, bankCardNum, branchName, provId, provNm,
				cityCd, cityNm, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						try {
							// The body is decoded with the platform default charset and parsed as
							// JSON holding an integer code and a message.
							JSONObject response = new JSONObject(new String(responseBody));
							int code = response.getInt("code");
							// Code 0 means success: the server message is shown and the page
							// closes.
							if (code == 0) {
								showToast(response.getString("message"));
								myFinish();
							} else if (-1 == code) {
								// Code -1 means the login has expired. The stored user is cleared
								// and a re-login prompt is shown, unless
								// MainFragmentActivity.isDialog says one is already up.
								if (!MainFragmentActivity.isDialog) {
									String message = response.getString("message");
									StoreService.getInstance().clearUserInfo();
									AlertDialog.Builder againDialog = LoadingDialog.againLoginDialogActivity(AddBankCardActivity.this, message);
									againDialog.show();
								}
							} else {
								showToast(response.getString("message"));
							}
						} catch (Exception e) {
							// Malformed JSON or missing keys are only printed. The user sees no
							// toast, though the loading dialog is already closed.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// Any failed request ends here with the same network toast, whatever the
						// status code.
						showToast("网络连接异常,请检查您的网络连接");
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the loading dialog from outliving the activity's window while a
		// request is still pending.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 开户银行列表适配器：银行图标、银行名称
	 */
	private static class BankChooseAdapter extends AbstractAdapter<BankChooseBean> {
		private LayoutInflater inflater;

		public BankChooseAdapter(Context context, List<BankChooseBean> list) {
			super(context, list);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_bank_chosse, null);
			}
			((ImageView) convertView.findViewById(R.id.bank_icon)).setImageResource(Utils.getResourceId(mList.get(position).getBank_icon()));
			((TextView) convertView.findViewById(R.id.bank_name)).setText(mList.get(position).getBank_name());
			return convertView;
		}
	}

}
