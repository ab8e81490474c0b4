/*
 * Lists the cities saved for offline use and lets the user tick several for deletion. For each
 * ticked city it deletes the city database, sending analytics only when the delete succeeds, and
 * removes the city from the in-memory list. The offline settings are then rewritten from the
 * cities that remain, cached app data is dropped and the app restarts. With nothing ticked it only
 * shows a toast.
 */
package ru.GallaLix.Interface.UIElements.Dialogs;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import ru.GallaLix.ETransport.UI.BaseCustomDialog;
import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.api.server.Update.FileManager;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.ETransport.util.adapters.CityChooserAdapter;
import ru.GallaLix.Interface.ETransportApp;
import ru.GallaLix.Interface.R;

public class CityDeleteDialog extends BaseCustomDialog {

    public CityDeleteDialog(Context context) {
        super(context);
        setNegativeButton(getContext().getString(R.string.button_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        createCityList();
    }

    private void createCityList() {
        final OpenSettings settings = new OpenSettings(getContext());
        // This list backs the adapter and is also the list written back to settings, so removals
        // below shape the saved offline list.
        final List<CityInfo> list = JsonMaster.parseListOfCity(settings.getOfflineCites());
        final ListView listView = new ListView(getContext());
        listView.setDivider(getContext().getResources().getDrawable(R.drawable.line_delette_dialog));
        listView.setDividerHeight(2);
        listView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        final CityChooserAdapter adapter = new CityChooserAdapter(getContext(), R.layout.item_city_info_for_download, list);
        adapter.setNoCheckOffline(true);
        listView.setAdapter(adapter);
        setContent(listView);

        setPositiveButton(getContext().getString(R.string.delete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The cities the adapter reports as selected, which may be none.
                List<CityInfo> listCites = adapter.getListCites();
                if (listCites.size() > 0) {
                    int countDeleted = 0;
                    for (CityInfo ci : listCites) {
                        // The three analytics events are sent only when deleteCityDataBase reports
                        // success.
                        if (FileManager.deleteCityDataBase(getContext(), ci.getEng())) {
                            countDeleted++;
                            trackMixEvent("DataWork", "Delete_City", ci.getEng());
                            trackFlurryEvent("DataWork", "Delete_City", ci.getEng());
                            trackGAEvent("CATEGORY_CHANGE_DATA", "ACTION_DELETE_CITY", ci.getEng());
                        }
                        // The city leaves the remaining list whether or not its files were
                        // deleted.
                        list.remove(ci);
                    }

                    // The confirmation toast appears only when every selected city was deleted; a
                    // partial result shows no toast.
                    if (countDeleted == listCites.size()) {
                        Toast.makeText(getContext(), getContext().getString(R.string.city_deleted), Toast.LENGTH_SHORT).show();
                    }
                    // The stored offline list is cleared and rebuilt from the remaining cities, in
                    // their existing order.
                    settings.removeOfflineCites();
                    for (CityInfo ci : list) {
                        settings.addOfflineCity(ci);
                    }

                    // Cached data is dropped after the change in cities, and the app restarts to
                    // read the current city again.
                    ETransportApp.getInstance().dropData();
                    ETransportApp.restartApplication(getOwnerActivity());

                    dismiss();
                } else {
                    // With no selection the dialog stays open.
                    Toast.makeText(getContext(), R.string.city_not_selected, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
