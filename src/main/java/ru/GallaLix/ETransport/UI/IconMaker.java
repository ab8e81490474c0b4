/*
 * Turns a route into a map marker bitmap. It fills one inflated marker layout with the route's
 * name and a background chosen by route type, rotates it by the azimuth, then measures, lays out
 * and draws it onto a new bitmap. The same view instances are reused and changed on every call, so
 * calls must not overlap. Each call returns a new Bitmap.
 */
package ru.GallaLix.ETransport.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.VIew.RotateLayout;
import ru.GallaLix.ETransport.api.model.Route;

public class IconMaker {

    private final FrameLayout frameLayout;

    private final RotateLayout rotateLayout;
    private final TextView routeTextView;

    public IconMaker(final Context context) {
        this.frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_map_marker_transport, null);
        this.rotateLayout = (RotateLayout) frameLayout.findViewById(R.id.rotateLayout);
        this.routeTextView = (TextView) frameLayout.findViewById(R.id.route_text_view);
    }

    public Bitmap getRouteIcon(final Route route) {
        // A type outside 0–3 leaves this at 0. setBackgroundResource(0) then removes the
        // background.
        int routeIconResourceId = 0;

        routeTextView.setText(route.getName());
        // set type route
        switch (route.getType()) {
            case 0:
                routeIconResourceId = R.drawable.map_marker_bus_background;
                break;

            case 1:
                routeIconResourceId = R.drawable.map_marker_tram_background;
                break;

            case 2:
                routeIconResourceId = R.drawable.map_marker_shuttle_background;
                break;

            case 3:
                routeIconResourceId = R.drawable.map_marker_troll_background;
                break;
        }

        // View.setRotation takes degrees, so the azimuth is applied as a clockwise rotation in
        // degrees.
        final float routeRotation = route.getAzimuth();
        rotateLayout.setRotation(routeRotation);

        rotateLayout.setBackgroundResource(routeIconResourceId);
        routeTextView.setText(route.getName());

        return makeIcon(frameLayout);
    }

    private Bitmap makeIcon(final View view) {
        // Measure the view at its natural size.
        int measureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED with size 0 lets the view take its natural size, not a size forced by a
        // parent.
        view.measure(measureSpec, measureSpec);

        final int measuredWidth = view.getMeasuredWidth();
        final int measuredHeight = view.getMeasuredHeight();
        // The view is detached from any window, so layout must be done by hand before draw.
        // Otherwise children have no positions or sizes.
        view.layout(0, 0, measuredWidth, measuredHeight);

        // create icon and return it
        Bitmap bitmap = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888);
        // This keeps every pixel the marker does not paint fully transparent on the map.
        bitmap.eraseColor(Color.TRANSPARENT);

        view.draw(new Canvas(bitmap));

        return bitmap;
    }
}
