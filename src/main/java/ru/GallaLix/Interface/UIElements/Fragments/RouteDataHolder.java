package ru.GallaLix.Interface.UIElements.Fragments;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import ru.GallaLix.ETransport.api.model.Stop;

/**
 * Carries one direction's stop list and path points from RouteDataReader to
 * FragmentRouteStops.setRouteData.
 */
final class RouteDataHolder {
    List<Stop> stopList;
    List<LatLng> pointList;
}
