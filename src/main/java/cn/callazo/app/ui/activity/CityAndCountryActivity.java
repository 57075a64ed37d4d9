/*
 * Lets the user pick a province and then a city from two linked lists, and returns the choice to
 * the calling activity as a result. The province and area data comes from the server when the
 * "fast" extra equals "fast"; otherwise it comes from the GBK-encoded raw resource diqu. li_city
 * feeds the left list and li_Counter holds every area of every province. li_Str is the filtered
 * subset of li_Counter shown on the right; it is rebuilt whenever the province changes. In fast
 * mode, picking a city fetches that city's institutions, matches them against the user and the
 * nearest institution (oBean), and finishes with result 2011. Otherwise the city and province go
 * back at once with result 9527 or 9528.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.callazo.app.R;
import cn.callazo.app.adapter.CityAdapter;
import cn.callazo.app.adapter.CityCodeBean;
import cn.callazo.app.adapter.CounterAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.CityBean;
import cn.callazo.app.bean.CounterBean;
import cn.callazo.app.bean.InstitutionBean;
import cn.callazo.app.bean.OrganizationBean;
import cn.callazo.app.bean.PositionBean;
import cn.callazo.app.bean.User;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.common.Utils;
import cn.callazo.app.service.StoreService;
import cn.callazo.app.ui.fragment.activity.MainFragmentActivity;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityAndCountryActivity extends BaseActivity {

	/**
	 * listView1 lists provinces (li_city) and listView2 lists the areas of the selected province
	 * (li_Str).
	 */
	private ListView listView1, listView2;
	// 为要显示的城市添加集合
	private List<CityBean> li_city;
	// 为要显示的县城添加集合
	private List<CounterBean> li_Counter;
	/**
	 * The city click handler reads li_Str by position, so it must stay in the same order as the
	 * adapter last set on listView2.
	 */
	private List<CityCodeBean> li_Str;
	private CityAdapter cityAdapter;
	private CounterAdapter counterAdapter;
	private CounterBean counterBean;
	private CityBean cityBean;
	/**
	 * cName and cId hold the selected province's name and code; initView seeds them, province
	 * clicks update them, and the parse methods restore them from extras.
	 */
	private String cName = "";
	private String cId, cityCd, cityNm;
	private CityCodeBean cityCodeBean;
	/**
	 * Starts as an empty bean and is replaced only when the nearest-institution response arrives,
	 * so institution matching uses whatever oBean holds at that moment.
	 */
	private OrganizationBean oBean;
	private User user;
	private PositionBean positionBean;
	private String bank = null;
	private InputStream inStream;
	private String dataString;
	private String diqu;
	/**
	 * Index of the selected province row; it is sent back as "pos" so the caller can pass it in
	 * again to restore the highlight.
	 */
	private int pos = 0;
	private String beLonginstName, bInstCode, posName, instCode,instName;
	private Intent intent;
	/**
	 * A field rather than a local, so extras added by one institution response stay on it until
	 * they are overwritten.
	 */
	private Intent intent_s = new Intent();
	private Gson gson;
	private ArrayList<InstitutionBean> institutionBeans;
	/**
	 * Shared by cityList and getInstList; onDestroy dismisses it if it is still showing.
	 */
	private Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run after setContentView because it looks up the list views, and
		// listviewEvent after initView because it uses the lists it creates.
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_city_and_country, null);
		initActionBar(view);
		setContentView(view);
		setText("开卡行地区");
		initView();
		listviewEvent();
	}

	private void initView() {
		cName = "北京市";
		cId = "11";
		listView1 = (ListView) findViewById(R.id.listView1);
		listView2 = (ListView) findViewById(R.id.listView2);
		gson = new Gson();
		// user and positionBean are dereferenced without null checks, so StoreService must already
		// hold both before this activity opens.
		user = StoreService.getInstance().getUserInfo();
		cityCodeBean = new CityCodeBean();
		oBean = new OrganizationBean();
		positionBean = StoreService.getInstance().getLatLong();
		institutionBeans = new ArrayList<InstitutionBean>();

		li_Str = new ArrayList<CityCodeBean>();
		li_Counter = new ArrayList<CounterBean>();
		li_city = new ArrayList<CityBean>();
		// Asynchronous; it only fills oBean later and does not block the list setup below.
		sendPosition_Url(user.getUserId(), user.getToken(),
				positionBean.getLongitude(), positionBean.getLatitude());
		intent = getIntent();
		if (intent != null) {
			bank = intent.getStringExtra("bank");
			diqu = intent.getStringExtra("fast");
			// Fast mode loads asynchronously, so both lists stay empty until cityList's response
			// arrives; the local branch parses synchronously here.
			if (diqu != null && diqu.equals("fast")) {
				cityList(user.getUserId(), user.getToken());
				setText("地区");
			} else {
				inStream = getResources().openRawResource(R.raw.diqu);
				dataString = getString(inStream);
				parseDataStringLoacl(dataString);
			}
		} else {
			inStream = getResources().openRawResource(R.raw.diqu);
			dataString = getString(inStream);
			parseDataStringLoacl(dataString);
		}
	}

	private void listviewEvent() {
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Stores the clicked province and highlights it, then rebuilds the right list by
				// code in fast mode and by name in local mode.
				pos = arg2;
				cName = li_city.get(arg2).getProvNm();
				cId = li_city.get(arg2).getProvCd();
				cityAdapter.setItemPostion(arg2);
				if (diqu != null && diqu.equals("fast")) {
					changeData(cId);
				} else {
					changeDataLoacl(cName);
				}
			}
		});
		listView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// With diqu equal to "fast", the result is sent only from the institution
				// response; with any other non-null diqu nothing happens; with no diqu the choice
				// is returned here at once.
				cityCd = li_Str.get(arg2).getCityCd();
				cityNm = li_Str.get(arg2).getCityNm();
				if (diqu != null) {
					if (diqu.equals("fast")) {
						getInstList(user.getUserId(), user.getToken(),
								li_Str.get(arg2).getCityCd());
					}
				} else {
					Intent intent = new Intent();
					intent.putExtra("cityCd", cityCd);
					intent.putExtra("cityNm", cityNm);
					intent.putExtra("ProvNm", cName);
					intent.putExtra("ProvId", cId);
					intent.putExtra("pos", pos);
					// Result 9528 when "bank" equals "value" and 9527 when there is no bank extra;
					// with any other bank value no result is set before finish.
					if (bank != null) {
						if (bank.equals("value")) {
							setResult(9528, intent);
						}
					} else {
						setResult(9527, intent);
					}

					finish();
				}
			}
		});
	}

	private void changeData(String cId) {
		// Keeps the areas whose code's first two characters, read as an int, equal the province
		// code; e.g. cId "11" keeps "1101" (11 == 11) and drops "1201". An area code shorter than
		// two characters or not numeric throws here.
		li_Str.clear();
		for (int i = 0; i < li_Counter.size(); i++) {
			cityCodeBean = new CityCodeBean();
			int cIdStr = Integer.valueOf(li_Counter.get(i).getCityCd()
					.substring(0, 2));
			int cIdOld = Integer.valueOf(cId);
			if (cIdOld == cIdStr) {
				cityCodeBean.setCityNm(li_Counter.get(i).getCityNm());
				cityCodeBean.setCityCd(li_Counter.get(i).getCityCd());
				li_Str.add(cityCodeBean);
			}
		}
		// A new adapter is built on each call instead of notifying the old one.
		counterAdapter = new CounterAdapter(this, li_Str);
		listView2.setAdapter(counterAdapter);
	}

	/**
	 * 从inputstream 中得到要解析的字符串
	 * */
	public static String getString(InputStream inputStream) {
		// Decodes the stream as GBK line by line and appends "\n" after each line, so any
		// non-empty result ends with a newline. On a read error it prints the trace and returns
		// the text read so far, and closing the reader in finally also closes the stream.
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(inputStream, "gbk");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);
		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line);
				sb.append("\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/**
	 * 将字符串解析
	 * 
	 * @param dataString
	 */
	private void parseDataString(String dataString) {
		// Expects an array of provinces, each with provCd, provNm and an areaList of {areaCode,
		// areaName}. Every area goes into one flat li_Counter; a JSONException part-way leaves the
		// lists partly filled and may leave the adapters unset.
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(dataString);
			JSONObject jsonObject = null;
			JSONArray jsonArrayCity = null;
			// 记录解析从后台获取过来的省份
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				jsonArrayCity = jsonObject.getJSONArray("areaList");
				cityBean = new CityBean();
				cityBean.setProvCd(jsonObject.getString("provCd"));
				cityBean.setProvNm(jsonObject.getString("provNm"));

				li_city.add(cityBean);
				// Record县城
				JSONObject objCity;
				for (int j = 0; j < jsonArrayCity.length(); j++) {
					counterBean = new CounterBean();
					objCity = jsonArrayCity.getJSONObject(j);
					counterBean.setCityCd(objCity.getString("areaCode"));
					counterBean.setCityNm(objCity.getString("areaName"));
					li_Counter.add(counterBean);
				}
			}
			cityAdapter = new CityAdapter(this, li_city);
			listView1.setAdapter(cityAdapter);

			// Restores the caller's earlier choice from the provName, provId and posa extras.
			if (intent != null) {
				cName = intent.getStringExtra("provName");
				cId = intent.getStringExtra("provId");
				pos = intent.getIntExtra("posa", 0);
				// If either extra is missing, the right list shows a single Beijing entry with
				// code "1101", and pos stays at the posa value or 0.
				if (cName == null || cId == null) {
					cName = "北京";
					cId = "11";
					cityCodeBean.setCityNm("北京市");
					cityCodeBean.setCityCd("1101");
					li_Str.add(cityCodeBean);
					counterAdapter = new CounterAdapter(this, li_Str);
					listView2.setAdapter(counterAdapter);
				} else {
					li_Str.clear();
					// Same two-digit prefix filter as changeData; e.g. provId "44" keeps area
					// codes starting "44".
					int cIdintent = Integer.valueOf(cId);
					int cIdlocal;
					for (int m = 0; m < li_Counter.size(); m++) {
						cIdlocal = Integer.valueOf(li_Counter.get(m)
								.getCityCd().substring(0, 2));
						cityCodeBean = new CityCodeBean();
						if (cIdintent == cIdlocal) {
							cityCodeBean.setCityNm(li_Counter.get(m).getCityNm());
							cityCodeBean.setCityCd(li_Counter.get(m).getCityCd());
							li_Str.add(cityCodeBean);
						}
					}

					cityAdapter.setItemPostion(pos);
					counterAdapter = new CounterAdapter(this, li_Str);
					listView2.setAdapter(counterAdapter);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 开卡行选择地区的时候快速定位
	 */
	private void getInstList(String userId, String token, String cityCd) {
		// The loading dialog is dismissed first on any response; a parse error or any other
		// exception in onSuccess is caught below and leaves the activity open.
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载,请稍后.....");
		AppClient.getUpDateInstList(userId, token, "", cityCd,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
							progressDialog.cancel();
						}

						// Decoded with the platform default charset.
						String jsonStr = new String(arg2);
						try {
							JSONObject response = new JSONObject(jsonStr);
							int code=response.getInt("code");
							// Code 0 is success, 999999 shows the server message, and any other
							// code is ignored after the dialog closes.
							if(code==0){
								Gson gson = new Gson();
								String dataStr = response.getString("data");
								// An empty string or an empty array "[]" shows the unsupported-city
								// dialog through the handler and keeps the activity open; the
								// array is parsed only after this check.
								if (dataStr .equals("")|| dataStr .equals("[]")) {
									// The dialog goes through the handler, which was created with
									// the activity on the main thread.
									Message message = hanler.obtainMessage();
									message.what = 0;
									hanler.sendMessage(message);
									return;
								}else{
								JSONArray dataList = new JSONArray(dataStr);
								for (int i = 0; i < dataList.length(); i++) {
									JSONObject jsonObject = dataList
											.getJSONObject(i);
									InstitutionBean institutionBean = gson
											.fromJson(jsonObject.toString(),
													InstitutionBean.class);
									institutionBeans.add(institutionBean);

								}
								// The user's institution and the belong institution are matched
								// by equal code; instCode keeps the user's institution, and the
								// located one goes out as instCodegetInstCode.
								for (int m = 0; m < institutionBeans.size(); m++) {
									if (institutionBeans.get(m).getInstCode()
											.equals(user.getInstCode())) {
										instName = institutionBeans.get(m)
												.getInstName();
										instCode = institutionBeans.get(m)
												.getInstCode();
									}
									if (user.getBelongInstCode().equals(
											institutionBeans.get(m)
													.getInstCode())) {

										beLonginstName = institutionBeans.get(m)
												.getInstName();
										intent_s.putExtra("beLonginstName",
												beLonginstName);
										bInstCode = institutionBeans.get(m)
												.getInstCode();
										intent_s.putExtra("bInstCode",
												bInstCode);
									}
									if (institutionBeans.get(m).getInstCode()
											.equals(oBean.getInstCode())) {
										posName = institutionBeans.get(m)
												.getInstName();
										intent_s.putExtra("posName", posName);
										intent_s.putExtra("instCodegetInstCode",
												institutionBeans.get(m).getInstCode());

									}
								}
								
								// Returns the chosen city, the province, its row index and the
								// matched institutions with result 2011, then closes.
								intent_s.putExtra("instCode", instCode);
								intent_s.putExtra("cityCd", cityCd);
								intent_s.putExtra("cityNm", cityNm);
								intent_s.putExtra("instName", instName);
								intent_s.putExtra("ProvNm", cName);
								intent_s.putExtra("ProvId", cId);
								intent_s.putExtra("pos", pos);
								setResult(2011, intent_s);
								finish();
								}


							}else if(code==999999){
								Toast.makeText(CityAndCountryActivity.this,
										response.getString("message"), Toast.LENGTH_LONG).show();
								
								if(progressDialog!=null&&progressDialog.isShowing()){
									progressDialog.dismiss();
									progressDialog.cancel();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
								progressDialog.cancel();
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
							progressDialog.cancel();
						}

					}
				});
	}

	/**
	 * 提示对话框
	 * 
	 * @param context
	 */
	public static AlertDialog.Builder tiShiDialogActivity(final Context context, String message) {
		// Only builds the dialog; the caller has to call show(). The custom layout's hint_message
		// shows the message, with null shown as "null" because of the string concatenation.
		AlertDialog.Builder loginHintMessage = new AlertDialog.Builder(context);
		View view = LayoutInflater.from(context).inflate(
				R.layout.again_login_dialog_activity, null);
		TextView hintMessage = (TextView) view.findViewById(R.id.hint_message);
		hintMessage.setText(message + "");
		loginHintMessage.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text colour is set inside the click handler, so it changes only at
						// the moment of the click, just before the dismiss.
						Button PositiveButton = ((AlertDialog) dialog)
								.getButton(DialogInterface.BUTTON_POSITIVE);
						PositiveButton.setTextColor(context.getResources()
								.getColor(R.color.blue));
						dialog.dismiss();

					}
				});

		loginHintMessage.setView(view);
		return loginHintMessage;
	}

	// Handler消息处理
	private Handler hanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what == 0 is handled: it shows the unsupported-city dialog. Other message codes
			// are ignored.
			switch (msg.what) {
			case 0:
				AlertDialog.Builder againDialog = tiShiDialogActivity(
						CityAndCountryActivity.this, "对不起，该贷款用户所在城市暂不支持贷款");
				againDialog.show();
				break;
			}
		}

	};

	/**
	 * 
	 * 根据经纬度获取最近的机构
	 * */
	private void sendPosition_Url(String userId, String token,
			String longitude, String latitude) {
		// Code 0 replaces oBean with the nearest institution. Code -1 clears the stored user and
		// asks for a new login, unless MainFragmentActivity.isDialog shows a dialog is already
		// open. Other codes show the message, and a failure leaves oBean unchanged.
		AppClient.getNearestInst(userId, token, longitude, latitude,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String jsonStr = new String(arg2);
						JSONObject jo = null;
						String data;
						try {
							jo = new JSONObject(jsonStr);
							// "message" is read before "code", so a response without it throws and
							// none of the branches run.
							String mess = jo.getString("message");
							int code = jo.getInt("code");
							if (code == 0) {
								data = jo.getString("data");
								Gson go = new Gson();
								oBean = go.fromJson(data,
										OrganizationBean.class);
							} else if (code == -1) {
								// 判断isDialog的值，如果为true说明弹出dialog，如果为false说明没有弹出
								if (MainFragmentActivity.isDialog == false) {
									String messageString = jo
											.getString("message");
									StoreService.getInstance().clearUserInfo();
									AlertDialog.Builder againDialog = LoadingDialog
											.againLoginDialogActivity(
													CityAndCountryActivity.this,
													messageString);
									againDialog.show();
								}
							} else {
								Utils.showMessage(CityAndCountryActivity.this,
										mess);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
					}
				});
	}

	/**
	 * 获取城市列表
	 * 
	 * @param userId
	 * @param token
	 */
	private void cityList(String userId, String token) {
		// The code arrives as a string and is parsed to an int; a non-zero code fills nothing and
		// leaves both lists empty.
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载,请稍后.....");
		AppClient.cityList(userId, token, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog.cancel();
				}

				String jString = new String(arg2);
				try {
					JSONObject jo = new JSONObject(jString);
					int code = Integer.valueOf(jo.getString("code"));
					if (code == 0) {
						String data = jo.getString("data");
						parseDataString(data);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
					progressDialog.cancel();
				}
			}
		});
	}

	/**
	 * Local variant: gson maps each areaList entry onto CounterBean, so the resource's field names
	 * must match that bean, and areas are later matched to provinces by name, not by code prefix.
	 * The selection is restored from the provNameBank and posBank extras.
	 */
	private void parseDataStringLoacl(String dataString) {
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(dataString);
			JSONObject jsonObject = null;
			JSONArray jsonArrayCity = null;
			// 记录解析本地文件中的省份
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				jsonArrayCity = jsonObject.getJSONArray("areaList");
				cityBean = new CityBean();
				cityBean.setProvCd(jsonObject.getString("provCd"));
				cityBean.setProvNm(jsonObject.getString("provNm"));

				li_city.add(cityBean);
				// Record县城
				JSONObject objCity;
				for (int j = 0; j < jsonArrayCity.length(); j++) {
					counterBean = new CounterBean();
					objCity = jsonArrayCity.getJSONObject(j);
					counterBean = gson.fromJson(objCity.toString(),
							CounterBean.class);
					li_Counter.add(counterBean);
				}
			}
			cityAdapter = new CityAdapter(this, li_city);
			listView1.setAdapter(cityAdapter);
			if (intent != null) {
				cName = intent.getStringExtra("provNameBank");
				pos = intent.getIntExtra("posBank", 0);
				// Without provNameBank the right list shows a placeholder Beijing entry with code
				// "1000", and cId keeps the "11" set in initView.
				if (cName == null) {
					cName = "北京市";
					cityCodeBean.setCityNm("北京市");
					cityCodeBean.setCityCd("1000");
					li_Str.add(cityCodeBean);
					counterAdapter = new CounterAdapter(this, li_Str);
					listView2.setAdapter(counterAdapter);
				} else {
					li_Str.clear();
					for (int m = 0; m < li_Counter.size(); m++) {
						cityCodeBean = new CityCodeBean();
						if (cName.equals(li_Counter.get(m).getProvNm())) {
							cityCodeBean.setCityNm(li_Counter.get(m).getCityNm());
							cityCodeBean.setCityCd(li_Counter.get(m).getCityCd());
							li_Str.add(cityCodeBean);
							// 省份编号随恢复的省名（城市编号前两位），不留北京的默认值
							cId = li_Counter.get(m).getCityCd().substring(0, 2);
						}
						// Runs on every loop pass with the same pos, so the result is one
						// highlight on the restored province row.
						cityAdapter.setItemPostion(pos);
					}
					counterAdapter = new CounterAdapter(this, li_Str);
					listView2.setAdapter(counterAdapter);
				}
			} else {
				// With no intent, only the placeholder Beijing entry is shown.
				cityCodeBean.setCityNm("北京市");
				cityCodeBean.setCityCd("1000");
				li_Str.add(cityCodeBean);
				counterAdapter = new CounterAdapter(this, li_Str);
				listView2.setAdapter(counterAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	// 点击省份数据改变
	private void changeDataLoacl(String cName) {
		// Exact string match on the province name; a name that no area carries gives an empty
		// right list.
		li_Str.clear();
		for (int i = 0; i < li_Counter.size(); i++) {
			cityCodeBean = new CityCodeBean();
			if (cName.equals(li_Counter.get(i).getProvNm())) {
				cityCodeBean.setCityNm(li_Counter.get(i).getCityNm());
				cityCodeBean.setCityCd(li_Counter.get(i).getCityCd());
				li_Str.add(cityCodeBean);
			}
		}
		counterAdapter = new CounterAdapter(this, li_Str);
		listView2.setAdapter(counterAdapter);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes a loading dialog still showing when the activity is destroyed, so it does not
		// outlive the activity's window.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog.cancel();
		}
	}
}
