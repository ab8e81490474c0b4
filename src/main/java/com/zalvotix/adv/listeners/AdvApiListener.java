package com.zalvotix.adv.listeners;

/**
 * Told by AdvBanner when the page has sent its configuration and when the banner is closed.
 */
public interface AdvApiListener {
    void bannerLoaded();

    void bannerClosed();
}
