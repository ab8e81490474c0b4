/*
 * Shows cities as rows with a radio button and keeps one chosen position in selected, which starts
 * at -1 so nothing is checked. A row click stores that row's position and calls
 * notifyDataSetChanged. The redraw checks the button only in the row whose position equals
 * selected, which unchecks the previous choice.
 */
package ru.GallaLix.ETransport.util.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.CityInfo;

public class CityCaseAdapter extends ArrayAdapter<CityInfo>{


    private volatile int selected = -1;

    private volatile RadioButton[] radioButtons ;

    public CityCaseAdapter(Context context, int resource, List<CityInfo> objects) {
        super(context, resource, objects);
        // Sized once to the constructor list; it holds the most recent button bound at each
        // position.
        radioButtons = new RadioButton[objects.size()];


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        if(itemView==null) {
             final LayoutInflater inflater = LayoutInflater.from(getContext());
             itemView = inflater.inflate(R.layout.simple_city_item, null);
        }

        TextView nameView = (TextView) itemView.findViewById(R.id.name);
        nameView.setText(getItem(position).getVisibleName());

        RadioButton radioButton = (RadioButton) itemView.findViewById(R.id.radiobutton);
        radioButton.setChecked(position==selected);
        radioButtons[position] = radioButton;

        // The row is tagged with its position in the list; a click on it checks that row.
        itemView.setTag(position);
        // A new listener is attached on every bind. It reads the position from the tag set just
        // above, so a recycled row reports its current position, not an old one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selected = (Integer) v.getTag();
                notifyDataSetChanged();
            }
        });
        return itemView;
    }
}
