package ru.tt.taxionline.ui.parkings;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that lets its adapter measure the items once the column width is known, so that the
 * adapter can size the cells (e.g. give all rows the same height) before the grid measures them.
 */
public class AutoMeasureGridView extends GridView {

	public interface CustomAdapter {
		void measureItems(int measuredColumnWidth);
	}

	public AutoMeasureGridView(Context context) {
		super(context);
	}

	public AutoMeasureGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoMeasureGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The column width is known only after the first pass; the second pass sees the cells as
		// the adapter has measured them.
		if (getAdapter() instanceof CustomAdapter) {
			((CustomAdapter) getAdapter()).measureItems(getColumnWidth());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
