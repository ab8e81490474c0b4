// Stand-in for Google Play Services' GoogleMap: the real library is not served and nothing is drawn.
// The map keeps its markers, polylines, camera position and listeners in memory; camera updates are
// applied at once and reported to the camera listener, and performMarkerClick/performInfoWindowClick
// deliver a user's tap to the app's listeners.
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.location.LocationClient;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    /** Width of the whole world in dp at zoom 0. */
    private static final int WORLD_SIZE_DP = 256;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** The app passes none, so no callback is made. */
    public interface CancelableCallback {
    }

    private final View view;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private boolean myLocationEnabled;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private OnMarkerClickListener onMarkerClickListener;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnCameraChangeListener onCameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    /**
     * Made by SupportMapFragment for the plain view it shows; the view's size is used to fit bounds.
     */
    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, markers);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, polylines);
    }

    /** The markers on the map now, in the order they were added. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** The polylines on the map now, in the order they were added. */
    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(new ArrayList<Polyline>(polylines));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = positionAfter(update);
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChange(cameraPosition);
        }
    }

    /** There is no animation: the camera moves at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** There is no animation: the camera moves at once. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    private CameraPosition positionAfter(CameraUpdate update) {
        if (update.bounds == null) {
            LatLng target = update.target != null ? update.target : cameraPosition.target;
            float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
            return new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        }
        // Web Mercator: x and y of both corners as fractions of the world's width.
        LatLng sw = update.bounds.southwest;
        LatLng ne = update.bounds.northeast;
        double dx = (ne.longitude - sw.longitude) / 360;
        double dy = mercatorY(ne.latitude) - mercatorY(sw.latitude);
        double worldPx = WORLD_SIZE_DP * view.getResources().getDisplayMetrics().density;
        int width = (view.getWidth() > 0 ? view.getWidth() : (int) worldPx) - paddingLeft - paddingRight - 2 * update.padding;
        int height = (view.getHeight() > 0 ? view.getHeight() : (int) worldPx) - paddingTop - paddingBottom - 2 * update.padding;
        double scale = Math.min(dx > 0 ? width / (dx * worldPx) : Double.MAX_VALUE,
                dy > 0 ? height / (dy * worldPx) : Double.MAX_VALUE);
        float zoom = (float) (Math.log(scale) / Math.log(2));
        LatLng center = new LatLng(latitudeOf((mercatorY(ne.latitude) + mercatorY(sw.latitude)) / 2),
                (sw.longitude + ne.longitude) / 2);
        return new CameraPosition(center, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2 * Math.atan(Math.exp(mercatorY * 2 * Math.PI)) - Math.PI / 2);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * With the my-location layer on, the last location of the (stand-in) fused provider; null when the
     * layer is off or there is no fix.
     */
    public Location getMyLocation() {
        return myLocationEnabled ? new LocationClient(view.getContext(), null, null).getLastLocation() : null;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /**
     * A user's tap on the marker. When the click listener is missing or returns false, the map does
     * what it does by default: centres the marker and opens its info window, which asks the adapter
     * for its view (nothing is shown).
     */
    public void performMarkerClick(Marker marker) {
        if (onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker)) {
            return;
        }
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        if (infoWindowAdapter != null && infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    /** A user's tap on the marker's open info window. */
    public void performInfoWindowClick(Marker marker) {
        if (onInfoWindowClickListener != null) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
