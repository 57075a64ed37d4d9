/*
 * Shows loan purposes in a list or spinner as one TextView per row, holding the purpose's loan
 * name. Rows are reused when offered, and the text view is looked up again on every call.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.callazo.app.R;
import cn.callazo.app.base.AbstractAdapter;
import cn.callazo.app.bean.BorrowPurposeMessage;

import java.util.ArrayList;

/**
 * 借款用途列表
 */
public class BorrowSpinnerAdapter extends AbstractAdapter<BorrowPurposeMessage> {

	public BorrowSpinnerAdapter(Context context,
			ArrayList<BorrowPurposeMessage> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the parent's layout parameters
			// without adding the row to it.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_borrow_tv, parent, false);
		}
		TextView item_spinner_tv = (TextView) convertView
				.findViewById(R.id.item_spinner_tv);
		item_spinner_tv.setText(mList.get(position).getLoanName());
		return convertView;
	}
}
