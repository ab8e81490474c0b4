package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.Stop;

/**
 * Vertical list of the stops of a route, one CustomStopListItem row each, followed by a divider.
 */
public class CustomStopItemsLayout extends BaseItemsLayout implements View.OnClickListener {

    private StopItemsLayout.OnStopSelectedListener onStopSelectedListener;

    public CustomStopItemsLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.content_background);
    }

    /**
     * Replaces the whole list; an empty list hides the layout.
     */
    public void setStopList(List<Stop> stopList) {
        removeAllViews();

        for (Stop stop : stopList) {
            CustomStopListItem item = new CustomStopListItem(getContext());
            item.setOnClickListener(this);
            item.setStop(stop);
            addView(item.getView());
            addView(getDivider());
        }

        setVisibility(stopList.size() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * The row carries its CustomStopListItem as tag, set in CustomStopListItem.setOnClickListener.
     */
    @Override
    public void onClick(View v) {
        CustomStopListItem item = (CustomStopListItem) v.getTag();

        if (onStopSelectedListener != null) {
            onStopSelectedListener.onStopSelected(item.getStop());
        }
    }

    public void setOnStopSelectedListener(StopItemsLayout.OnStopSelectedListener onStopSelectedListener) {
        this.onStopSelectedListener = onStopSelectedListener;
    }
}
