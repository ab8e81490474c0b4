/*
 * Error with code NOT_FOUND_FROM_SERVER_EXCEPTION, built from a message or a cause. The cause
 * constructor keeps no message, so getMessage returns null.
 */
package ru.GallaLix.ETransport.api.model.exceptions;

public class NotFoundFromServerException extends EException {

    private static final int ID_ERROR = NOT_FOUND_FROM_SERVER_EXCEPTION;

    public NotFoundFromServerException(String error) {
        super(error);
    }

    public NotFoundFromServerException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getIdError() {
        return ID_ERROR;
    }

}
