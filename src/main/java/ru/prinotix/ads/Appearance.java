/*
 * Enum of ad view color schemes that builds the drawables those views need: a progress fill and
 * track, a skip button, a text color and an optional text style. The three built-in schemes draw
 * in code from solid-color ShapeDrawables. CUSTOM looks up prinotix_progress, prinotix_skip_button
 * and PrinotixTextStyle in the host app's resources by name, and throws if a required drawable is
 * absent. The static dp/px helpers scale by display density and also serve AdsManager's tablet
 * check.
 */
package ru.prinotix.ads;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

/**
 * Appearance determines the color scheme of ads views.
 * There are 4 predefined color schemes: DEFAULT, RED, BLUE and CUSTOM.
 * <p/>
 * If you want to create your own color scheme, call {@link ru.prinotix.ads.AdsManager#setGlobalAppearance(Appearance)}
 * method with {@link Appearance#CUSTOM} as parameter (<i>Appearance.CUSTOM</i>).
 * It will tell the SDK to use your custom color scheme.
 * You need to provide these drawables in your project:
 * <p/>
 * <ul>
 * <li><i>prinotix_progress</i>
 * that is used as a progress bar drawable</li>
 * <li><i>prinotix_skip_button</i>
 * that is used as a skip button drawable</li>
 * </ul>
 * An optional <i>PrinotixTextStyle</i> style is used for texts.
 */
@SuppressWarnings("UnusedDeclaration")
public enum Appearance {
    DEFAULT, RED, BLUE, CUSTOM;

    // converts dp value to pixel value
    static int dpToPx(Resources resources, int dpValue) {
        // Rounds dp times density to the nearest pixel: 600 dp at density 1.5 gives 900 px, and 1
        // dp at 0.75 gives 1 px.
        float scale = resources.getDisplayMetrics().density;
        int pixels = Math.round(dpValue * scale);
        return pixels;
    }

    // convert pixel value to dp value
    @SuppressWarnings("UnusedDeclaration")
    static int pxToDp(Resources resources, int pixelValue) {
        float scale = resources.getDisplayMetrics().density;
        // Inverse of dpToPx, rounded: 900 px at density 1.5 gives 600 dp.
        int dps = Math.round(pixelValue / scale);
        return dps;
    }

    private Drawable getCustomDrawable(Context context, String drawableName) {
        int id = context.getResources().getIdentifier(
                drawableName, "drawable", context.getPackageName());
        // getIdentifier yields 0 for a missing drawable, which becomes an unchecked exception
        // naming it.
        if (id == 0) {
            throw new RuntimeException("You must provide " + drawableName + " drawable to use CUSTOM appearance.");
        }
        return context.getResources().getDrawable(id);
    }

    private Drawable getDrawable(LayerDrawable drawable, int layerId) {
        // Returns the first layer whose id matches, or null if none does.
        for (int i = 0, l = drawable.getNumberOfLayers(); i < l; i++) {
            if (drawable.getId(i) == layerId) {
                return drawable.getDrawable(i);
            }
        }
        return null;
    }

    Drawable getProgressDrawable(Context context) {
        Drawable progressDrawable;
        if (this == CUSTOM) {
            progressDrawable = getCustomDrawable(context, "prinotix_progress");
            // A layer-list is narrowed to its android.R.id.progress layer; the same resource
            // supplies the track in getProgressBackgroundDrawable. If that layer id is absent, the
            // result is null.
            if (progressDrawable instanceof LayerDrawable) {
                progressDrawable = getDrawable((LayerDrawable) progressDrawable, android.R.id.progress);
            }
            return progressDrawable;
        } else {
            int colorProgress;
            switch (this) {
                case DEFAULT:
                    colorProgress = 0xffffc800;
                    break;
                case RED:
                    colorProgress = 0xffff3333;
                    break;
                case BLUE:
                    colorProgress = 0xff33b5e5;
                    break;
                default:
                    throw new RuntimeException("Progress drawable not set for " + this.toString());
            }
            ShapeDrawable drawable = new ShapeDrawable(new RectShape());
            drawable.getPaint().setColor(colorProgress);
            // ClipDrawable shows only a left-anchored fraction of the rectangle, in proportion to
            // its level from 0 to 10000, which is how a progress bar shows its fill.
            progressDrawable = new ClipDrawable(drawable, Gravity.LEFT,
                    ClipDrawable.HORIZONTAL);
            return progressDrawable;
        }
    }

    Drawable getProgressBackgroundDrawable(Context context) {
        Drawable progressDrawable;
        if (this == CUSTOM) {
            progressDrawable = getCustomDrawable(context, "prinotix_progress");
            if (progressDrawable instanceof LayerDrawable) {
                progressDrawable = getDrawable((LayerDrawable) progressDrawable, android.R.id.background);
            }
            return progressDrawable;
        } else {
            ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
            // All built-in schemes share the same opaque track color.
            shapeDrawable.getPaint().setColor(0xff333333);
            progressDrawable = shapeDrawable;
            return progressDrawable;
        }
    }

    private int shade(int color) {
        // Keeps alpha, halves red and scales green and blue by 0.8, truncating. 0x80ff0000 becomes
        // alpha 0x80, red 127, green 0, blue 0; opaque white becomes 255, 127, 204, 204.
        return Color.argb(Color.alpha(color),
                (int) (Color.red(color) * .5f),
                (int) (Color.green(color) * .8f),
                (int) (Color.blue(color) * .8f));
    }

    private Drawable createButtonDrawable(Context context, boolean pressed) {
        int colorBg;
        switch (this) {
            case DEFAULT:
                // Background colors use alpha 0x80, about half opacity, so content behind the
                // button shows through.
                colorBg = 0x80000000;
                break;
            case RED:
                colorBg = 0x80ff0000;
                break;
            case BLUE:
                colorBg = 0x8033b5e5;
                break;
            default:
                throw new RuntimeException("Button drawable not set for style " + this.toString());
        }
        ShapeDrawable colorBgDrawable = new ShapeDrawable(new RectShape());
        // pressed true gives the unshaded colors and false the shaded ones; the border follows the
        // same rule.
        colorBgDrawable.getPaint().setColor(pressed ? colorBg : shade(colorBg));
        colorBgDrawable.getPaint().setStyle(Paint.Style.FILL);

        int colorBorder = 0xffffffff;
        ShapeDrawable colorBorderDrawable = new ShapeDrawable(new RectShape());
        colorBorderDrawable.getPaint().setColor(pressed ? colorBorder : shade(colorBorder));
        colorBorderDrawable.getPaint().setStyle(Paint.Style.STROKE);
        // stroke width 1dp
        colorBorderDrawable.getPaint().setStrokeWidth(dpToPx(context.getResources(), 1));

        // Layers draw in array order, so the 1 dp border stroke sits on top of the fill.
        return new LayerDrawable(new Drawable[]{colorBgDrawable, colorBorderDrawable});
    }

    Drawable getSkipButtonDrawable(Context context) {
        Drawable skipButtonDrawable;
        if (this == CUSTOM) {
            skipButtonDrawable = getCustomDrawable(context, "prinotix_skip_button");
        } else {
            StateListDrawable listDrawable = new StateListDrawable();

            // StateListDrawable uses the first matching entry. A disabled button gets the shaded
            // variant, and an enabled button that is not pressed gets the unshaded one.
            listDrawable.addState(new int[]{-android.R.attr.state_enabled}, createButtonDrawable(context, false));
            listDrawable.addState(new int[]{-android.R.attr.state_pressed}, createButtonDrawable(context, true));

            skipButtonDrawable = listDrawable;
        }
        return skipButtonDrawable;
    }

    int getDefaultTextColor() {
        switch (this) {
            case DEFAULT:
            case RED:
            case BLUE:
            default:
                // Every scheme returns white, CUSTOM included through the default branch.
                return Color.WHITE;
        }
    }

    int getTextStyle(Context context) {
        if (this == CUSTOM) {
            // optional style
            return context.getResources().getIdentifier("PrinotixTextStyle", "style", context.getPackageName());
        } else {
            return 0;
        }
    }
}
