/*
 * Error with code TRANSPORT_SLEEP_EXCEPTION, built from a message or a cause; a cause-only
 * instance returns null from getMessage and toString.
 */
package ru.GallaLix.ETransport.api.model.exceptions;

public class TransportSleepException extends EException {

    private static final int ID_ERROR = TRANSPORT_SLEEP_EXCEPTION;

    public TransportSleepException(String error) {
        super(error);
    }

    public TransportSleepException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getIdError() {
        return ID_ERROR;
    }

}
