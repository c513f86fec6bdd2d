/*
 * An autocomplete text field that shows at most one action icon as its right compound drawable and
 * runs that action when the icon is tapped. Actions are added in order, then init sizes their
 * icons. After each text change, and after an action runs, the first action whose checkEnabled
 * returns true becomes active and its icon is shown; if none is enabled, the right drawable is
 * cleared. The built-in clear-text action is enabled only while the text is not empty.
 */
package ru.tt.taxionline.ui.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

import ru.tt.taxionline.R;

public class ActionsAutocompleteTextView extends AutoCompleteTextView {

	public static interface Action {
		void performAction(ActionsAutocompleteTextView view);

		boolean checkEnabled(ActionsAutocompleteTextView view);

		int getIconResId();
	}

	/**
	 * Wraps a caller's action and caches its icon drawable, which is loaded from getIconResId on
	 * first use.
	 */
	protected final class ActionExt implements Action {

		private final Action action;

		public ActionExt(Action action) {
			super();
			this.action = action;
		}

		private Drawable icon;

		public Drawable getIcon() {
			if (icon == null) {
				icon = getResources().getDrawable(getIconResId());
			}
			return icon;
		}

		@Override
		public int getIconResId() {
			return action.getIconResId();
		}

		@Override
		public void performAction(ActionsAutocompleteTextView view) {
			action.performAction(view);
		}

		@Override
		public boolean checkEnabled(ActionsAutocompleteTextView view) {
			return action.checkEnabled(view);
		}
	}

	private final List<ActionExt> actions = new ArrayList<ActionsAutocompleteTextView.ActionExt>();

	public ActionsAutocompleteTextView(Context context) {
		super(context);
		construct();
	}

	public ActionsAutocompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		construct();
	}

	public ActionsAutocompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		construct();
	}

	void construct() {
		setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ActionsAutocompleteTextView et = ActionsAutocompleteTextView.this;
				if (activeAction != null && et.getCompoundDrawables()[2] != null) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// A release counts as a tap on the icon only when it lands to the right of
						// width minus right padding minus icon width. For example, width 300,
						// padding 10 and an icon 40 wide need x > 250.
						if (event.getX() > et.getWidth()
								- et.getPaddingRight()
								- activeAction.getIcon().getIntrinsicWidth()) {
							activeAction.performAction(ActionsAutocompleteTextView.this);
							// Re-evaluated at once, because the action may change which action is
							// enabled.
							handleActions();
						}
					}
				}
				// Returning false lets the view's own touch handling still run.
				return false;
			}
		});

		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				handleActions();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
	}

	public void addAction(Action action) {
		actions.add(new ActionExt(action));
	}

	/**
	 * Call this after addAction. Icons of actions added later keep their default bounds.
	 */
	public void init() {
		for (final ActionExt action : actions) {
			final Drawable dr = action.getIcon();
			// setCompoundDrawables draws with the bounds already set on each drawable, here 3
			// pixels smaller than the intrinsic width and height.
			dr.setBounds(0, 0, dr.getIntrinsicWidth() - 3,
					dr.getIntrinsicHeight() - 3);
		}
		handleActions();
	}

	private ActionExt activeAction;

	void handleActions() {
		activeAction = selectActiveAction();
		if (activeAction == null) {
			// The left, top and bottom drawables are passed back unchanged, so only the right slot
			// changes.
			setCompoundDrawables(getCompoundDrawables()[0],
					getCompoundDrawables()[1], null, getCompoundDrawables()[3]);
		} else {
			setCompoundDrawables(getCompoundDrawables()[0],
					getCompoundDrawables()[1], activeAction.getIcon(),
					getCompoundDrawables()[3]);
		}
	}

	/**
	 * The order of addition is the priority: the earliest enabled action wins.
	 */
	protected ActionExt selectActiveAction() {
		for (final ActionExt action : actions) {
			if (action.checkEnabled(ActionsAutocompleteTextView.this)) {
				return action;
			}
		}
		return null;
	}

	public final Action ACTION_CLEAR_TEXT = new Action() {
		@Override
		public void performAction(ActionsAutocompleteTextView view) {
			view.setText("");
		}

		@Override
		public boolean checkEnabled(ActionsAutocompleteTextView view) {
			return !"".equals(view.getText().toString());
		}

		@Override
		public int getIconResId() {
			return R.drawable.button_list_delete;
		}
	};
}
