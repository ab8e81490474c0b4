/*
 * Lists cities with checkboxes so several can be picked at once, tracked by position in a checked
 * array sized to the constructor list. Cities already in the offline list read from settings are
 * shown checked, disabled and marked as loaded, unless setNoCheckOffline(true) turns that check
 * off. A tap on an enabled row toggles its checkbox, whose change listener writes the new state
 * into checked. getListCites returns the checked items in position order. Both setters only change
 * how rows are drawn, so they take effect on the next getView.
 */
package ru.GallaLix.ETransport.util.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;

public class CityChooserAdapter extends ArrayAdapter<CityInfo> implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {


    /**
     * Only onCheckedChanged writes this. An offline city's slot stays false unless noCheckOffline
     * is set, so such cities are left out of getListCites.
     */
    private boolean[] checked;

    private final List<CityInfo> offlineCity;

    private final String currentLocale;

    public CityChooserAdapter(Context context,int resource, List<CityInfo> objects) {
        super(context, resource, objects);
        checked = new boolean[objects.size()];
        offlineCity = JsonMaster.parseListOfCity(new OpenSettings(getContext()).getOfflineCites());
        currentLocale = context.getString(R.string.language).toLowerCase();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        final CityInfo info = getItem(position);

        // город уже загружен для офлайна (если эта проверка не отключена)

        final boolean isOffline = offlineCity.contains(info)&&!noCheckOffline;


        ViewHolder holder;
        if(itemView==null) {
             holder = new ViewHolder();
             final LayoutInflater inflater = LayoutInflater.from(getContext());
             itemView = inflater.inflate(R.layout.city_chooser_item, null);

             holder.checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
             holder.textView =(TextView) itemView.findViewById(R.id.size);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        // The tag is set before setChecked because a recycled checkbox still carries this
        // adapter's listener from its earlier bind. The change event it fires then reads the new
        // position and writes the value already stored, so checked is left unchanged.
        holder.checkBox.setTag(position);

        final  boolean itemChecked = isOffline ||checked[position];
        holder.checkBox.setChecked(itemChecked);

        holder.checkBox.setOnCheckedChangeListener(this);

        // если город уже загружен, то чекбокс блокируем
        holder.checkBox.setEnabled(!isOffline);
        // Offline rows get no click listener here and are also made disabled and not clickable, so
        // a tap does not toggle them.
        if(!isOffline) itemView.setOnClickListener(this);
        itemView.setEnabled(!isOffline);
        itemView.setClickable(!isOffline);


        final String name = getCityName(info);// language

        // An offline row shows empty text, so the checkbox hint displays the name instead.
        holder.checkBox.setText(isOffline?"":name);
        holder.checkBox.setHint(name);

        if(isOffline) {
            holder.textView.setHint(getContext().getString(R.string.Allready_loaded));
        } else {
            // This branch is reached for an offline city only when noCheckOffline is set. It then
            // shows the full size if showOriginalSize is true, and otherwise the zip size used for
            // other cities.
            if(offlineCity.contains(info)&&showOriginalSize) {
                holder.textView.setHint(info.getVisibleSize());
            } else {
                holder.textView.setHint(info.getVisibleZipSize());
            }
        }
        return itemView;
    }

    /**
     * Any locale string other than "ru", including "en", gives the English name.
     */
    private String getCityName(CityInfo info) {
        final String name;
        switch (currentLocale) {
            case "ru":
                name = info.getRus();
                break;
            case "en":
                name = info.getEng();
                break;
            default:
                name = info.getEng();
                break;
        }
        return name;
    }

    @Override
    public void onClick(View v) {
        // Flips the checkbox inside the clicked row, and that flip reaches onCheckedChanged, which
        // updates checked.
        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkbox);
        checkBox.setChecked(!checkBox.isChecked());
    }

    static class ViewHolder {
        CheckBox checkBox;
        TextView textView;
    }


    public List<CityInfo> getListCites() {
        final List<CityInfo> cities = new ArrayList<>();
        int size = checked.length;
        for(int i=0;i<size;++i) {
            if(checked[i])
                cities.add(getItem(i));
        }
        return cities;
    }

    private boolean noCheckOffline = false;

    public void setNoCheckOffline(boolean noCheckOffline) {
        this.noCheckOffline = noCheckOffline;
    }

    private boolean showOriginalSize = true;

    public void setShowOriginalSize(boolean showOriginalSize) {
        this.showOriginalSize = showOriginalSize;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The position comes from the tag set in getView and is unboxed from Integer.
        final int pos = (int) buttonView.getTag();

        final CityInfo info = getItem(pos);

        final boolean isOffline = offlineCity.contains(info);

        // Changes to an offline city are ignored unless noCheckOffline is set.
        if(!isOffline||noCheckOffline) {
            checked[pos] = isChecked;
        }


    }
}
