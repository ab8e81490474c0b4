/*
 * Error with code TRANSPORT_LOAD_EXCEPTION. BaseResponse creates it with a localized message for
 * every status other than SC_NO_INTERNET.
 */
package ru.GallaLix.ETransport.api.model.exceptions;

public class TransportLoadException extends EException {

    private static final int ID_ERROR = TRANSPORT_LOAD_EXCEPTION;

    public TransportLoadException(String error) {
        super(error);
    }

    public TransportLoadException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getIdError() {
        return ID_ERROR;
    }

}
