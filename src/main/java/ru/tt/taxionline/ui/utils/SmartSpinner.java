/*
 * A spinner that tells its listener about every touch, as well as making the usual selection
 * callbacks.
 */
package ru.tt.taxionline.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.internal.widget.IcsAdapterView;
import com.actionbarsherlock.internal.widget.IcsSpinner;

public class SmartSpinner extends IcsSpinner {

    /**
     * Kept beside the superclass's copy of the listener so that touches can reach onUserInput.
     */
    private SmartOnItemSelectedListener onItemSelectedListener;

	public SmartSpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SmartSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    /**
     * The listener must be set through this overload before the first touch, since onTouchEvent
     * calls it without a null check.
     */
    public void setOnItemSelectedListener(SmartOnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener);
        this.onItemSelectedListener = listener;
    }

    @Override
	public boolean onTouchEvent(MotionEvent event) {
        // Called before super, so the listener is notified ahead of the spinner's own handling of
        // the touch.
        onItemSelectedListener.onUserInput();
		return super.onTouchEvent(event);
	}

    public interface  SmartOnItemSelectedListener extends IcsAdapterView.OnItemSelectedListener {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        public void onNothingSelected(AdapterView<?> parent);

        public void onUserInput();
    }
}
