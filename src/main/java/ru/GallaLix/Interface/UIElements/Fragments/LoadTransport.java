/*
 * Loads live vehicle positions for one route through DataLoader and shows them on the map of the
 * FragmentRouteStops that created it. The result is handled on the UI thread: a success replaces
 * all vehicle markers, a failure shows a short toast with the load error or a long one when
 * offline. Refresh indicators are then stopped and the task cancels itself, which the fragment
 * reads through isCancelled as the sign that the loader has finished.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.content.Context;
import android.widget.Toast;

import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.DataLoader;
import ru.GallaLix.ETransport.api.server.ResponseRouteList;
import ru.GallaLix.Interface.R;

class LoadTransport extends DataLoader {
    final FragmentRouteStops fragment;

    public LoadTransport(FragmentRouteStops fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onPostExecute(final ResponseRouteList responseRouteList) {
        // Skipped when the fragment has no activity, as the toasts and map need one.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (responseRouteList.getStatusCode() == BaseResponse.SC_OK) {

                        // Old markers are removed first, so the map never shows positions from two
                        // loads together.
                        fragment.getFragmentMap().removeTransportMarkers();
                        fragment.getFragmentMap().addTransportMarkers(responseRouteList.getRouteList());

                    } else {
                        if (!responseRouteList.isOffline()) {
                            Toast.makeText(fragment.getActivity(), responseRouteList.getErrorLoad().getMessage()
                                    , Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.internet_is_unavailable),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    fragment.pullToRefreshComplete();
                    fragment.getFragmentMap().stopRefreshControl();
                    // Marks this loader as done, so the next startLoadRoute creates a new one
                    // instead of treating it as still running.
                    cancel(true);
                }
            });
        }
    }
}
