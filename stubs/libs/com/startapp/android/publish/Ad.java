// Stand-in for StartApp's Ad (com.startapp.android.publish.Ad): the ad handed to the listeners.
package com.startapp.android.publish;

public abstract class Ad {
}
