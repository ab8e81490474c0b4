/*
 * Lists the user's favourite stops and routes, rebuilt from the app data every time the fragment
 * resumes. Both favourite lists hold guids, which are resolved to Stop and Route objects through
 * the matching data store. When both guid lists are empty, the notification view from
 * createNotification is shown; otherwise it is hidden. Either way, the resolved lists go to
 * setContent.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.UI.Fragments.BaseCombinationFragment;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.exceptions.NotFoundException;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.ETransportApp.AppData;
import ru.GallaLix.Interface.R;

public class FragmentFavorite extends BaseCombinationFragment
{
	private AppData appData;
	private final ArrayList<Stop> stopList = new ArrayList<Stop>();
	private final ArrayList<Route> routeList = new ArrayList<Route>();

	@Override
	public View createNotification( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.no_such_route, null );
	}

	@Override
	public void onActivityCreated( final Bundle savedInstanceState )
	{
		super.onActivityCreated( savedInstanceState );
	}

	@Override
	public void onResume()
	{
		super.onResume();
		appData = ETransportApp.getInstance().getAppData();
		if( appData != null )
		{
			// Clears what the previous resume loaded, so favourites are not added twice.
			stopList.removeAll( stopList );
			routeList.removeAll( routeList );
			List<String> stopFavourites = appData.getmStopData().getFavouriteList();
			List<String> routeFavourites = appData.getmRouteData().getFavouriteList();
			// Decided on guid counts, not resolved objects, so favourites that all fail to resolve
			// still hide the notification and show empty content.
			if( stopFavourites.size() <= 0 && routeFavourites.size() <= 0 )
			{
				showNotification();
			}
			else
			{
				for( String guid : stopFavourites )
				{
					try
					{
						Stop stop = appData.getmStopData().getObject( guid );
						stopList.add( stop );
					}
					catch( NotFoundException e )
					{
						// A guid that no longer resolves is printed and skipped, so the shown list
						// can be shorter than the favourite list.
						e.printStackTrace();
					}
				}

				for( String guid : routeFavourites )
				{
					try
					{
						Route route = appData.getmRouteData().getObject( guid );
						routeList.add( route );
					}
					catch( NotFoundException e )
					{
						e.printStackTrace();
					}
				}
				hideNotification();
			}
			setContent( stopList, routeList );
		}
	}
}
