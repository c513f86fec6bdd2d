/*
 * Shows the activity's title in a layout TextView, hides the view when the title is empty, and
 * refreshes it on every aspect update. A subclass returning 0 from getTitleViewId skips the
 * lookup, so titleView stays null and updates do nothing.
 */
package ru.tt.taxionline.ui.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class TitleAspect extends ActivityAspect {

	protected TextView titleView = null;

	@Override
	protected void init() {
		initTitleView();
	}

	protected void initTitleView() {
		int titleViewId = getTitleViewId();
		if (titleViewId != 0) {
			titleView = (TextView) getViewById(titleViewId);
			if (titleView != null) {
				updateTitleView();
			}
		}
	}

	protected int getTitleViewId() {
		return R.id.title_main;
	}

	protected void updateTitleView() {
		if (titleView != null) {
			String title = getContext().getTitle().toString();
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
				titleView.setVisibility(View.VISIBLE);
			} else {
				titleView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void update() {
		super.update();
		updateTitleView();
	}
}
