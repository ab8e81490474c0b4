/*
 * Checked exception for invalid ads; each of its constructors is private, so only code inside this
 * class can create one.
 */
package ru.prinotix.ads;

class InvalidAdException extends Exception {
    private static final long serialVersionUID = 6353329435747226233L;

    private InvalidAdException() {
    }

    private InvalidAdException(String message, Throwable cause) {
        super(message, cause);
    }

    private InvalidAdException(String message) {
        super(message);
    }

    private InvalidAdException(Throwable cause) {
        super(cause);
    }
}
