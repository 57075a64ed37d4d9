/*
 * Lists the institutions the user can bind to and marks at most one of them with a checked box.
 * The activity moves the selection through the MyInstActivity.SelectInst interface, which this
 * adapter implements. Nothing is selected until the first call, because the position starts at -1.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.InstitutionBean;
import cn.callazo.app.ui.activity.MyInstActivity;

import java.util.ArrayList;

/**
 * 我的机构：可绑定的机构列表，选中的一行打勾
 */
public class MyInstAdapter extends AbstractAdapter<InstitutionBean> implements
		MyInstActivity.SelectInst {

	/** 选中的位置，-1 表示未选择 */
	private int selectPosition = -1;

	public MyInstAdapter(Context context, ArrayList<InstitutionBean> list) {
		super(context, list);
	}

	@Override
	public void selectInstPosition(int position) {
		// The position is stored as given, without a range check; a value outside the list simply
		// leaves every box unchecked.
		selectPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_bindinginst_layout, parent, false);
		}
		// Name, address and checkbox are all set on every call, so a recycled row never keeps
		// another institution's text or check state.
		InstitutionBean inst = mList.get(position);
		((TextView) convertView.findViewById(R.id.inst_check_name)).setText(inst
				.getInstName());
		((TextView) convertView.findViewById(R.id.inst_check_address))
				.setText(inst.getInstAddr());
		((CheckBox) convertView.findViewById(R.id.select_inst_check))
				.setChecked(position == selectPosition);
		return convertView;
	}
}
