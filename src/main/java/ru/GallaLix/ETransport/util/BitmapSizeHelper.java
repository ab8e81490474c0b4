package ru.GallaLix.ETransport.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Масштабирование картинок (логотип такси в ErrorView).
 */
public final class BitmapSizeHelper {

    private BitmapSizeHelper() {
    }

    public enum ScalingLogic {
        /** вписать целиком в заданные размеры, сохраняя пропорции */
        FIT
    }

    /**
     * Returns a new bitmap; for FIT it is at most dstWidth x dstHeight, e.g. a 400x200 image into
     * 540x540 gives 540x270.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        float srcAspect = (float) srcWidth / srcHeight;
        float dstAspect = (float) dstWidth / dstHeight;
        int width;
        int height;
        if (srcAspect > dstAspect) {
            width = dstWidth;
            height = (int) (dstWidth / srcAspect);
        } else {
            width = (int) (dstHeight * srcAspect);
            height = dstHeight;
        }
        Bitmap scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(unscaledBitmap, new Rect(0, 0, srcWidth, srcHeight), new Rect(0, 0, width, height),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaledBitmap;
    }
}
