package ru.prinotix.ads;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
