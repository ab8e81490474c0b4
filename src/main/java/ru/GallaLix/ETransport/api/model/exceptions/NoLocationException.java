/*
 * Error with code LOCATION_NOT_FOUND_EXCEPTION; only the no-argument constructor exists, so its
 * message is null.
 */
package ru.GallaLix.ETransport.api.model.exceptions;

public class NoLocationException extends EException {

    private static final int ID_ERROR = LOCATION_NOT_FOUND_EXCEPTION;

    @Override
    public int getIdError() {
        return ID_ERROR;
    }

}
