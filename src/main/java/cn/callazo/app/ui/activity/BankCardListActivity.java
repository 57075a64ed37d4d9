/*
 * Lists every bank card the server returns for the stored user so that one can be picked as the
 * withdrawal card. initView starts the search, and the success callback fills bankOrderList and
 * hands it to BankCardAdapter. onItemClick reads the same list by position and returns the chosen
 * card to the caller as a result.
 */
package cn.callazo.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.callazo.app.R;
import cn.callazo.app.adapter.BankCardAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.BankCardOrdderBean;
import cn.callazo.app.bean.User;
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
 *银行卡切换页面, 加载用户所有的银行卡.
 */
public class BankCardListActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	

	private ListView bank_card_list;
	private LinearLayout bank_card_layout;
	private User user;
	/**
	 * Shared by the adapter and onItemClick, so list positions map directly to its indexes.
	 */
	ArrayList<BankCardOrdderBean> bankOrderList=new ArrayList<BankCardOrdderBean>();
	
	private Gson gson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View rootView = LayoutInflater.from(this).inflate(R.layout.activity_bank_card_list, null);
		setContentView(rootView);
		initActionBar(rootView);
		setText("选择提现银行卡");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BankCardListActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BankCardListActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		user=StoreService.getInstance().getUserInfo();
		bank_card_list=(ListView) findViewById(R.id.bank_card_list);
		bank_card_layout=(LinearLayout) findViewById(R.id.bank_card_layout);
		// The item listener is attached right after the request starts; no rows exist until the
		// success callback sets the adapter.
		getBankCardSearch(user.getUserId(),user.getToken());
		bank_card_list.setOnItemClickListener(this);
	}
	
	/**
	 * 查询用户银行卡
	 */
	private void getBankCardSearch(String userId,String token) {
		AppClient.getBankCardSearch(userId, token, new AsyncHttpResponseHandler() {
			//请求成功
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				String strResult=new String(responseBody);
				try {
					JSONObject jsonObject=new JSONObject(strResult);
					int code =jsonObject.getInt("code");
					if(code==0){
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if(gson==null){
							gson=new Gson();
						}
						for(int i=0; i<jsonArray.length(); i++){
							JSONObject jsonObject2 = jsonArray.getJSONObject(i);
							BankCardOrdderBean bankCardOrdderBean = gson.fromJson(jsonObject2.toString(), BankCardOrdderBean.class);
							bankOrderList.add(bankCardOrdderBean);
						}
						// With no cards, the whole list layout is hidden and a prompt is shown
						// instead of an empty list.
						if(bankOrderList.size()>0){
							BankCardAdapter bankCardAdapter=new BankCardAdapter(BankCardListActivity.this,bankOrderList);
							bank_card_list.setAdapter(bankCardAdapter);
						}else{
							bank_card_layout.setVisibility(View.GONE);
							showToast("您还未添加银行卡,请点击添加银行卡");
						}
						
					}else if(-1==code){
						// Unlike other failure codes, -1 sends the user to the main screen and
						// closes this one without showing a message.
						openActivity(MainFragmentActivity.class);
						myFinish();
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
				// No loading dialog is shown here, so a failure only produces this toast.
				showToast("网络连接异常,请检查您的网络连接");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		// Each field is turned into a String by appending "", so a null field arrives as the text
		// null.
		intent.putExtra("bankCode", bankOrderList.get(position).getBankCode()+"");
		intent.putExtra("bankCardNum", bankOrderList.get(position).getBankCardNum()+"");
		intent.putExtra("bankCardName", bankOrderList.get(position).getBankName()+"");
		intent.putExtra("areaCode", bankOrderList.get(position).getAreaCode()+"");
		intent.putExtra("areaName", bankOrderList.get(position).getAreaName()+"");
		intent.putExtra("provCode", bankOrderList.get(position).getProvCode()+"");
		intent.putExtra("provName", bankOrderList.get(position).getProvName()+"");
		// Result code 100102, together with these extras, carries the chosen card back to the
		// activity that started this one.
		setResult(100102, intent);
		myFinish();
	}
	
}
