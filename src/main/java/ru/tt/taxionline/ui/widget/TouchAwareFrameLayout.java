/*
 * Frame layout that runs an optional callback for each touch event it receives, before the normal
 * dispatch to its children, and does not consume the event.
 */
package ru.tt.taxionline.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class TouchAwareFrameLayout extends FrameLayout {
    private Runnable mOnTouchRunnable;

    public TouchAwareFrameLayout(Context context) {
        super(context);
    }

    public TouchAwareFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TouchAwareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs once for every event in a gesture (down, each move, up), not once per gesture; the
        // return value still comes from the normal dispatch.
        if (mOnTouchRunnable != null) {
            mOnTouchRunnable.run();
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnTouchRunnable(Runnable onTouchRunnable) {
        mOnTouchRunnable = onTouchRunnable;
    }
}
