package nl.telvenex.alliance.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

import nl.telvenex.alliance.interfaces.ISwipeGestureCallbacks;

/**
 * Turns a fling into one of the four swipe callbacks, by its main direction. A swipe to the
 * left is a finger moving from right to left.
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

	/** Shortest distance, in pixels, that counts as a swipe. */
	private static final int SWIPE_MIN_DISTANCE = 100;
	/** Slowest speed, in pixels per second, that counts as a swipe. */
	private static final int SWIPE_MIN_VELOCITY = 100;

	private ISwipeGestureCallbacks callbacks;

	public GestureHandler(ISwipeGestureCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Only a swipe is consumed (true). onDown stays false, so a plain tap still reaches the
	 * view's own click listener.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null || e2 == null || callbacks == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();

		if (Math.abs(dx) >= Math.abs(dy)) {
			if (Math.abs(dx) < SWIPE_MIN_DISTANCE || Math.abs(velocityX) < SWIPE_MIN_VELOCITY) {
				return false;
			}
			if (dx < 0) {
				callbacks.onSwipeLeft();
			} else {
				callbacks.onSwipeRight();
			}
		} else {
			if (Math.abs(dy) < SWIPE_MIN_DISTANCE || Math.abs(velocityY) < SWIPE_MIN_VELOCITY) {
				return false;
			}
			if (dy < 0) {
				callbacks.onSwipeUp();
			} else {
				callbacks.onSwipeDown();
			}
		}
		return true;
	}
}
