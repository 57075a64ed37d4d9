/*
 * Feeds every touch event to a ScaleGestureDetector for pinches and tracks the last pointer
 * position itself for one-finger drags. Both are reported to the listener set with
 * setOnGestureListener. Each drag delta is the movement since the previous event.
 */
package cn.callazo.app.widget.uk.co.senab.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 两指缩放与单指拖动的手势识别，结果交给OnGestureListener
 */
public class ScaleDragDetector implements GestureDetector {

	private final ScaleGestureDetector scaleDetector;
	private OnGestureListener listener;
	private float lastX, lastY;

	public ScaleDragDetector(Context context) {
		scaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						if (listener != null) {
							listener.onScale(detector.getScaleFactor(),
									detector.getFocusX(), detector.getFocusY());
						}
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The scale detector sees every event first, so isScaling is already current when the move
		// case below checks it.
		scaleDetector.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves made during a pinch or with more than one finger are not reported as drags.
			if (!isScaling() && ev.getPointerCount() == 1 && listener != null) {
				listener.onDrag(ev.getX() - lastX, ev.getY() - lastY);
			}
			// The last position is updated even when no drag is reported, so the first drag after
			// a pinch does not jump by the whole pinch movement.
			lastX = ev.getX();
			lastY = ev.getY();
			break;
		}
		// Always consuming the event keeps the following move events coming to this view.
		return true;
	}

	@Override
	public boolean isScaling() {
		return scaleDetector.isInProgress();
	}

	@Override
	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}
}
