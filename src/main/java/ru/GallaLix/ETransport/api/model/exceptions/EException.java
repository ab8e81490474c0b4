/*
 * Base for the app's checked errors. Each subclass reports a fixed integer code from the constants
 * here, and a message passed to the string constructor is kept for toString and getMessage.
 */
package ru.GallaLix.ETransport.api.model.exceptions;

public abstract class EException extends Exception {

    public static final int TRANSPORT_LOAD_EXCEPTION = 0;
    public static final int NO_INTERNET_EXCEPTION = 1;
    public static final int NOT_FOUND_FROM_SERVER_EXCEPTION = 2;
    public static final int TRANSPORT_SLEEP_EXCEPTION = 3;
    public static final int UNKNOWN_EXCEPTION = 4;
    public static final int NOT_FOUND_EXCEPTION = 5;
    public static final int LOCATION_NOT_FOUND_EXCEPTION = 6;
    public static final int BAD_SETTINGS_LOCATION = 7;
    public static final int TROUBLE_DATA_TRANSFER = 8;

    /**
     * Set only by the string constructor. The other two leave it null, so toString and getMessage
     * return null even when a cause carries text.
     */
    private String message = null;

    public EException() {
        super();
    }

    public EException(String error) {
        super(error);
        message = error;
    }

    public EException(Throwable cause) {
        super(cause);
    }

    public abstract int getIdError();

    @Override
    public String toString() {
        return message;
    }

    @Override
    public String getMessage() {
        // Every getMessage call also prints the stack trace as a side effect.
        printStackTrace();
        return message;
    }

}
