/*
 * Video delivery methods, each carrying the integer code that VideoSlot sends in its "delivery"
 * array.
 */
package ru.prinotix.ads.openrtb;

enum VideoSlotDeliveryMethod {
    STREAMING(1),
    PROGRESSIVE(2);

    final int value;

    private VideoSlotDeliveryMethod(int value) {
        this.value = value;
    }
}
