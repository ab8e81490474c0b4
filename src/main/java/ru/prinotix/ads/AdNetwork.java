/*
 * Empty abstract base type that ad network classes such as AdMob extend.
 */
package ru.prinotix.ads;

public abstract class AdNetwork {
}
