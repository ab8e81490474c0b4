package ru.prinotix.ads;

import android.net.Uri;

/**
 * A plain data holder filled from a video element in prinotix.xml. uri is set only for the video
 * that selectDefaultVideo picks.
 */
class AdsManagerDefaultVideo {
    String filename;
    int smallestWidth;
    int smallestHeight;
    Uri uri;
}
