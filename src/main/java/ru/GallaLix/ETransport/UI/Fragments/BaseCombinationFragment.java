/*
 * Builds a scrolling vertical list that shows either a stop list followed by a route list, or a
 * notification view supplied by a subclass when both lists are empty. onCreateView creates the
 * scroll view, the inner container and the two item layouts, and wires them to the selection
 * listeners taken from the activity. setContent then passes the data to the layouts and picks
 * which children the container holds. setContent, showNotification and hideNotification rely on
 * onCreateView having run first, because every view field is null until then.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.VIew.RouteItemsLayout;
import ru.GallaLix.ETransport.UI.VIew.StopItemsLayout;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

public abstract class BaseCombinationFragment extends FragmentEObjectBase {

    private View notification;
    private LinearLayout container;
    private StopItemsLayout stopContainer;
    private RouteItemsLayout routeContainer;

    public abstract View createNotification(final LayoutInflater inflater,
                                            final ViewGroup container,
                                            final Bundle savedInstanceState);

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container,
                                   final Bundle savedInstanceState) {

        EdgeEffectScrollView sv = new EdgeEffectScrollView(getActivity());

        this.container = new LinearLayout(getActivity());
        this.container.setOrientation(LinearLayout.VERTICAL);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        this.container.setLayoutParams(params);

        sv.addView(this.container);
        sv.setBackgroundResource(R.drawable.stream_background);
        // Here the parameter container, the framework parent, shadows the field. The notification
        // is only created at this point, so the list stays empty until setContent or one of the
        // show/hide methods fills it.
        notification = createNotification(inflater, container, savedInstanceState);

        final int indentTop = getResources().getDimensionPixelOffset(R.dimen.list_height_indent);

        stopContainer = new StopItemsLayout(getActivity());
        stopContainer.setPadding(0, indentTop, 0, 0);
        // onAttach in FragmentEObjectBase runs before onCreateView, so both listeners are already
        // assigned when they are passed on here.
        stopContainer.setOnStopSelectedListener(mOnStopSelectedListener);

        routeContainer = new RouteItemsLayout(getActivity());
        // The route layout is always the last child, so it alone gets bottom padding as well as
        // top padding.
        routeContainer.setPadding(0, indentTop, 0, indentTop);
        routeContainer.setOnRouteSelectedListener(mOnRouteSelectedListener);

        return sv;
    }

    public void setContent(List<Stop> stopList, List<Route> routeList) {
        setStopList(stopList);
        setRouteList(routeList);

        // Any non-empty list shows both layouts. For example, 0 stops and 2 routes still adds the
        // empty stop layout above the routes.
        if (stopList.size() > 0 || routeList.size() > 0)
            hideNotification();
        else
            showNotification();
    }

    private void setStopList(final List<Stop> stopList) {
        stopContainer.setStopList(stopList);
    }

    private void setRouteList(final List<Route> routeList) {
        routeContainer.setRouteList(routeList);
    }

    public void hideNotification() {
        // A view can have only one parent, and adding a child that is still attached throws
        // IllegalStateException. Clearing first lets these methods be called repeatedly in any
        // order.
        container.removeAllViews();

        container.addView(stopContainer);
        container.addView(routeContainer);
    }

    public void showNotification() {
        container.removeAllViews();

        container.addView(notification);
    }

}
