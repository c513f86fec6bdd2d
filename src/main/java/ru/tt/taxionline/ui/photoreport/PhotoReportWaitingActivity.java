/*
 * Screen shown while a sent photo report awaits an answer. It shows a themed loading animation and
 * a countdown aspect. It listens to the photo report service only while services are attached.
 * When the service reports that waiting has finished, it hands the result to the controller. The
 * controller then opens the result screen and finishes this one.
 */
package ru.tt.taxionline.ui.photoreport;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.photoreport.PhotoReportService;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.AnimatedImageAspect;
import ru.tt.taxionline.ui.common.BaseActivity;

public class PhotoReportWaitingActivity extends BaseActivity implements PhotoReportService.Listener {
	
	@Override
	protected void initContentView(Bundle saveInstanceState) {
		setContentView(R.layout.photoreport_wait);
		
		// The menu button only closes this screen. Waiting itself is left to the service.
		Button mainMenuBtn = (Button) findViewById(R.id.photoreport_wait_main_menu);
		mainMenuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected boolean needToListenNewOffers() {
		return true;
	}

	@Override
	protected void registerAspects(ActivityAspects aspects) {
		super.registerAspects(aspects);
		
		int[] attrs = new int[] { R.attr.splashSpiner };
		// This reads the spinner drawable from the current theme. If the theme does not define the
		// attribute, it falls back to R.drawable.loading. The TypedArray is recycled once the id
		// has been read.
		TypedArray t = obtainStyledAttributes(attrs);
        t.getDrawable(0);
        int splashResId = t.getResourceId(0, R.drawable.loading);
        t.recycle();

		aspects.register(new AnimatedImageAspect(R.id.photoreport_wait_loading_bar, splashResId));
		// The timer aspect fills the waiting-time text with the remaining time.
		aspects.register(new PhotoReportWaitingActivity_Timer());
	}
	
	@Override
	protected void onAttachServices() {
		super.onAttachServices();
		// Registering on attach and unregistering on detach keep the service from calling back
		// into an activity whose services are gone.
		getServices().getPhotoReportService().registerListener(this);
	}
	
	@Override
	protected void onDetachServices() {
		super.onDetachServices();
		getServices().getPhotoReportService().unregisterListener(this);
	}

	@Override
	public void onPhotosChanged() {
	}

	@Override
	public void onWaitingFinished(boolean result, String message) {
		getTaxiApplication().getPhotoReportUiController().showResult(this, result, message);
	}
	
}
