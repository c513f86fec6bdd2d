// Stand-in for osmbonuspack's org.osmdroid.bonuspack.overlays.Polyline (not served): an osmdroid
// overlay drawing a line through its points, as a route is shown.
package org.osmdroid.bonuspack.overlays;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Overlay;

public class Polyline extends Overlay {
    private final List<GeoPoint> points = new ArrayList<GeoPoint>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Polyline(Context context) {
        super(context);
        paint.setColor(0xA00000FF);
        paint.setStrokeWidth(5 * context.getResources().getDisplayMetrics().density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setPoints(List<GeoPoint> points) {
        this.points.clear();
        this.points.addAll(points);
    }

    @Override
    protected void draw(Canvas canvas, MapView mapView, boolean shadow) {
        if (shadow || points.size() < 2) {
            return;
        }
        Projection projection = mapView.getProjection();
        Path path = new Path();
        Point p = new Point();
        for (GeoPoint point : points) {
            projection.toPixels(point, p);
            if (path.isEmpty()) {
                path.moveTo(p.x, p.y);
            } else {
                path.lineTo(p.x, p.y);
            }
        }
        canvas.drawPath(path, paint);
    }
}
