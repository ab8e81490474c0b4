package com.norlenia.view;

import java.util.HashMap;
import java.util.Map;

/**
 * The controller's running tasks by thread name; a new task replaces the finished one of the same
 * name.
 */
class ThreadHolder {

	private final Map<String, Thread> mThreads = new HashMap<String, Thread>();

	synchronized void addThread(String name, Thread thread) {
		mThreads.put(name, thread);
	}

	synchronized void interruptAll() {
		for (Thread thread : mThreads.values()) {
			thread.interrupt();
		}
	}

	synchronized void interruptByName(String name) {
		Thread thread = mThreads.get(name);
		if (thread != null) {
			thread.interrupt();
		}
	}

}
