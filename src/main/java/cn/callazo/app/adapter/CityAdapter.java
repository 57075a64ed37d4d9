/*
 * Lists provinces by name and highlights one of them. The highlighted row is held by position and
 * starts at 0, the first province. setItemPostion moves the highlight and redraws the list.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.CityBean;

import java.util.List;

/**
 * 省份列表：选中的省份以白色底显示
 */
public class CityAdapter extends AbstractAdapter<CityBean> {

	/** 选中的省份位置 */
	private int itemPostion = 0;

	public CityAdapter(Context context, List<CityBean> list) {
		super(context, list);
	}

	/** 设置选中的省份 */
	public void setItemPostion(int position) {
		itemPostion = position;
		// Redraws every visible row, so the old highlight is cleared and the new one painted.
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_city_listview, parent, false);
		}
		TextView textView_show_city = (TextView) convertView
				.findViewById(R.id.textView_show_city);
		textView_show_city.setText(mList.get(position).getProvNm());
		// Every row's background is set on every call, so a recycled row never keeps the
		// highlight; the row at itemPostion gets opaque white and all others get 0xFFF2F3F5.
		convertView.setBackgroundColor(position == itemPostion ? 0xFFFFFFFF
				: 0xFFF2F3F5);
		return convertView;
	}
}
