/*
 * A plain ArrayAdapter of Integer choices; each row shows the value's toString in the given
 * layout.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 房龄的下拉列表
 */
public class AreaAdapter extends ArrayAdapter<Integer> {

	public AreaAdapter(Context context, int resource, Integer[] objects) {
		super(context, resource, objects);
	}
}
