package ru.GallaLix.ETransport.UI.VIew;

import android.graphics.drawable.Drawable;

/**
 * Coloured and grey drawables for one transport type: coloured while closed, grey while open.
 */
class StopListItem$ColorMiniIcon {
    final Drawable color;
    final Drawable gray;

    public StopListItem$ColorMiniIcon(Drawable color, Drawable gray) {
        this.color = color;
        this.gray = gray;
    }
}
