/*
 * Lists withdrawal records from AbstractAdapter's mList, one row per record showing its time,
 * amount and status name. Rows are recycled through a ViewHolder kept in the view tag. All values
 * are shown as the bean gives them; only the amount gets a unit.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.ExtractDetailManager;

import java.util.List;

/**
 * 提现明细列表：提现时间、金额、状态
 */
public class ExtractDetailAdpter extends AbstractAdapter<ExtractDetailManager> {
	private LayoutInflater inflater;

	public ExtractDetailAdpter(Context context, List<ExtractDetailManager> list) {
		super(context, list);
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// A null parent means the item layout's root layout parameters are ignored; the holder
			// is built only for newly inflated rows.
			convertView = inflater.inflate(R.layout.extract_detail_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ExtractDetailManager bean = mList.get(position);
		holder.extract_detail_time.setText(bean.getExtractTime());
		// Concatenation turns a null amount into "null元"; no rounding or formatting is applied.
		holder.apply_money.setText(bean.getExtractAmt() + "元");
		// The status shows the bean's ready-made name, not a code mapped here.
		holder.extract_detail_tatus.setText(bean.getExtractStatusName());
		return convertView;
	}

	private static class ViewHolder {
		private TextView extract_detail_time;
		private TextView apply_money;
		private TextView extract_detail_tatus;

		public ViewHolder(View view) {
			extract_detail_time = (TextView) view.findViewById(R.id.extract_detail_time);
			apply_money = (TextView) view.findViewById(R.id.apply_money);
			extract_detail_tatus = (TextView) view.findViewById(R.id.extract_detail_tatus);
		}
	}

}
