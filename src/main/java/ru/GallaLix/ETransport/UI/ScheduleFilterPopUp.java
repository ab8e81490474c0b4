/*
 * Wraps a focusable popup holding four toggle buttons that filter schedules by transport type.
 * Callers set listeners, visibility and checked state by array index, where the index follows the
 * order of toggleButtonIds: 0 bus, 1 tram, 2 trol, 3 marsh. show works as a toggle, opening the
 * popup next to an anchor view or dismissing it if it is already open.
 */
package ru.GallaLix.ETransport.UI;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import ru.GallaLix.ETransport.R;

public class ScheduleFilterPopUp {

    private final int[] toggleButtonIds = {
            R.id.toggle_bus_schedule,
            R.id.toggle_tram_schedule,
            R.id.toggle_trol_schedule,
            R.id.toggle_marsh_schedule
    };

    /**
     * Slot i holds the button for toggleButtonIds[i]. The constructor fills it, so the index order
     * of every method matches the id order above.
     */
    private ToggleButton[] toggleButtons = new ToggleButton[toggleButtonIds.length];

    private Context mContext;

    private View pattern;
    private PopupWindow popupWindow;

    public ScheduleFilterPopUp(Context context) {
        this.mContext = context;

        this.pattern = LayoutInflater.from(mContext).inflate(R.layout.pop_up_layout_schedule, null);
        // The popup is focusable, touches outside it are allowed, and a background drawable is
        // set. Together these let a tap outside close the popup, and older Android versions need
        // the background for that.
        this.popupWindow = new PopupWindow(pattern, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        this.popupWindow.setAnimationStyle(R.style.PopUpAnimationStyle);

        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(this.mContext.getResources().getDrawable(R.drawable.pop_up_transparent_style));

        for (int i = 0; i < toggleButtonIds.length; i++)
            toggleButtons[i] = (ToggleButton) pattern.findViewById(toggleButtonIds[i]);
    }

    // TODO Возможно переделать на анатационную конструкцию
    // такая логика повторяется
    public void setOnCheckListenerBus(CompoundButton.OnCheckedChangeListener listener) {
        toggleButtons[0].setOnCheckedChangeListener(listener);
    }

    public void setOnCheckListenerTram(CompoundButton.OnCheckedChangeListener listener) {
        toggleButtons[1].setOnCheckedChangeListener(listener);
    }

    public void setOnCheckListenerTroll(CompoundButton.OnCheckedChangeListener listener) {
        toggleButtons[2].setOnCheckedChangeListener(listener);
    }

    public void setOnCheckListenerShuttle(CompoundButton.OnCheckedChangeListener listener) {
        toggleButtons[3].setOnCheckedChangeListener(listener);
    }

    public void setVisibilityIds(int value, int id) {
        // Index 1 also changes the div_shuttle view along with its button. An index outside 0–3
        // throws ArrayIndexOutOfBoundsException, and value should be a View visibility constant.
        if (id != 1) {
            toggleButtons[id].setVisibility(value);
        } else {
            toggleButtons[id].setVisibility(value);
            pattern.findViewById(R.id.div_shuttle).setVisibility(value);
        }
    }

    public void setCheckedId(boolean isChecked, int id) {
        // setChecked calls the button's OnCheckedChangeListener when the state actually changes,
        // so setting the state from code also notifies listeners.
        toggleButtons[id].setChecked(isChecked);
    }

    public void show(final View anchor) {
        // Calling show while the popup is open closes it, so one button can both open and close
        // it.
        if (!popupWindow.isShowing()) {
            // The anchor's on-screen rectangle gives the x and y offsets, rect.right and
            // rect.bottom, which place the popup near the anchor's lower-right corner.
            final Rect rect = CreateViews.locateView(anchor);
            popupWindow.showAtLocation(anchor, Gravity.TOP,
                    rect.right,
                    rect.bottom);
        } else {
            popupWindow.dismiss();
        }
    }

}
