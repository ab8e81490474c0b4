/*
 * Builds a dialog with one e-mail field prefilled from the settings. OK checks the address, stores
 * it, sets the do-not-show flag and sends the address to the server in the background, while
 * Cancel only closes the dialog. The overridden show reads the flag, so once an address has been
 * accepted the dialog no longer appears.
 */
package ru.GallaLix.Interface.UIElements.Dialogs.welcome;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.api.server.Communicator;
import ru.GallaLix.ETransport.api.server.QueryManager;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.Interface.R;

/**
 * Asks for the user's e-mail after the VK sign-in of a city vote, so the user can be told when the
 * city comes. A sent e-mail is kept in the settings and the dialog is not shown again.
 */
public class GetYourEmailDialog extends BaseCustomDialog {

    private final OpenSettings openSettings;

    public GetYourEmailDialog(final Activity activity) {
        super(activity);
        openSettings = new OpenSettings(activity);
        setTitle(R.string.welcome_send_email_get_your_email);

        final EditText emailEdit = new EditText(activity);
        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdit.setText(openSettings.getMoscowUserEmail());
        setContent(emailEdit);

        setNegativeButton(activity.getString(R.string.dialog_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setPositiveButton(activity.getString(R.string.dialog_ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailEdit.getText().toString().trim();
                // An address that fails the Android e-mail pattern leaves the dialog open with a
                // toast and stores nothing.
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    Toast.makeText(activity, R.string.moscow_dialog_invalid_email, Toast.LENGTH_SHORT).show();
                    return;
                }
                openSettings.setMoscowUserEmail(email);
                // Both settings are written before the request starts, so the dialog stays hidden
                // whatever the request returns.
                openSettings.setMoscowUserEmailNotShowAgain(true);
                // The application context is passed because the background task can outlive the
                // activity that showed the dialog.
                sendEmail(activity.getApplicationContext(), email);
                Toast.makeText(activity, R.string.welcome_dialog_send_email_toast, Toast.LENGTH_SHORT).show();
                dismiss();
            }
        });
    }

    private static void sendEmail(final Context context, final String email) {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                // The response is discarded, and the request is made once from here.
                Communicator.executeGetWithotParams(context, QueryManager.getUrlToSendMoscowEmail(context, email));
                return null;
            }
        });
    }

    /**
     * Shown only until an e-mail has been sent.
     */
    @Override
    public void show() {
        // Because the flag is checked here, a caller can call show unconditionally.
        if (!openSettings.getMoscowUserEmailNotShowAgain()) {
            super.show();
        }
    }
}
