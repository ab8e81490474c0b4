/*
 * Asks the user to pick a city from a supplied list in a single-choice list view, plus one extra
 * footer row that leads to a separate search dialog. A row click only records its position in
 * index. The footer is the exception: it opens the search dialog and closes this one. The positive
 * button reads index back, passes the matching CityInfo to the listener if one is set, and closes
 * the dialog. If no city row was picked, it shows a toast and stays open. The listener is
 * optional, and it is only told about a choice if it was set before OK is pressed.
 */
package ru.GallaLix.Interface.UIElements.Dialogs.welcome;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.util.adapters.CityAdapter;
import ru.GallaLix.Interface.R;
import ru.GallaLix.Interface.UIElements.Dialogs.CitySearchDialog;

public class CityCaseWelcomeDialog extends BaseCustomDialog implements AdapterView.OnItemClickListener
{
    OnCityChooserListener mCallBack = null;
    /**
     * Position of the last clicked row, or -1 while nothing has been clicked; only the OK handler
     * reads it.
     */
    int index = -1;
    /**
     * Equals the number of cities, which is the position the footer row receives because ListView
     * places footers after all adapter items. With three cities, rows 0 to 2 are cities and row 3
     * is the footer.
     */
    final int otherCityPosition;

    public CityCaseWelcomeDialog( final Context context, final List<CityInfo> list )
    {
        super( context );
        otherCityPosition = list.size();
        this.setTitle( R.string.request_for_city_select );
        ListView listView = (ListView) getLayoutInflater().inflate( R.layout.listview, null );
        listView.addFooterView( getLayoutInflater().inflate( R.layout.other_city, null ) );
        final CityAdapter adapter = new CityAdapter( context, list, true );
        listView.setAdapter( adapter );
        listView.setChoiceMode( ListView.CHOICE_MODE_SINGLE );
        listView.setOnItemClickListener( this );
        this.setContent( listView );
        this.setPositiveButton( context.getString( R.string.ok ), new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                // Rejects both "no pick" and the footer position, so list.get only ever receives
                // an index from 0 to size minus one.
                if( index > -1 && index < otherCityPosition )
                {
                    CityInfo cityInfo = list.get( index );
                    if( mCallBack != null )
                    {
                        mCallBack.onCityChoose( cityInfo );
                    }
                    dismiss();
                }
                else
                {
                    Toast.makeText( getContext(), context.getString( R.string.city_not_choose_message ),
                            Toast.LENGTH_SHORT ).show();
                }
            }
        } );

        this.setNegativeButton( context.getString( R.string.cancel ),
                new View.OnClickListener()
                {

                    @Override
                    public void onClick( View v )
                    {
                        dismiss();
                    }
                } );
    }

    @Override
    public void onItemClick( final AdapterView<?> parent, final View view, final int position, final long id )
    {
        index = position;
        // Footer row: it hands over to the search dialog, giving it this dialog's owner activity,
        // then closes this dialog without calling the listener.
        if( position == otherCityPosition )
        {
            CitySearchDialog dialog = new CitySearchDialog( getOwnerActivity() );
            dialog.setOwnerActivity( getOwnerActivity() );
            dialog.show();
            dismiss();
        }
    }

    public void setOnCityChooserListener( final OnCityChooserListener callBack )
    {
        mCallBack = callBack;
    }

    public interface OnCityChooserListener
    {
        public void onCityChoose( CityInfo cityInfo );
    }
}
