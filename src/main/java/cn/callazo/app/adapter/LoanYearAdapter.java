/*
 * Plain ArrayAdapter over a fixed Integer array; each value is shown as its text in the given item
 * layout.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class LoanYearAdapter extends ArrayAdapter<Integer> {

	public LoanYearAdapter(Context context, int resource, Integer[] objects) {
		super(context, resource, objects);
	}
}
