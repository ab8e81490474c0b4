/*
 * Declares an empty final class with no constants.
 */
package com.zalvotix.adv;

public final class R$attr {
}
