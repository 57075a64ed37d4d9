/*
 * An image view that zooms with two fingers and pans when zoomed. It does this by changing its own
 * scale and translation properties rather than an image matrix. Touch events go to
 * ScaleDragDetector, which calls back onScale and onDrag through OnGestureListener.
 */
package cn.callazo.app.widget.uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import cn.callazo.app.widget.uk.co.senab.photoview.gestures.GestureDetector;
import cn.callazo.app.widget.uk.co.senab.photoview.gestures.OnGestureListener;
import cn.callazo.app.widget.uk.co.senab.photoview.gestures.ScaleDragDetector;

/**
 * 可两指缩放（1到3倍）、放大后可拖动的图片控件
 */
public class PhotoView extends ImageView implements OnGestureListener {
	private static final float MAX_SCALE = 3.0f;
	private final GestureDetector detector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleDragDetector(context);
		detector.setOnGestureListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 放大后自己处理拖动，不让外层翻页
		if (getScaleX() > 1.0f && getParent() != null) {
			// Once zoomed, the view asks its parent not to intercept, so horizontal drags move the
			// image instead of paging.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return detector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (getScaleX() > 1.0f) {
			// Touch coordinates are in the view's own scaled space, so deltas are multiplied by
			// the scale. For example, at scale 2 a 10 px finger move reports 5, and 5 × 2 moves
			// the image 10 px.
			setTranslationX(getTranslationX() + dx * getScaleX());
			setTranslationY(getTranslationY() + dy * getScaleY());
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX,
			float velocityY) {
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		// The new scale is clamped to the range 1 to 3. For example, a current scale of 2.5 with a
		// factor of 1.5 gives 3.75, which is kept at 3.
		float scale = Math.max(1.0f, Math.min(MAX_SCALE, getScaleX() * scaleFactor));
		setScaleX(scale);
		setScaleY(scale);
		// At full size any pan is reset, so the image returns to its original position.
		if (scale == 1.0f) {
			setTranslationX(0);
			setTranslationY(0);
		}
	}
}
