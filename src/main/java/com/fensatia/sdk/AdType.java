package com.fensatia.sdk;

/**
 * Kind of ad asked from the server; the server answers in VAST.
 */
public enum AdType {
    VAST
}
