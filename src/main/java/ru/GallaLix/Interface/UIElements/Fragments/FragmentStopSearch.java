/*
 * Searches stops by filtering a StopListAdapter built over every stop in the app data. The hosting
 * activity receives selections and must implement OnStopSelectedListener. The result list starts
 * hidden. clearResult resets the filter and shows the no-result message.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ru.GallaLix.ETransport.UI.Fragments.SearchBaseFragment;
import ru.GallaLix.ETransport.UI.VIew.StopItemsLayout.OnStopSelectedListener;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.util.adapters.StopListAdapter;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.R;

public class FragmentStopSearch extends SearchBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initAdapter() {
        if (getActivity() != null) {
            // Copies all stops into a new list for the adapter.
            ArrayList<Stop> stopList = new ArrayList<Stop>(ETransportApp.getInstance().getAppData().getmStopData().getAllObjects());

	        adapter = new StopListAdapter(getActivity(), stopList);

	        ((StopListAdapter) adapter).setOnStopSelectedListener((OnStopSelectedListener) getActivity());

	        resultList.setAdapter(adapter);
	        resultList.setVisibility(View.GONE);
	    }
	}

    @Override
    public void clearResult(){
        if (adapter != null) {
            // An empty query resets the filter to the full list.
            adapter.getFilter().filter("");
            resultList.setVisibility(View.GONE);
            searchInfo.setVisibility(View.VISIBLE);
            searchTextInfo.setText(getString(R.string.no_result_for_search));
        }
    }
}
