/*
 * Shows the user's institution binding screen and binds or unbinds an institution through
 * AppClient. onCreate hands off to initView, which reads the stored user from StoreService and
 * branches on its binding flag. One branch fetches the nearest institution and the selectable
 * list; the other shows the bound name and address. List taps store the chosen row in instSelect,
 * which the bind button and the bind success dialog both read. A successful bind or unbind
 * rewrites the stored user and closes the screen through myFinish.
 */
package cn.callazo.app.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.callazo.app.R;
import cn.callazo.app.adapter.MyInstAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.InstitutionBean;
import cn.callazo.app.bean.PositionBean;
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

public class MyInstActivity extends BaseActivity implements OnClickListener,
		OnItemClickListener {
	/**
	 * ListView显示机构列表，TextView须显示定位到的机构
	 */
	private ListView bindingInst_listview;
	private TextView positioning_inst_name,inst_name, inst_address;
	private Button unBindingInst_btn,bindingInst_btn;
	private LinearLayout bindInst_layout,unbindInst_layout;
	private User user;
	/**
	 * Filled by getInstList's success callback and handed to the adapter, so onItemClick positions
	 * index straight into it.
	 */
	private ArrayList<InstitutionBean> instList = new ArrayList<InstitutionBean>();
	private Gson gson = new Gson();
	private MyInstAdapter instAdapter;
	/**
	 * A value of -1 means no row is picked; onItemClick sets it, and onClick refuses to bind while
	 * it is still -1.
	 */
	private int instSelect = -1;
	/**
	 * Declares a single callback taking a row index, with the same name and argument as the
	 * selectInstPosition calls made on the adapter.
	 */
	public interface SelectInst {
		void selectInstPosition(int position);
	}

	/**
	 * Holds the name from getNearestInst's response; here it is only used to build the location
	 * label.
	 */
	private String instName = "";
	/**
	 * Shared by every request method: each create call replaces it, so a callback dismisses
	 * whichever loading dialog was created last, not necessarily its own.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android only accepts window feature requests before content is added, so this must come
		// before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Inflated by hand so the same root view can be passed to initActionBar.
		View view = LayoutInflater.from(this).inflate(
				R.layout.activity_my_inst, null);
		setContentView(view);
		initActionBar(view);
		setText("我的机构");
		initView();
	}

	private void initView() {
		// The stored user and its binding flag must be non-null, or the equals call below throws.
		user = StoreService.getInstance().getUserInfo();
		positioning_inst_name = (TextView) findViewById(R.id.positioning_inst_name);
		bindingInst_listview = (ListView) findViewById(R.id.bindingInst_listview);
		unBindingInst_btn = (Button) findViewById(R.id.unBindingInst_btn);
		bindInst_layout = (LinearLayout) findViewById(R.id.bindInst_layout);
		unbindInst_layout = (LinearLayout) findViewById(R.id.unbindInst);
		inst_name = (TextView) findViewById(R.id.inst_name);
		inst_address = (TextView) findViewById(R.id.inst_address);
		bindingInst_btn = (Button) findViewById(R.id.bindinginst_btn);
		bindingInst_listview.setOnItemClickListener(this);
		//未绑定机构：显示机构列表供选择绑定
		if (user.getIsBindingInst().equals("N8702")) {
			//unbindinst_layout界面加载
			unbindInst_layout.setVisibility(View.VISIBLE);
			bindInst_layout.setVisibility(View.GONE);
			
			// In this branch unBindingInst_btn is the bind action: its click submits the selected
			// row.
			unBindingInst_btn.setVisibility(View.VISIBLE);
			// Longitude is passed before latitude.
			PositionBean positionBean = StoreService.getInstance().getLatLong();
			// Both requests run at once and their responses can arrive in either order; one only
			// sets the label, the other fills the list.
			getNearestInst(user.getUserId(), user.getToken(),
					positionBean.getLongitude(), positionBean.getLatitude());
			getInstList(user.getUserId(), user.getToken());
			unBindingInst_btn.setOnClickListener(this);
		} else {
			//已绑定机构加载绑定信息以及取消绑定
			bindInst_layout.setVisibility(View.VISIBLE);
			unbindInst_layout.setVisibility(View.GONE);
			unBindingInst_btn.setVisibility(View.GONE);
			// Appending "" turns a missing value into the text "null" instead of a crash.
			inst_name.setText(user.getInstName()+"");
			inst_address.setText(user.getInstAddr()+"");
			// Only this button gets a listener in the bound branch; it opens the unbind
			// confirmation.
			bindingInst_btn.setOnClickListener(this);
			
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unBindingInst_btn:
			// With an empty list the click does nothing, not even a toast.
			if (instList.size() > 0) {
				if (instSelect == -1) {
					Toast.makeText(this, "您未选择要绑定的机构 请选择", Toast.LENGTH_LONG)
							.show();
					return;
				}
				// Sends the name and code of the row at instSelect.
				bindInst(user.getUserId(), user.getToken(),
						instList.get(instSelect).getInstName(), instList
								.get(instSelect).getInstCode());
			}
			break;
		case R.id.bindinginst_btn:
			// Unbinding needs confirmation: only the positive button calls cancelBindingInst, and
			// "放弃" has a null listener, so it just closes the dialog.
			AlertDialog.Builder cancelBindInstDialog = new AlertDialog.Builder(this);
			cancelBindInstDialog.setMessage("确定取消绑定？");
			cancelBindInstDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					cancelBindingInst(user.getUserId(), user.getToken());
				}
			});
			cancelBindInstDialog.setNegativeButton("放弃", null);
			cancelBindInstDialog.show();
			break;

		default:
			break;
		}
	}
	
	@Override
	    protected void onResume() {
	        super.onResume();
	        // onPageStart here and onPageEnd in onPause bracket each visible period for the
	        // analytics SDK.
	        MobclickAgent.onPageStart("MyInstActivity");
	        MobclickAgent.onResume(this);
	    }

	    @Override
	    protected void onPause() {
	        super.onPause();
	        MobclickAgent.onPageEnd("MyInstActivity");
	        MobclickAgent.onPause(this);
	    }

	/**
	 * Shows a loading dialog, posts the bind request, and on code 0 asks the user to confirm
	 * before saving the new binding locally.
	 */
	private void bindInst(final String userId, String token, String instName,
			String instCode) {
		dialog = LoadingDialog.createLoadingDialog(MyInstActivity.this,
				"正在绑定机构,请稍后...");
		AppClient.bindInst(userId, token, instName, instCode,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Dismissing before parsing means a parse exception below still leaves no
						// spinner on screen.
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// new String(byte[]) decodes with the platform default charset.
						String jsonStr = new String(responseBody);
						try {
							JSONObject response = new JSONObject(jsonStr);
							int code = response.getInt("code");
							// Code 0 is success; any other code just shows the server's message.
							if (code == 0) {
								AlertDialog.Builder oKDialog = new AlertDialog.Builder(
										MyInstActivity.this);
								oKDialog.setTitle("提示");
								oKDialog.setMessage("您的机构已绑定成功");
								oKDialog.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Copies the address, name and code of the selected
												// row into the user, sets the flag to N8701 and
												// saves the user before closing the screen.
												user.setInstAddr(instList.get(
														instSelect)
														.getInstAddr());
												user.setInstName(instList.get(
														instSelect)
														.getInstName());
												user.setInstCode(instList.get(
														instSelect)
														.getInstCode());
												user.setUserId(user.getUserId());
												user.setUserName(user
														.getUserName());
												user.setPhone(user.getPhone());
												user.setToken(user.getToken());
												user.setIsBindingInst("N8701");
												StoreService
														.getInstance()
														.saveUserInfo(user);
												showToast(instList.get(
														instSelect)
														.getInstCode()
														+ ","
														+ instList.get(
																instSelect)
																.getInstName());
												myFinish();

											}
										});
								oKDialog.show();
							}else {
								String messsage = response.getString("message");
								showToast(messsage);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						showToast("网络连接异常,请检查您的网络连接");
					}
				});
	}

	/**
	 * Mirrors bindInst, but on success it clears the local binding without a further prompt.
	 */
	private void cancelBindingInst(String userId, String token) {
		dialog = LoadingDialog.createLoadingDialog(MyInstActivity.this,
				"正在取消绑定...");
		AppClient.unBindInst(user.getUserId(), user.getToken(),
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						String jsonStr = new String(responseBody);
						try {
							JSONObject response = new JSONObject(jsonStr);
							int code = response.getInt("code");
							if (code == 0) {
								// Empties the institution fields and sets the flag back to N8702,
								// the value initView checks to show the selection list next time.
								user.setInstAddr("");
								user.setInstName("");
								user.setInstCode("");
								user.setIsBindingInst("N8702");
								user.setUserId(user.getUserId());
								user.setUserName(user.getUserName());
								user.setPhone(user.getPhone());
								user.setToken(user.getToken());
								StoreService.getInstance().saveUserInfo(user);
								myFinish();
							}else {
								String message = response.getString("message");
								showToast(message+"");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure the toast and the dismissal are independent, so their order
						// does not matter.
						showToast("网络连接异常,请检查您的网络连接");
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * Fetches the full institution list with empty filter strings and fills instList from the
	 * response.
	 */
	private ArrayList<InstitutionBean> getInstList(String userId, String token) {
		dialog = LoadingDialog.createLoadingDialog(MyInstActivity.this,
				"正在加载...");
		final ArrayList<InstitutionBean> list = new ArrayList<InstitutionBean>();
		AppClient.getUpDateInstList(userId, token, "", "",
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// 先关闭加载框，任何返回码（如登录过期）都不会让它挡住界面
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						String jsonStr = new String(responseBody);
						try {
							JSONObject response = new JSONObject(jsonStr);
							int code = response.getInt("code");
							if (code == 0) {
								// The data field is read as a string and parsed again as an array;
								// each element goes through Gson into an InstitutionBean and is
								// appended, so a second call would add the rows again.
								String dataStr = response.getString("data");
								JSONArray dataList = new JSONArray(dataStr);
								for (int i = 0; i < dataList.length(); i++) {
									JSONObject jsonObject = dataList
											.getJSONObject(i);
									InstitutionBean institutionBean = gson
											.fromJson(jsonObject.toString(),
													InstitutionBean.class);
									instList.add(institutionBean);
								}
								// A new adapter is built per response; it receives -1 when no row
								// has been picked yet.
								instAdapter = new MyInstAdapter(
										MyInstActivity.this, instList);
								if (instSelect == -1) {
									instAdapter.selectInstPosition(-1);
								}
								bindingInst_listview.setAdapter(instAdapter);
							}else if (code == -1) {
								// Code -1 clears the stored user and shows LoadingDialog's
								// re-login dialog with the server message, unless
								// MainFragmentActivity.isDialog is already set.
								if (!MainFragmentActivity.isDialog) {
									String messageString = response.getString("message");
									StoreService.getInstance().clearUserInfo();
									AlertDialog.Builder againDialog = LoadingDialog.againLoginDialogActivity(MyInstActivity.this, messageString);
									againDialog.show();
								}
							}else {
								Toast.makeText(MyInstActivity.this, response.getString("message"),
										Toast.LENGTH_LONG).show();
						}
						} catch (Exception e) {
							e.printStackTrace();
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						showToast("网络连接异常,请检查您的网络连接");
					}
				});
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter is told first, then instSelect records the same index for the bind button.
		instAdapter.selectInstPosition(position);
		instSelect = position;
	}

	/**
	 * Creates no loading dialog of its own and only updates positioning_inst_name.
	 */
	private void getNearestInst(final String userId, String token,
			String longitude, String latitude) {

		AppClient.getNearestInst(userId, token, longitude, latitude,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String jsonStr = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(jsonStr);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								JSONObject data = jsonObject
										.getJSONObject("data");
								// If data or instName is missing, getString throws, the catch
								// below prints it, and the label keeps its previous text.
								instName = data.getString("instName");
								positioning_inst_name.setText("GPS定位到最近门店为："
										+ instName);
							}else if(code == -1){
								if (!MainFragmentActivity.isDialog) {
									String messageString = jsonObject.getString("message");
									StoreService.getInstance().clearUserInfo();
									AlertDialog.Builder againDialog = LoadingDialog.againLoginDialogActivity(MyInstActivity.this, messageString);
									againDialog.show();
								}
						} else {
								String message = jsonObject
										.getString("message");
								showToast(message);
								positioning_inst_name.setText("定位失败,请选择门店");
								// The null check is needed because this method never creates a
								// dialog; it dismisses the one from getInstList if that is still
								// showing.
								if (dialog != null) {
									if (dialog.isShowing()) {
										dialog.dismiss();
									}
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On a network failure the location label is left unchanged.
						showToast("网络连接异常,请检查您的网络连接");
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any loading dialog still open when the activity is destroyed mid-request, so
		// its window is not left attached to a finished activity.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
