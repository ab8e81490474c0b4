package ru.GallaLix.ETransport.UI.MapUtils;

import android.content.Context;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.Cluster;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ru.GallaLix.ETransport.api.model.Stop;

/**
 * Groups all stops of the city by the camera's zoom and draws them through EMarkerManager: stops
 * that lie within one square of CELL_SIZE on screen form one cluster marker, unless there are at
 * most MIN_CLUSTER_SIZE of them, which are shown one by one. It takes the map's marker clicks: a
 * tap on a cluster zooms in on its stops, any other tap goes to the listener.
 */
public class ETClusterManager implements GoogleMap.OnMarkerClickListener {

    /**
     * Side of a cluster square, in dp of the map at the camera's zoom.
     */
    private static final double CELL_SIZE = 100;
    private static final int MIN_CLUSTER_SIZE = 4;
    /**
     * Width of the whole world in dp at zoom 0.
     */
    private static final double WORLD_SIZE = 256;
    private static final int CLUSTER_ZOOM_PADDING = 30;

    private GoogleMap googleMap;
    private final List<Stop> stops;
    private final EMarkerManager markerManager;
    private GoogleMap.OnMarkerClickListener markerClickListener;

    private boolean isClustering = false;
    /**
     * Zoom of the clusters drawn last, -1 before the first.
     */
    private float zoom = -1;
    private final Set<Stop> shownStops = new HashSet<Stop>();
    private final Set<Cluster<Stop>> shownClusters = new HashSet<Cluster<Stop>>();

    public ETClusterManager(Context context, GoogleMap googleMap, List<Stop> stops) {
        this.googleMap = googleMap;
        this.stops = stops;
        markerManager = new EMarkerManager(context, googleMap);
        googleMap.setOnMarkerClickListener(this);
    }

    public void setMarkerClickListener(GoogleMap.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * True when the given stops are the ones this manager already holds, so it can be kept; false
     * when it must be built again for them.
     */
    public boolean needUpdateData(List<Stop> stops) {
        return this.stops == stops;
    }

    public void setGoogleMap(GoogleMap googleMap) {
        this.googleMap = googleMap;
        markerManager.setGoogleMap(googleMap);
    }

    public boolean isClustering() {
        return isClustering;
    }

    /**
     * Groups the stops at the camera's zoom now and shows the result.
     */
    public void cluster() {
        isClustering = true;
        float newZoom = googleMap.getCameraPosition().zoom;
        markerManager.setZooms(zoom, newZoom);

        Set<Stop> newStops = new HashSet<Stop>();
        Set<Cluster<Stop>> newClusters = new HashSet<Cluster<Stop>>();
        for (List<Stop> cell : groupByCell(newZoom).values()) {
            if (cell.size() > MIN_CLUSTER_SIZE) {
                newClusters.add(new StopCluster(cell));
            } else {
                newStops.addAll(cell);
            }
        }

        // What is no longer shown is hidden, and kept by the marker manager for later
        for (Stop stop : shownStops) {
            if (!newStops.contains(stop)) {
                markerManager.removeStop(stop);
            }
        }
        for (Cluster<Stop> cluster : shownClusters) {
            if (!newClusters.contains(cluster)) {
                markerManager.removeCluster(cluster);
            }
        }
        for (Stop stop : newStops) {
            markerManager.addMarker(stop);
        }
        for (Cluster<Stop> cluster : newClusters) {
            markerManager.addCluster(cluster);
        }

        shownStops.clear();
        shownStops.addAll(newStops);
        shownClusters.clear();
        shownClusters.addAll(newClusters);
        zoom = newZoom;
    }

    /**
     * Hides every stop and cluster this manager drew, until cluster is called again.
     */
    public void discardClustering() {
        isClustering = false;
        markerManager.removeAllStop();
        markerManager.removeAllCluster();
        shownStops.clear();
        shownClusters.clear();
        zoom = -1;
    }

    /**
     * The grouping changes only with the zoom.
     */
    public void onCameraChange(CameraPosition cameraPosition) {
        if (isClustering && cameraPosition.zoom != zoom) {
            cluster();
        }
    }

    /**
     * Removes every marker of this manager from the map.
     */
    public void clear() {
        isClustering = false;
        markerManager.clear();
        shownStops.clear();
        shownClusters.clear();
        zoom = -1;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (EMarkerManager.CLUSTER_TITLE.equals(marker.getTitle())) {
            Cluster<Stop> cluster = markerManager.getCluster(marker.getSnippet());
            if (cluster != null) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Stop stop : cluster.getItems()) {
                    builder.include(stop.getPosition());
                }
                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), CLUSTER_ZOOM_PADDING));
                return true;
            }
        }
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /**
     * Stops by the square of the Mercator world map they fall in at the given zoom, in the order
     * of the stop list.
     */
    private Map<String, List<Stop>> groupByCell(float zoom) {
        double worldSize = WORLD_SIZE * Math.pow(2, zoom);
        Map<String, List<Stop>> cells = new LinkedHashMap<String, List<Stop>>();
        for (Stop stop : stops) {
            double x = (stop.getLongitude() / 360 + 0.5) * worldSize;
            double sinY = Math.sin(Math.toRadians(stop.getLatitude()));
            double y = (0.5 - Math.log((1 + sinY) / (1 - sinY)) / (4 * Math.PI)) * worldSize;
            String key = (long) Math.floor(x / CELL_SIZE) + ":" + (long) Math.floor(y / CELL_SIZE);
            List<Stop> cell = cells.get(key);
            if (cell == null) {
                cell = new ArrayList<Stop>();
                cells.put(key, cell);
            }
            cell.add(stop);
        }
        return cells;
    }

    /**
     * Stops of one square, shown at their mean position. Two clusters of the same stops are equal,
     * so the marker manager can show its cached marker again.
     */
    private static final class StopCluster implements Cluster<Stop> {
        private final List<Stop> items;
        private final LatLng position;

        StopCluster(List<Stop> items) {
            this.items = items;
            double latitude = 0;
            double longitude = 0;
            for (Stop stop : items) {
                latitude += stop.getLatitude();
                longitude += stop.getLongitude();
            }
            position = new LatLng(latitude / items.size(), longitude / items.size());
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<Stop> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof StopCluster && items.equals(((StopCluster) o).items);
        }

        @Override
        public int hashCode() {
            return items.hashCode();
        }
    }
}
