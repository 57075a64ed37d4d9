/*
 * Plain ArrayAdapter over a fixed String array; each entry is shown with the given item layout
 * resource.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class HuanKuanAdapter extends ArrayAdapter<String> {

	public HuanKuanAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}
}
