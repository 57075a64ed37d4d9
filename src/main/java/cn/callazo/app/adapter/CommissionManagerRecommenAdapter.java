/*
 * Lists the commissions that come from orders made by recruits, one row per RecommendBean from
 * AbstractAdapter's mList. Each row shows the recruit's level, name, commission time, deal amount
 * and the referrer's commission. Rows are recycled through a ViewHolder kept in the view tag.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.RecommendBean;

import java.util.List;

/**
 * 佣金明细 - 下线帮人：徒弟/徒孙、姓名、时间、交易金额、佣金
 */
public class CommissionManagerRecommenAdapter extends AbstractAdapter<RecommendBean> {
	private LayoutInflater inflater;

	public CommissionManagerRecommenAdapter(Context context, List<RecommendBean> list) {
		super(context, list);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.commission_manager_recommen_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecommendBean bean = mList.get(position);
		// 门生等级 1：徒弟 2：徒孙
		holder.commision_recommend_level.setText("1".equals(bean.getDiscipleLevel()) ? "徒弟" : "徒孙");
		holder.commision_recommend_customerName.setText(bean.getUserName());
		// The commission time is shown as given, without a label.
		holder.commision_commision_recommend_time.setText(bean.getCommissionTime());
		holder.commision_apply_recommend_Amt.setText("交易金额 : " + bean.getApproveAmt() + "元");
		// This shows the referrer's share (getCommissionForReferee), not the order's own
		// commission; a null value shows as "null元".
		holder.commision_jiangli.setText(bean.getCommissionForReferee() + "元");
		return convertView;
	}

	private static class ViewHolder {
		private TextView commision_recommend_level;
		private TextView commision_recommend_customerName;
		private TextView commision_commision_recommend_time;
		private TextView commision_apply_recommend_Amt;
		private TextView commision_jiangli;

		public ViewHolder(View view) {
			commision_recommend_level = (TextView) view.findViewById(R.id.commision_recommend_level);
			commision_recommend_customerName = (TextView) view.findViewById(R.id.commision_recommend_customerName);
			commision_commision_recommend_time = (TextView) view.findViewById(R.id.commision_commision_recommend_time);
			commision_apply_recommend_Amt = (TextView) view.findViewById(R.id.commision_apply_recommend_Amt);
			commision_jiangli = (TextView) view.findViewById(R.id.commision_jiangli);
		}
	}

}
