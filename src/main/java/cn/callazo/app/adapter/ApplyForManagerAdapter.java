/*
 * Fills a ListView with loan application rows showing name, status, application number, ID number,
 * amount, time and an avatar. The adapter keeps its own list: the constructor copies the caller's
 * list into it, and addItem and clearItem change it. getView reads only that list, so the caller's
 * list must be changed in step to keep positions aligned. Rows are recycled through a ViewHolder
 * kept in the view tag, and avatars load asynchronously through the shared ImageLoader.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.api.client.UpLoadClient;
import cn.callazo.app.bean.ApplyforManager;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 进件管理列表适配器（进件管理、订单搜索共用）
 */
public class ApplyForManagerAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/** 适配器自己的数据列表，调用者另有一份同序的列表 */
	private ArrayList<ApplyforManager> list = new ArrayList<ApplyforManager>();

	/**
	 * addAll copies the element references, so later adds or removes on the caller's list do not
	 * show here; a null list leaves the adapter empty.
	 */
	public ApplyForManagerAdapter(Context context, ArrayList<ApplyforManager> applyList) {
		inflater = LayoutInflater.from(context);
		if (applyList != null) {
			list.addAll(applyList);
		}
	}

	/** 添加一条进件 */
	public void addItem(ApplyforManager item) {
		// Does not call notifyDataSetChanged; the caller must do so after adding, or the ListView
		// keeps its old count.
		list.add(item);
	}

	/** 清空进件列表 */
	public void clearItem() {
		// As with addItem, the caller must call notifyDataSetChanged afterwards.
		list.clear();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable across clearItem and
		// re-adding.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its holder built only when there is no recycled view;
		// otherwise the holder saved in the tag is reused, which avoids repeated findViewById
		// calls.
		if (convertView == null) {
			// Inflating with a null parent means the root layout parameters in the item layout are
			// ignored.
			convertView = inflater.inflate(R.layout.apply_for_manager_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApplyforManager item = list.get(position);
		holder.customerName.setText(item.getCustomerName());
		holder.apply_status.setText(item.getAppStatusName());
		holder.apply_id.setText("申请编号 : " + item.getApplyId());
		holder.appCard.setText("身份证号 : " + item.getCustomerId());
		holder.apply_Amt.setText("申请金额 : " + item.getApplyAmt() + "元");
		holder.apply_time.setText("申请时间 : " + item.getApplyTime());
		// 没有头像时显示默认头像
		if (TextUtils.isEmpty(item.getHeadId())) {
			// A null or empty headId shows the bundled default avatar instead of starting a
			// download.
			holder.user_icon.setImageResource(R.drawable.center_icon04);
		} else {
			// The image URL is BASE_URL, then DOWNLOAD_URL, then the headId, joined with no
			// separator added.
			ImageLoader.getInstance().displayImage(UpLoadClient.BASE_URL + UpLoadClient.DOWNLOAD_URL + item.getHeadId(), holder.user_icon);
		}
		return convertView;
	}

	/**
	 * Holds the seven views of one row; each field is found once, when the row is first inflated.
	 */
	static class ViewHolder {
		private ImageView user_icon;
		private TextView customerName, apply_status, apply_id, appCard, apply_Amt, apply_time;

		public ViewHolder(View view) {
			user_icon = (ImageView) view.findViewById(R.id.user_icon);// 头像
			customerName = (TextView) view.findViewById(R.id.customerName);// 客户姓名
			apply_status = (TextView) view.findViewById(R.id.apply_status);// 进件状态
			apply_id = (TextView) view.findViewById(R.id.apply_id);// 申请编号
			appCard = (TextView) view.findViewById(R.id.appCard);// 身份证号
			apply_Amt = (TextView) view.findViewById(R.id.apply_Amt);// 申请金额
			apply_time = (TextView) view.findViewById(R.id.apply_time);// 申请时间
		}
	}
}
