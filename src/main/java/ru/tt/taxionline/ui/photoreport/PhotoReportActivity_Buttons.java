/*
 * Enables the report buttons from the number of photos in the photo report service. Send is
 * enabled only when the count is within minPhotos to maxPhotos, and add only while the count is
 * below maxPhotos. The aspect listens to the service between resume and pause and reapplies these
 * rules on each photo change. Both buttons hand the click to the photo report UI controller,
 * passing the activity.
 */
package ru.tt.taxionline.ui.photoreport;

import android.view.View;
import android.widget.Button;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.photoreport.PhotoReportService;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class PhotoReportActivity_Buttons extends ActivityAspect implements PhotoReportService.Listener {
    int minPhotos;
    int maxPhotos;

    Button makePhotoBtn = null;
    Button sendReportBtn = null;


    public PhotoReportActivity_Buttons(int minPhotos, int maxPhotos) {
        super();
        this.minPhotos = minPhotos;
        this.maxPhotos = maxPhotos;
    }

    @Override
    protected void init() {
        makePhotoBtn = (Button)getContext().findViewById(R.id.photoreport_add_photo);
        makePhotoBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                getContext().getTaxiApplication().getPhotoReportUiController().initMakePhoto(getContext());
            }
        });
        sendReportBtn = (Button)getContext().findViewById(R.id.photoreport_send_report);
        sendReportBtn.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                getContext().getTaxiApplication().getPhotoReportUiController().sendReport(getContext());
            }
        });
    }

    @Override
    public void update() {
        super.update();
        // With limits 1 and 3: 0 photos gives send off and add on, 2 gives both on, and 3 gives
        // send on and add off.
        boolean sendEnabled = false;
        if (getServices().getPhotoReportService().getPhotos().size() >= minPhotos &&
            getServices().getPhotoReportService().getPhotos().size() <= maxPhotos) {
            sendEnabled = true;
        }
        sendReportBtn.setEnabled(sendEnabled);

        boolean canMakePhoto = getServices().getPhotoReportService().getPhotos().size() < maxPhotos;
        makePhotoBtn.setEnabled(canMakePhoto);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with unregisterListener in onPause, so the service holds this aspect only while
        // the screen is resumed.
        getServices().getPhotoReportService().registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getServices().getPhotoReportService().unregisterListener(this);
    }

    public void onPhotosChanged() {
        update();
    }

    /**
     * Waiting results do not affect the buttons.
     */
    public void onWaitingFinished(boolean photoAccepted, String answerMessage) {
    }

}
