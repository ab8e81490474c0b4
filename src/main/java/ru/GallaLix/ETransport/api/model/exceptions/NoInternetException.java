/*
 * Error with code NO_INTERNET_EXCEPTION. BaseResponse creates it with a localized message when the
 * status is SC_NO_INTERNET.
 */
package ru.GallaLix.ETransport.api.model.exceptions;

public class NoInternetException extends EException {

    private static final int ID_ERROR = NO_INTERNET_EXCEPTION;

    public NoInternetException(String error) {
        super(error);
    }

    public NoInternetException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getIdError() {
        return ID_ERROR;
    }

}
