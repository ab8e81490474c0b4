/*
 * Search page for routes that fills its result list with every route the application holds and
 * reports a chosen route to the hosting activity. The list stays hidden until the base search
 * class shows results; clearResult resets the filter and shows the list together with the route
 * hint.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.GallaLix.ETransport.UI.Fragments.SearchBaseFragment;
import ru.GallaLix.ETransport.UI.VIew.RouteItemsLayout;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.util.adapters.RouteListAdapter;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.R;

public class FragmentRouteSearch extends SearchBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAdapter() {
        if (getActivity() != null) {
            // A new ArrayList is built from the route collection so that the adapter works with
            // its own list.
            ArrayList<Route> itemsArrayList = new ArrayList<>(ETransportApp.getInstance().getAppData()
                    .getmRouteData()
                    .getAllObjects());
            adapter = new RouteListAdapter(getActivity(), itemsArrayList);
            ((RouteListAdapter) adapter).setOnRouteSelectedListener((RouteItemsLayout.OnRouteSelectedListener) getActivity());
            resultList.setAdapter(adapter);
            // Results stay hidden until a search or clearResult makes them visible.
            resultList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void clearResult() {
        // Does nothing before initAdapter has created the adapter, which it skips when there is no
        // activity.
        if (adapter != null) {
            adapter.getFilter().filter("");
            resultList.setVisibility(View.VISIBLE);
            searchInfo.setVisibility(View.GONE);
            searchTextInfo.setText(getString(R.string.search_route_hint));
        }
    }
}
