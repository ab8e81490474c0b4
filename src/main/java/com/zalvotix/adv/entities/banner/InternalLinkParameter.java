package com.zalvotix.adv.entities.banner;

/**
 * Loads its url in the banner's own WebView.
 */
public class InternalLinkParameter extends LinkParameter {
}
