/*
 * Keeps Google Maps markers for single stops and for clusters of stops, caching each marker so it
 * can be hidden and shown again instead of recreated. setZooms should be called before addMarker
 * or addCluster, because the previous and new zoom decide whether a cached marker is reused or
 * replaced. Below zoom 15.5 a stop gets a fixed drawable icon, and at or above it a label with the
 * stop name. Labels and cluster count icons are made by drawing a shared TextView into a bitmap.
 * Each marker's title records its kind and its snippet holds a stop guid, which getCluster maps
 * back to a cluster.
 */
package ru.GallaLix.ETransport.UI.MapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.Stop;

public class EMarkerManager {

    /**
     * Title of every cluster marker; stop markers carry the text or icon type instead, so the
     * title tells the kinds apart.
     */
    public static final String CLUSTER_TITLE = "cluster";

    private static final String MARKER_TYPE_TEXT = "text";
    private static final String MARKER_TYPE_ICON = "icon";
    private static final float ZOOM_LEVER_TEXT = 15.5f;

    private GoogleMap googleMap;

    /**
     * Both start at -1, which disables marker reuse in addMarker until setZooms supplies a
     * positive previous zoom.
     */
    private float zoom = -1;
    private float newZoom = -1;

    /**
     * One view of each kind serves every icon. Each call overwrites its text, then draws it into a
     * bitmap before the next call changes it.
     */
    private final TextView clusterMarker;
    private final TextView stopMarker;

    private HashMap<Stop, Marker> markerHashMap;
    /**
     * clusterHashMap is keyed by the guid of a cluster's first stop, which is also the snippet of
     * that cluster's marker.
     */
    private HashMap<Cluster<Stop>, Marker> clusterMarkerHashMap;
    private HashMap<String, Cluster<Stop>> clusterHashMap;

    public EMarkerManager(Context context, GoogleMap map){
        googleMap = map;
        markerHashMap = new HashMap<Stop, Marker>();
        clusterMarkerHashMap = new HashMap<Cluster<Stop>, Marker>();
        clusterHashMap = new HashMap<String, Cluster<Stop>>();
        LayoutInflater inflater = LayoutInflater.from(context);
        stopMarker = (TextView) inflater.inflate(R.layout.marker_stop_cluster, null);
        stopMarker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        clusterMarker = (TextView) inflater.inflate(R.layout.maker_cluster, null);
        clusterMarker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Рисуем маркер
     */
    public void addMarker(Stop stop){
        // A cached marker is reused only when the previous zoom is positive; otherwise a new
        // marker is always added.
        if(markerHashMap.containsKey(stop) && zoom > 0){
            Marker markerDraw = markerHashMap.get(stop);
            // For example, going from zoom 16 to 17 stays in the text band, so the cached "text"
            // marker is just shown again. Going from 14 to 16 crosses 15.5, so the old icon marker
            // is removed and a text marker is drawn.
            if(justShow(markerDraw.getTitle())){
                markerDraw.setVisible(true);
                return;
            }else {
                markerDraw.remove();
            }
        }
        // Anchor (0, 0.5) places the stop position at the image's left edge, halfway down. The
        // title stores the marker kind that justShow checks later.
        Marker marker = googleMap.addMarker(new MarkerOptions()
                .anchor(0, 0.5f)
                .position(stop.getPosition())
                .snippet(stop.getGuid())
                .title(getTypeMarker(newZoom))
                .icon(getIconMarker(stop, newZoom)));
        markerHashMap.put(stop, marker);
    }

    private boolean justShow(String title){
        // True when both zooms fall on the same side of 15.5. The title check still forces a
        // redraw if the cached marker is of the other kind.
        boolean equalZoom = (zoom == newZoom) || (newZoom < ZOOM_LEVER_TEXT && zoom < ZOOM_LEVER_TEXT )
                || (newZoom >= ZOOM_LEVER_TEXT && zoom >= ZOOM_LEVER_TEXT);
        return equalZoom && title.equals(getTypeMarker(newZoom));
    }

    private String getTypeMarker(float newZoom){
        return newZoom >= ZOOM_LEVER_TEXT ? MARKER_TYPE_TEXT : MARKER_TYPE_ICON;
    }

    private BitmapDescriptor getIconMarker(Stop stop, float newZoom) {
        return newZoom < ZOOM_LEVER_TEXT ? BitmapDescriptorFactory.fromResource(R.drawable.bus_stop_marker) : getNewStopMarker(stop);
    }

    private BitmapDescriptor getNewStopMarker(Stop stop) {
        stopMarker.setText(stop.getName());
        return BitmapDescriptorFactory.fromBitmap(viewToBitmap(stopMarker));
    }

    private Bitmap viewToBitmap(View view){
        // Unspecified measure specs let the view take its natural size. Layout has to run before
        // draw, or the view has no bounds to draw into.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int measuredWidth = view.getMeasuredWidth();
        int measuredHeight = view.getMeasuredHeight();
        view.layout(0, 0, measuredWidth, measuredHeight);
        Bitmap b = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b;
    }

    public void removeStop(Stop stop){
        if (markerHashMap.containsKey(stop)) {
            // Only hides the marker and keeps it cached, so a later addMarker can show it again
            // without redrawing.
            markerHashMap.get(stop).setVisible(false);
        }
    }

    public void addCluster(Cluster<Stop> cluster){
        if(clusterMarkerHashMap.containsKey(cluster)){
            Marker cachedClusterMarker = clusterMarkerHashMap.get(cluster);
            // Unlike stop markers, a cluster marker is reused only at exactly the same zoom; any
            // zoom change redraws it.
            if(zoom == newZoom){
                cachedClusterMarker.setVisible(true);
                return;
            }else {
                cachedClusterMarker.remove();
            }
        }
        // Assumes the cluster has at least one stop; an empty cluster yields null here, and
        // getGuid would then throw.
        Stop clusterStop = getClusterStop(cluster);
        final String guid = clusterStop.getGuid();
        Marker clusterMarkerNew = googleMap.addMarker(new MarkerOptions()
                .position(cluster.getPosition())
                .title(CLUSTER_TITLE)
                .snippet(guid)
                .icon(getClusterIcon(cluster)));
        clusterMarkerHashMap.put(cluster, clusterMarkerNew);
        clusterHashMap.put(guid, cluster);
    }

    private Stop getClusterStop(Cluster<Stop> cluster) {
        Collection<Stop> stopCollection = cluster.getItems();
        Iterator<Stop> stopIterator = stopCollection.iterator();
        return stopIterator.hasNext() ? stopIterator.next() : null;
    }

    public void removeCluster(Cluster<Stop> cluster){
        if (clusterMarkerHashMap.containsKey(cluster)) {
            clusterMarkerHashMap.get(cluster).setVisible(false);
        }
    }

    private BitmapDescriptor getClusterIcon(Cluster<Stop> cluster) {
        int stopCount = cluster.getItems().size();
        // Fewer than 50 stops gives green, 50 to 169 gives yellow, and 170 or more gives red; for
        // example, 120 stops draws a yellow marker labelled 120.
        int markerRes = (stopCount < 50) ? R.drawable.marker_green : (stopCount >= 50 && stopCount < 170) ?
                R.drawable.marker_yellow : R.drawable.marker_red;
        clusterMarker.setBackgroundResource(markerRes);
        clusterMarker.setText(String.valueOf(stopCount));
        return BitmapDescriptorFactory.fromBitmap(viewToBitmap(clusterMarker));
    }

    public void removeAllStop() {
        // Stops are only hidden and stay cached, whereas removeAllCluster below takes cluster
        // markers off the map and drops them along with the guid lookup.
        hideAll(markerHashMap);
    }

    public void removeAllCluster() {
        clearMarker(clusterMarkerHashMap);
        clusterMarkerHashMap.clear();
        clusterHashMap.clear();
    }

    private void hideAll(HashMap<?, Marker> markerHashMap){
        for (Marker marker : markerHashMap.values()) {
            marker.setVisible(false);
        }
    }

    private void clearMarker(HashMap<?, Marker> markerHashMap){
        for (Marker marker : markerHashMap.values()) {
            marker.remove();
        }
    }

    public void setGoogleMap(GoogleMap googleMap){
        // Markers already cached stay on the map they were added to; only markers added later go
        // to this map.
        this.googleMap = googleMap;
    }

    public void clear(){
        // Each marker is removed from the map before its cache is emptied; clearing first would
        // lose the only references to them.
        clearMarker(markerHashMap);
        markerHashMap.clear();
        clearMarker(clusterMarkerHashMap);
        clusterMarkerHashMap.clear();
        clusterHashMap.clear();
    }

    public Cluster<Stop> getCluster(String guidStop){
        // Returns null when no added cluster had this guid as its first stop, or after
        // removeAllCluster or clear.
        return clusterHashMap.get(guidStop);
    }

    public void setZooms(float zoom, float newZoom){
        this.zoom = zoom;
        this.newZoom = newZoom;
    }

}
