/*
 * Shows a start screen whose single button hands this activity to the photo report UI controller
 * to begin a photo report.
 */
package ru.tt.taxionline.ui.photoreport;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.common.BaseActivity;

public class PhotoReportInitActivity extends BaseActivity {

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.photoreport_init);
        Button startMakingPhoto = (Button)findViewById(R.id.photoreport_init_make_photo);
        startMakingPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The outer activity is passed explicitly, because this inside the listener is the
                // listener itself.
                getTaxiApplication().getPhotoReportUiController().makePhotoReport(PhotoReportInitActivity.this);
            }
        }) ;
    }

    @Override
    protected boolean needToListenNewOffers() {
        return true;
    }
}
