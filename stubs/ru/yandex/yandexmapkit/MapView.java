// Stand-in for Yandex MapKit's ru.yandex.yandexmapkit.MapView (not served): a plain View (no tiles,
// no built-in buttons) that draws the overlays of its MapController; taps and long presses go to the
// overlays, drags scroll the map.
package ru.yandex.yandexmapkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class MapView extends View {
    private final MapController mapController;
    private final GestureDetector gestures;
    private boolean scrolling;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapController = new MapController(this);
        // Only taps, long presses and one-finger drags reach the map here; a pinch never zooms
        // this stub's map, unlike Yandex MapKit's view, where two fingers scale it.
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return mapController.getOverlayManager().onSingleTapUp(e.getX(), e.getY());
            }

            @Override
            public void onLongPress(MotionEvent e) {
                mapController.getOverlayManager().onLongPress(e.getX(), e.getY());
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!scrolling) {
                    scrolling = true;
                    mapController.fire(MapController.MSG_SCROLL_BEGIN);
                }
                mapController.scrollBy(distanceX, distanceY);
                mapController.fire(MapController.MSG_SCROLL_MOVE);
                return true;
            }
        });
    }

    public MapController getMapController() {
        return mapController;
    }

    // The plain view has no built-in buttons, scale or traffic layer: there is nothing to show or hide.
    public void showBuiltInScreenButtons(boolean show) {
    }

    public void showScaleView(boolean show) {
    }

    public void showJamsButton(boolean show) {
    }

    public void showFindMeButton(boolean show) {
    }

    public void showZoomButtons(boolean show) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(238, 234, 226));
        mapController.getOverlayManager().draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if (scrolling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            scrolling = false;
            mapController.fire(MapController.MSG_SCROLL_END);
        }
        return handled || super.onTouchEvent(event);
    }
}
