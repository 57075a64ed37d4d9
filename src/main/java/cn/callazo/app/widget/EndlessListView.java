/*
 * A ListView that watches its own scrolling and, once the last visible row reaches the end of the
 * list and no load is pending, shows the footer view and calls the listener's loadData. isLoading
 * blocks repeat calls until updateLoadingStatus removes the footer and clears the flag, so the
 * caller must invoke it when a load finishes. setLoadingView and setListener are needed before the
 * end is reached, because onScroll uses both.
 */
package cn.callazo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 列表触底自动加载更多
 */
public class EndlessListView extends ListView implements AbsListView.OnScrollListener {

	private EndlessListener listener;//数据加载监听器

	private View footerView;//列表底部视图

	private boolean isLoading = false;//是否正在加载数据
	
	public EndlessListView(Context context) {
		super(context);
		setOnScrollListener(this);
    }    

    public EndlessListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public EndlessListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
    }
    
    /**
     * 设置底部加载更多视图
     * 
     * @param resId	底部视图的布局文件Id
     */
    public void setLoadingView(int resId){
    	LayoutInflater inflater = (LayoutInflater)  super.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	footerView = inflater.inflate(resId, null);
    	addFooterView(footerView);
    }
    /**
     * 设置监听器
     * 
     * @param listener
     */
    public void setListener(EndlessListener listener){
    	this.listener = listener;
    }
	
	/**
	 * @see OnScrollListener#onScrollStateChanged(AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {		
	}

	/**
	 * @see OnScrollListener#onScroll(AbsListView, int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		//适配器为空或没有数据时不加载
		if(getAdapter()==null || getAdapter().getCount()==0){
			return;
		}
		// Position just past the last visible row: with first row 15, 6 visible and 21 in total it
		// is 21, which meets the total, so a load starts.
		int lastVisibleItem = firstVisibleItem+visibleItemCount;
		//如果可视列表中的最后条目达到列表的总数且未在加载,以免重复加载
		if(lastVisibleItem>=totalItemCount && !isLoading){
			//移除底部视图并重新添加
			removeFooterView(footerView);
			// Removing the footer first keeps it from being added twice.
			addFooterView(footerView);
			isLoading = true;
			listener.loadData();
		}
	}
	
	/**
	 * 更新listView加载状态
	 */
	public void updateLoadingStatus(){
		removeFooterView(footerView);
		isLoading = false;
	}
}
