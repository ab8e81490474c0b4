/*
 * Linearity choices, each carrying the integer code that VideoSlot sends as "linearity".
 */
package ru.prinotix.ads.openrtb;

public enum VideoSlotLinearity {
    LINEAR(1),
    NON_LINEAR(2);

    final int value;

    private VideoSlotLinearity(int value) {
        this.value = value;
    }
}
