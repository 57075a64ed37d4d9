/*
 * Shows the signed-in user's messages from the local database, refreshed from the server when the
 * screen opens. onCreate starts requestMessage; on a code-0 reply it stores each item through
 * DBHelper, and selectData then reloads the list from the database. The adapter set in initView
 * starts on an empty list until that happens. Tapping a row marks that message in the database,
 * reloads the list and opens its detail screen. onDestroy passes the ids of the listed messages to
 * DBHelper as one comma-separated string.
 */
package cn.callazo.app.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import cn.callazo.app.DBHelper.DBHelper;
import cn.callazo.app.R;
import cn.callazo.app.adapter.ListMessageAdapter;
import cn.callazo.app.api.client.AppClient;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.bean.UserMessageBean;
import cn.callazo.app.bean.UserMessageIdBean;
import cn.callazo.app.common.LoadingDialog;
import cn.callazo.app.service.StoreService;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *用户消息列表
 */

public class MessageActivity extends BaseActivity{
	private ListView messageListView;
	private User user;
	private StoreService sService;
	private UserMessageBean uMessageBean;
	private UserMessageIdBean uMessageIdBean;
	private DBHelper dbHelper;
	/**
	 * Set to "1" once a reply is parsed, and stamped on every fetched message before it is stored.
	 */
	private String isReadString = "0";
	private Dialog  progressDialog;
	private List<UserMessageBean> li_messList = null;//获取
	private List<UserMessageBean> li_GetmessList = null;//获取
	private List<UserMessageIdBean> li_messIdList = null;//获取
	public String lastTime = "";//格式化的时间日期串
	private long lLastTime = 0l;
	private SimpleDateFormat format;//时间格式
	/**
	 * Read from the "flag" preference, true by default; it is written as false after the first
	 * non-empty reply.
	 */
	private boolean flag;//存储标记
	SharedPreferences mySharedPreferences;
	/**
	 * A time formatted as "yyyy-MM-dd HH:mm:ss". It is the current time while flag is true;
	 * otherwise it is the value saved under "my" after the last non-empty reply, or null if that
	 * key is missing.
	 */
	private String dtime;//时间
	private Editor editor;
	private ListMessageAdapter adapter;
	private ImageView img_lv;//没有内容时显示图
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_message, null);
		/** 初始化顶部按钮信息 */
		initActionBar(view);
		/** 标题头名称 */
		setText("消息");
		setContentView(view);
		initView();
	}
	private void initView() {
		// The "test" preferences keep flag and my across launches.
		mySharedPreferences=getSharedPreferences("test", Activity.MODE_PRIVATE); 
		dbHelper = new DBHelper(this);
		uMessageBean = new UserMessageBean();
		uMessageIdBean = new UserMessageIdBean();
		li_messList = new ArrayList<UserMessageBean>();
		li_GetmessList = new ArrayList<UserMessageBean>();
		li_messIdList = new ArrayList<UserMessageIdBean>();
		sService = StoreService.getInstance();
		user = sService.getUserInfo();
		img_lv = (ImageView) findViewById(R.id.img_lv);
		messageListView = (ListView) findViewById(R.id.message_lv);
		// The image shows whenever the adapter is empty, so it appears until data arrives and
		// stays if nothing is stored.
		messageListView.setEmptyView(img_lv);
		
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//格式
		flag = mySharedPreferences.getBoolean("flag",true);
		if(flag){
			lLastTime = System.currentTimeMillis();
			dtime = format.format(lLastTime);
		}else{
			dtime = mySharedPreferences.getString("my", null);
		}
		// The request is asynchronous, so the adapter below is attached first with the empty list;
		// selectData swaps in a new adapter later.
		requestMessage(user.getUserId(),user.getToken());
		adapter = new ListMessageAdapter(this,li_GetmessList);
		messageListView.setAdapter(adapter);
		
		itemClickListener();
	}
	
	/**消息列表点击事件**/
	private void itemClickListener(){
		messageListView.setOnItemClickListener(new OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Hides the row's dot at once, before the list is rebuilt from the database.
				ImageView img_dian = (ImageView) arg1.findViewById(R.id.imageView_line_dian);
				img_dian.setVisibility(View.INVISIBLE);
				 String userId = li_GetmessList.get(arg2).getUserId();
				 String userTime = li_GetmessList.get(arg2).getMessageTime();
				 // The message is matched by user id and time. The list is then read again and a
				 // new adapter is set, so the rows show the stored state.
				 dbHelper.updateUserMessage(userId,userTime);
				 li_GetmessList = dbHelper.selectUserMessageById(user.getUserId());
				 adapter = new ListMessageAdapter(MessageActivity.this,li_GetmessList);
				 adapter.notifyDataSetChanged();
				 messageListView.setAdapter(adapter);
				 Intent intent = new Intent(MessageActivity.this, ListViewItemDetailActivity.class);
				 intent.putExtra("userId", userId);
				 startActivity(intent);
			}
			
		});
	}
	/**
	 * Each call queries the database again and replaces the adapter, so li_GetmessList and adapter
	 * point at the latest query.
	 */
	private void selectData(){
		li_GetmessList = dbHelper.selectUserMessageById(user.getUserId());
		adapter = new ListMessageAdapter(this,li_GetmessList);
		messageListView.setAdapter(adapter);
	}
	/**
	 * 请求消息列表
	 */
	private void requestMessage(String userId,String token){
		progressDialog = LoadingDialog.createLoadingDialog(this, "正在加载,请稍后.....");
		AppClient.getMessage(userId, token,new AsyncHttpResponseHandler() {
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
            	if(progressDialog.isShowing()){
            		progressDialog.dismiss();
            		progressDialog.cancel();
            	}
        		String jsonStr = new String(arg2);
        		try{
        			JSONObject response = new JSONObject(jsonStr);
        				int code = response.getInt("code");
        				// A non-zero code changes nothing, and the list stays as initView left it.
        				if(code == 0){
        					String data = response.getString("data");
        					// Only a non-empty array updates the saved time and the database; "[]"
        					// just shows what the database already holds.
        					if(!"[]".equals(data)&&data != null){
        					    lLastTime = System.currentTimeMillis();
        					    dtime = format.format(lLastTime);
        						editor = mySharedPreferences.edit();
        						editor.putBoolean("flag",false);
        						editor.putString("my", dtime);
        						editor.commit();
	        					JSONArray array = new JSONArray(data);
	        					Gson gson=new Gson();
	        					isReadString = "1";
	        					// Both lists are cleared first, so a later reply does not pass
	        					// earlier items to the inserts again.
	        					li_messList.clear();
	        					li_messIdList.clear();
	        					for (int i = 0; i < array.length(); i++) {
	        					    JSONObject ItemData = array.getJSONObject(i);
	        						// Each item is read twice: Gson fills the full message bean,
	        						// and its "userId" alone goes into an id bean. A missing
	        						// userId throws, is caught below and stops the work before any
	        						// insert.
	        						uMessageBean = gson.fromJson(ItemData.toString(), UserMessageBean.class);
	        						uMessageBean.setIsRead(isReadString);
	        					    uMessageIdBean = new UserMessageIdBean();
	        					    uMessageIdBean.setUserId(ItemData.getString("userId"));
	        					  li_messList.add(uMessageBean);
	        					  li_messIdList.add(uMessageIdBean);
	            			    }
	        					
	        					/*插入表***/
	        					dbHelper.insertUserMessageUserId(li_messIdList);
	        					dbHelper.insertUserMessage(li_messList,user.getUserId());
	        					selectData();
        					}else{
        						selectData();
        					}
        				}
        		}catch(JSONException e){
        			// A malformed reply is only logged; the dialog is already closed and the list
        			// stays as it was.
        			e.printStackTrace();
        		}
            }

            // On a network failure only the dialog is closed; no stored rows are loaded.
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
            	if(progressDialog.isShowing()){
            		progressDialog.dismiss();
            		progressDialog.cancel();
            	}
            }
        });
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Joins the listed ids with commas. For example, ids 3, 7 and 9 build "3,7,9,", and the
		// substring drops the trailing comma to give "3,7,9". An empty list makes no call.
		StringBuffer s = new StringBuffer();
		for(int i=0;i<li_GetmessList.size();i++){
			s.append(li_GetmessList.get(i).getId());
			s.append(",");
		}
		if(s.length() > 0){
			dbHelper.updateUserMessageStatus(s.substring(0, s.length() -1));
		}
		
	}
	
}
