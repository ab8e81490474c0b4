/*
 * Sends one event off the main thread. doInBackground tries the request and updates the event's
 * retry state, then onPostExecute reports the outcome to the listener on the main thread.
 */
package ru.prinotix.tns;

import android.os.AsyncTask;

class SendTNSEventTask extends AsyncTask<Void, Void, Boolean> {
	private TNSEvent event;
	private OnTNSEventPostListener listener;
	
	public SendTNSEventTask(TNSEvent event, OnTNSEventPostListener listener) {
		this.event = event;
		this.listener = listener;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean success;

		if (event.trySend()) {
			event.onSuccess();
			success = true;
		} else {
			event.onFail();
			success = false;
		}
		
		return success;
	}
	
	@Override
	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		
		if (success) {
			listener.onEventSent(event);
		} else {
			listener.onError(event);
		}
	}
}
