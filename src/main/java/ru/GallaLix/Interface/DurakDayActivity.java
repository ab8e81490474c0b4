/*
 * Screen with several buttons, each of which records an analytics event and opens one shared
 * popup. The popup's reference button reports how long the user took since onCreate, sets a flag
 * in settings, opens the main screen and finishes. Any dismissal of the popup records a close
 * event. Back closes the popup if it is showing, and otherwise records an event and leaves the
 * screen.
 */
package ru.GallaLix.Interface;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import ru.GallaLix.ETransport.UI.AnalyticsActivity;
import ru.GallaLix.ETransport.util.OpenSettings;

public class DurakDayActivity extends AnalyticsActivity {

    /**
     * Created in onCreate. onClickDurak and onBackPressed rely on it being non-null.
     */
    private PopupWindow popupWindow;

    /**
     * Set as the last step of onCreate and used only to time the click on the reference button.
     */
    long currentTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.durak_day_activity);

        // Loaded once and shared by the headers and the popup labels.
        Typeface bulletin = Typeface.createFromAsset(getAssets(), "PFBulletin.ttf");

        ((TextView) findViewById(R.id.txtHeader2)).setTypeface(bulletin);
        ((TextView) findViewById(R.id.txtHeader3)).setTypeface(bulletin);

        // Inflated with no parent, so the popup's size comes from the WRAP_CONTENT values passed
        // below.
        View popUp = getLayoutInflater().inflate(R.layout.durak_day_pop_up, null);
        ((TextView) popUp.findViewById(R.id.txtRemark)).setTypeface(bulletin);
        TextView button = (TextView) popUp.findViewById(R.id.txtReferenceDurak);
        button.setTypeface(bulletin);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Elapsed milliseconds divided by 1000, formatted with six decimals in the default
                // locale. Opening at 10,000 ms and clicking at 12,500 ms gives "2.500000 (sec)".
                String time = String.format("%f (sec)", (double) (System.currentTimeMillis() - currentTime) / 1000);
                trackGAEvent("DurakDay", "TimeToClose", time);
                trackMixEvent("DurakDay", "TimeToClose", time);
                trackFlurryEvent("DurakDay", "TimeToClose", time);
                new OpenSettings(getApplicationContext()).setDurakDayShow(true);
                startActivity(new Intent(getApplicationContext(), MainFragmentActivity.class));
                finish();
            }
        });
        ((TextView) popUp.findViewById(R.id.txtDontReference)).setTypeface(bulletin);
        popupWindow = new PopupWindow(popUp, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, touches outside the popup dismiss it, which also triggers the
        // dismiss listener.
        popupWindow.setOutsideTouchable(true);
        Drawable background = getResources().getDrawable(R.drawable.back_transparent_rect);
        popupWindow.setBackgroundDrawable(background);
        // Fires for every dismissal: outside touches and the dismiss call in onBackPressed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                trackMixEvent("DurakDay", "closeAlert", "");
                trackFlurryEvent("DurakDay", "closeAlert", "");
                trackGAEvent("DurakDay", "closeAlert", "");
            }
        });
        trackOpenPageFlurry("DurakDayPage");
        trackOpenPageMixPanel("DurakDayPage");

        currentTime = System.currentTimeMillis();
    }

    public void onClickDurak(View view) {
        // Each listed id only changes the event names sent. A view with an unlisted id skips
        // tracking but still opens the popup.
        switch (view.getId()) {
            case R.id.btnTramDay:
                trackMixEvent("DurakDay", "tramButton", "alertShow");
                trackFlurryEvent("DurakDay", "trolleyButton", "alertShow");
                trackGAEvent("DurakDay", "trolleyButton", "alertShow");
                break;
            case R.id.btnCamDay:
                trackMixEvent("DurakDay", "tramButton", "alertShow");
                trackFlurryEvent("DurakDay", "tramButton", "alertShow");
                trackGAEvent("DurakDay", "tramButton", "alertShow");
                break;
            case R.id.btnFavouritDay:
                trackMixEvent("DurakDay", "tramButton", "alertShow");
                trackFlurryEvent("DurakDay", "camButton", "alertShow");
                trackGAEvent("DurakDay", "camButton", "alertShow");
                break;
            case R.id.btnShowAlert:
                trackMixEvent("DurakDay", "tramButton", "alertShow");
                trackFlurryEvent("DurakDay", "favourite", "alertShow");
                trackGAEvent("DurakDay", "favourite", "alertShow");
                break;
        }
        // Centred on the window that holds the clicked view, with no offset.
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // The first Back only closes the popup. A Back press with no popup showing leaves the
        // screen.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            trackGAEvent("DurakDay", "StupidPeople", "PressBackButton");
            trackFlurryEvent("DurakDay", "StupidPeople", "PressBackButton");
            trackMixEvent("DurakDay", "StupidPeople", "PressBackButton");
            super.onBackPressed();
        }
    }
}
