package ru.GallaLix.Interface.UIElements.Fragments;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.UI.Fragments.BaseCombinationFragment;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.exceptions.NotFoundException;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.ETransportApp.AppData;
import ru.GallaLix.Interface.R;

/**
 * Home page of the stops and routes opened last (the history EData keeps, newest first), or the
 * no_history notice when both are empty.
 */
public class FragmentHistory extends BaseCombinationFragment {
    private final ArrayList<Stop> stopList = new ArrayList<Stop>();
    private final ArrayList<Route> routeList = new ArrayList<Route>();

    @Override
    public View createNotification(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        TextView notification = new TextView(getActivity());
        notification.setText(R.string.no_history);
        notification.setGravity(Gravity.CENTER);
        notification.setPadding(0, 40, 0, 40);
        return notification;
    }

    /**
     * Read again on every resume, since the history grows as stops and routes are opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppData appData = ETransportApp.getInstance().getAppData();
        if (appData != null) {
            stopList.clear();
            routeList.clear();
            // Guids that no longer resolve (another city's data) are skipped
            for (String guid : appData.getmStopData().getHistoryList()) {
                try {
                    stopList.add(appData.getmStopData().getObject(guid));
                } catch (NotFoundException e) {
                    e.printStackTrace();
                }
            }
            for (String guid : appData.getmRouteData().getHistoryList()) {
                try {
                    routeList.add(appData.getmRouteData().getObject(guid));
                } catch (NotFoundException e) {
                    e.printStackTrace();
                }
            }
            setContent(stopList, routeList);
        }
    }
}
