/*
 * Holds a single int identifier constant named icon.
 */
package com.zalvotix.adv;

public final class R$drawable {
    public static final int icon=0x7f020000;
}
