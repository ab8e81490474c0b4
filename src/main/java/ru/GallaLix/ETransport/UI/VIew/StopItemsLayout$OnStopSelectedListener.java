package ru.GallaLix.ETransport.UI.VIew;

import ru.GallaLix.ETransport.api.model.Stop;

/**
 * Callback for a tapped stop row; gets the Stop bound to that row.
 */
public interface StopItemsLayout$OnStopSelectedListener {
    public void onStopSelected(Stop stop);
}
