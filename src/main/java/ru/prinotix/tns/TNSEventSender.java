/*
 * Queues events and sends at most two at a time, keeping each in the database until it is done.
 * Each enqueue or completion polls one event. Success deletes the event's row. Failure re-enqueues
 * the event on the main looper after its backoff until retries run out, and then deletes the row.
 */
package ru.prinotix.tns;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedList;
import java.util.List;

class TNSEventSender implements OnTNSEventPostListener {
	private final static int TNS_EVENT_MAX_CONCURRENT = 2;
	
	private static Handler mainThreadHandler = new Handler(Looper.getMainLooper());
	private LinkedList<TNSEvent> events;
	private int operationsInProgress;
	private TNSDatabase database;
	private boolean isDryRun;

	TNSEventSender(Context context) {
		events = new LinkedList<TNSEvent>();
		operationsInProgress = 0;
		isDryRun = false;
		database = new TNSDatabase(context, "tnscounter_events.db");

		// Events left in the database by an earlier run are resent here with a full retry budget.
		List<TNSEvent> pendingEventList = database.getItems();
		for (TNSEvent event : pendingEventList) {
			enqueueEvent(event);
		}
	}

	synchronized void enqueueEvent(TNSEvent event) {
		events.add(event);
		pollNextEvent();
	}

	private synchronized void pollNextEvent() {
		if (operationsInProgress < TNS_EVENT_MAX_CONCURRENT) {
			TNSEvent event = events.poll();
			if (event != null) {
				operationsInProgress++;
				TNSLog.d("Sending tns event " + event.getNetworkName() + " " + event.getTmsec());
				// In dry run the event is treated as sent at once: its row is deleted and the next
				// one is polled, with no request made.
				if (!isDryRun) {
					(new SendTNSEventTask(event, this)).execute();
				} else {
					onEventSent(event);
				}
			}
		}
	}

	@Override
	public void onEventSent(TNSEvent event) {
		synchronized (this) {
			operationsInProgress--;
			database.deleteItem(event);
			pollNextEvent();
		}
	}
	
	@Override
	public void onError(final TNSEvent event) {
		synchronized (this) {
			operationsInProgress--;
			if (event.getRetriesLeft() > 0) {
				mainThreadHandler.postDelayed(new Runnable() {				
					@Override
					public void run() {
						enqueueEvent(event);
					}
				}, event.getNextBackoff());
			} else {
				database.deleteItem(event);
			}
			
			pollNextEvent();
		}
	}
	
	void setDryRun(boolean isDryRun) {
		this.isDryRun = isDryRun;
	}
	
	void saveItemToDatabase(TNSEvent item) {
		database.saveItem(item);
	}
}
