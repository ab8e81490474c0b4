package ru.GallaLix.Interface;

/**
 * Build constants of the app, as the Android build writes them: only what the code reads.
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
}
