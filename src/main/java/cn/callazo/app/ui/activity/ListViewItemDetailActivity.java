/*
 * Shows every locally stored message from one sender. It reads the sender id from the intent, asks
 * DBHelper for the messages between that sender and the signed-in user, and binds them with
 * ListMessageAdapter. Nothing goes over the network. The list is read once in initView, so it
 * stays as it was when the screen opened.
 */
package cn.callazo.app.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import cn.callazo.app.DBHelper.DBHelper;
import cn.callazo.app.R;
import cn.callazo.app.adapter.ListMessageAdapter;
import cn.callazo.app.base.BaseActivity;
import cn.callazo.app.bean.User;
import cn.callazo.app.bean.UserMessageBean;
import cn.callazo.app.service.StoreService;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 消息详情：一个发送人的全部消息
 */
public class ListViewItemDetailActivity extends BaseActivity {
	private ListView message_lv_item_detail;
	private DBHelper dbHelper;
	private User user;
	private List<UserMessageBean> li_messList;//该发送人的消息
	private ListMessageAdapter adapter;
	private String userId;//发送人Id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_list_view_item_detail, null);
		/** 初始化顶部按钮信息 */
		initActionBar(view);
		/** 标题头名称 */
		setText("消息详情");
		setContentView(view);
		initView();
	}

	private void initView() {
		userId = getIntent().getStringExtra("userId");
		user = StoreService.getInstance().getUserInfo();
		// Each screen opens its own DBHelper instance.
		dbHelper = new DBHelper(this);
		message_lv_item_detail = (ListView) findViewById(R.id.message_lv_item_detail);
		/** 从本地数据库读取该发送人的消息 */
		li_messList = dbHelper.selectUserMessage(userId, user.getUserId());
		// The query takes the sender id first and the signed-in user's id second.
		adapter = new ListMessageAdapter(this, li_messList);
		message_lv_item_detail.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ListViewItemDetailActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ListViewItemDetailActivity");
		MobclickAgent.onPause(this);
	}
}
