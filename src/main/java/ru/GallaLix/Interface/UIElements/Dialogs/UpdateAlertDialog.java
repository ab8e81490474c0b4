/*
 * Shows a dialog with the transparent theme and three sections: a new notification, a new app
 * version and a database update, all hidden at first. Callers reveal any mix of them by calling
 * the matching setContent method before showing the dialog. Each of these methods makes its
 * section visible and wires its button. Each button sends an analytics event through the shared
 * Tracker, performs its action and dismisses the dialog.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.NotificationActivity;
import ru.GallaLix.Interface.R;

public class UpdateAlertDialog extends Dialog {
    private final View contentNewApp;
    private final View contentNewNotification;
    private final View contentNewBd;
    /**
     * Taken from ETransportApp in the constructor and shared by all three button handlers.
     */
    Tracker tracker;

    public UpdateAlertDialog(Context context) {
        super(context, R.style.AppTheme_Transparent);
        setContentView(R.layout.dialog_update_app);
        contentNewNotification = findViewById(R.id.dialog_update_apps_notification);
        contentNewNotification.setVisibility(View.GONE);

        contentNewApp = findViewById(R.id.dialog_update_apps_content);
        contentNewApp.setVisibility(View.GONE);

        contentNewBd = findViewById(R.id.dialog_update_events_content);
        contentNewBd.setVisibility(View.GONE);

        tracker = ETransportApp.getTracker();
    }

    public void setContentNewNotification() {
        contentNewNotification.setVisibility(View.VISIBLE);
        contentNewNotification.findViewById(R.id.dialog_update_apps_notification_bntOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(MapBuilder.createEvent("ui_action", "click", "LABEL_OPEN_NOTIFICATION", 10L).build());
                Intent intent = new Intent(getContext(), NotificationActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the dialog's context is
                // not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });
        TextView textView = (TextView) contentNewNotification.findViewById(R.id.dialog_update_apps_notification_txt_notification);
        // The shown text is the short message of the push notification stored in OpenSettings.
        textView.setText(new OpenSettings(getContext()).getPushNotification().getShotMsg());
    }

    public void setContentNewApp() {
        contentNewApp.setVisibility(View.VISIBLE);
        contentNewApp.findViewById(R.id.dialog_update_apps_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(MapBuilder.createEvent("ui_action", "click", "LABEL_UPDATE_APP_FROM_ALERT", 10L).build());
                // Opens the app's store listing in whichever app handles the view intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=ru.GallaLix.Interface"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
                dismiss();
            }
        });
    }

    public void setContentNewBd() {
        contentNewBd.setVisibility(View.VISIBLE);

        contentNewBd.findViewById(R.id.dialog_update_events_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The next step casts getOwnerActivity, which Dialog fills in only when it is
                // built with an Activity context, so the city update check needs this dialog to
                // come from a MainFragmentActivity.
                tracker.send(MapBuilder.createEvent("ui_action", "click", "LABEL_GO_TO_UPDATE_ALERT", 10L).build());
                ((MainFragmentActivity) getOwnerActivity()).checkCityUpdate();
                dismiss();
            }
        });
    }
}
