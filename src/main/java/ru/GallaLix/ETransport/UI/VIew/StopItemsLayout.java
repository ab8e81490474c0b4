/*
 * Keeps a vertical list of stop rows, each followed by a divider, and passes the stop of a tapped
 * row to a listener. Two lists run in parallel with the rows, the StopListItem objects and their
 * Stop models, both in the order added. So get(i) and getStopList().get(i) refer to the same stop.
 * Clearing goes through removeAllViews, which empties both lists before removing the views.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.Stop;

public class StopItemsLayout extends BaseItemsLayout implements View.OnClickListener {
    private final List<StopListItem> stopListItems = new ArrayList<StopListItem>();
    private final List<Stop> stopList = new ArrayList<Stop>();

    private OnStopSelectedListener onStopSelectedListener;
    private final int padding;

    public StopItemsLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        // The same padding is applied above and below the rows.
        padding = getResources().getDimensionPixelOffset(R.dimen.padding_l);
        setBackgroundResource(R.drawable.content_background);
        setPadding(0, padding, 0, padding);
    }

    public void setStop(Stop stop) {
        StopListItem stopListItem = new StopListItem(getContext());

        stopListItem.setOnClickListener(this);
        stopListItem.setStop(stop);
        stopList.add(stop);

        addView(stopListItem.getView());
        addView(getDivider());

        stopListItems.add(stopListItem);
    }

    /**
     * Replaces any previous content; an empty list hides the whole layout with GONE.
     */
    public void setStopList(List<Stop> stopList) {
        removeAllViews();

        for (Stop stop : stopList) {
            setStop(stop);
        }

        if (stopList.size() == 0) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
        }
    }

    public int size() {
        return stopListItems.size();
    }

    public StopListItem get(int index) {
        return stopListItems.get(index);
    }

    /**
     * Returns the internal list itself, so its contents change on the next setStopList or
     * removeAllViews.
     */
    public List<Stop> getStopList() {
        return stopList;
    }

    @Override
    public void removeAllViews() {
        stopListItems.removeAll(stopListItems);
        stopList.removeAll(stopList);
        super.removeAllViews();
    }

    @Override
    public void onClick(View v) {
        // The tag is the row object set by StopListItem.setOnClickListener.
        StopListItem item = (StopListItem) v.getTag();
        Stop stop = item.getStop();

        if (onStopSelectedListener != null) {
            onStopSelectedListener.onStopSelected(stop);
        }
    }

    public void setOnStopSelectedListener(OnStopSelectedListener onStopSelectedListener) {
        this.onStopSelectedListener = onStopSelectedListener;
    }

    public interface OnStopSelectedListener {
        public void onStopSelected(Stop stop);
    }
}
