package ru.prinotix.ads;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/*
 * Handler, который держит свой объект по слабой ссылке и не обрабатывает
 * сообщения после того, как объект был собран сборщиком мусора.
 */
abstract class WeakReferenceHandler<T> extends Handler {
	
	/**
	 * Holding the referent weakly means pending messages never keep it alive.
	 */
	private WeakReference<T> reference;
	
	public WeakReferenceHandler(T referent) {
		reference = new WeakReference<T>(referent);
	}
	
	@Override
	public void handleMessage(Message msg) {
		T referent = reference.get();
		// Messages that arrive after the referent was collected are dropped silently.
		if (referent != null) {
			handleMessage(referent, msg);
		}
	}
	
	protected abstract void handleMessage(T referent, Message message);
}
