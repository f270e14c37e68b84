// Stand-in for Google's com.google.android.gms.maps.GoogleMap (play-services-maps), written because
// the served maps library is AndroidX only. Google's map renderer is not rebuilt: nothing is drawn.
// The map keeps its markers, polylines, camera, type, padding and settings, and calls its listeners
// as a map would: every camera change calls OnCameraMoveListener at once, and OnCameraIdleListener
// once afterwards on the main thread; animateCamera reaches its target when the duration has passed
// (a new camera change first cancels it). With no finger on a screen, clickMarker is the tap on a
// marker; getMarkers and getPolylines show what the map holds.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        /** True when the listener handled the tap; false lets the map centre on the marker and show its info window. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final int[] padding = new int[4];
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private boolean idlePending;
    private Runnable animation;
    private CancelableCallback animationCallback;

    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;
    private OnCameraMoveListener onCameraMoveListener;
    private OnCameraIdleListener onCameraIdleListener;

    GoogleMap(View view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Space kept free at the view's edges; the camera target is the centre of the rest. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public Projection getProjection() {
        return new Projection(cameraPosition.target, cameraPosition.zoom,
                view.getResources().getDisplayMetrics().density, view.getWidth(), view.getHeight(), padding);
    }

    public void moveCamera(CameraUpdate update) {
        cancelAnimation();
        setCamera(update.apply(cameraPosition));
    }

    public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
        cancelAnimation();
        final CameraPosition target = update.apply(cameraPosition);
        animation = new Runnable() {
            @Override
            public void run() {
                animation = null;
                animationCallback = null;
                setCamera(target);
                if (callback != null)
                    callback.onFinish();
            }
        };
        animationCallback = callback;
        handler.postDelayed(animation, durationMs);
    }

    private void cancelAnimation() {
        if (animation == null)
            return;
        handler.removeCallbacks(animation);
        CancelableCallback callback = animationCallback;
        animation = null;
        animationCallback = null;
        if (callback != null)
            callback.onCancel();
    }

    private void setCamera(CameraPosition position) {
        cameraPosition = new CameraPosition(position.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom)));
        if (onCameraMoveListener != null)
            onCameraMoveListener.onCameraMove();
        if (idlePending)
            return;
        idlePending = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                idlePending = false;
                if (onCameraIdleListener != null)
                    onCameraIdleListener.onCameraIdle();
            }
        });
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    /** Removes every marker and polyline. */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        onCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        onCameraIdleListener = listener;
    }

    /** A tap on the marker: the listener first; unless it handled the tap, the camera centres on the marker and its info window opens (any other closes). */
    public void clickMarker(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker))
            return;
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        for (Marker other : markers)
            other.hideInfoWindow();
        marker.showInfoWindow();
    }
}
