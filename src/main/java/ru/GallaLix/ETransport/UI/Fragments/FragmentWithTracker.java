/*
 * Base fragment that sends screen views and events to analytics through ETransportApp, drives the
 * host's support action bar and builds the shared options menu. onAttach records whether a screen
 * reader is active and keeps the host activity when the host implements OnMenuItemClickListener.
 * onActivityCreated caches the action bar that the title and logo setters use, so those setters
 * must not run before it. Subclasses set the menu flags through the setShow... methods and
 * setCollapsSearchView before onCreateOptionsMenu reads them, and menu clicks go on to the host
 * listener. The replaced flag is cleared on every resume and set again by setReplased.
 */
package ru.GallaLix.ETransport.UI.Fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.util.ELog;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;

/**
 * Базовый класс для всего фрагменты, который позволяет трекать открытие фрагментов и запущеные оттуда классы
 */
public class FragmentWithTracker extends Fragment {

    /**
     * Bundle keys available to subclasses; this class itself never reads them.
     */
    protected static final String SAVED_ROUTE_KEY = "SAVED_ROUTE_KEY";
    protected static final String SAVED_STOP_KEY = "SAVED_STOP_KEY";
    /**
     * Слушатель нажатий на пункты меню (активити)
     */
    private OnMenuItemClickListener onMenuItemClickListener;
    /**
     * Заменен ли данный фрагмент или нет
     */
    public boolean isReplaсed = false;
    /**
     * Активити, к которой прикреплен фрагмент
     */
    public Activity mActivity;
    /**
     * Assigned only in onCreateOptionsMenu when both the search and collapse flags are true; it
     * stays null until then.
     */
    public SearchView mSearchView;
    /**
     * Актионбар кэпшена
     */
    private ActionBar mActionBar;
    /**
     * These flags are read only in onCreateOptionsMenu, so a change takes effect the next time the
     * menu is created.
     */
    private boolean collapsSearchView = false;
    private boolean showFeedBackMenu = true;
    private boolean showSettingsMenu = true;
    private boolean showSearchMenu = false;
    /**
     * Set in onAttach from ETransportApp, so it is false until the fragment is attached.
     */
    public boolean screenReaderIsActive = false;

    public interface OnMenuItemClickListener {
        public boolean onMenuClick(int menuItemId);
    }

    public Tracker getTracker(){
        return ETransportApp.getTracker();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Read before the cast below, so it is set even when the host does not implement the
        // listener.
        screenReaderIsActive = ETransportApp.isScreenReaderActive(activity);
        try {
            // The cast throws ClassCastException when the host lacks the interface. Both the
            // listener and mActivity then stay null, because mActivity is assigned after the cast.
            onMenuItemClickListener = (OnMenuItemClickListener) activity;
            mActivity = activity;
        } catch (ClassCastException ex) {
            //Класс оновной активити нет такого листенера.
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires the host to be an ActionBarActivity. Until this runs mActionBar is null, so
        // setTitle, setSubTitle, the setLogo overloads and defoultLogo would throw a
        // NullPointerException if called earlier.
        mActionBar = ((ActionBarActivity) getActivity())
                .getSupportActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared each time the fragment resumes, which undoes an earlier setReplased.
        isReplaсed = false;
    }

    public void trackFlurryEvent(String category, String action, String label) {
        ETransportApp.getInstance().trackFlurryEvent(category, action, label);
    }

    /**
     * Просмотр страницы
     */
    public void trackOpenPageMix(String pageName, String param) {
        trackMixEvent("OpenPage", pageName, param);
    }

    public void trackOpenPageFlurry(String pageName, String param) {
        ETransportApp.trackFlurryEvent("OpenPage", pageName, param);
    }

    public void trackOpenPageFlurry(String pageName) {
        // Passes an empty parameter so the two-argument overload sends the "OpenPage" event.
        trackOpenPageFlurry(pageName, "");
    }

    public void trackOpenPageMixPanel(String pageName) {
        trackOpenPageMix(pageName, "");
    }

    protected void trackOpenPageGA(String pageName, String param) {
        // Sent as an event with category "OpenPage", unlike the one-argument overload below, which
        // sends a screen view hit.
        trackGAEvent("OpenPage", pageName, param);
    }

    public void trackOpenPageGA(String pageName) {

        // Set screen name.
        ETransportApp.getInstance().getTracker().send(MapBuilder.createAppView()
                .set("&cd", pageName).build());
    }

    public void trackGAEvent(String category, String action, String label) {
        // Each event carries the fixed value 10L along with its category, action and label.
        ETransportApp.getInstance().getTracker().send(MapBuilder
                        .createEvent(category, action, label,10l)
                        .build()
        );
    }

    /**
     *
     * События EVENT Аффективка
     */
    public void trackMixEvent(String category, String action, String label) {
        ETransportApp.getInstance().trackMixEvent(category, action, label);
    }

    public boolean onBackPressed() {
        return false;
    }

    public void setReplased() {
        isReplaсed = true;
    }

    public void setTitle(CharSequence title) {
        // Clears any earlier subtitle so that a new title never shows alongside a subtitle left
        // over from before.
        mActionBar.setTitle(title);
        setSubTitle(null);
    }

    public void setSubTitle(CharSequence subtitle) {
        mActionBar.setSubtitle(subtitle);
    }

    /**
     * Установить лого на капшен бэкграунд
     */
    public void setLogo(int resId){
        mActionBar.setLogo(resId);
    }

    public void setLogo(Drawable drawable){
        mActionBar.setLogo(drawable);
    }

    public void defoultLogo(){
        // Uses the back drawable as the logo and turns on the up indicator on the home button.
        mActionBar.setLogo(R.drawable.back);
        mActionBar.setDisplayHomeAsUpEnabled(true);
    }

    public ActionBar getActionBar(){
        return mActionBar;
    }


    public void setShowFeedBackMenu(boolean showFeedBackMenu) {
        this.showFeedBackMenu = showFeedBackMenu;
    }

    public void setShowSettingsMenu(boolean showSettingsMenu) {
        this.showSettingsMenu = showSettingsMenu;
    }

    public void setShowSearchMenu(boolean showSearchMenu) {
        this.showSearchMenu = showSearchMenu;
    }

    public void setCollapsSearchView(boolean collapsSearchView) {
        this.collapsSearchView = collapsSearchView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.main, menu);
        MenuItem feedback = menu.findItem(R.id.menu_item_feedback);
        // Пункт обратной связи всегда скрыт
        feedback.setVisible(false);

        MenuItem settings = menu.findItem(R.id.menu_item_settings);
        settings.setVisible(showSettingsMenu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        searchItem.setVisible(showSearchMenu);
        // A SearchView is built only when both flags are true; with showSearchMenu alone the item
        // is visible but no SearchView is attached here.
        if (showSearchMenu && collapsSearchView) {
            // Get the SearchView and set the searchable configuration
            SearchManager searchManager =
                    (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
            mSearchView = new SearchView(getActivity());

            // The item is expanded at once, so the search field is already open when the menu
            // appears.
            MenuItemCompat.setActionView(searchItem, mSearchView);
            MenuItemCompat.expandActionView(searchItem);

            // Ties the view to the searchable configuration that SearchManager returns for the
            // host activity's component.
            mSearchView.setSearchableInfo(
                    searchManager.getSearchableInfo(getActivity().getComponentName()));
            // Do not iconify the widget; expand it by default
            mSearchView.setIconifiedByDefault(false);

            // Expanding is always allowed; only collapsing triggers navigation.
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                // On collapse, this listener first detaches itself and then calls goHome, which
                // requires the host to be a MainFragmentActivity; returning true lets the collapse
                // go ahead.
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    //обработчик на закрытие
                    MenuItemCompat.setOnActionExpandListener(searchItem, null);
                    ((MainFragmentActivity)getActivity()).goHome();
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected ImageView getMenuViewItem(){
        // Gives the image the locate drawable as background, with content width and the full
        // height of the action bar; it is not attached to anything here.
        ImageView iv = new ImageView(getActivity());
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(layoutParams);
        iv.setBackgroundResource(R.drawable.locate);
        return iv;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the host implements OnMenuItemClickListener, its return value decides whether the
        // click counts as handled; otherwise the default Fragment handling applies.
        if(onMenuItemClickListener != null){
            return onMenuItemClickListener.onMenuClick(item.getItemId());
        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void log(String logString) {
        ELog.log(logString);
    }

    public void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public Activity getCustomActivity(){
        // getActivity() is null once the fragment is detached, so the activity cached in onAttach
        // is returned instead; that is also null if the host did not implement the listener.
        if(getActivity() == null){
            return mActivity;
        }else {
            return getActivity();
        }
    }

}
