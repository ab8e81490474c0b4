package ru.prinotix.tns;

import android.content.Context;

/**
 * TNSCounter library main access class.
 * In majority of cases you should use only this class.
 * Use TNSCounter.getInstance() to obtain reference to the class.<br/>
 * Use initialize(Context context) method early in your application lifecycle, <br/>
 * ideally in Activity.onCreate(Bundle savedInstanceState) for your launch
 * activity.
 */
public class TNSCounter {
	
	private volatile static TNSCounter instance;
	private Context applicationContext;
	private TNSEventSender eventSender;
	private String defaultAdNetworkName;
	private boolean initialized = false;
	
	/**
	 * Double-checked locking; the volatile field makes the published instance visible to other
	 * threads.
	 */
	public static TNSCounter getInstance() {
		if (instance == null) {
			synchronized (TNSCounter.class) {
				if (instance == null) {
					TNSCounter.instance = new TNSCounter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Must run before hit or setDryRun, which otherwise fail on the null sender. Repeated calls
	 * only log a warning.
	 */
	public void initialize(Context context) {
		if (initialized) {
			TNSLog.w("TNSCounter.initialize(Context) is called but TNSCounter is already initialized");
		} else {
			if (context == null) {
				throw new NullPointerException("Context cannot be null");
			}
			// The application context is kept so that an activity is never held.
			this.applicationContext = context.getApplicationContext();
			this.eventSender = new TNSEventSender(applicationContext);
			
			initialized = true;
		}
	}
	
	private TNSCounter() {

	}
		
	public void hit(String adNetworkName, String tmsec) {
		TNSEvent event = new TNSEvent(adNetworkName, tmsec);
		// The event is saved first so that it gets a row id and survives a restart if sending is
		// cut off.
		eventSender.saveItemToDatabase(event);
		eventSender.enqueueEvent(event);
	}
	
	public void hit(String tmsec) {
		// Uses the default name as set at call time; it may be null.
		hit(defaultAdNetworkName, tmsec);
	}
	
	public void setDefaultAdNetworkName(String name) {
		this.defaultAdNetworkName = name;
	}
	
	public String getDefaultAdNetworkName() {
		return defaultAdNetworkName;
	}
	
	public void setDryRun(boolean isDryRun) {
		eventSender.setDryRun(isDryRun);
	}
	
	public void setLoggingEnabled(boolean isEnabled) {
		TNSLog.logEnabled = isEnabled;
	}
	
	Context getContext() {
		return applicationContext;
	}
}
