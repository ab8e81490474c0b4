package ru.GallaLix.ETransport.api.server;

import java.util.ArrayList;
import java.util.List;

import ru.GallaLix.ETransport.api.model.CityInfo;

/**
 * Ответ сервера со списком городов
 */
public class ResponseCityList extends BaseResponse {

    /**
     * Starts empty rather than null, like the lists of ResponseRouteList.
     */
    private List<CityInfo> cityInfoList = new ArrayList<CityInfo>();

    public List<CityInfo> getCityInfoList() {
        return cityInfoList;
    }

    public void setCityInfoList(List<CityInfo> cityInfoList) {
        this.cityInfoList = cityInfoList;
    }
}
