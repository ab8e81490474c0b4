package ru.GallaLix.ETransport.util;

/**
 * Значение, выбранное в диалоге настройки (SeekBarDialog, CustomPagePicker), после нажатия "ОК".
 */
public interface IOSChanged {
    void onChanged(int changedValue);
}
