/*
 * Error with code TROUBLE_DATA_TRANSFER; it accepts only a message, which getMessage and toString
 * return.
 */
package ru.GallaLix.ETransport.api.model.exceptions;

public class TroubleDataTransferException extends EException {

    private static final int ID_ERROR = TROUBLE_DATA_TRANSFER;

    public TroubleDataTransferException(String error) {
        super(error);
    }

    @Override
    public int getIdError() {
        return ID_ERROR;
    }

}
