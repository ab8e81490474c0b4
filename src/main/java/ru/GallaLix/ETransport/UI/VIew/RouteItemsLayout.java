/*
 * Keeps a vertical list of route rows, each followed by a divider, and passes the route of a
 * tapped row to a listener. Every added row goes into allContent. Rows with a type code from 0 to
 * 3 also go into one of four per-type lists, so the show and hide methods can filter the list by
 * transport type without rebuilding it. An optional time-update header view can sit above the
 * rows. The item lists mirror the child views, so clearing has to go through removeAllViews, which
 * empties both.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.Route;

public class RouteItemsLayout extends BaseItemsLayout implements View.OnClickListener {

    /**
     * The per-type lists hold the same RouteListItem objects as allContent and serve only the type
     * show and hide methods.
     */
    private final List<RouteListItem> busList = new ArrayList<RouteListItem>();
    private final List<RouteListItem> tramList = new ArrayList<RouteListItem>();
    private final List<RouteListItem> trollList = new ArrayList<RouteListItem>();
    private final List<RouteListItem> shuttleList = new ArrayList<RouteListItem>();
    /**
     * Holds every row in the order it was added, including types outside 0 to 3, so get(index)
     * counts routes only and never dividers or the header.
     */
    private final List<RouteListItem> allContent = new ArrayList<RouteListItem>();

    private OnRouteSelectedListener onRouteSelectedListener;

    private final boolean enableDrag;

    private View timeUpdate;

    public RouteItemsLayout(Context context, boolean enableDrag) {
        super(context);
        this.enableDrag = enableDrag;
        super.setOrientation(LinearLayout.VERTICAL);

        setBackgroundResource(R.drawable.content_background);
        setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.padding_l));
    }

    public RouteItemsLayout(Context context) {
        this(context, false);
    }

    public void setRoute(Route route) {
        setRoute(route, true);
    }

    /**
     * When visible is false, the row is added but hidden with GONE, so it takes no space until the
     * matching show method runs.
     */
    public void setRoute(Route route, boolean visible) {
        RouteListItem routeListItem = new RouteListItem(getContext());

        routeListItem.setOnClickListener(this);
        routeListItem.setRoute(route);

        if (!visible) {
            routeListItem.hide();
        }

        // Route type codes: 0 tram, 1 trolleybus, 2 bus, 3 shuttle
        switch (route.getType()) {
            case 2:
                busList.add(routeListItem);
                break;
            case 0:
                tramList.add(routeListItem);
                break;
            case 1:
                trollList.add(routeListItem);
                break;
            case 3:
                shuttleList.add(routeListItem);
                break;
        }
        // A route with any other type code skips the per-type lists, so no show or hide method
        // reaches it, but it is still listed here.
        allContent.add(routeListItem);

        addView(routeListItem.getView());
        // Each route adds two children, its row and a divider.
        addView(getDivider());
    }

    public void setRouteList(List<Route> routes) {
        // Clears the views and the item lists first, so a repeat call replaces the content instead
        // of appending to it.
        removeAllViews();

        for (Route route : routes) {
            setRoute(route);
        }

        if (routes.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();

        // Passing a list to its own removeAll empties it.
        busList.removeAll(busList);
        tramList.removeAll(tramList);
        trollList.removeAll(trollList);
        shuttleList.removeAll(shuttleList);
        allContent.removeAll(allContent);
    }

    public void showBus() {
        showListItem(busList);
    }

    public void hideBus() {
        hideListItem(busList);
    }

    public void showTram() {
        showListItem(tramList);
    }

    public void hideTram() {
        hideListItem(tramList);
    }

    public void showTroll() {
        showListItem(trollList);
    }

    public void hideTroll() {
        hideListItem(trollList);
    }

    public void showShuttle() {
        showListItem(shuttleList);
    }

    public void hideShuttle() {
        hideListItem(shuttleList);
    }

    public void addTimeUpdate(View timeUpdate) {
        // Removing any earlier header first keeps at most one, and index 0 puts it above the rows.
        removeTimeUpdate();
        this.timeUpdate = timeUpdate;
        addView(timeUpdate, 0, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void removeTimeUpdate() {
        if (timeUpdate != null) {
            removeView(timeUpdate);
        }
        timeUpdate = null;
    }

    private void hideListItem(List<RouteListItem> items) {
        for (RouteListItem item : items) {
            item.hide();
        }
    }

    private void showListItem(List<RouteListItem> items) {
        for (RouteListItem item : items) {
            item.show();
        }
    }

    /**
     * The index follows the order in which routes were added: get(1) is the second route, although
     * its row is the third child view.
     */
    public RouteListItem get(int index) {
        return allContent.get(index);
    }

    @Override
    public void onClick(View v) {
        // RouteListItem.setOnClickListener set the tag to the row object, so the cast recovers the
        // item rather than the view.
        RouteListItem item = (RouteListItem) v.getTag();
        Route route = item.getRoute();

        if (onRouteSelectedListener != null) {
            onRouteSelectedListener.onRouteSelected(route);
        }
    }

    public void setOnRouteSelectedListener(OnRouteSelectedListener onRouteSelectedListener) {
        this.onRouteSelectedListener = onRouteSelectedListener;
    }

    public interface OnRouteSelectedListener {
        public void onRouteSelected(Route route);
    }
}
