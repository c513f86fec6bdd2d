/*
 * Hosts the photo report screen: a grid of taken photos, the add and send buttons, and a context
 * menu that deletes a photo. On resume, if no photos exist yet and this activity instance has not
 * yet launched the camera flow, it asks the photo report UI controller to start taking a photo.
 * The flag is saved and restored with instance state, so recreating the activity does not launch
 * the flow again.
 */
package ru.tt.taxionline.ui.photoreport;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import ru.tt.taxionline.R;
import ru.tt.taxionline.ui.aspects.ActivityAspects;
import ru.tt.taxionline.ui.common.BaseActivity;

public class PhotoReportActivity extends BaseActivity {
    private boolean isFirstCall = true;
    private static final String IS_FIRST_CALL_PARAM = "IsFirstCall";

    @Override
    protected void initContentView(Bundle saveInstanceState) {
        setContentView(R.layout.photoreport);
    }

    @Override
    protected boolean needToListenNewOffers() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        startMakePhotoOnFirstCall();
    }

    protected synchronized void startMakePhotoOnFirstCall() {
        // isFirstCall stays true while photos exist, so the flow starts on the first resume that
        // finds the list empty.
        if (isFirstCall && getServices().getPhotoReportService().getPhotos().size() == 0){
            getTaxiApplication().getPhotoReportUiController().initMakePhoto(this);
            isFirstCall = false;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_FIRST_CALL_PARAM, isFirstCall);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this before onResume, so the restored flag is in place when
        // startMakePhotoOnFirstCall checks it.
        isFirstCall = savedInstanceState.getBoolean(IS_FIRST_CALL_PARAM);
    }

    @Override
    protected void registerAspects(ActivityAspects aspects) {
        super.registerAspects(aspects);
        aspects.register(new PhotoReportActivity_Photos());
        // Sending is allowed with 1 to 3 photos, and adding only while there are fewer than 3.
        aspects.register(new PhotoReportActivity_Buttons(1, 3));
    }


    private static final int REMOVE_IMAGE_MENU_ITEM = 100;

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The Photos aspect registers the grid for this menu, so every long-pressed cell offers
        // delete.
        menu.add(0, REMOVE_IMAGE_MENU_ITEM, 0, R.string.delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == REMOVE_IMAGE_MENU_ITEM) {
            // The grid adapter shows the service's photo list in order, so the pressed cell's
            // position is also the photo's index in the service.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            getServices().getPhotoReportService().removePhotoAt(info.position);
            result = true;
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }
}
