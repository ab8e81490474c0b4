/*
 * An image view that becomes a filter button when a stop serves more than one transport kind;
 * clicking it opens a ScheduleFilterPopUp. initIcon reduces each of the stop's four route arrays
 * to a 0/1 flag. settingsFilterPopup uses those flags to show only the kinds that are present,
 * preloads the check boxes from the stop's saved filter in OpenSettings, and wires check
 * listeners. Those listeners update filterValue and forward each change to
 * OnTransportCheckListener. The index order is the same throughout: 0 avtb/bus, 1 tram, 2 trolley,
 * 3 shuttle.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.UI.ScheduleFilterPopUp;
import ru.GallaLix.ETransport.api.model.Stop;
import ru.GallaLix.ETransport.util.OpenSettings;

public class FilterView extends ImageView {

    /**
     * Each size field is 1 if the stop has at least one route of that kind and 0 otherwise, so
     * their sum counts the kinds present.
     */
    private int avtb_size;
    private int tram_size;
    private int trol_size;
    private int shuttle_size;
    OnTransportCheckListener transportCheckListener;
    /**
     * The stop's saved filter, using the same index order as show. The listeners change it in
     * memory only; this class never writes it back to OpenSettings.
     */
    Boolean[] filterValue;

    /**
     * The XML constructors skip initIcon, so views inflated from layouts get neither the
     * background nor the popup.
     */
    public FilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FilterView(Context context, Stop stop) {
        super(context);
        initIcon(stop);
    }

    public FilterView(Context context) {
        super(context);
        initIcon(null);
    }

    private void initIcon(final Stop stop) {
        this.setBackgroundResource(R.drawable.scheldue_gradient_round);
        if (stop != null) {
            avtb_size = stop.getAvtb().length > 0 ? 1 : 0;
            tram_size = stop.getTram().length > 0 ? 1 : 0;
            trol_size = stop.getTroll().length > 0 ? 1 : 0;
            shuttle_size = stop.getShuttle().length > 0 ? 1 : 0;
            // For example, a stop with buses and trams gives 1+1+0+0 = 2, which enables the popup.
            // A bus-only stop gives 1 and keeps just the background, with no image or click
            // handler.
            if (avtb_size + tram_size + trol_size + shuttle_size > 1) {
                final ScheduleFilterPopUp filterPopup = new ScheduleFilterPopUp(getContext());
                settingsFilterPopup(filterPopup, stop);
                this.setImageResource(R.drawable.filter_ready);
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filterPopup.show(v);
                    }
                });
            }
        }
    }

    private void settingsFilterPopup(final ScheduleFilterPopUp filterPopup, Stop stop) {
        // For the bus-and-tram stop, show becomes {true, true, false, false}, so only the first
        // two rows of the popup are visible.
        boolean[] show = new boolean[]{false, false, false, false};
        show[0] = avtb_size > 0;
        show[1] = tram_size > 0;
        show[2] = trol_size > 0;
        show[3] = shuttle_size > 0;
        OpenSettings os = new OpenSettings(getContext());
        // The loop below reads indices 0 to 3, so the returned array needs at least four entries.
        filterValue = os.getStopFilter(stop.getGuid());

        // Check states are set for every row, including hidden ones. This runs before any listener
        // is attached, so preloading fires no callbacks from this class.
        for (int i = 0; i < show.length; i++) {
            filterPopup.setVisibilityIds(show[i] ? View.VISIBLE : View.GONE, i);
            filterPopup.setCheckedId(filterValue[i], i);
        }
        // Listeners are attached only for the kinds that are shown.
        if (show[0]) {
            filterPopup.setOnCheckListenerBus(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    filterValue[0] = isChecked;
                    if (transportCheckListener != null)
                        transportCheckListener.onBusChecked(isChecked);
                }
            });
        }
        if (show[1]) {
            filterPopup.setOnCheckListenerTram(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    filterValue[1] = isChecked;
                    if (transportCheckListener != null)
                        transportCheckListener.onTramChecked(isChecked);
                }
            });
        }

        if (show[2]) {
            filterPopup.setOnCheckListenerTroll(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    filterValue[2] = isChecked;
                    if (transportCheckListener != null)
                        transportCheckListener.onTrollChecked(isChecked);
                }
            });
        }
        if (show[3]) {
            filterPopup.setOnCheckListenerShuttle(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    filterValue[3] = isChecked;
                    if (transportCheckListener != null)
                        transportCheckListener.onShuttleChecked(isChecked);
                }
            });
        }
    }

    /**
     * The listener can be set after construction, because each check callback looks up the field
     * when it fires.
     */
    public void setTransportCheckListener(OnTransportCheckListener listener) {
        this.transportCheckListener = listener;
    }

    public interface OnTransportCheckListener {
        void onBusChecked(boolean value);
        void onTramChecked(boolean value);
        void onTrollChecked(boolean value);
        void onShuttleChecked(boolean value);

    }

}
