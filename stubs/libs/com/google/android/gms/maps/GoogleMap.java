/*
 * Stand-in for Google Maps (com.google.android.gms.maps), which no registry here serves and whose
 * map renderer is not rebuilt: only what MapsActivity calls. A plain view shows the markers and lets the user drag a
 * draggable one: a touch puts it where the finger is, reporting drag start, drag and end.
 */
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<>();
    private final MapView mView;
    private OnMarkerDragListener mDragListener;
    private LatLng mTarget = new LatLng(0, 0);
    private float mZoom = 2;
    private int mMapType = MAP_TYPE_NORMAL;

    GoogleMap(Context context) {
        mView = new MapView(context);
    }

    View getView() {
        return mView;
    }

    public void setMapType(int mapType) {
        mMapType = mapType;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        mDragListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        mView.invalidate();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mTarget = update.mTarget;
        mZoom = update.mZoom;
        mView.invalidate();
    }

    /** Degrees of longitude (and, near enough, latitude) across one pixel at this zoom. */
    private double degreesPerPixel() {
        // Latitude is treated as linear here, unlike the real map's Mercator projection, where a
        // degree of latitude spans more pixels farther from the equator.
        return 360.0 / (256 * Math.pow(2, mZoom) * mView.getResources().getDisplayMetrics().density);
    }

    private final class MapView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private Marker mDragged;

        MapView(Context context) {
            super(context);
            mPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(mMapType == MAP_TYPE_NORMAL ? Color.rgb(0xE8, 0xF5, 0xE9) : Color.LTGRAY);
            float line = mPaint.getTextSize() * 1.3f;
            float y = line;
            for (Marker marker : mMarkers) {
                LatLng p = marker.getPosition();
                float x = (float) (getWidth() / 2.0 + (p.longitude - mTarget.longitude) / degreesPerPixel());
                float my = (float) (getHeight() / 2.0 - (p.latitude - mTarget.latitude) / degreesPerPixel());
                mPaint.setColor(Color.rgb(0xCE, 0, 0));
                canvas.drawCircle(x, my, line / 2, mPaint);
                mPaint.setColor(Color.BLACK);
                // Title, snippet and coordinates of every marker are listed as text down the left
                // edge, while the real map shows title and snippet only in a tapped marker's info
                // window.
                canvas.drawText(String.valueOf(marker.getTitle()), 8, y, mPaint);
                canvas.drawText(String.valueOf(marker.getSnippet()), 8, y + line, mPaint);
                canvas.drawText(String.format("%.5f, %.5f", p.latitude, p.longitude), 8, y + 2 * line, mPaint);
                y += 3.5f * line;
            }
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDragged = null;
                for (Marker marker : mMarkers) {
                    // The last draggable marker added is taken wherever the touch lands, whereas
                    // the real map starts a drag only on a long press on the marker itself.
                    if (marker.isDraggable()) mDragged = marker;
                }
            }
            if (mDragged == null) return false;
            mDragged.setPosition(new LatLng(
                    mTarget.latitude - (event.getY() - getHeight() / 2.0) * degreesPerPixel(),
                    mTarget.longitude + (event.getX() - getWidth() / 2.0) * degreesPerPixel()));
            invalidate();
            if (mDragListener != null) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mDragListener.onMarkerDragStart(mDragged);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mDragListener.onMarkerDrag(mDragged);
                        break;
                    case MotionEvent.ACTION_UP:
                        mDragListener.onMarkerDragEnd(mDragged);
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    }
}
