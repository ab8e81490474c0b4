package ru.prinotix.ads.vast;

/**
 * Thrown when a VAST document cannot be read or holds no usable ad.
 */
public class InvalidVASTException extends Exception {

    private static final long serialVersionUID = 5125485233213420907L;

    public InvalidVASTException(String message) {
        super(message);
    }

    public InvalidVASTException(String message, Throwable cause) {
        super(message, cause);
    }
}
