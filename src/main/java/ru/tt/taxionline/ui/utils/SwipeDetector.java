/*
 * Detects horizontal swipes in a stream of touch events. On down it remembers the start X and the
 * pointer; on up it compares the end X and calls a swipe hook when the move exceeds half of
 * getWidth.
 */
package ru.tt.taxionline.ui.utils;

import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;

public class SwipeDetector {
	
	private static final int DEFAULT_WIDTH = 200;

	private int activePointerId;
	private float initialMotionX = 0;
	
	public void onTouch(MotionEvent event){
		final int action = event.getAction();
		switch(action & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			initialMotionX = event.getX();
			activePointerId = MotionEventCompat.getPointerId(event, 0);
			break;
		case MotionEvent.ACTION_UP:
			int width = getWidth();
			float x;
			try {
				x = MotionEventCompat.getX(event, activePointerId);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				break;
			}
			float delta = initialMotionX - x;
			// With the default width of 200, a swipe must move more than 100 px. For example, down
			// at 300 and up at 150 gives a delta of 150, which is a left swipe.
			float minWidth = width / 2.0f;
			if(Math.abs(delta) > minWidth){
				if(delta < 0){
					onSwipeToRight();
				} else {
					onSwipeToLeft();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
	}

	protected int getWidth() {
		return DEFAULT_WIDTH;
	}

	protected void onSwipeToLeft() {
	}

	protected void onSwipeToRight() {
	}
	
}
