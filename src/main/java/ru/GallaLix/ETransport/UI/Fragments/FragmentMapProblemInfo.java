/*
 * Stands in for the map by showing a "map unavailable" layout when FragmentMap decides the real
 * map cannot be used. Only setMapHeight has a visible effect. Every other IFragmentMap method is a
 * no-op or returns a fixed value: null from getMap, and false from getHidden and isTruMap. Because
 * of this, callers can drive it through the same interface without checking which implementation
 * they hold.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.IFragmentMap;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;

public class FragmentMapProblemInfo extends FragmentWithTracker implements IFragmentMap {

    private View content;
    private int mapH = 0;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {


        // Inflating with a null parent means the layout params of the layout's root element are
        // not applied.
        final View root = inflater.inflate(R.layout.fragment_map_broken, null);
        content = root.findViewById(R.id.layout_map_broken_content);

        // With a screen reader on, these three views are marked as not important for
        // accessibility, so the reader skips them. Each id must be a descendant of content,
        // because lookup starts there.
        if (screenReaderIsActive) {
            disableAccessibility(R.id.layout_map_broken);
            disableAccessibility(R.id.layout_map_action_bar);
            disableAccessibility(R.id.broken_map_text_layout);
        }
        return root;
    }

    private void disableAccessibility(int viewId) {
        View v = content.findViewById(viewId);
        ViewCompat.setImportantForAccessibility(v, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The marker, visibility, drawing, camera, gesture and refresh calls below have empty bodies.
     * They are accepted and ignored.
     */
    @Override
    public void addTransportMarkers(List<Route> routeList) {

    }

    @Override
    public void addStopMarker(Stop stop) {

    }

    @Override
    public void addTransportMarker(Route route) {

    }

    @Override
    public void addTransportMarker(Route route, boolean isBlocked) {

    }

    @Override
    public void setVisibilityBus(boolean visible) {

    }

    @Override
    public void setVisibilityTram(boolean visible) {

    }

    @Override
    public void setVisibilityTroll(boolean visible) {

    }

    @Override
    public void setVisibilityShuttle(boolean visible) {

    }

    @Override
    public void drawSegmentOfRoute(List<?> path) {

    }

    @Override
    public void zoomPlus() {

    }

    @Override
    public void zoomMinus() {

    }

    @Override
    public void findMe() {

    }

    @Override
    public void clearMap(boolean isClenMarkers) {

    }

    @Override
    public void setMapHeight(int heightPx) {
        // content gets a full width and a height of heightPx pixels. For example,
        // setMapHeight(300) makes it 300 px tall. This assumes the parent of content is a
        // LinearLayout, since that is the type of params created here.
        this.mapH = heightPx;
        content.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                this.mapH));
    }

    @Override
    public void removeStopsMarkers() {

    }

    @Override
    public void removeTransportMarkers() {

    }

    @Override
    public void removeAllSegmentsOfPath() {

    }

    @Override
    public void setPointForCenter(LatLng... points) {

    }

    @Override
    public void normalCentred() {

    }

    @Override
    public void shiftCentred() {

    }

    @Override
    public void disableGestures() {

    }

    @Override
    public void enableGestures() {

    }

    @Override
    public void setOnMarkerClickListener(FragmentNewMap.IOnMarkerClickListener mOnMarkerClickListener) {

    }

    @Override
    public void setCameraUpdate(CameraUpdate cameraUpdate) {

    }

    @Override
    public GoogleMap getMap() {
        // There is no GoogleMap here, so any caller of getMap must handle null.
        return null;
    }

    @Override
    public void setHidden(boolean b) {

    }

    @Override
    public boolean getHidden() {
        return false;
    }

    @Override
    public void setOnMapRefreshControl(IFragmentMap.OnMapRefreshControl onMapRefreshControl) {

    }

    @Override
    public void stopRefreshControl() {

    }

    @Override
    public void showRefreshControl(boolean show) {

    }

    @Override
    public void enableSearchInRage(boolean isEnable) {

    }

    @Override
    public void initSearchInRange() {

    }

    @Override
    public boolean isTruMap() {
        // Returning false is what makes FragmentMap skip its FragmentNewMap-only calls.
        return false;
    }

    @Override
    public void onUpdateCluster() {

    }
}
