package com.zalvotix.adv.entities.banner;

/**
 * Opens its url outside the app.
 */
public class ExternalLinkParameter extends LinkParameter {
}
