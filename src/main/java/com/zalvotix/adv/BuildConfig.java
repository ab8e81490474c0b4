package com.zalvotix.adv;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
