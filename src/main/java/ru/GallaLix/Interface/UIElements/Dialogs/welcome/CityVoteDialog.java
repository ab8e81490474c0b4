/*
 * Tells the user that a city cannot be chosen yet, shows how many votes it already has, and offers
 * a vote button. The button reports the city to an optional listener and closes the dialog. The
 * title inserts the Russian or English city name, chosen by a boolean resource. The vote line
 * comes from getText, which picks one of three message templates and styles the count inside it.
 * For the largest case, getManWord chooses between two word forms from the count's digits.
 */
package ru.GallaLix.Interface.UIElements.Dialogs.welcome;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.Interface.R;

public class CityVoteDialog extends BaseCustomDialog
{

    OnVoteClickListener mCallBack;

    public CityVoteDialog( final Context context, final CityInfo cityInfo )
    {
        super( context );
        boolean isRu = context.getResources().getBoolean( R.bool.is_russian_language );
        setTitleSize( 14 );
        setTitle( String.format( context.getString( R.string.city_not_click_message ), isRu ? cityInfo.getRus()
                : cityInfo.getEng() ) );
        this.setContent( R.layout.vote_dialog );
        final TextView textView = (TextView) findViewById( R.id.vote_message );
        textView.setText( getText( cityInfo.getVotes() ) );
        findViewById( R.id.vote_ok ).setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                if( mCallBack != null )
                {
                    mCallBack.onVoteClick( cityInfo );
                }
                CityVoteDialog.this.dismiss();

            }
        } );
    }

    /**
     * Builds the vote message for the given count. For 0, the "no" string stands in for the
     * number; 1 has its own template; anything else formats the digits together with the word from
     * getManWord. The span then makes the count text 25dp (the dip flag is true), red and bold.
     */
    private SpannableString getText( int votes )
    {
        int red = getContext().getResources().getColor( R.color.red );
        String votesStr, message;
        switch( votes )
        {
            case 0:
                votesStr = getContext().getString( R.string.no );
                message = String.format( getContext().getString( R.string.you_first_for_this_city ), votesStr );
                break;
            case 1:
                votesStr = String.valueOf( votes );
                message = String.format( getContext().getString( R.string.first_person_you_message ), votesStr );
                break;
            default:
                String man = getManWord( votes );
                votesStr = String.valueOf( votes );
                message = String.format( getContext().getString( R.string.you_vote_cover ), votesStr, man );
                break;
        }
        // The spans cover the first place where the count text appears in the formatted message,
        // spanning its length.
        int start = message.indexOf( votesStr );
        SpannableString ss = new SpannableString( message );
        ss.setSpan( new AbsoluteSizeSpan( 25, true ), start, start + votesStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ss.setSpan( new ForegroundColorSpan( red ), start, start + votesStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE );
        ss.setSpan( new StyleSpan( Typeface.BOLD ), start, start + votesStr.length(), 0 );
        return ss;
    }

    /**
     * Picks the persons or person string from the last digit, or from the whole number below 10. A
     * last digit of 0, 1 or 5 to 9 gives persons, as does any count from 5 to 21. Traced: 3 gives
     * person; 12 falls in 5 to 21 and gives persons; 23 has last digit 3 and is above 21, so it
     * gives person; 31 has last digit 1 and gives persons.
     */
    private String getManWord( int votes )
    {
        int num;
        if( votes < 10 )
        {
            num = votes;
        }
        else
        {
            num = votes % 10;
        }

        // True for 5 through 21 inclusive; this band overrides the last-digit rule, so 12 to 14
        // get persons.
        boolean isMax = ! ( votes < 5 || votes > 21 );
        String word = "";
        if( isMax || num <= 1 || num >= 5 )
        {
            word = getContext().getString( R.string.persons );
        }
        else
        {
            word = getContext().getString( R.string.person );
        }

        return word;
    }

    public void setOnVoteClickListener( final OnVoteClickListener listener )
    {
        mCallBack = listener;
    }

    public interface OnVoteClickListener
    {
        public void onVoteClick( CityInfo cityInfo );
    }
}
