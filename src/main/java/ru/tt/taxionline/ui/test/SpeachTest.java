/*
 * Debug screen that parses a number from a text field, lists the words
 * SpeachUtils.splitNumberToWords produces for it one per line, and passes the same number to
 * SpeachUtils.playSum as an amount built by Measures.fromRuble.
 */
package ru.tt.taxionline.ui.test;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.common.BaseActivity;
import ru.tt.taxionline.utils.Measures;
import ru.tt.taxionline.utils.SpeachUtils;

public class SpeachTest extends BaseActivity {
	TextView log;
	EditText number;

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.test_speach);
		log = (TextView) findViewById(R.id.test_speach_log);
		number = (EditText) findViewById(R.id.test_speach_number);
		((Button) findViewById(R.id.test_speach_run))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						run();
					}
				});
	}

	protected void run() {
		String s = number.getText().toString();
		int value = 0;
		// Empty or unparsable input such as 'abc' leaves value at 0, so 0 is both listed and
		// played instead of the run being aborted.
		try {
			value = Integer.parseInt(s);
		} catch (NumberFormatException e) {
		}
		List<String> words = SpeachUtils.splitNumberToWords(value);
		StringBuilder sb = new StringBuilder();
		for (String word : words)
			sb.append(String.format("%s\n", word));
		log.setText(sb.toString());
		// Playback starts after the word list is shown, using the same parsed value.
		SpeachUtils.playSum(this, Measures.fromRuble(value));
	}
}
