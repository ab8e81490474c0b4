/*
 * Holds a single int identifier constant named app_name.
 */
package com.zalvotix.adv;

public final class R$string {
    public static final int app_name=0x7f040000;
}
