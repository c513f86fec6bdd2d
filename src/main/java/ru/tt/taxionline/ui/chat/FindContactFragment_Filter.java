/*
 * Watches the search field and waits for a pause in typing. Each edit cancels any pending update
 * and posts onFilterUpdated 1000 ms later. The hook reads getFilterText, which returns null for an
 * empty field. The text is saved and restored across recreation. init must run before save,
 * restore or clearFilter, because those methods use filterText.
 */
package ru.tt.taxionline.ui.chat;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.FragmentAspect;

public class FindContactFragment_Filter extends FragmentAspect {
	private static final String StateKey = "ru.tt.taxionline.ui.chat.FindContactActivity.filter_by_title";
	private EditText filterText;
	private final Handler handler = new Handler();

	@Override
	protected void init() {
		filterText = (EditText) getViewById(R.id.find_contact_filter_text);
		filterText.addTextChangedListener(textWatcher);
	}


	public String getFilterText() {
		// Empty text is returned as null, so an empty field means the same as no filter.
		return filterText == null
				? null
				: !isTextCanFilter(filterText.getText().toString())
				? null
				: filterText.getText().toString();
	}

	protected void onFilterUpdated() {
	}

	protected void clearFilter() {
		// setText also triggers the watcher, so after the immediate call the hook runs once more
		// about a second later.
		filterText.setText("");
		onFilterUpdated();
	}

	private final TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			scheduleListUpdate();
		}
	};

	protected void scheduleListUpdate() {
		// Every pending update is dropped. For example, typing "abc" quickly gives a single update
		// 1000 ms after the "c".
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onFilterUpdated();
			}
		}, 1000);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels a pending update so that no reload fires while the fragment is stopped.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void saveInstanceState(Bundle outState) {
		super.saveInstanceState(outState);
		outState.putString(StateKey, filterText.getText().toString());
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		super.restoreInstanceState(savedInstanceState);
		if (savedInstanceState == null)
			return;
		String text = savedInstanceState.getString(StateKey);
		// Empty or missing saved text is ignored. Otherwise the text is put back and the hook
		// fires at once.
		if (isTextCanFilter(text)) {
			filterText.setText(text);
			onFilterUpdated();
		}
	}

	/**
	 * False for null or empty text, and true for any text with at least one character.
	 */
	public static boolean isTextCanFilter(String text) {
		return text != null && text.length() > 0;
	}
}
