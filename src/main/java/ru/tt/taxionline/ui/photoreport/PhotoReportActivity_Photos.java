/*
 * Shows the service's photo list in a grid, one PhotoReportItemView per cell, and registers the
 * grid for the activity's delete menu. update() re-reads the list from the service, then attaches
 * the adapter the first time or notifies it afterwards. It runs on each photo change while the
 * aspect is registered between resume and pause. onServices detaches both the adapter and the
 * listener.
 */
package ru.tt.taxionline.ui.photoreport;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.List;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.photoreport.Photo;
import ru.tt.taxionline.services.photoreport.PhotoReportService;
import ru.tt.taxionline.ui.aspects.ActivityAspect;

public class PhotoReportActivity_Photos extends ActivityAspect implements PhotoReportService.Listener {

    private GridView photosGrid = null;
    protected BaseAdapter photosGridAdapter = new PhotosGridAdapter();
    /**
     * The list the adapter reads. It is null until the first update, and until then getCount
     * reports 0.
     */
    private List<Photo> photos = null;

    @Override
    protected void init() {
        photosGrid = (GridView)getContext().findViewById(R.id.photoreport_preview_grid);
        getContext().registerForContextMenu(photosGrid);
    }

    @Override
    public void update() {
        super.update();
        photos = getServices().getPhotoReportService().getPhotos();
        // The first update attaches the adapter; later ones notify it so the grid queries the
        // count and cells again.
        if (photosGrid.getAdapter() == null){
            photosGrid.setAdapter(photosGridAdapter);
        }
        else{
            ((BaseAdapter)photosGrid.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getServices().getPhotoReportService().registerListener(this);
    }

    @Override
    public void onPause() {
        getServices().getPhotoReportService().unregisterListener(this);
        super.onPause();
    }

    @Override
    public void onServices() {
        super.onServices();
        // Clearing the adapter makes the next update attach it again instead of notifying it.
        photosGrid.setAdapter(null);
        getServices().getPhotoReportService().unregisterListener(this);
    }

    public void onWaitingFinished(boolean photoAccepted, String answerMessage) {
    }

    public void onPhotosChanged() {
        update();
    }

    protected class PhotosGridAdapter extends BaseAdapter {
        public int getCount() {
            return photos == null ? 0: photos.size();
        }

        public Object getItem(int i) {
            return photos.get(i);
        }

        public long getItemId(int i) {
            return 0;
        }

        public View getView(int i, View view, ViewGroup viewGroup) {
            PhotoReportItemView piv;
            // Reuses the cell the grid passes back when there is one, and rebinds it to the photo
            // at position i either way.
            if (view == null){
                piv = new PhotoReportItemView(getContext());
            }
            else{
                piv = (PhotoReportItemView)view;
            }
            piv.setPhoto(photos.get(i));
            return piv;
        }
    }
}
