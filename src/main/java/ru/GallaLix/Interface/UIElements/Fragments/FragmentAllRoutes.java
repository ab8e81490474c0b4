/*
 * Shows every route serving one stop in a scrolling list. The list view is built once and reused
 * by later onCreateView calls. The stop is set through getInstace or setSelectedStop before the
 * view is created, and it survives recreation in the saved-state bundle under SAVED_STOP_KEY.
 * createList feeds the routes of four categories of that stop into one RouteItemsLayout, whose
 * route selections go to mOnRouteSelectedListener.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.GallaLix.ETransport.UI.Fragments.FragmentEObjectBase;
import ru.GallaLix.ETransport.UI.VIew.RouteItemsLayout;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.util.Constants;

import uk.co.androidalliance.edgeeffectoverride.EdgeEffectScrollView;

public class FragmentAllRoutes extends FragmentEObjectBase
{
	private RouteItemsLayout routeItemsLayout;
	private EdgeEffectScrollView scrollView;
	private Stop selectedStop;
    
	
	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
        // Restores the stop after recreation, when this new instance never went through the
        // factory's setter.
        if( savedInstanceState != null )
        {

            selectedStop = savedInstanceState.getParcelable( "SAVED_STOP_KEY" );
        }

        // The cached scroll view may still be attached to its old parent (the fragment manager
        // takes it out when the view is destroyed). It must be detached before being returned, or
        // adding it to the new container throws.
        if( scrollView != null )
        {
            if( scrollView.getParent() != null )
            {
                ((ViewGroup)scrollView.getParent()).removeView( scrollView );
            }
        }
        else
        {
			// First creation only: the scroll view and route layout are built and filled here.
			// Later calls return the same filled view without rebuilding it.
			log( "onCreateView" );


			FragmentActivity context = getActivity();
	        scrollView = new EdgeEffectScrollView( context );
	        routeItemsLayout = new RouteItemsLayout( context );
	        routeItemsLayout.setOnRouteSelectedListener( mOnRouteSelectedListener );
	        scrollView.addView( routeItemsLayout );
			scrollView.setBackgroundResource( 2131296256 );
			// Needs selectedStop to be set already, either from the factory or from saved state,
			// and to return non-null arrays for every category.
			createList();
        }

		return scrollView;
	}

	@Override
	public void onActivityCreated( final Bundle savedInstanceState )
	{
		log( "onActivityCreated" );
		super.onActivityCreated( savedInstanceState );
	}

	public void setSelectedStop( final Stop stop )
	{
        log( String.format( "setSelectedStop || name: %s  guid: %s", stop.getName(), stop.getGuid() ) );
		selectedStop = stop;
	}

	@Override
	public void log( final String message )
	{
		if( Constants.isDebugMode )
		{
			Log.d( "TAG_ET", "from: ALL_TRANSPORT_LIST || " + message );
		}
	}

	/**
	 * Fills the layout with every route type of the selected stop.
	 */
	private void createList()
	{
		log( "createList" );
		setOneTypeRoute( selectedStop.getAvtb() );
		setOneTypeRoute( selectedStop.getShuttle() );
		setOneTypeRoute( selectedStop.getTram() );
		setOneTypeRoute( selectedStop.getTroll() );

	}

	/**
	 * Adds each route of one category in array order; an empty array adds nothing.
	 */
	private void setOneTypeRoute( final Route[] routeArray )
	{
		for( int i = 0; i < routeArray.length; i++ )
		{
			routeItemsLayout.setRoute( routeArray[i] );
		}
	}

    @Override
    public void onSaveInstanceState( final Bundle outState )
    {
        // Uses the same key that onCreateView reads, so changing one without the other loses the
        // stop on recreation.
        outState.putParcelable( "SAVED_STOP_KEY", selectedStop );
        super.onSaveInstanceState( outState );
    }

    /**
     * Creates the fragment and sets its stop; that stop is what onSaveInstanceState later stores.
     */
    public static FragmentAllRoutes getInstace( final Stop stop )
	{
        FragmentAllRoutes fragment = new FragmentAllRoutes();
		fragment.setSelectedStop( stop );
        return fragment;
	}
}
