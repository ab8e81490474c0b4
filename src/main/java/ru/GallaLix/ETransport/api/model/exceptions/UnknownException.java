/*
 * Error with code UNKNOWN_EXCEPTION, built from a message or a cause; only the message form gives
 * getMessage a non-null value.
 */
package ru.GallaLix.ETransport.api.model.exceptions;

public class UnknownException extends EException {

    private static final int ID_ERROR = UNKNOWN_EXCEPTION;

    public UnknownException(String error) {
        super(error);
    }

    public UnknownException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getIdError() {
        return ID_ERROR;
    }

}
