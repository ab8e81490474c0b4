/*
 * A callback pair by which a send task reports one event's success or failure.
 */
package ru.prinotix.tns;

interface OnTNSEventPostListener {
	
	void onEventSent(TNSEvent event);
	void onError(TNSEvent event);
}
