/*
 * Base list adapter that copies the given list into its own ArrayList, so later changes to the
 * caller's list don't reach it. Subclasses supply getView and read rows from mList, and row ids
 * are simply positions.
 */
package cn.callazo.app.base;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：持有自己的一份数据（传入 null 时为空列表），子类实现 getView
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> mList;

	public AbstractAdapter(Context context, List<T> list) {
		this.mContext = context;
		// Copying into a new list means a null argument gives an empty list and getCount returns
		// 0.
		this.mList = new ArrayList<T>();
		if (list != null) {
			this.mList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 添加一项 */
	public void addItem(T item) {
		// Unlike clearItem, this doesn't call notifyDataSetChanged, so the caller must call it
		// after adding for the list to redraw.
		mList.add(item);
	}

	/** 清空 */
	public void clearItem() {
		mList.clear();
		notifyDataSetChanged();
	}

}
