/*
 * Builds the drawables and text settings for the ad UI according to the theme. The three built-in
 * themes draw progress bars and the skip button from hard-coded colors with ShapeDrawables. CUSTOM
 * instead loads host-app drawables by resource name (cpiera_progress, cpiera_skip_button) and
 * throws when they are missing. The dp/px helpers scale by display density, and one of them sets
 * the button's stroke width.
 */
package com.fensatia.sdk;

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
 * Theme for button, ad label, progress, etc.
 * You can set custom theme by editing default values (cpiera_progress.xml, etc)
 */
enum Appearance {
  DEFAULT, RED, BLUE, CUSTOM;

  /**
   * Rounds to the nearest whole pixel: at density 1.5, 1.5 dp gives 2.25, which becomes 2; the int
   * overload below scales the same way, so 1 dp becomes 2 px.
   */
  static int dpToPx(Resources resources, float dp) {
    final float density = resources.getDisplayMetrics().density;
    return Math.round(dp * density);
  }

  static int dpToPx(final Resources resources, final int dp) {
    float density = resources.getDisplayMetrics().density;
    return Math.round(dp * density);
  }

  /**
   * Inverse of dpToPx, also rounded: at density 1.5, 3 px gives 2 dp.
   */
  static int pxToDp(final Resources resources, final int px) {
    float density = resources.getDisplayMetrics().density;
    return Math.round(px / density);
  }

  /**
   * Looks the drawable up by name in the host app's package; getIdentifier returns 0 when no such
   * resource exists, which becomes an exception stating what CUSTOM needs.
   */
  private Drawable getCustomDrawable(Context context, String name) {
    int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    if (id == 0) {
      throw new RuntimeException("You must provide " + name + " drawable to use CUSTOM appearance.");
    } else {
      return context.getResources().getDrawable(id);
    }
  }

  /**
   * Returns the first layer whose id matches, or null when no layer carries that id.
   */
  private Drawable getDrawable(LayerDrawable layerDrawable, int id) {
    int count = layerDrawable.getNumberOfLayers();
    for (int i = 0; i < count; i++) {
      if (layerDrawable.getId(i) == id) {
        return layerDrawable.getDrawable(i);
      }
    }
    return null;
  }

  /**
   * For CUSTOM, the progress layer of cpiera_progress is used; otherwise a solid bar in the theme
   * color is wrapped in a ClipDrawable anchored left, so the drawable level (0 to 10000) sets how
   * much of the width shows.
   */
  Drawable getProgressDrawable(Context context) {
    Drawable result;
    if (this == Appearance.CUSTOM) {
      result = (LayerDrawable) getCustomDrawable(context, "cpiera_progress");
      if (result instanceof LayerDrawable) {
        result = getDrawable((LayerDrawable) result, android.R.id.progress);
      }
    } else {
      int color = 0;
      switch (this) {
        case DEFAULT:
          color = 0xffffc800;
          break;
        case RED:
          color = 0xffff3333;
          break;
        case BLUE:
          color = 0xff33b5e5;
          break;
      }
      ShapeDrawable d = new ShapeDrawable(new RectShape());
      d.getPaint().setColor(color);
      result = new ClipDrawable(d, Gravity.LEFT, ClipDrawable.HORIZONTAL);
    }
    return result;
  }

  /**
   * Background counterpart of getProgressDrawable: takes the background layer from the same custom
   * resource, or else a plain dark gray rectangle.
   */
  Drawable getProgressBackgroundDrawable(Context context) {
    Drawable result;
    if (this == Appearance.CUSTOM) {
      result = (LayerDrawable) getCustomDrawable(context, "cpiera_progress");
      if (result instanceof LayerDrawable) {
        result = getDrawable((LayerDrawable) result, android.R.id.background);
      }
    } else {
      // opaque color 0xff333333 (default)
      int color = 0xff333333;
      ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
      shapeDrawable.getPaint().setColor(color);
      result = shapeDrawable;
    }
    return result;
  }

  /**
   * Darkens a color but keeps its alpha, scaling red by 0.5 and green and blue by 0.8, so
   * 0xffffffff becomes 0xff7fcccc.
   */
  private int shade(int color) {
    final int r = Color.red(color);
    final int g = Color.green(color);
    final int b = Color.blue(color);
    return Color.argb(Color.alpha(color), (int) (r * 0.5f), (int) (g * 0.8f), (int) (b * 0.8f));
  }

  /**
   * Stacks a filled rectangle under a 1 dp outline. When fullColor is false, both colors go
   * through shade, so the RED fill 0x80ff0000 becomes 0x807f0000.
   */
  private Drawable createButtonDrawable(final Context c, final boolean fullColor) {
    int fillColor = 0x00000000;
    int strokeColor = 0x00000000;
    switch (this) {
      case DEFAULT:
        fillColor = 0x80000000;
        strokeColor = 0xffffffff;
        break;
      case RED:
        fillColor = 0x80ff0000;
        strokeColor = 0xffffffff;
        break;
      case BLUE:
        fillColor = 0x8033b5e5;
        strokeColor = 0xffffffff;
        break;
    }

    ShapeDrawable fill = new ShapeDrawable(new RectShape());
    fill.getPaint().setColor(!fullColor ? shade(fillColor) : fillColor);
    fill.getPaint().setStyle(Paint.Style.FILL);

    ShapeDrawable stroke = new ShapeDrawable(new RectShape());
    stroke.getPaint().setColor(!fullColor ? shade(strokeColor) : strokeColor);
    stroke.getPaint().setStyle(Paint.Style.STROKE);
    stroke.getPaint().setStrokeWidth(Appearance.dpToPx(c.getResources(), 1));
    return new LayerDrawable(new Drawable[]{fill, stroke});
  }

  /**
   * The built-in state list is checked in order: a disabled button gets the shaded drawable, and a
   * button that is not pressed gets the full-color one.
   */
  Drawable getSkipButtonDrawable(Context c) {
    Drawable result;
    if (this == Appearance.CUSTOM) {
      result = getCustomDrawable(c, "cpiera_skip_button");
    } else {
      StateListDrawable sld = new StateListDrawable();
      sld.addState(new int[]{-android.R.attr.state_enabled}, createButtonDrawable(c, false));
      sld.addState(new int[]{-android.R.attr.state_pressed}, createButtonDrawable(c, true));
      result = sld;
    }
    return result;
  }

  int getDefaultTextColor() {
    return 0xffffffff;
  }

  /**
   * Returns the id of the host app's "PrinotixTextStyle" style, 0 when it is absent or the theme is
   * not CUSTOM.
   */
  int getTextStyle(Context context) {
    if (this == CUSTOM) {
      return context.getResources().getIdentifier("PrinotixTextStyle", "style", context.getPackageName());
    } else {
      return 0;
    }
  }
}
