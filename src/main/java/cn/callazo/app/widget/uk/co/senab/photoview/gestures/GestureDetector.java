/*
 * Takes touch events, reports whether scaling is underway, and accepts an OnGestureListener for
 * its callbacks.
 */
package cn.callazo.app.widget.uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
	
	public boolean onTouchEvent(MotionEvent ev);
	
	public boolean isScaling();
	
	public void setOnGestureListener(OnGestureListener listener);

}
