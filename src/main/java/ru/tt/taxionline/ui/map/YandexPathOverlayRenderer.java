/*
 * Draws the overlay's path as opaque red, round-capped line segments between consecutive screen
 * points. It sets the stroke width from the overlay's zoom and skips segments that lie well
 * outside the view.
 */
package ru.tt.taxionline.ui.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

import ru.yandex.yandexmapkit.overlay.OverlayIRender;
import ru.yandex.yandexmapkit.overlay.OverlayItem;
import ru.yandex.yandexmapkit.utils.GeoPoint;
import ru.yandex.yandexmapkit.utils.ScreenPoint;

public class YandexPathOverlayRenderer extends OverlayIRender {
	private static int  viewMargin = 20;
	private int viewWidth;
	private int viewHeight;
	YandexPathOverlay mOverlay;

	
	public YandexPathOverlayRenderer(YandexPathOverlay overlay) {
		mOverlay = overlay;
	}
		

	
	@Override
	public void draw(Canvas canvas, OverlayItem overlayItem) {
		// The size is read again on every draw, with a 20 px margin added, so the bounds follow
		// view resizes.
		viewWidth = mOverlay.getMapController().getWidth()+viewMargin;
        viewHeight = mOverlay.getMapController().getHeight()+viewMargin;
		List<GeoPoint> pathPoints = mOverlay.getPathPoints();
		// A line needs at least two points, so shorter paths draw nothing.
		if (pathPoints.size() >= 2) {

			Paint mPaint = new Paint();
			mPaint.setDither(true);
			mPaint.setColor(0xFFFF0000);
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			
			// At zoom 16 the stroke is 16 / 16 × 10 = 10 px, and at zoom 8 it is 5 px.
			mPaint.setStrokeWidth(mOverlay.getCurrentZoom() / 16 * 10);
			mPaint.setAntiAlias(true);
			
			
			ScreenPoint spA = null;
			ScreenPoint  spB = null;
	    	for (int i = 0; i < pathPoints.size()-1; i++) {
	    		// Only the first point is projected here. After that, spA carries over from the
	    		// previous spB, so each point is projected once.
	    		if(spA == null){
	    			spA = mOverlay.getMapController().getScreenPoint(pathPoints.get(i));
	    		}

	    		spB = mOverlay.getMapController().getScreenPoint(pathPoints.get(i+1));
	    		// draw the segment only if its bounding box overlaps the area near the visible area
	    		if((Math.max(spA.getX(), spB.getX()) >= -viewMargin && Math.min(spA.getX(), spB.getX()) <= viewWidth)
	    				&& (Math.max(spA.getY(), spB.getY()) >= -viewMargin && Math.min(spA.getY(), spB.getY()) <= viewHeight)
	    			){
	    				
				Path myPath = new Path();  
				float orient = (float)( Math.atan2(spB.getY() - spA.getY(), spB.getX() - spA.getX()) * 180 / 3.14);
				
				myPath.moveTo(spB.getX(), spB.getY());
				myPath.lineTo(spA.getX(), spA.getY());
				
				canvas.drawPath(myPath, mPaint);		

				canvas.save();              
				canvas.rotate(90+orient, spB.getX(), spB.getY());       
				canvas.restore();
	    		}
				// Runs whether or not the segment was drawn, so the next segment always starts at
				// this point.
				spA = spB;
	    	}		
		}
	}
}
