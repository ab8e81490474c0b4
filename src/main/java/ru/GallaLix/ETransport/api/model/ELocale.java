/*
 * Holds language codes as string constants; the private constructor keeps the class from being
 * instantiated.
 */
package ru.GallaLix.ETransport.api.model;

public final class ELocale {
    private ELocale() {
    }

    public static final String ENGLISH = "en";
    public static final String RUSSIAN = "ru";
    public static final String UKRAINE = "uk";
}
