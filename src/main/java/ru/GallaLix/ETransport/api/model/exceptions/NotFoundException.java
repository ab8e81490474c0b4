/*
 * Error with code NOT_FOUND_EXCEPTION, built from a message or a cause; with a cause only,
 * getMessage returns null.
 */
package ru.GallaLix.ETransport.api.model.exceptions;

public class NotFoundException extends EException {

    private static final int ID_ERROR = NOT_FOUND_EXCEPTION;

    public NotFoundException(String error) {
        super(error);
    }

    public NotFoundException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getIdError() {
        return ID_ERROR;
    }

}
