/*
 * Holds the int view identifiers MyActivity uses for its button and banner containers.
 */
package com.zalvotix.adv;

public final class R$id {
    public static final int button=0x7f060000;
    public static final int fragment=0x7f060001;
    public static final int fragment_2=0x7f060002;
}
