/*
 * A small screen that shows a title and text passed as intent extras, closing itself after
 * AUTO_KILL_TIME seconds or on the first touch.
 */
package ru.tt.taxionline.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.TextView;

import ru.tt.taxionline.R;

public class ToastLikeActivity extends Activity {
	public static final String TITLE_TIKEN = "TITLE";
	public static final String TEXT_TOKEN = "TEXT";
	private static final String DEFAULT_TITLE = "TaxiOnline";
	private static final int AUTO_KILL_TIME = 15;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toast_like_activity);
		Intent startIntent = getIntent();	
		String title = startIntent.getStringExtra(TITLE_TIKEN);
		String text = startIntent.getStringExtra(TEXT_TOKEN);		
		TextView myTitle = (TextView) findViewById(R.id.my_title);
		// A null or empty title falls back to DEFAULT_TITLE; for a null text setText is skipped.
		if (title != null && title.length() > 0) {
			myTitle.setText(title);
		} else {
			myTitle.setText(DEFAULT_TITLE);		
		}
		TextView myText= (TextView) findViewById(R.id.my_text);
		if (text != null) {
			myText.setText(text);
		}
		// Created in onCreate, the Handler uses the main thread's looper; the delay is 15 * 1000 =
		// 15000 ms.
		Handler handler = new Handler();
	    handler.postDelayed(new Runnable( ) {
            public void run( ) {
                finish();
            }
        }, AUTO_KILL_TIME * 1000);  
	}

	@Override
	public boolean onTouchEvent(MotionEvent m) {
		// Any touch closes the screen, and returning true marks the event consumed.
		finish();
		return true;
	}	
}
