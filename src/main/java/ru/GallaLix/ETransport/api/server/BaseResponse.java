/*
 * Holds the outcome of one HTTP call: a status code, the body text, and an error object the UI can
 * show. The status is either a real HTTP code or one of the small local codes below. Callers set
 * the status, then call updateErrorLoadMessage to derive the error from it.
 */
package ru.GallaLix.ETransport.api.server;

import android.content.Context;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.exceptions.EException;
import ru.GallaLix.ETransport.api.model.exceptions.NoInternetException;
import ru.GallaLix.ETransport.api.model.exceptions.TransportLoadException;

public class BaseResponse {

    public static final int SC_OK = 200;

    /**
     * Local codes below the HTTP range; Communicator sets them when offline or when a request
     * fails or is not answered with 200.
     */
    public static final int SC_NO_INTERNET = 1;

    public static final int SC_CAN_NOT_EXECUTE = 2;

    private int statusCode;

    private String responseBody;

    private EException errorLoad;

    public BaseResponse() {
        // The body starts empty; the status stays 0 until set.
        responseBody = "";
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    /**
     * Only SC_NO_INTERNET maps to NoInternetException; every other code, including
     * SC_CAN_NOT_EXECUTE and the 10 set for an empty city list, maps to TransportLoadException.
     */
    public void updateErrorLoadMessage(Context context) {
        if (statusCode == BaseResponse.SC_NO_INTERNET) {
            errorLoad = new NoInternetException(context.getString(R.string.error_no_internet));
        } else {
            errorLoad = new TransportLoadException(context.getString(R.string.error_load_transport));
        }
    }

    public void setErrorLoadMessage(EException anErrorLoadMessage) {
        errorLoad = anErrorLoadMessage;
    }

    public EException getErrorLoad() {
        return errorLoad;
    }

}
