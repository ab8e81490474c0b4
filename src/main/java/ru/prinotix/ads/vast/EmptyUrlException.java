/*
 * Checked signal that a tracking element has no url; callers drop that one event.
 */
package ru.prinotix.ads.vast;

public class EmptyUrlException extends Exception {

    private static final long serialVersionUID = 2850924430257397776L;

}
