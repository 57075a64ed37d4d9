/*
 * Shows the cities of the chosen province as a list of names, one CityCodeBean per row from
 * AbstractAdapter's mList. Rows are reused when offered, and the text view is looked up again on
 * every call.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;

import java.util.List;

/**
 * 城市列表
 */
public class CounterAdapter extends AbstractAdapter<CityCodeBean> {

	public CounterAdapter(Context context, List<CityCodeBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates with the context stored by AbstractAdapter, not the parent's, and does not
			// attach the row to the parent.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_counter_listview, parent, false);
		}
		TextView textView_show_counter = (TextView) convertView
				.findViewById(R.id.textView_show_counter);
		// Only the name is shown; the city code stays in the bean, where the caller can read it
		// via getItem.
		textView_show_counter.setText(mList.get(position).getCityNm());
		return convertView;
	}
}
