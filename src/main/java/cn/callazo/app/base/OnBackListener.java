/*
 * A single-method callback through which an implementer answers whether a back action is
 * intercepted.
 */
package cn.callazo.app.base;

public interface OnBackListener {
	public boolean isInterceptBack();
}
