/*
 * Builds the info-window view for map markers, sorting each marker into stop or vehicle by the
 * length of its snippet. A stop balloon is filled from the stop data looked up by the snippet. A
 * vehicle balloon takes its route from the fragment's routeList, using the marker title as the
 * index, then copies start, end, name and type name from the stored route data. One CustomBaloon
 * is reused for every marker and handed to the fragment as currentBaloon, so an info-window click
 * reads whatever was rendered last.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.content.Context;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import ru.GallaLix.ETransport.UI.VIew.CustomBaloon;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.exceptions.NotFoundException;
import ru.GallaLix.Interface.ETransportApp;

class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

	private final Context context;
	private final CustomBaloon customBaloon;
    final FragmentNewMap fragment;


    CustomInfoWindowAdapter(FragmentNewMap fragment, Context context) {
        this.fragment = fragment;
		this.context = context;
		this.customBaloon = new CustomBaloon(context);
        this.fragment.currentBaloon = customBaloon;
	}

	@Override
	public View getInfoWindow(Marker marker) {
					// Both renderers return a non-null view, so the whole info window is replaced
					// by the balloon rather than only its contents.
					return (isStopMarker(marker))?renderStop(marker):renderRoute(marker);
	}

	@Override
	public View getInfoContents(Marker marker) {
							return (isStopMarker(marker))?renderStop(marker):renderRoute(marker);
	}

	private	View renderStop(Marker marker) {
        ETransportApp.getInstance().trackGAEvent("ui_action",
                "click",
                String.format("%s_%s","LABEL_MAP_SHOW_INFO_WINDOW","STOP"));
		try {
			// If the stop is not found, the balloon keeps the stop it showed before and is still
			// returned.
			customBaloon.setStop((Stop) fragment.appData.getmStopData().getObject(marker.getSnippet()));
		} catch (NotFoundException e) {
			e.printStackTrace();
		}
		return customBaloon;
	}

	private	View renderRoute(Marker marker) {
        ETransportApp.getInstance().trackGAEvent("ui_action",
                "click",
                String.format("%s_%s","LABEL_MAP_SHOW_INFO_WINDOW","ROUTE"));
		View v = null;
		// The title holds the position in routeList that addTransportMarker assigned, so the two
		// must stay in step; a non-numeric title makes parseInt throw.
		Route route = fragment.routeList.get(Integer.parseInt(marker.getTitle()));
		try {
			Route storedRoute = (Route)fragment.appData.getmRouteData().getObject(route.getGuid());
            route.setStart(storedRoute.getStart());
            route.setEnd(storedRoute.getEnd());
            route.setName(storedRoute.getName());
			route.setTypeName(storedRoute.getTypeName());
            customBaloon.setRoute(route);
            v =  customBaloon;
		} catch (NotFoundException e) {
			e.printStackTrace();
			// An empty View is shown when the route is missing from stored data.
			v = new View(context);
		}
		return v;
	}

    private boolean isStopMarker(Marker marker){
        // Both kinds of marker carry a GUID snippet, so the split depends on stop GUIDs being
        // longer than 10 characters. An 11-character snippet counts as a stop and a 10-character
        // one as a vehicle.
        return (marker.getSnippet().length() > 10);
    }


}
