/*
 * Error carrying code BAD_SETTINGS_LOCATION; it is built only without a message, so getMessage
 * returns null.
 */
package ru.GallaLix.ETransport.api.model.exceptions;

public class BadSettingsLocationException extends EException {

    private static final int ID_ERROR = BAD_SETTINGS_LOCATION;

    @Override
    public int getIdError() {
        return ID_ERROR;
    }

}
