/*
 * A plain ArrayAdapter of String loan-term labels, each shown through the given layout.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 贷款期限的下拉列表
 */
public class DaiKuanTimeAdapter extends ArrayAdapter<String> {

	public DaiKuanTimeAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}
}
