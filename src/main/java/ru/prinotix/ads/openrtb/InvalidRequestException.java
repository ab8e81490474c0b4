package ru.prinotix.ads.openrtb;

/**
 * Thrown while building the request JSON when a request, impression or slot holds invalid values.
 */
class InvalidRequestException extends Exception {

	private static final long serialVersionUID = -3216434961524427046L;

	InvalidRequestException(String message) {
		super(message);
	}
}
