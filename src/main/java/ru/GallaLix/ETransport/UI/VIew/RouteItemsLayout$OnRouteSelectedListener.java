package ru.GallaLix.ETransport.UI.VIew;

import ru.GallaLix.ETransport.api.model.Route;

/**
 * Callback for a tapped route row; gets the Route bound to that row.
 */
public interface RouteItemsLayout$OnRouteSelectedListener {
    public void onRouteSelected(Route route);
}
