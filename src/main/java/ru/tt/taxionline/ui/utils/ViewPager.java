/*
 * A ViewPager that reports swipes past its first or last page to registered listeners. Each touch
 * goes to a SwipeDetector, sized by the pager's current width, and then to the normal paging code.
 * A right swipe on page 0, or a left swipe on the last page, fires OnOutsideSwipeListener through
 * the listener collection.
 */
package ru.tt.taxionline.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ru.tt.taxionline.utils.Listeners;

public class ViewPager extends android.support.v4.view.ViewPager {

	private final Listeners<OnOutsideSwipeListener> listeners = new Listeners<OnOutsideSwipeListener>();
	
	private final SwipeDetector swipeDetector = new SwipeDetector(){

		@Override
		protected int getWidth() {
			// The threshold scales with the pager: at a width of 400, a swipe must move more than
			// 200 px.
			return ViewPager.this.getWidth();
		}
		
		protected void onSwipeToRight(){
			if(getCurrentItem() == 0){
				fireOnRightOutsideSwipe();
			}
		};
		
		protected void onSwipeToLeft(){
			// The last index is the count minus 1, e.g. 3 for four pages.
			if(getCurrentItem() == getAdapter().getCount() - 1){
				fireOnLeftOutsideSwipe();
			}
		};
	};
	
	public ViewPager(Context context) {
		super(context);
	}
	
	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Detection runs on every event, before and apart from the pager's own handling.
		swipeDetector.onTouch(e);
		return super.onTouchEvent(e);
	}

	private void fireOnRightOutsideSwipe() {
		listeners.fire(new Listeners.ListenerLauncher<OnOutsideSwipeListener>() {
			
			@Override
			public void fireListener(OnOutsideSwipeListener listener) {
				listener.onRightOutsideSwipe();
			}
		});
	}

	protected void fireOnLeftOutsideSwipe() {
		listeners.fire(new Listeners.ListenerLauncher<OnOutsideSwipeListener>() {
			
			@Override
			public void fireListener(OnOutsideSwipeListener listener) {
				listener.onLeftOutsideSwipe();
			}
		});
	}
	
	public void addOutsideSwipeListener(OnOutsideSwipeListener listener){
		listeners.addListener(listener);
	}
	
	public void removeOutsideSwipeListener(OnOutsideSwipeListener listener) {
		listeners.removeListener(listener);
	}
	
	public static interface OnOutsideSwipeListener {
		void onLeftOutsideSwipe();
		void onRightOutsideSwipe();
	}
}
