/*
 * Helpers for the per-city files kept on the device. Each offline city has a "<eng>.db" database
 * and a "<eng>.updateInfo" JSON file in private storage, and its entry lives in the offline-cities
 * list in OpenSettings. rewriteUpdateInfoFile keeps the list and the info file in step after a
 * download, and deleteCityDataBase removes both files and clears the current city when it is the
 * one being deleted. The remaining methods read those files and settings.
 */
package ru.GallaLix.ETransport.api.server.Update;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.api.model.CityInfo;
import ru.GallaLix.ETransport.util.JsonMaster;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;

public final class FileManager {
    private FileManager() {

    }

    /**
     * Closes both streams after copying. The caller hands over ownership of both, and on an
     * exception they are not closed.
     */
    public static void copyFromTo(InputStream stream, OutputStream output) throws IOException {
        int count;
        byte[] data;
        data = new byte[1024];
        while ((count = stream.read(data)) != -1)
            output.write(data, 0, count);
        stream.close();
        output.flush();
        output.close();
    }

    /**
     * Replaces the list entry whose eng matches the new info, ignoring case, and writes the JSON
     * to the private file name. The replaced entry moves to the end of the list. When no entry
     * matches or the list is empty, the settings are left unchanged, but the file is still
     * written. Errors are only printed.
     */
    public static void rewriteUpdateInfoFile(Context context, String string, String name) {
        try {
            ArrayList<CityInfo> citiesOffline = new ArrayList<>(JsonMaster.parseListOfCity(new OpenSettings(context).getOfflineCites()));
            if (citiesOffline.size() > 0) {
                CityInfo cityNew = JsonMaster.cityInfoFromJSON(string);
                int index = 0;
                while (index < citiesOffline.size() && !cityNew.getEng().equalsIgnoreCase(citiesOffline.get(index).getEng()))
                    index++;
                if (index < citiesOffline.size()){
                    citiesOffline.remove(index);
                    citiesOffline.add(cityNew);
                    new OpenSettings(context).setOfflineCites(JsonMaster.cityInfoListToJSON(citiesOffline));
                }
            }
            InputStream input = new ByteArrayInputStream(string.getBytes());
            OutputStream output = context.openFileOutput(name, Context.MODE_PRIVATE);
            copyFromTo(input, output);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a private file line by line and joins the lines without separators, so "a\nb" becomes
     * "ab". A missing file throws FileNotFoundException to the caller.
     */
    public static String getSourceTextFile(Context context, String pushFileOpen) throws IOException {
        FileInputStream fileInputStream = context.openFileInput(pushFileOpen);
        InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
        BufferedReader buffer = new BufferedReader(inputStreamReader);
        StringBuilder stringBuilder = new StringBuilder();
        String string;
        while ((string = buffer.readLine()) != null) {
            stringBuilder.append(string);
        }
        buffer.close();
        return stringBuilder.toString();
    }

    public static boolean deleteCityDataBase(Context context, String eng) {
        OpenSettings settings = new OpenSettings(context);
        CityInfo currentCity = settings.getCurrentCity();
        // Compares eng case-sensitively, unlike rewriteUpdateInfoFile.
        if (currentCity != null && currentCity.getEng().equals(eng)) {
            settings.setCurrentCity(null);
            ETransportApp.getInstance().dropData();
        }
        // && short-circuits. If the info file is missing or cannot be deleted, the database file
        // is kept and the result is false.
        return deleCityInfo(context, eng) && deleteDataBase(context, eng);
    }

    private static boolean deleteDataBase(Context context, String eng) {
        File file = context.getDatabasePath(eng + ".db");
        return file.exists() && file.delete();
    }

    private static boolean deleCityInfo(Context context, String eng) {
        File file = context.getFileStreamPath(eng + DownloadManager.POSTFIX_FILE_UPDATE_INFO);
        return file.exists() && file.delete();
    }

    public static boolean existOfflineCites(Context context) {
        return JsonMaster.parseListOfCity(new OpenSettings(context).getOfflineCites()).size() > 0;
    }

    public static boolean existCurrentCity(Context context) {
        OpenSettings openSettings = new OpenSettings(context);
        List<CityInfo> cities = JsonMaster.parseListOfCity(openSettings.getOfflineCites());
        // Membership relies on CityInfo.equals. A null current city matches only a null element in
        // the list.
        return cities.contains(openSettings.getCurrentCity());
    }
}
