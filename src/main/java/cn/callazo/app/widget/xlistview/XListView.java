/*
 * A ListView with a footer that loads more items when tapped, or when the user drags up more than
 * 50 px while the last row is visible. setPullLoadEnable shows or hides the footer. startLoadMore
 * sets mPullLoading and calls onLoadMore. The caller must then call stopLoadMore when its data
 * arrives to reset the footer and allow the next load. The list registers itself as the scroll
 * listener and forwards events to any listener set from outside.
 */
package cn.callazo.app.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.callazo.app.R;

/**
 * 上拉加载更多的 ListView：底部 xlistview_footer，点击或在底部上拉时调用 onLoadMore
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 上拉超过此距离（px）加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	/**
	 * Holds the outside scroll listener, while the list itself stays registered with ListView.
	 */
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	private boolean mEnablePullLoad;
	/**
	 * This is true between startLoadMore and stopLoadMore and blocks a second load in that time.
	 */
	private boolean mPullLoading;
	/**
	 * Ensures the footer is added only once, even if setAdapter is called again.
	 */
	private boolean mIsFooterReady = false;
	/**
	 * -1 means no press is being tracked.
	 */
	private float mDownY = -1;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// super is used here because the overridden setOnScrollListener only stores the outside
		// listener.
		super.setOnScrollListener(this);
		mFooterView = LayoutInflater.from(context).inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHintView = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// The footer content stays hidden until setPullLoadEnable(true) is called.
		mFooterContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在 setAdapter 之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// On older Android versions addFooterView throws once an adapter is set, hence this
			// comes before super.setAdapter. Passing false as isSelectable means only
			// mFooterContent's own click listener reacts to the footer.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/** 是否可以上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
		} else {
			// Enabling resets any load in progress, so the footer shows its idle hint.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setText("查看更多");
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/** 加载结束，恢复底部 */
	public void stopLoadMore() {
		// This does nothing when no load is running, so extra calls change nothing.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setText("查看更多");
		}
	}

	private void startLoadMore() {
		// Returns early when loading is off or already running, so a tap and a pull together start
		// only one load.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHintView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// For example, pressing at raw y 800 and lifting at 740 is a 60 px upward move, over
			// 50. A load then starts if the last position is visible, and that position is the
			// footer, since getCount includes footers.
			if (mDownY != -1 && mDownY - ev.getRawY() > PULL_LOAD_MORE_DELTA
					&& getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			mDownY = -1;
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// The listener is stored instead of passed to super, so this list keeps receiving scroll
		// events and forwards them.
		mScrollListener = l;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 加载更多的回调 */
	public interface IXListViewListener {
		public void onLoadMore();
	}

}
