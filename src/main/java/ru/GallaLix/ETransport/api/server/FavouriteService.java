package ru.GallaLix.ETransport.api.server;

import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.util.OpenSettings;

/**
 * Отправляет на сервер отложенные добавления и удаления избранного,
 * которые хранит OpenSettings. Отправленные guid убираются из очередей,
 * остальные ждут следующего запуска из CheckUpdateReceiver.
 */
public class FavouriteService extends IntentService {

    public FavouriteService() {
        super("FavouriteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        OpenSettings openSettings = new OpenSettings(this);

        // очереди читаются заново после отправки, чтобы не потерять guid, добавленные за это время
        List<String> sent = sendAll(openSettings.getSendFavourite(), true);
        List<String> send = openSettings.getSendFavourite();
        send.removeAll(sent);
        openSettings.setSendFavourite(send);

        sent = sendAll(openSettings.getRemoveFavourite(), false);
        List<String> remove = openSettings.getRemoveFavourite();
        remove.removeAll(sent);
        openSettings.setRemoveFavourite(remove);
    }

    /**
     * Возвращает guid, которые сервер принял (ответ 200).
     * guid остановки длиннее 10 символов, маршрута - короче
     * (так же их различает CustomInfoWindowAdapter).
     */
    private List<String> sendAll(List<String> guids, boolean add) {
        List<String> sent = new ArrayList<String>();
        for (String guid : guids) {
            String url;
            if (guid.length() > 10) {
                url = add ? QueryManager.getQeryAddStopToFavourite(this, guid) : QueryManager.getQeryRemoveToFavourite(this, guid);
            } else {
                url = add ? QueryManager.getQeryAddRouteToFavourite(this, guid) : QueryManager.getQeryRemoveRouteToFavourite(this, guid);
            }
            if (Communicator.executeGetWithotParams(this, url).getStatusCode() == BaseResponse.SC_OK) {
                sent.add(guid);
            }
        }
        return sent;
    }
}
