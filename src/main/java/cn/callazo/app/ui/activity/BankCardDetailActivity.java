/*
 * Shows one bank card's holder name, branch, region, number and bank icon. The data comes from the
 * intent extras, or, when the extra value equals "values", from a card search request whose first
 * returned card is shown. Both paths fill the same text views and build the icon resource name the
 * same way. The request's loading dialog is dismissed by its callbacks and again in onDestroy if
 * it is still showing.
 */
package cn.callazo.app.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.BankCardOrdderBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BankCardDetailActivity extends BaseActivity {
	
	

	private Gson gson;
	private Bundle data;
	private TextView userName;
	private TextView branchCardName;
	private TextView bankcardNum_add;
	private ImageView bankCardIcon;
	private TextView bankcardNum;

	private User user;
	private StoreService ss;
	private Dialog dialog;
	/**
	 * Filled from the search response; only the element at index 0 is displayed.
	 */
	private ArrayList<BankCardOrdderBean> bankOrderList=new ArrayList<BankCardOrdderBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(this).inflate(R.layout.activity_bank_card_datail, null);
		initActionBar(rootView);
		setContentView(rootView);
		setText("银行卡详情");
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BankCardDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BankCardDetailActivity");
		MobclickAgent.onPause(this);
	}
	
	private void initView() {
		ss = StoreService.getInstance();
		user = ss.getUserInfo();
		userName=(TextView) findViewById(R.id.userName);
		branchCardName=(TextView) findViewById(R.id.branchCardName);
		bankcardNum_add=(TextView) findViewById(R.id.bankcardNum_add);
		bankcardNum=(TextView) findViewById(R.id.bankcardNum);
		bankCardIcon=(ImageView) findViewById(R.id.bankCardName);
		data=getIntent().getExtras();
		// The extra named value selects the mode: "values" loads from the server, any other
		// non-null text leaves the views empty, and its absence reads the card fields from the
		// extras.
		String value = getIntent().getStringExtra("value");
		if(value!=null){
			if(value.equals("values")){
				getBankCard(user.getUserId(),user.getToken());
			}
		}else{
			if(data!=null){
				userName.setText(data.getString("userName"));
				branchCardName.setText(data.getString("branchName"));
				// Without a province name only the city is shown; otherwise the text is province
				// and city separated by a space.
				if(data.getString("provName")==null){
					bankcardNum_add.setText(data.getString("cityName"));
				}else{
					bankcardNum_add.setText(data.getString("provName")+" "+data.getString("cityName"));
				}
				// The card number goes through Utils.devideStr with 4 before display, the same
				// call the server path uses.
				bankcardNum.setText(Utils.devideStr(data.getString("bankCardNum"), 4));
				String bankCode = data.getString("bankCode");
				// Icon resource names are built as bank_ plus the bank code plus l, so a code abc
				// looks up bank_abcl.
				int resourceId = Utils.getResourceId("bank_"+bankCode+"l");
				bankCardIcon.setImageResource(resourceId);
			}
		}
	}
	
	/**
	 * Requests the user's cards with the stored user ID and token.
	 */
	private void getBankCard(String UserId,String token){
		dialog = LoadingDialog.createLoadingDialog(BankCardDetailActivity.this, "正在加载...");
		AppClient.getBankCardSearch(UserId, token, new AsyncHttpResponseHandler() {
			//请求成功
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				String strResult=new String(responseBody);
				try {
					JSONObject jsonObject=new JSONObject(strResult);
					int code =jsonObject.getInt("code");
					if(code==0){
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						// The Gson instance is created on first use and kept in the field.
						if(gson==null){
							gson=new Gson();
						}
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							BankCardOrdderBean bankCardOrdderBean = gson.fromJson(jsonObject2.toString(), BankCardOrdderBean.class);
							bankOrderList.add(bankCardOrdderBean);
						}
						// 没有银行卡时只提示，不读第一张卡
						if(bankOrderList.size()==0){
							showToast("您还未添加银行卡");
							return;
						}
						userName.setText(bankOrderList.get(0).getUserName());
						branchCardName.setText(bankOrderList.get(0).getBranchName());
						if(bankOrderList.get(0).getProvName()==null){
							bankcardNum_add.setText(bankOrderList.get(0).getAreaName());
						}else{
							bankcardNum_add.setText(bankOrderList.get(0).getProvName()+" "+bankOrderList.get(0).getAreaName());
						}
						bankcardNum.setText(Utils.devideStr(bankOrderList.get(0).getBankCardNum(), 4));
						String bankCode = bankOrderList.get(0).getBankCode();
						int resourceId = Utils.getResourceId("bank_"+bankCode+"l");
						bankCardIcon.setImageResource(resourceId);
						
					}else if(-1==code){
						// Code -1 clears the stored user and shows a re-login dialog with the
						// server message, unless MainFragmentActivity.isDialog is already set, in
						// which case nothing happens here.
						if(!MainFragmentActivity.isDialog){
						String message = jsonObject.getString("message");
						ss.clearUserInfo();
						LoadingDialog.againLoginDialogActivity(BankCardDetailActivity.this, message).show();
						}
					}else{
						String message = jsonObject.getString("message");
						showToast(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//请求失败
			@Override
			public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
				if(dialog.isShowing()){
					dialog.dismiss();
				}
				// Network failures show the shared string resource rather than server text.
				showToast(R.string.loading_message);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog !=null && dialog.isShowing()){
			dialog.dismiss();
		}
	}

}
