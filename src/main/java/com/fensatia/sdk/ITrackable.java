package com.fensatia.sdk;

/**
 * Something whose display is reported to the server by its statistic (impression) url.
 */
interface ITrackable {
    String getStatisticUrl();
}
