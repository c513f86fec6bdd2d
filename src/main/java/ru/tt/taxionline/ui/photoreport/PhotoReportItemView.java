/*
 * A square grid cell that shows one photo, decoded from its file and downsampled to about the
 * cell's width. Decoding waits until canUpdate is set by a window focus change, because getWidth()
 * is 0 before layout. After that, setPhoto decodes at once. onMeasure forces the height to equal
 * the width.
 */
package ru.tt.taxionline.ui.photoreport;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.net.URI;

import ru.tt.taxionline.R;
import ru.tt.taxionline.services.photoreport.Photo;

public class PhotoReportItemView extends FrameLayout {
    protected Photo photo = null;

    protected ImageView image = null;

    public PhotoReportItemView(Context context) {
        super(context);
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.photo_report_item, this);

        image = (ImageView)findViewById(R.id.photo_report_item_image);

    }

    public Photo getPhoto() {
        return photo;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
        updateUi();
    }

    protected void updateUi() {
        // An unlaid-out view has width 0, which getBitmapFromFile treats as no scaling; waiting
        // for canUpdate avoids decoding the full-size image.
        if (photo != null && canUpdate)
            image.setImageBitmap(getBitmapFromFile(photo.getImagePath(), getWidth()));
    }

    /**
     * Set on any focus change, whether gaining or losing focus, and never reset.
     */
    boolean canUpdate = false;

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        canUpdate =true;
        updateUi();
    }

    /**
     * Returns null when the file is missing. imagePath must be an absolute file: URI, because
     * File(URI) throws IllegalArgumentException for any other form.
     */
    public Bitmap getBitmapFromFile(Uri imagePath, Integer targetSize)
    {
        Bitmap bitmap;
        File file;
        file = new File(URI.create(imagePath.toString()));
        if (!file.exists()) {
            bitmap = null;
        }
        else{
            Log.d("cache", String.format("Bitmap file size: %d", file.length()));
            // A null or 0 target decodes the image at full size.
            if (targetSize != null && targetSize != 0) {
                BitmapFactory.Options bmoptions = new BitmapFactory.Options();
                // The first pass reads only the dimensions and allocates no pixels. If the file
                // cannot be decoded, the sizes are -1 and the loop below stops at scale 1.
                bmoptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bmoptions);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = true;

                // largest power-of-two sample size keeping both sides at least targetSize
                int widthTmp = bmoptions.outWidth;
                int heightTmp = bmoptions.outHeight;
                int scale = 1;
                // For a 1600x1200 image and a target of 200: scale 1 checks 800/600 and moves to
                // 2, scale 2 checks 400/300 and moves to 4, and scale 4 checks 200/150 and stops,
                // so the image is decoded at about 400x300.
                while (true) {
                    if (widthTmp / scale / 2 < targetSize || heightTmp / scale / 2 < targetSize)
                        break;
                    scale *= 2;
                }
                Log.d("cache", String.format("Bitmap use scale: %d", scale));
                options.inSampleSize = scale;
                bitmap = BitmapFactory
                        .decodeFile(file.getAbsolutePath(), options);
            }
            else{
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap =  BitmapFactory
                        .decodeFile(file.getAbsolutePath(), options);
            }
            System.gc();
        }
        return bitmap;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Both branches yield widthSize, so the cell is always a square as wide as offered; for
        // example, width 240 and height 0 give 240x240.
        int size = heightSize == widthSize ? heightSize : widthSize;
        heightSize = size;
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY));
    }
}
