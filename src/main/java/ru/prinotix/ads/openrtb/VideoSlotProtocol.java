/*
 * Response protocols, each carrying the integer code sent in the "protocol" array; the wrapper
 * variants take 4 to 6, after the plain versions 1 to 3.
 */
package ru.prinotix.ads.openrtb;

enum VideoSlotProtocol {
    VAST1(1),
    VAST2(2),
    VAST3(3),
    VAST1WRAPPER(4),
    VAST2WRAPPER(5),
    VAST3WRAPPER(6);

    final int value;

    private VideoSlotProtocol(int value) {
        this.value = value;
    }
}
