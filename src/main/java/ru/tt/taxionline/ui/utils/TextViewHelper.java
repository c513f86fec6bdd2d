/*
 * Sets HTML-formatted text into a TextView that is found by id under a parent view.
 */
package ru.tt.taxionline.ui.utils;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class TextViewHelper {

	public static void updateTextViewWithHtml(View parent, int textViewId, String text){
		// Null or empty text becomes "", so the view is cleared.
		if(TextUtils.isEmpty(text)) {
            text = "";
        }
        @SuppressWarnings("deprecation") final CharSequence html = Html.fromHtml(text);
		
		final TextView tv = (TextView)parent.findViewById(textViewId);
		
		tv.setText(html);
	}
}
