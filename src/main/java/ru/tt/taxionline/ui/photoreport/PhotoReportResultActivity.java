/*
 * Shows the outcome of a photo report and offers the next step. The outcome flag and message
 * arrive as intent extras, set by the photo report controller's showResult. The single button
 * either opens a new taxi session or clears the current photos and starts a new photo report.
 */
package ru.tt.taxionline.ui.photoreport;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;

public class PhotoReportResultActivity extends BaseActivity {
	
	public static final String MESSAGE_PARAM = "ru.tt.taxionline.ui.photoreport.PhotoReportResultActivity.Message";
	public static final String WAITING_RESULT_PARAM = "ru.tt.taxionline.ui.photoreport.PhotoReportResultActivity.WaitingResult";
	
	private String message;
	private boolean waitingResult = false;
	
	TextView messageTxt = null;
	Button nextBtn = null;

	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.photoreport_result);
		messageTxt = (TextView) findViewById(R.id.photoreport_result_message);
		nextBtn = (Button) findViewById(R.id.photoreport_result_next);
	}
	
	@Override
	public void update() {
		super.update();
		
		// Extras are re-read on every update. A missing flag counts as false, which leads to the
		// retake path, and a missing message leaves the text empty.
		waitingResult = getIntent().getBooleanExtra(WAITING_RESULT_PARAM, false);
		message = getIntent().getStringExtra(MESSAGE_PARAM);
		messageTxt.setText(message);
		
		nextBtn.setText(waitingResult ? getString(R.string.open_new_session) : getString(R.string.make_photo));
		// The listener is replaced on each update, so it always acts on the flag value read just
		// above.
		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (waitingResult) {
					getServices().getTaxiService().openNewSession(false);
					// The activity closes after the session request is made.
					finish();
				} else {
					getServices().getPhotoReportService().clear();
					// makePhotoReport starts the photo activity and finishes this one.
					getTaxiApplication().getPhotoReportUiController().makePhotoReport(PhotoReportResultActivity.this);
				}
			}
		});
	}

	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
	}
	
	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}
	
}
