/*
 * Adapter for routes that reuses BaseAdapter's ranked filter and turns on showAllIfEmpty, so an
 * empty query lists every route. Each row is a RouteListItem kept in the view's tag. A row click
 * goes to onClick, which passes that row's route to the selection listener if one is set.
 */
package ru.GallaLix.ETransport.util.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.VIew.RouteItemsLayout;
import ru.GallaLix.ETransport.UI.VIew.RouteListItem;
import ru.GallaLix.ETransport.api.model.Route;

public class RouteListAdapter extends BaseAdapter<Route> implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        // The clicked view's tag must hold a RouteListItem, or this cast throws.
        Route route = ((RouteListItem) v.getTag()).getRoute();
        if(onRouteSelectedListener!=null)
            onRouteSelectedListener.onRouteSelected(route);

    }

    public RouteListAdapter(Context context, List<Route> objects) {
        super(context, objects);
        setShowAllIfEmpty(true);

    }


    private boolean showTimeContent = false;



    public void setShowTimeContent(boolean showTimeContent) {
        this.showTimeContent = showTimeContent;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        RouteListItem holder;
        if(itemView==null) {
            holder = new RouteListItem(getContext());
            itemView = holder.getView();
            itemView.setTag(holder);
        } else {
            holder = (RouteListItem) itemView.getTag();
            final int pos = holder.getPosition();
            // A recycled row last bound at the first or last position, measured against the
            // current count, is not reused. A new RouteListItem replaces it instead.
            if(pos== 0||pos==getCount()-1) { // проблема в том что происходит переиспользования вьюхи в соседнем можество
                holder = new RouteListItem(getContext());
                itemView = holder.getView();
                itemView.setTag(holder);
            }

        }


        holder.setOnClickListener(this);

        holder.setPosition(position);
        // showTimeContent is passed on every bind, so changing it affects rows drawn afterwards.
        holder.setRoute(getItem(position),showTimeContent);


        final int count = getCount();
        // Top, bottom or middle background is chosen by position. With a single route, position 0
        // is tested first, so that row gets the top background.
        if(position==0) {
            itemView.setBackgroundResource(R.drawable.list_item_top_background);
        } else if(position==count-1) {
            itemView.setBackgroundResource(R.drawable.list_item_down_background);
        }
        else {
            itemView.setBackgroundResource(R.drawable.list_item_background);
        }

        return itemView;
    }

    private RouteItemsLayout.OnRouteSelectedListener onRouteSelectedListener;

    public void setOnRouteSelectedListener(RouteItemsLayout.OnRouteSelectedListener onRouteSelectedListener) {
        this.onRouteSelectedListener = onRouteSelectedListener;
    }
}
