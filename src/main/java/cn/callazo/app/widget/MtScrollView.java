/*
 * A plain ScrollView subclass with only the three standard constructors, so it behaves exactly
 * like ScrollView and can be named in XML layouts.
 */
package cn.callazo.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 表单页面的滚动容器
 */
public class MtScrollView extends ScrollView {

	public MtScrollView(Context context) {
		super(context);
	}

	public MtScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MtScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
