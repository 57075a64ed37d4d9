/*
 * Lists the commissions earned on the user's own applications, one row per ApplyforManager from
 * AbstractAdapter's mList. Each row shows customer, status, commission, application number,
 * approved amount, application time, commission time and application type. Rows are recycled
 * through a ViewHolder kept in the view tag. The amounts are shown exactly as the bean returns
 * them, followed by "元".
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.ApplyforManager;

import java.util.List;

/**
 * 佣金明细 - 自己帮人：客户、状态、佣金、申请信息
 */
public class CommissionManagerAdapter extends AbstractAdapter<ApplyforManager> {
	private LayoutInflater inflater;

	public CommissionManagerAdapter(Context context, List<ApplyforManager> list) {
		super(context, list);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A null parent means the item layout's root layout parameters are ignored; the holder
			// is built once per inflated row.
			convertView = inflater.inflate(R.layout.commission_manager_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ApplyforManager bean = mList.get(position);
		holder.commision_customerName.setText(bean.getCustomerName());
		holder.commision_apply_status.setText(bean.getAppStatusName());
		// String concatenation means a null commission shows as "null元"; no number formatting is
		// applied.
		holder.commision_money.setText(bean.getCommissionAmt() + "元");
		holder.commision_apply_id.setText("申请编号 : " + bean.getApplyId());
		// This row shows the approved amount (getApproveAmt), not the applied amount that
		// ApplyForManagerAdapter shows.
		holder.commision_apply_Amt.setText("审核金额 : " + bean.getApproveAmt() + "元");
		holder.commision_apply_time.setText("申请时间 : " + bean.getApplyTime());
		// The commission time is shown as the bean gives it, with no date parsing.
		holder.commision_commision__time.setText("佣金时间 : " + bean.getCommissionTime());
		// The application type is shown as raw text with no label, unlike the other detail lines.
		holder.commision_apply_type.setText(bean.getAppType());
		return convertView;
	}

	private static class ViewHolder {
		private TextView commision_customerName;
		private TextView commision_apply_status;
		private TextView commision_money;
		private TextView commision_apply_id;
		private TextView commision_apply_Amt;
		private TextView commision_apply_time;
		private TextView commision_commision__time;
		private TextView commision_apply_type;

		public ViewHolder(View view) {
			commision_customerName = (TextView) view.findViewById(R.id.commision_customerName);
			commision_apply_status = (TextView) view.findViewById(R.id.commision_apply_status);
			commision_money = (TextView) view.findViewById(R.id.commision_money);
			commision_apply_id = (TextView) view.findViewById(R.id.commision_apply_id);
			commision_apply_Amt = (TextView) view.findViewById(R.id.commision_apply_Amt);
			commision_apply_time = (TextView) view.findViewById(R.id.commision_apply_time);
			commision_commision__time = (TextView) view.findViewById(R.id.commision_commision__time);
			commision_apply_type = (TextView) view.findViewById(R.id.commision_apply_type);
		}
	}

}
