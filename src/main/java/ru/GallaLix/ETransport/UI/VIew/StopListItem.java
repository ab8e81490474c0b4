/*
 * Builds one stop row with the stop name, a next line, and a small icon for each transport type
 * the stop serves. With a screen reader active, it inflates an accessible layout whose per-type
 * containers are shown or hidden and whose route lists use sentence separators. Otherwise it
 * inflates a layout whose collapsed scroll area a button opens or closes by animating its height.
 * setStop fills the row after construction, and each call collapses the dropdown and resets the
 * icons to color. While the dropdown is open, the type icons turn gray and an arrow appears.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.util.Constants;
import ru.GallaLix.Interface.ETransportApp;

public class StopListItem {
    /**
     * Full height of the route list content, read when the show animation is first built and
     * reused by the hide animation.
     */
    int transportH = 0;
    LinearLayout transportLayout;
    BlockedScrollView scrollTransport;
    /**
     * Layout params of the scroll view. The dropdown and both animations resize it by setting
     * height here and requesting layout. They are set only for users without a screen reader.
     */
    LinearLayout.LayoutParams scrollViewLayoutParam;
    /**
     * Length of each show or hide animation in milliseconds.
     */
    private long animationDuration = 500;
    /**
     * Decided once in the constructor; it fixes the layout and the code paths for the lifetime of
     * the row.
     */
    private boolean isNormalUser = true;

    private final TextView name;
    private final TextView next;

    private final View buttonTransport;

    final ImageView busIcon;
    final ImageView tramIcon;
    final ImageView trollIcon;
    final ImageView shuttleIcon;
    final ImageView arrowIcon;

    ColorMiniIcon busColorMini;
    ColorMiniIcon tramColorMini;
    ColorMiniIcon trollColorMini;
    ColorMiniIcon shuttleColorMini;

    private final View rootView;

    private Animation animationShow;
    private Animation animationHide;

    private TextView numberBus;
    private TextView numberTram;
    private TextView numberTroll;
    private TextView numberShuttleTextView;

    /**
     * VISIBLE or GONE for each type from the last setStop, reused for the icons, the number texts
     * and the accessible containers.
     */
    private int visibilityBus;
    private int visibilityTram;
    private int visibilityTroll;
    private int visibilityShuttle;

    private Stop stop;

    private int position;

    /**
     * These containers exist only in the accessible layout and stay null for other users.
     */
    private View busContainer;
    private View tramContainer;
    private View trollContainer;
    private View shuttleContainer;

    public StopListItem(Context context) {
        // Screen reader users get the accessible layout without the animated dropdown
        isNormalUser = !ETransportApp.isScreenReaderActive(context);

        if (isNormalUser) {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.stop_list_item, null);
        } else {
            rootView = LayoutInflater.from(context).inflate(
                    R.layout.stop_list_item_accessable, null);
        }

        name = (TextView) rootView.findViewById(R.id.route_list_item_name);

        // In the accessible layout, focus goes to the name in touch mode.
        if(!isNormalUser) {
            name.requestFocusFromTouch();
        }

        next = (TextView) rootView.findViewById(R.id.route_list_item_next);

        buttonTransport = rootView.findViewById(R.id.stop_transport_button);

        busIcon = (ImageView) rootView.findViewById(R.id.bus_list_item_transport_imageview);
        tramIcon = (ImageView) rootView.findViewById(R.id.tram_list_item_transport_imageview);
        trollIcon = (ImageView) rootView.findViewById(R.id.troll_list_item_transport_imageview);
        shuttleIcon = (ImageView) rootView.findViewById(R.id.shuttle_list_item_transport_imageview);
        arrowIcon = (ImageView) rootView.findViewById(R.id.stop_transport_arrow_image);

        // Loads the number texts and icon pairs that setStop uses; it runs for both layouts, so
        // both are expected to hold these ids.
        initButtonDropDown(context);

        if (isNormalUser) {
            transportLayout = (LinearLayout) rootView.findViewById(R.id.stop_transport_view);
            scrollTransport = (BlockedScrollView) rootView.findViewById(R.id.stop_transport_scroll);
            scrollViewLayoutParam = (LinearLayout.LayoutParams) scrollTransport.getLayoutParams();
            setupTransportDropdown();
        }

        if (!isNormalUser) {
            busContainer = rootView.findViewById(R.id.bus_container);
            tramContainer = rootView.findViewById(R.id.tram_container);
            trollContainer = rootView.findViewById(R.id.troll_container);
            shuttleContainer = rootView.findViewById(R.id.shuttle_container);
        }
    }

    /**
     * Each ColorMiniIcon pairs the colored drawable, shown while collapsed, with the gray one,
     * shown while the dropdown is open.
     */
    private void initButtonDropDown(Context context) {
        numberBus = (TextView) rootView.findViewById(R.id.number_bus_text_view);
        numberTram = (TextView) rootView.findViewById(R.id.number_tram_text_view);
        numberTroll = (TextView) rootView.findViewById(R.id.number_troll_text_view);
        numberShuttleTextView = (TextView) rootView.findViewById(R.id.number_shuttle_text_view);

        Resources res = context.getResources();
        busColorMini = new ColorMiniIcon(res.getDrawable(R.drawable.bus_mini_color), res.getDrawable(R.drawable.bus_mini_gray));
        tramColorMini = new ColorMiniIcon(res.getDrawable(R.drawable.tram_mini_color), res.getDrawable(R.drawable.tram_mini_gray));
        trollColorMini = new ColorMiniIcon(res.getDrawable(R.drawable.troll_mini_color), res.getDrawable(R.drawable.troll_mini_gray));
        shuttleColorMini = new ColorMiniIcon(res.getDrawable(R.drawable.shuttle_mini_color), res.getDrawable(R.drawable.shuttle_mini_gray));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        rootView.setOnClickListener(listener);
        // Tagging the root with this row lets the shared listener in StopItemsLayout recover the
        // stop.
        rootView.setTag(this);
    }

    public Stop getStop() {
        return stop;
    }

    public void setStop(Stop stop) {
        this.stop = stop;

        name.setText(stop.getName());
        next.setText(stop.getNext());

        // A type is shown when the stop has at least one route of it; an empty tram array, for
        // example, sets tram to GONE.
        visibilityBus = stop.getAvtb().length > 0 ? View.VISIBLE : View.GONE;
        busIcon.setVisibility(visibilityBus);

        visibilityTram = stop.getTram().length > 0 ? View.VISIBLE : View.GONE;
        tramIcon.setVisibility(visibilityTram);

        visibilityTroll = stop.getTroll().length > 0 ? View.VISIBLE : View.GONE;
        trollIcon.setVisibility(visibilityTroll);

        visibilityShuttle = stop.getShuttle().length > 0 ? View.VISIBLE : View.GONE;
        shuttleIcon.setVisibility(visibilityShuttle);

        // Collapsing the dropdown and resetting the icons here keeps a reused row from showing an
        // open list left from an earlier stop.
        initTransportLayout(stop);
        initColorMini();

        if (!isNormalUser) {
            busContainer.setVisibility(visibilityBus);
            tramContainer.setVisibility(visibilityTram);
            trollContainer.setVisibility(visibilityTroll);
            shuttleContainer.setVisibility(visibilityShuttle);
        }
    }

     /**
      * Resets the row to its collapsed look: all four type icons colored and the arrow hidden.
      */
     final void initColorMini() {
        busIcon.setImageDrawable(busColorMini.color);
        trollIcon.setImageDrawable(trollColorMini.color);
        tramIcon.setImageDrawable(tramColorMini.color);
        shuttleIcon.setImageDrawable(shuttleColorMini.color);
        arrowIcon.setVisibility(View.GONE);
    }

    private void initTransportLayout(Stop stop) {
        if (isNormalUser) {
            // Height 0 collapses the scroll area, and the click handler reads any height above
            // zero as open.
            scrollViewLayoutParam.height = 0;
            scrollTransport.requestLayout();
        }

        // Texts are filled only for types that are present, which keeps an empty array out of
        // initTransportList.
        if (visibilityBus == View.VISIBLE) {
            initTransportList(stop.getAvtb(), numberBus);
        }

        // The number text follows the type visibility whether or not its text was refreshed.
        numberBus.setVisibility(visibilityBus);

        if (visibilityTram == View.VISIBLE) {
            initTransportList(stop.getTram(), numberTram);
        }

        numberTram.setVisibility(visibilityTram);

        if (visibilityTroll == View.VISIBLE) {
            initTransportList(stop.getTroll(), numberTroll);
        }

        numberTroll.setVisibility(visibilityTroll);

        if (visibilityShuttle == View.VISIBLE) {
            initTransportList(stop.getShuttle(), numberShuttleTextView);
        }

        numberShuttleTextView.setVisibility(visibilityShuttle);
    }

    // Expects a non-empty array; screen reader users get sentence-like separators
    private void initTransportList(Route[] routes, TextView textView) {
        // Routes named 5, 12 and 40 give "5, 12, 40" for most users and "5. 12. 40" with a screen
        // reader.
        int size = routes.length;
        StringBuilder routesText = new StringBuilder();

        String divider = isNormalUser ? ", ": ". ";

        // Joins every name but the last with the divider and then appends the last, so no
        // separator trails.
        for (int i = 0; i < size - 1; i++) {
            routesText.append(routes[i].getName()).append(divider);
        }

        routesText.append(routes[size - 1].getName());
        textView.setText(routesText.toString());
    }

    /**
     * Wired up only in the layout for users without a screen reader.
     */
    private void setupTransportDropdown() {
        buttonTransport.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A positive current height means the list is open, so this tap closes it and
                // restores the colored icons.
                if (scrollTransport.getHeight() > 0) {
                    scrollTransport.startAnimation(getAnimationHide());
                    initColorMini();


                    // Reports the tap to Google Analytics as a ui_action click event with value
                    // 10, and also through two other tracking helpers of the app.
                    ETransportApp.getTracker().send(MapBuilder.createEvent("ui_action",  "click", "hide_transport", 10L).build());
                    ETransportApp.trackMixEvent("ButtonPress", "HideTransport", "");
                    ETransportApp.trackFlurryEvent("ButtonPress", "HideTransport", "");
                } else {

                    ETransportApp.getTracker().send(MapBuilder.createEvent("ui_action", "click", "show_transport", 10l).build());
                    ETransportApp.trackMixEvent("ButtonPress", "ShowTransport", "");
                    ETransportApp.trackFlurryEvent("ButtonPress", "ShowTransport", "");

                    // Before API 11 the dropdown opens at once instead of animating
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        // Sets the full content height in one step, because no animation runs
                        // here.
                        scrollViewLayoutParam.height = transportLayout.getHeight();
                        scrollTransport.requestLayout();
                    } else {
                        // On newer versions, the show animation grows the height from zero to the
                        // content height.
                        scrollTransport.startAnimation(getAnimationShow());
                    }

                    // Marks the open state with the arrow and gray icons; initColorMini undoes
                    // this on close or on the next setStop.
                    arrowIcon.setVisibility(View.VISIBLE);
                    busIcon.setImageDrawable(busColorMini.gray);
                    trollIcon.setImageDrawable(trollColorMini.gray);
                    tramIcon.setImageDrawable(tramColorMini.gray);
                    shuttleIcon.setImageDrawable(shuttleColorMini.gray);
                }

            }
        });
    }

    /**
     * Built once and then reused, so transportH holds the content height from this first call
     * only.
     */
    final Animation getAnimationShow() {
        if (animationShow == null) {
            transportH = transportLayout.getHeight();

            animationShow = new Animation() {
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // With transportH 300 and interpolatedTime 0.5, the height becomes 150 and
                    // reaches 300 at the end.
                    int height = (int) (transportH * interpolatedTime);
                    log(String.format("height = %d", height));
                    scrollViewLayoutParam.height = height;
                    scrollTransport.requestLayout();
                }
            };
            animationShow.setDuration(animationDuration);
        }
        return animationShow;
    }

    /**
     * Built once and reused, and it shrinks from the transportH captured by getAnimationShow.
     */
    final Animation getAnimationHide() {
        if (animationHide == null) {
            animationHide = new Animation() {
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // With transportH 300, an interpolatedTime of 0.25 gives 300 minus 75, or 225,
                    // and 1.0 gives 0, which leaves the list closed.
                    int height = transportH - (int) (transportH * interpolatedTime);
                    scrollViewLayoutParam.height = height;
                    scrollTransport.requestLayout();
                }
            };
            animationHide.setDuration(animationDuration);
        }
        return animationHide;
    }

    public void log(String text) {
        // Logs only while the debug flag is on.
        if (Constants.isDebugMode) {
            Log.d("TAG_ET", String.format("from: %s || %s", getClass().getSimpleName(), text));
        }
    }

    public View getView() {
        return rootView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Holds the two drawable states of one type icon, colored for collapsed and gray for open.
     */
    static class ColorMiniIcon {
        final Drawable color;
        final Drawable gray;

        public ColorMiniIcon(Drawable color, Drawable gray) {
            this.color = color;
            this.gray = gray;
        }
    }
}
