package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.Route;
import ru.GallaLix.ETransport.api.model.Stop;

/**
 * Info window of a map marker: the name of a stop and its direction, or the name and type of a
 * route and its ends. It remembers what it shows last, and only one of stop and route is set.
 */
public class CustomBaloon extends LinearLayout {

    private final TextView name;
    private final TextView next;
    private Stop stop;
    private Route route;

    public CustomBaloon(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.content_background);
        setPadding(20, 10, 20, 10);

        name = new TextView(context);
        name.setTextSize(16);
        name.setTextColor(Color.BLACK);
        addView(name);

        next = new TextView(context);
        next.setTextSize(14);
        next.setTextColor(getResources().getColor(R.color.DarkGray));
        addView(next);
    }

    public void setStop(Stop stop) {
        this.stop = stop;
        this.route = null;
        name.setText(stop.getName());
        next.setText(stop.getNext());
    }

    public void setRoute(Route route) {
        this.route = route;
        this.stop = null;
        name.setText(Html.fromHtml(String.format("<b>%s</b> %s", route.getName(), route.getTypeName())));
        next.setText(String.format("%s - %s", route.getStart(), route.getEnd()));
    }

    public Stop getStop() {
        return stop;
    }

    public Route getRoute() {
        return route;
    }
}
