package ru.GallaLix.ETransport.UI;

/**
 * Callback for the map's refresh control. The host gives it through setOnMapRefreshControl.
 */
public interface IFragmentMap$OnMapRefreshControl {
    void onMapRefreshClick();
}
