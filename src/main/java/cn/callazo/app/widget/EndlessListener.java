package cn.callazo.app.widget;

/**
 * 列表触底自动加载更多使用监听器
 */
public interface EndlessListener {
	/**
	 * 自动加载数据方法
	 */
	void loadData();
}
