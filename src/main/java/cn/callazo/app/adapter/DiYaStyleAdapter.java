/*
 * A plain ArrayAdapter of String mortgage-method labels, each shown through the given layout.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 抵押方式的下拉列表
 */
public class DiYaStyleAdapter extends ArrayAdapter<String> {

	public DiYaStyleAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}
}
