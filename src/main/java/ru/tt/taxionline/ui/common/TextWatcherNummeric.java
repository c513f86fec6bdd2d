package ru.tt.taxionline.ui.common;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps an edit field a plain non-negative integer: anything but digits is dropped, and so are
 * leading zeros ("007" becomes "7", "0" stays). Subclasses that override afterTextChanged call
 * super first, then see the cleaned text.
 */
public class TextWatcherNummeric implements TextWatcher {

	/**
	 * Set while this watcher changes the text itself, so the change it causes is not cleaned again.
	 */
	private boolean selfEditing = false;

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (selfEditing)
			return;
		String text = s.toString();
		String digits = text.replaceAll("[^0-9]", "").replaceFirst("^0+(?=[0-9])", "");
		if (!digits.equals(text)) {
			selfEditing = true;
			try {
				s.replace(0, s.length(), digits);
			} finally {
				selfEditing = false;
			}
		}
	}
}
