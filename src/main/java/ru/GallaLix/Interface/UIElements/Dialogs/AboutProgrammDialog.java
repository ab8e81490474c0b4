/*
 * Builds a full-screen about dialog. The constructor inflates the layout and fills in the app name
 * and installed version. It wires four link rows to open web pages, each with its own analytics
 * event, then records the page opening and shows the data provider for the stored city. All work
 * happens in the constructor, so the dialog is complete once created. getDataTransporter only maps
 * the city's English name to a string resource.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.BuildConfig;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.R;

public class AboutProgrammDialog extends Dialog {

    /**
     * The four link rows each open one of these pages with ACTION_VIEW.
     */
    private static final String FIRST_DEVELOPER_URL  = "http://profile-one.example";
    private static final String SECOND_DEVELOPER_URL = "http://profile-two.example";
    private static final String THIRD_DEVELOPER_URL  = "http://profile-three.example";
    private static final String FOURTH_DEVELOPER_URL = "http://profile-four.example";

    public AboutProgrammDialog(final Context context) {
        // The no-title light theme, together with the MATCH_PARENT params below, makes the dialog
        // cover the whole screen instead of floating as a small window.
        super(context, android.R.style.Theme_Light_NoTitleBar);
        LayoutInflater inflater = getLayoutInflater();

        final View root = inflater.inflate(R.layout.dialog_about, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root, params);
        try {
            // Reads versionName of this package. If the lookup throws NameNotFoundException, the
            // version text stays as the layout defines it and only a stack trace is printed.
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Release builds get no suffix and any other build type name is appended. For example,
            // version 2.1 in a debug build ends in "2.1 debug", while a release build ends in "2.1
            // " with a trailing space.
            String build = BuildConfig.BUILD_TYPE.equalsIgnoreCase("release") ? "" : BuildConfig.BUILD_TYPE;

            TextView textView = (TextView) root.findViewById(R.id.tv_about_version);
            textView.setText(
                    context.getString(R.string.app_name) + ", " + context.getString(R.string.version) + " " + version + " " + build
            );
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Each row first logs a ui_action/click_link event with its own label, then starts the
        // browser intent on the context passed to the constructor.
        root.findViewById(R.id.workers_avdeev_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ETransportApp.getInstance().trackGAEvent("ui_action", "click_link","developer_one");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FIRST_DEVELOPER_URL)));
            }
        });

        root.findViewById(R.id.workers_rovkin_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ETransportApp.getInstance().trackGAEvent("ui_action", "click_link","developer_two");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SECOND_DEVELOPER_URL)));
            }
        });

        root.findViewById(R.id.workers_dik_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ETransportApp.getInstance().trackGAEvent("ui_action", "click_link","developer_three");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(THIRD_DEVELOPER_URL)));
            }
        });

        root.findViewById(R.id.vitaliiosipkin_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ETransportApp.getInstance().trackGAEvent("ui_action", "click_link","developer_four");
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(FOURTH_DEVELOPER_URL)));
            }
        });

        // The page opening is reported to two trackers under the same page name.
        ETransportApp.getInstance().trackOpenPageMixPanel("AboutProgramm");
        ETransportApp.getInstance().trackOpenPageFlurry("AboutProgramm");

        // добавляем информацию о ТК
        OpenSettings openSettings = new OpenSettings(getContext());
        ((TextView) findViewById(R.id.about_data_transporter)).setText(getDataTransporter(openSettings.getCurrentCity()));

    }

    /**
     * Matches the stored city's English name exactly and case-sensitively. Any name not listed
     * gives an empty string, which leaves the provider text blank.
     */
    private String getDataTransporter(CityInfo cityInfo) {

        String answer = "";
        // No current city (the settings are open after it was deleted) shows no provider.
        switch (cityInfo != null ? cityInfo.getEng() : "") {
            case "Ekaterinburg":
                answer = getContext().getString(R.string.data_transporter_challenge);
                break;
            case "Moscow":
                answer = getContext().getString(R.string.data_transporter_massofit);
                break;
            case "SaintPetersburg":
                answer = getContext().getString(R.string.data_transporter_telematics);
                break;
        }

        return answer;
    }

}
