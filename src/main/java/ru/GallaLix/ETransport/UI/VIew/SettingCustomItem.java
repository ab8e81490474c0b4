/*
 * Shows a setting row with a title, a summary and a switch, and a tap anywhere on the row flips
 * the switch. The switch is tagged with the setting id, so one OnCheckedChangeListener can serve
 * several rows. getId returns that setting id instead of the framework view id.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import de.ankri.views.Switch;

import ru.GallaLix.ETransport.R;

public class SettingCustomItem extends FrameLayout implements View.OnClickListener {

    private final int id;
    private final Switch aSwitch;

    public SettingCustomItem(Context context, String title, String summary, int id) {
        super(context);

        View v = LayoutInflater.from(context).inflate(R.layout.setting_list_item_switch, null);
        addView(v);

        ((TextView)findViewById(R.id.route_list_item_name)).setText(title);
        ((TextView)findViewById(R.id.route_list_item_next)).setText(summary);

        aSwitch = (Switch) findViewById(R.id.list_item_setting_switch);
        aSwitch.setTag(id);
        // The listener sits on the whole inflated row, so a tap toggles the switch and, through
        // it, fires any checked-change listener.
        v.setOnClickListener(this);

        this.id = id;
    }

    @Override
    public void onClick(View v) {
        aSwitch.setChecked(!aSwitch.isChecked());
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        aSwitch.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    @Override
    public int getId() {
        return id;
    }

    public void setChecked(boolean checked) {
        aSwitch.setChecked(checked);
    }
}
