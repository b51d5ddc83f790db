/*
 * Stand-in for Google Play services' GoogleMap (a map renderer, not rebuilt here). It keeps what
 * the code gives it and writes it as text on its SupportMapFragment's panel after each change.
 */
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<PolylineOptions> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), 0);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean buildingsEnabled;
    private OnMapLongClickListener longClickListener;
    private TextView panel;

    GoogleMap() {
    }

    public void setMapType(int type) {
        mapType = type;
        redraw();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stored; unlike the real map, no location dot or button appears.
        myLocationEnabled = enabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Sets the camera at once; the callback's onFinish follows on the main looper. */
    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        camera = update.position;
        redraw();
        // The duration is ignored and onCancel is never called, unlike the real map, which cancels
        // an interrupted animation.
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    /**
     * The icon is kept but not drawn; the panel lists only title and position.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        redraw();
        return marker;
    }

    /**
     * Returns nothing, unlike the real map, which returns a Polyline.
     */
    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
        redraw();
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        redraw();
    }

    void setPanel(TextView panel) {
        this.panel = panel;
        redraw();
    }

    /** A long press on the panel is a long press at the camera target. */
    boolean longPress() {
        if (longClickListener == null) {
            return false;
        }
        longClickListener.onMapLongClick(camera.target);
        return true;
    }

    private void redraw() {
        if (panel == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        text.append("camera: ").append(camera.target).append(" zoom ").append(camera.zoom).append('\n');
        text.append("map type: ").append(mapType == MAP_TYPE_SATELLITE ? "satellite" : "normal");
        for (Marker marker : markers) {
            text.append("\nmarker: ").append(marker.getTitle()).append(" at ").append(marker.getPosition());
        }
        for (PolylineOptions polyline : polylines) {
            text.append("\npolyline: ").append(polyline.getPoints().size()).append(" points");
        }
        panel.setText(text);
    }
}
