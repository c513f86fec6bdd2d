/*
 * Drives the photo report screens and the camera capture step, using the shared photo report
 * service. The flow runs: showPhotoReportInitMessage, then makePhotoReport, then initMakePhoto
 * together with onActivityResult for each photo, then sendReport, which opens the waiting screen,
 * and finally showResult. Every step that moves to the next screen finishes the current activity.
 * The photo being captured is kept in a field between initMakePhoto and onActivityResult, so these
 * two calls must run in that order.
 */
package ru.tt.taxionline.ui.photoreport;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.photoreport.Photo;
import ru.tt.taxionline.ui.app.UiController;
import ru.tt.taxionline.ui.common.BaseActivity;

public class PhotoReportUiController extends UiController {
	
	public static final String Name = "ru.tt.taxionline.ui.chat.PhotoReportUiController";
	
	@Override
	public String getName() {
		return Name;
	}
	
	public void showPhotoReportInitMessage(Activity context) {
		// Clearing the service first means each new report starts with no photos.
		services.getPhotoReportService().clear();
		context.startActivity(new Intent(context, PhotoReportInitActivity.class));
	}
	
	public void makePhotoReport(Activity context) {
		context.startActivity(new Intent(context, PhotoReportActivity.class));
		context.finish();
	}
	
	/**
	 * This holds the photo created by initMakePhoto until the camera returns. It stays null until
	 * the first capture request.
	 */
	private Photo addingPhoto = null;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	
	public void initMakePhoto(Activity context) {
		addingPhoto = services.getPhotoReportService().createPhoto();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	    // The camera writes the image straight to the photo's own path. This is why only the Photo
	    // object, and not the returned data intent, is added on success.
	    Uri fileUri = addingPhoto.getImagePath(); 
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
	    context.startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
	}
	
	@Override
	public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(context, requestCode, resultCode, data);
		// Results with any other request code are ignored here.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				services.getPhotoReportService().addPhoto(addingPhoto);
			}
			else if (resultCode == Activity.RESULT_CANCELED) {
				Toast.makeText(context, R.string.photo_adding_canceled, Toast.LENGTH_LONG).show();
			}
			else {
				Toast.makeText(context, R.string.photo_adding_failed, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	public void sendReport(final BaseActivity context) {
		// The callback, which starts the waiting screen and closes this one, runs only when the
		// service invokes it.
		services.getPhotoReportService().sendReport(new Runnable() {
			@Override
			public void run() {
				context.startActivity(new Intent(context, PhotoReportWaitingActivity.class));
				context.finish();
			}
		});
	}
	
	public void showResult(BaseActivity context, boolean result, String message) {
		// The result flag travels as WAITING_RESULT_PARAM. When it is true, the result screen
		// offers a new session instead of a retake.
		Intent intent = new Intent(context, PhotoReportResultActivity.class)
			.putExtra(PhotoReportResultActivity.WAITING_RESULT_PARAM, result)
			.putExtra(PhotoReportResultActivity.MESSAGE_PARAM, message);;
		context.startActivity(intent);
		context.finish();
	}
}
