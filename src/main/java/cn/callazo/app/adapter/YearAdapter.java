/*
 * Shows an array of Integer values as rows, each displaying its toString in the given text layout.
 */
package cn.callazo.app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

public class YearAdapter extends ArrayAdapter<Integer> {
     public YearAdapter(Context context, int textViewResourceId, Integer[] objects) {
          super(context, textViewResourceId, objects);
     }
}
