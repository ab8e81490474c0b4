package ru.prinotix.ads;

import android.content.Context;
import android.widget.VideoView;

/**
 * Платформенный VideoView, в котором SDK проигрывает рекламу и основной ролик.
 */
class VideoViewPlus extends VideoView {

    VideoViewPlus(Context context) {
        super(context);
    }
}
