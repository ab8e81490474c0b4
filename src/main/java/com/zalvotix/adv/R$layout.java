/*
 * Holds the layout identifier that MyActivity passes to setContentView.
 */
package com.zalvotix.adv;

public final class R$layout {
    public static final int main=0x7f030000;
}
