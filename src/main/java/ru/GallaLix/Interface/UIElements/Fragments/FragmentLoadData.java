package ru.GallaLix.Interface.UIElements.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;

/**
 * Progress screen shown while the city's data is read through ETransportApp. When it is read the
 * listener is told and the screen goes away: back to the screen under it, or, after a change of
 * city, home, since the screens under it show the old city.
 */
public class FragmentLoadData extends FragmentWithTracker implements ETransportApp.OnDataReadListener {
    private static final String KEEP_SCREEN_KEY = "KEEP_SCREEN_KEY";

    private OnDataUpdatedListener updatedListener;

    public interface OnDataUpdatedListener {
        void onDataUpdated();
    }

    /**
     * @param keepScreen true to go back to the screen under this one when the data is read, false to
     *                   go home
     */
    public static FragmentLoadData newInstance(boolean keepScreen) {
        FragmentLoadData fragment = new FragmentLoadData();
        Bundle args = new Bundle();
        args.putBoolean(KEEP_SCREEN_KEY, keepScreen);
        fragment.setArguments(args);
        return fragment;
    }

    public void setUpdatedListener(OnDataUpdatedListener listener) {
        updatedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return CreateViews.getVerticalProgressLayout(getActivity(), getString(R.string.loading_info_txt));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is set before the read starts, so the callback cannot be missed
        ETransportApp app = ETransportApp.getInstance();
        app.setOnDataReadListener(this);
        app.readApplicationData();
    }

    @Override
    public void onDataRead() {
        ETransportApp.getInstance().setOnDataReadListener(null);
        if (updatedListener != null) {
            updatedListener.onDataUpdated();
        }
        MainFragmentActivity activity = (MainFragmentActivity) getActivity();
        if (activity != null) {
            if (getArguments().getBoolean(KEEP_SCREEN_KEY)) {
                getFragmentManager().popBackStack();
            } else {
                activity.reloadState();
            }
        }
    }
}
