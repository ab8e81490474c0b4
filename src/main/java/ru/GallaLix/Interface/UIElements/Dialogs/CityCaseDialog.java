/*
 * Dialog for switching the active city. It reads the current city and the offline city list from
 * settings and builds one row with a radio button per city. On confirmation it reloads the app for
 * the chosen city. The field selected links the row click handlers and runAppWithCity: it starts
 * at -1, is preset to the current city's index while rows are built, and changes when the user
 * taps another row. radioButtons must be sized before getListCity runs, because that method fills
 * it by index.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.util.Constants;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.ETransport.util.push.NotificationRegisterService;
import ru.GallaLix.FunnyLib.ui.FunnyView;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.MainFragmentActivity;
import ru.GallaLix.Interface.R;

public class CityCaseDialog extends BaseCustomDialog {
    private OpenSettings openSettings;

    private CityInfo currentCity;
    private List<CityInfo> cityInfoList;

    /**
     * Parallel to cityInfoList: index i holds the button in the row for city i, so a tap can set
     * every button at once.
     */
    RadioButton[] radioButtons;

    /**
     * Index into cityInfoList of the chosen city, or -1 while none is chosen. Buttons are checked
     * by hand rather than through a RadioGroup, so this value is what decides the selection.
     */
    int selected = -1;
    public CityCaseDialog(Context context) {
        super(context);
        setTitle(R.string.selectCity);

        openSettings = new OpenSettings( getContext() );

        currentCity = openSettings.getCurrentCity();
        cityInfoList = JsonMaster.parseListOfCity(openSettings.getOfflineCites());

        // Sized from the parsed list before getListCity is called, because that method stores each
        // row's button into this array.
        radioButtons = new RadioButton[cityInfoList.size()];

        setContent( getListCity(cityInfoList) );

        setNegativeButton(getContext().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        setPositiveButton(getContext().getString(R.string.go_go_go),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        runAppWithCity();
                    }
                });
    }

    /**
     * Действие на кнопку согласиться, смена города
     */
    final void runAppWithCity() {

        // This stays -1 only if the current city is not in the list and the user tapped nothing.
        // Then a toast asks for a choice and the dialog stays open.
        if (selected < 0) {
            Toast.makeText(getContext(), getContext().getString(R.string.city_not_select), Toast.LENGTH_SHORT).show();
        } else {
            ETransportApp app = ETransportApp.getInstance();
            CityInfo selCity = cityInfoList.get(selected);

            // Choosing the city already in use, at the same data version as the loaded data, just
            // closes the dialog. A different city, or the same city whose list entry has a
            // different version, goes through the full reload below.
            if (selCity.equals( openSettings.getCurrentCity() ) && selCity.getIntVersion() == app.getAppData().getCurrentCity().getIntVersion()) {
                dismiss();
            } else {
                app.dropData(); // перед переходом очищаем все данные

                // The new city is saved after the data is dropped and before the main activity
                // starts, so that screen loads for the chosen city.
                openSettings.setCurrentCity(selCity);

                Intent intent = new Intent(getContext(), MainFragmentActivity.class);
                FunnyView.startDownLoad(getContext()); // запускаем обновление данных

                // запускаем главную активити с данными о том, что это изменение города.
                intent.putExtra(MainFragmentActivity.CHANGE_CITY, true);
                getContext().startActivity(intent);
                dismiss();

                // The events are sent after dismiss and use the selected entry's English name as
                // their value.
                trackMixEvent("SettingsEvent", "CityCase", cityInfoList.get(selected).getEng());
                trackFlurryEvent("SettingsEvent", "CityCase", cityInfoList.get(selected).getEng());

                // привязка к городу
                NotificationRegisterService.registration(getContext());
            }
        }
    }

    /* преобразователь в лист */
    private View getListCity(List<CityInfo> cityList) {

        // Writes only when debug mode is on; see log below.
        log(String.format("getListCity || cityList size = %d", cityList.size()));

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);

        int i = 0;
        for (CityInfo cityInfo : cityList) {
            log(String.format("getListCity || create list || city: %s", cityInfo.getContentName()));

            View view = getLayoutInflater().inflate(R.layout.dialog_city_case_item, null);
            ((TextView) view.findViewById(R.id.city_name)).setText(
                    isRus ? cityInfo.getRus() : cityInfo.getEng()
            );
            RadioButton button = (RadioButton) view.findViewById(R.id.select_city);
            // The row's position is stored as its tag. The listener reads it back from the view it
            // receives to learn which city was tapped.
            view.setTag(i);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (Integer) view.getTag();

                    // Tapping the row that is already selected does nothing. Otherwise every
                    // button is set, and only the tapped index is checked. For example, tapping
                    // row 2 of 4 checks index 2 and clears 0, 1 and 3.
                    if (position != selected) {
                        for (int idx = 0; idx < radioButtons.length; idx++) {
                            radioButtons[ idx ].setChecked( idx == position );
                        }

                        selected = position;
                    }
                }
            });
            radioButtons[i] = button;

            content.addView(view, params);
            // A divider follows every row, including the last one.
            content.addView(CreateViews.getDivider(getContext()));

            // Preselects the current city's row, matched with CityInfo.equals.
            if (cityInfo.equals(currentCity)) {
                selected = i;
                button.setChecked(true);
            }

            i++;
        }

        /* потом все это скролится */
        ScrollView scrollView = new ScrollView( getContext() );
        // Wrapping the rows in a ScrollView lets a long city list scroll inside the dialog.
        scrollView.addView( content, params );

        scrollView.setLayoutParams( params );

        return scrollView;
    }


    //==========================================================================================
    public void log(String message) {
        // Messages are logged only when Constants.isDebugMode is set. They use a fixed tag and are
        // prefixed with the class's simple name.
        if (Constants.isDebugMode) {
            Log.d("TAG_ET", "from: " + getClass().getSimpleName() + " || " + message);
        }
    }

}
