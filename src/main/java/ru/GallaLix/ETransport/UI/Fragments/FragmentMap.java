/*
 * Hosts one map implementation as a child fragment and forwards every IFragmentMap call to it. The
 * real map, FragmentNewMap, is chosen when CreateViews.isTrueMap allows it and no screen reader is
 * active. Otherwise FragmentMapProblemInfo is used, which ignores most calls. The root view and
 * the child are created once and kept across view re-creation. Any forwarding call made before the
 * first onCreateView finds fragmentMap null.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.UI.IFragmentMap;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;

public class FragmentMap extends FragmentWithTracker implements IFragmentMap {

    private IFragmentMap fragmentMap;
    private View rootView;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {


        // On a later onCreateView the cached root is returned again. It must first be detached
        // from its old parent, or the framework cannot attach it to the new container.
        if (rootView != null) {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        } else {
            rootView = new FrameLayout(getActivity());


            // create the map fragment and add it to the root view
            fragmentMap = (CreateViews.isTrueMap(getActivity()) && !screenReaderIsActive) ? new FragmentNewMap() : new FragmentMapProblemInfo();
            // The id gives the child transaction a container to place the map fragment in.
            rootView.setId(R.id.map);
            // commit() is asynchronous, so the child's own view may not exist yet when this method
            // returns.
            getChildFragmentManager().beginTransaction().add(rootView.getId(), (Fragment) fragmentMap).commit();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        // The child's onResume is called directly, in addition to this fragment's own.
        super.onResume();
        ((Fragment) fragmentMap).onResume();
    }

    @Override
    public void addTransportMarkers(List<Route> routeList) {
        // Each override from here on forwards its arguments unchanged. Under the placeholder most
        // of them do nothing.
        fragmentMap.addTransportMarkers(routeList);
    }

    @Override
    public void addStopMarker(Stop stop) {
        fragmentMap.addStopMarker(stop);
    }

    @Override
    public void addTransportMarker(Route route) {
        fragmentMap.addTransportMarker(route);
    }

    @Override
    public void addTransportMarker(Route route, boolean isBlocked) {
        fragmentMap.addTransportMarker(route, isBlocked);
    }

    @Override
    public void setVisibilityBus(final boolean visible) {
        fragmentMap.setVisibilityBus(visible);
    }

    @Override
    public void setVisibilityTram(final boolean visible) {
        fragmentMap.setVisibilityTram(visible);
    }

    @Override
    public void setVisibilityTroll(final boolean visible) {
        fragmentMap.setVisibilityTroll(visible);
    }

    @Override
    public void setVisibilityShuttle(final boolean visible) {
        fragmentMap.setVisibilityShuttle(visible);
    }

    @Override
    public void drawSegmentOfRoute(List<?> path) {
        fragmentMap.drawSegmentOfRoute(path);
    }

    @Override
    public void zoomPlus() {
        fragmentMap.zoomPlus();
    }

    @Override
    public void zoomMinus() {
        fragmentMap.zoomMinus();
    }

    @Override
    public void findMe() {
        fragmentMap.findMe();
    }

    @Override
    public void clearMap(boolean isClenMarkers) {
        fragmentMap.clearMap(isClenMarkers);
    }

    @Override
    public void setMapHeight(int heightPx) {
        fragmentMap.setMapHeight(heightPx);
    }

    @Override
    public void removeStopsMarkers() {
        fragmentMap.removeStopsMarkers();
    }

    @Override
    public void removeTransportMarkers() {
        fragmentMap.removeTransportMarkers();
    }

    @Override
    public void removeAllSegmentsOfPath() {
        fragmentMap.removeAllSegmentsOfPath();
    }

    @Override
    public void setPointForCenter(LatLng... points) {
        fragmentMap.setPointForCenter(points);
    }

    @Override
    public void normalCentred() {
        fragmentMap.normalCentred();
    }

    @Override
    public void shiftCentred() {
        fragmentMap.shiftCentred();
    }

    @Override
    public void disableGestures() {
        fragmentMap.disableGestures();
    }

    @Override
    public void enableGestures() {
        fragmentMap.enableGestures();
    }

    @Override
    public void setOnMarkerClickListener(FragmentNewMap.IOnMarkerClickListener mOnMarkerClickListener) {
        fragmentMap.setOnMarkerClickListener(mOnMarkerClickListener);
    }

    @Override
    public void setCameraUpdate(CameraUpdate cameraUpdate) {
        fragmentMap.setCameraUpdate(cameraUpdate);
    }

    @Override
    public GoogleMap getMap() {
        // This is null when the placeholder is in use, so callers must check it.
        return fragmentMap.getMap();
    }

    @Override
    public void setHidden(boolean b) {
        fragmentMap.setHidden(b);
    }

    @Override
    public boolean getHidden() {
        return fragmentMap.getHidden();
    }

    @Override
    public void setOnMapRefreshControl(IFragmentMap.OnMapRefreshControl onMapRefreshControl) {
        fragmentMap.setOnMapRefreshControl(onMapRefreshControl);
    }

    @Override
    public void stopRefreshControl() {
        fragmentMap.stopRefreshControl();
    }

    @Override
    public void showRefreshControl(boolean show) {
        fragmentMap.showRefreshControl(show);
    }

    @Override
    public void enableSearchInRage(boolean isEnable) {
        fragmentMap.enableSearchInRage(isEnable);
    }

    @Override
    public void initSearchInRange() {
        fragmentMap.initSearchInRange();
    }

    @Override
    public boolean isTruMap() {
        return fragmentMap.isTruMap();
    }

    @Override
    public void onUpdateCluster() {
        fragmentMap.onUpdateCluster();
    }

    public void setStopsZoomLevel(float zoomLevel) {
        // The placeholder's isTruMap returns false, so this guard prevents the FragmentNewMap cast
        // from failing on it.
        if (isTruMap()) {
            ((FragmentNewMap) fragmentMap).setStopsZoomLevel(zoomLevel);
        }
    }

    public void paralaxScroll() {
        // This uses the same guard as setStopsZoomLevel. With the placeholder it does nothing.
        if (isTruMap()) {
            ((FragmentNewMap) fragmentMap).paralaxScroll();
        }
    }
}
