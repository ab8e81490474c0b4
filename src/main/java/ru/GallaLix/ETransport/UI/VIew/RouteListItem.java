/*
 * Builds one route row from an inflated layout and fills it from a Route. The row shows a bold
 * name with the type name, a start-to-end line, a colored left bar and an icon chosen by the type
 * code, and an optional time and distance block. The owning layout registers one click listener
 * for all rows. It finds the tapped route through the view tag, which is set here to the row
 * object. show and hide switch the whole row between VISIBLE and GONE.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.util.Constants;

public class RouteListItem {
    private final View mainContent;

    private final View leftLine;
    private final ImageView icon;
    private final TextView name;
    private final TextView next;

    private final View rightLine;

    private final View timeAndDistance;
    private final TextView time;
    private final TextView distance;
    private int position;
    private Route route;

    public RouteListItem(Context context) {
        // Inflates with no parent; the owner attaches getView() to its own layout.
        mainContent = LayoutInflater.from(context).inflate(
            R.layout.route_list_item, null);

        leftLine = mainContent.findViewById(R.id.route_list_item_line_left);
        icon = (ImageView) mainContent.findViewById(R.id.route_list_item_imageview);

        name = (TextView) mainContent.findViewById(R.id.route_list_item_name);
        next = (TextView) mainContent.findViewById(R.id.route_list_item_next);

        rightLine = mainContent.findViewById(R.id.route_list_item_line_right);

        timeAndDistance = mainContent.findViewById(R.id.route_list_item_time_and_distance);
        time = (TextView) mainContent.findViewById(R.id.route_list_item_time);
        distance = (TextView) mainContent.findViewById(R.id.route_list_item_distance);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mainContent.setOnClickListener(listener);
        // Tagging the root with this object lets a shared listener map the clicked view back to
        // its row and route.
        mainContent.setTag(this);
    }

    public void setRoute(Route route, boolean needSetTimeSource) {
        this.route = route;

        // Only the right line and the time and distance block depend on this value; with
        // needSetTimeSource false they stay GONE.
        int visibilityTimeSource = getVisibilityTimeSource(route, needSetTimeSource);

        timeSourceVisibility(visibilityTimeSource);

        // When the block is hidden, the time and distance texts are not updated, only concealed.
        if (visibilityTimeSource == View.VISIBLE) {
            time.setText(route.getTime());
            distance.setText(route.getDistance());
        }

        name.setText(Html.fromHtml(String.format("<b>%s</> %s", route.getName(), route.getTypeName())));
        next.setText(String.format("%s - %s", route.getStart(), route.getEnd()));

        // The bar color and the icon both come from the route type code through CreateViews.
        leftLine.setBackgroundResource(CreateViews.getTransportColor(route.getType()));

        icon.setImageResource(CreateViews.getListImageTransport(route.getType()));
    }

    private void timeSourceVisibility(int visibilityTimeSource) {
        rightLine.setVisibility(visibilityTimeSource);
        timeAndDistance.setVisibility(visibilityTimeSource);
    }

    // Time and distance are shown only for a non-empty distance without a dash placeholder
    private int getVisibilityTimeSource(Route route, boolean needSetTimeSource) {
        int visibility = View.GONE;

        if (needSetTimeSource) {
            String distance = route.getDistance();
            // A distance of "1.2 km" shows the block; an empty string or "-" keeps it GONE.
            if (distance.length() > 0 && !distance.contains("-")) {
                visibility = View.VISIBLE;
            }
        }
        return visibility;
    }

    public void setRoute(Route route) {
        setRoute(route, true);
    }

    /**
     * Returns true only for VISIBLE, so a row hidden with hide() reports false.
     */
    public boolean isVisible() {
        return mainContent.getVisibility() == View.VISIBLE;
    }

    public void show() {
        mainContent.setVisibility(View.VISIBLE);
    }

    public void hide() {
        mainContent.setVisibility(View.GONE);
    }

    public void log(String text) {
        // Writes to logcat only while the debug flag is on, prefixing the message with the class
        // name.
        if (Constants.isDebugMode) {
            Log.d("TAG_ET", "from: " + getClass().getSimpleName() + " || " + text);
        }
    }

    public View getView() {
        return mainContent;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Route getRoute() {
        return route;
    }
}
