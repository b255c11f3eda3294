// Stand-in for the Mapbox Maps SDK for Android: only the members this app calls.
// A plain FrameLayout that draws no map. It turns touches into map gestures at view pixel
// (x, y): DOWN then UP within the touch slop is a tap (a long press if the finger stayed down for
// the long-press timeout, either while the looper runs or by the events' times); a move beyond
// the slop drags the draggable annotation under the DOWN point, or else pans the camera.
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final MapboxMap mapboxMap;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int touchSlop;
    private final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private float downX;
    private float downY;
    private long downTime;
    private float lastX;
    private float lastY;
    private boolean moved;
    private boolean longPressed;
    private boolean dragging;
    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            longPressed = true;
            mapboxMap.onLongPress(new PointF(downX, downY));
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mapboxMap = new MapboxMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Hands the map over on the main looper.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        handler.post(() -> callback.onMapReady(mapboxMap));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        handler.removeCallbacks(longPress);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                downTime = event.getEventTime();
                moved = longPressed = dragging = false;
                handler.postDelayed(longPress, longPressTimeout);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!moved && Math.hypot(x - downX, y - downY) > touchSlop) {
                    moved = true;
                    handler.removeCallbacks(longPress);
                    dragging = mapboxMap.onDragBegin(new PointF(downX, downY));
                }
                if (moved) {
                    if (dragging) {
                        mapboxMap.onDrag(new PointF(x, y));
                    } else {
                        mapboxMap.scrollBy(x - lastX, y - lastY);
                    }
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(longPress);
                if (dragging) {
                    mapboxMap.onDragEnd();
                } else if (moved) {
                    mapboxMap.notifyCameraIdle();
                } else if (!longPressed) {
                    if (event.getEventTime() - downTime >= longPressTimeout) {
                        mapboxMap.onLongPress(new PointF(downX, downY));
                    } else {
                        mapboxMap.onTap(new PointF(downX, downY));
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                if (dragging) {
                    mapboxMap.onDragEnd();
                }
                return true;
            default:
                return true;
        }
    }
}
