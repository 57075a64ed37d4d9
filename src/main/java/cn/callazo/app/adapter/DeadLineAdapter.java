/*
 * A plain ArrayAdapter of Integer month counts, each shown through its toString.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 借款期限（月）的下拉列表
 */
public class DeadLineAdapter extends ArrayAdapter<Integer> {

	public DeadLineAdapter(Context context, int resource, Integer[] objects) {
		super(context, resource, objects);
	}
}
