/*
 * Shows one transit route as a pager of one or two stop lists, forward and, when the database has
 * backward stops, backward, each a FragmentRouteStops over a shared map. On creation it restores
 * or receives the route, builds the child list, records the route in history and logs analytics.
 * Once the activity exists, a RouteDataReader reads each direction's stops and path from the
 * database in the background and hands them to the children by list index. The favourite toggle in
 * the action bar keeps the in-memory route data and the persisted OpenSettings lists in step.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.view.Gravity;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithFavoriteMenu;
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.api.model.EData;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.api.model.data.DataBaseAdapter;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;

public class FragmentRoute extends FragmentWithFavoriteMenu {

    /**
     * Set by newInstance or restored from the saved bundle; every other method reads it, so it
     * must be non-null before initContent goes past its first step.
     */
    Route mRoute;
    /**
     * backwardFragment stays null when the route has no backward path; RouteDataReader and the map
     * callbacks use that null as the one-direction signal.
     */
    FragmentRouteStops backwardFragment, forwardFragment;
    /**
     * Forward fragment first, then backward if present; RouteDataReader relies on this order to
     * match its results to pages by index.
     */
    List<FragmentWithTracker> fragmentList;
    EData<Stop> stopEData;
    private OpenSettings openSettings;
    private RouteDataReader mRouteDataReader;
    private EData<Route> mRouteData;


    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restoring before anything else matters because the steps below read mRoute.
            mRoute = savedInstanceState.getParcelable("SAVED_ROUTE_KEY");
        }
        stopEData = ETransportApp.getInstance().getAppData().getmStopData();
        setHasOptionsMenu(true);
        // Created before addRouteToHistory, which writes the history through it.
        openSettings = new OpenSettings(getActivity());
        // The backward check runs a synchronous database count on the calling thread.
        setupFragmentList(isHasBackwardPath());
        setFragmentList(fragmentList);
        addRouteToHistory();
        trackOpenRoute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reading starts only after initContent has built fragmentList and backwardFragment, which
        // the reader uses to decide how many directions to read and where to put them.
        startReadData();
    }

    private void startReadData() {
        // A previous reader is stopped first so that only one reader can deliver results to the
        // child fragments.
        if (mRouteDataReader != null) {
            AsyncTaskUtils.stopAsyncTask(mRouteDataReader);
        }
        mRouteDataReader = new RouteDataReader(this);
        AsyncTaskUtils.executeAsyncTask(mRouteDataReader);
    }

    private void setupFragmentList(boolean isHasBackwardPath) {
        String[] titles;
        if (isHasBackwardPath) {
            // Titles are chosen to match the number of pages added below: two for forward and
            // backward, one for forward only.
            titles = getResources().getStringArray(R.array.word_frwd_backw);
        } else {
            titles = getResources().getStringArray(R.array.word_only_forward);
        }
        setTitles(titles);
        fragmentList = new ArrayList<>();
        forwardFragment = FragmentRouteStops.newInstance(mRoute, FragmentRouteStops.FORWARD_PATH);
        // Both children report map hide events back here, where onHideMap and onShowMap keep both
        // lists in step.
        forwardFragment.setOnHideMapListener(this);
        fragmentList.add(forwardFragment);
        if (isHasBackwardPath) {
            backwardFragment = FragmentRouteStops.newInstance(mRoute, FragmentRouteStops.BACKWARD_PATH);
            backwardFragment.setOnHideMapListener(this);
            fragmentList.add(backwardFragment);
        }
    }

    private boolean isHasBackwardPath() {
        DataBaseAdapter dbAdapter = DataBaseAdapter.getInstance(getActivity());
        dbAdapter.open();
        // True when at least one backward stop is stored for the route's GUID, for example a count
        // of 3 gives two pages and 0 gives one.
        boolean isHasBachwardPath = dbAdapter.getCountOfBackwardStops(mRoute.getGuid()) > 0;
        dbAdapter.close();
        return isHasBachwardPath;
    }

    private void trackOpenRoute() {
        // With name "12" and type name "Bus" this gives "name: 12 Bus", and the GA label becomes
        // "name: 12 Bus direction: A - B" for start A and end B.
        String routeFullName = String.format("name: %s %s", mRoute.getName(), mRoute.getTypeName());
        trackGAEvent("select_action", "ATION_SELECT_ROUTE", String.format
                ("%s direction: %s - %s", routeFullName, mRoute.getStart(), mRoute.getEnd()));
        trackOpenPageMix("Route", routeFullName);
        trackOpenPageFlurry("Route", routeFullName);
    }

    private void addRouteToHistory() {
        ETransportApp etApp = ETransportApp.getInstance();
        if (etApp != null) {
            // The same route data object is then asked for its whole history list, which is
            // persisted through OpenSettings.
            etApp.getAppData().getmRouteData().addToHistory((mRoute));
            openSettings.setHistoryRoute(etApp.getAppData().getmRouteData()
                    .getHistoryList());
        }
    }

    @Override
    public void onResume() {
        trackOpenPageGA("RouteFragmentActivity");
        // Fetched on every resume so that the favourite checks and toggles use the application's
        // current route data.
        mRouteData = ETransportApp.getInstance().getAppData().getmRouteData();
        setupActionBar();
        updateMenuItems();
        updateCurrentFragment();
        clearMapIfReplaced();
        // An AsyncTask instance can run only once, so a reader that was cancelled, for example by
        // onPause, is replaced with a new one instead of restarted.
        if (mRouteDataReader != null && mRouteDataReader.isCancelled()) {
            startReadData();
        }
        super.onResume();
    }

    private void setupActionBar() {
        defoultLogo();
        setLogo(CreateViews.getImageTransportPage(mRoute.getType()));
        // The route name is bold and the type name lowercased, so name "12" and type "Bus" show as
        // bold 12 followed by "bus".
        setTitle(Html.fromHtml(String.format("<b>%s</b> %s", mRoute.getName(),
                mRoute.getTypeName().toLowerCase())));
        setSubTitle(mRoute.getStart() + " - " + mRoute.getEnd());

    }

    private void clearMapIfReplaced() {
        // When the page has been replaced, the map is cleared once through the forward child and
        // both children are flagged, so their own onResume redraws stops and paths.
        if (isReplaсed) {
            forwardFragment.clearMap();
            forwardFragment.setReplased();
            if (backwardFragment != null) {
                backwardFragment.setReplased();
            }
        }
    }

    private void updateCurrentFragment() {
        // Posted to the view's queue so it runs after onResume returns; by then the fragment may
        // be detached, hence the null check on the activity.
        getView().post(new Runnable() {
            @Override
            public void run() {
                MainFragmentActivity mainFragmentActivity = (MainFragmentActivity) getCustomActivity();
                if (mainFragmentActivity != null) {
                    mainFragmentActivity.setCurrentFragment(FragmentRoute.this);
                }
            }
        });
    }

    private void updateMenuItems() {
        ActionBar.LayoutParams layoutParams = getMenuLayoutParams();
        // The icon reflects whether the route is a favourite at the moment the menu is rebuilt.
        ImageView imageMenuItem = createFavoriteMenuItem(isFavoriteNow());
        getActionBar().setCustomView(imageMenuItem, layoutParams);
        getActionBar().setDisplayShowCustomEnabled(true);
    }

    private ActionBar.LayoutParams getMenuLayoutParams() {
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        // The favourite icon sits at the right end of the action bar, as wide as its content and
        // as tall as the bar.
        layoutParams.gravity = Gravity.RIGHT;
        return layoutParams;
    }

    private boolean isFavoriteNow() {
        return mRouteData.isFavourite(mRoute);
    }

    @Override
    protected String getContentDescription(boolean isFavorite) {
        // The spoken label describes the action a tap will take, so a favourite route is announced
        // as removable.
        return isFavorite ? getString(R.string.accessibility_remove_from_favorite) : getString(R.string
                .accessibility_add_to_favorite);
    }

    @Override
    public void onPause() {
        super.onPause();
        // a finished reader is left as it is, so onResume reads again only what the pause stopped
        if (mRouteDataReader != null && mRouteDataReader.getStatus() != AsyncTask.Status.FINISHED) {
            AsyncTaskUtils.stopAsyncTask(mRouteDataReader);
        }
    }

    public static FragmentRoute newInstance(Route route) {
        FragmentRoute routeFragment = new FragmentRoute();
        // The route is kept only in the field, not in fragment arguments, so after recreation it
        // comes back only through the bundle written in onSaveInstanceState.
        routeFragment.mRoute = route;
        return routeFragment;
    }

    @Override
    public boolean onBackPressed() {
        boolean result = false;
        boolean lastResult = false;
        // The non-short-circuit OR makes every child handle back, and the result is true if any
        // child consumed it; with no children it is false.
        for (FragmentWithTracker fragment : fragmentList) {
            result = fragment.onBackPressed() | lastResult;
            lastResult = result;
        }
        return result;
    }

    @Override
    public void onShowMap() {
        super.onShowMap();
        // Opening the map hides any visible list in both directions.
        forwardFragment.normalMapCenter();
        if (backwardFragment != null && backwardFragment.isVisibleList()) {
            backwardFragment.hideList();
        }
        if (forwardFragment.isVisibleList()) {
            forwardFragment.hideList();
        }
    }

    @Override
    public void onHideMap() {
        super.onHideMap();
        // Closing the map shows both lists again if they are hidden.
        forwardFragment.shiftedMapCenter();
        if (backwardFragment != null && !backwardFragment.isVisibleList()) {
            backwardFragment.showList();
        }
        if (!forwardFragment.isVisibleList()) {
            forwardFragment.showList();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored under the key initContent reads, which is the only way mRoute survives
        // recreation.
        outState.putParcelable("SAVED_ROUTE_KEY", mRoute);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void addObjectToFavorite() {
        mRouteData.addToFavourite(mRoute);
        // The in-memory favourite is added first, then the route GUID is written to settings, and
        // trackChangeFavoriteStatus rewrites the full favourite list afterwards.
        openSettings.addToFavourte((mRoute.getGuid()));
        showToast(getString(R.string.added_to_favorite));
        trackChangeFavoriteStatus("Add_route_to_favourite ");
    }

    @Override
    protected void removeObjectFromFavorite() {
        openSettings.addRemoveFavourite(mRoute.getGuid());
        mRouteData.removeFromFavourite(mRoute);
        showToast(getString(R.string.removed_from_favorites));
        trackChangeFavoriteStatus("Remove_route_from_favourite ");
        updateRouteFavoriteList();
    }

    private void trackChangeFavoriteStatus(String str) {
        trackMixEvent("ButtonPress", str, String.format("name: %s %s", mRoute.getName(), mRoute.getTypeName()));
        trackFlurryEvent("ButtonPress", str, String.format("name: %s %s", mRoute.getName(), mRoute. getTypeName()));
        // The GA label appends "name_type" to the action name, for example "Add_route_to_favourite
        // 12_Bus".
        trackGAEvent("ui_action", "click", str + String.format("%s_%s", mRoute.getName(), mRoute.getTypeName()));
        updateRouteFavoriteList();
    }

    private void updateRouteFavoriteList(){
        // Copies the current in-memory favourite list into persisted settings.
        openSettings.setFavoriteRoute(mRouteData.getFavouriteList());
    }

}
