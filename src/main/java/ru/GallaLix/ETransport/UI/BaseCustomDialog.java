/*
 * Dialog shell with a fixed frame of title, content area and up to two text buttons, loaded from
 * one layout and filled in through setters. The constructor binds the fixed views once, and every
 * setter works on those references. Content is swapped into a FrameLayout, and the visibility of
 * each button decides whether the shared button row is shown. It also carries the same Flurry,
 * Google Analytics and Mixpanel forwarding helpers as AnalyticsActivity, all going through the
 * ETransportApp singleton.
 */
package ru.GallaLix.ETransport.UI;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.Interface.ETransportApp;

public class BaseCustomDialog extends Dialog {
  /**
   * Shared params for every child placed in the content frame: full width, and height wrapping the
   * child.
   */
  private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  private FrameLayout content;
  private TextView titleText;
  private TextView negativeButton;
  private TextView positiveButton;
  /**
   * True when the text_packaging string resource reads ru in any letter case; set once in the
   * constructor.
   */
  public boolean isRus = false;
  private View layoutButton;
  private final Tracker mTracker;

  public Tracker getTracker() {
    return mTracker;
  }

  public BaseCustomDialog(Context context) {
    super(context, R.style.Theme_Dialog_Transparent);
    // super.setContentView is needed because the override below redirects into the content frame,
    // and content is still null at this point.
    super.setContentView(R.layout.base_dialog);

    layoutButton = findViewById(R.id.layoutButton);
    titleText = (TextView) findViewById(R.id.dialog_title);
    negativeButton = (TextView) findViewById(R.id.buttons_negative);
    positiveButton = (TextView) findViewById(R.id.buttons_positive);
    content = (FrameLayout) findViewById(R.id.dialog_content);
    mTracker = ETransportApp.getTracker();

    // Touches outside the dialog do not dismiss it.
    setCanceledOnTouchOutside(false);

    isRus = context.getString(R.string.text_packaging).equalsIgnoreCase("ru");
  }


  @Override
  public void setTitle(CharSequence title) {
    titleText.setText(title);
  }

  /**
   * The size is taken in scaled pixels, so 18 gives 18sp.
   */
  public void setTitleSize(int size) {
    titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
  }

  @Override
  public void setTitle(int title) {
    titleText.setText(getContext().getString(title));
  }

  public void hideTitle(boolean hide) {
    // GONE removes the layoutMessage view from layout entirely instead of leaving blank space.
    findViewById(R.id.layoutMessage).setVisibility(hide ? View.GONE : View.VISIBLE);
  }

  /**
   * A null listener hides this button. The shared row is hidden only when the positive button is
   * already gone, so the other button stays visible. A null title keeps the current label.
   */
  public void setNegativeButton(String title, View.OnClickListener listener) {
    if (listener != null) {
      layoutButton.setVisibility(View.VISIBLE);
      negativeButton.setVisibility(View.VISIBLE);
      negativeButton.setOnClickListener(listener);
      if (title != null)
        negativeButton.setText(title);
    } else {
      if (positiveButton.getVisibility() == View.GONE)
        layoutButton.setVisibility(View.GONE);
      negativeButton.setVisibility(View.GONE);
    }
  }

  /**
   * Mirror of setNegativeButton. For example, setNegativeButton(null, null) followed by
   * setPositiveButton("OK", l) shows the row and the positive button, and the negative button
   * stays hidden.
   */
  public void setPositiveButton(String title, View.OnClickListener listener) {
    if (listener != null) {
      layoutButton.setVisibility(View.VISIBLE);
      positiveButton.setVisibility(View.VISIBLE);
      positiveButton.setOnClickListener(listener);
      if (title != null)
        positiveButton.setText(title);
    } else {
      if (negativeButton.getVisibility() == View.GONE)
        layoutButton.setVisibility(View.GONE);
      positiveButton.setVisibility(View.GONE);
    }
  }

  public void setContent(View view) {
    // The previous content is removed first, so through these methods the frame holds at most one
    // child.
    content.removeAllViews();
    content.addView(view, layoutParams);
  }

  public void setContent(int id) {
    content.removeAllViews();
    // Inflating against content without attaching gives the layout a parent to resolve against.
    // The view is then added with the shared params.
    content
        .addView(getLayoutInflater().inflate(id, content, false), layoutParams);
  }

  /**
   * Redirects the standard Dialog call into the content frame, so the title and buttons stay
   * around the caller's layout.
   */
  @Override
  public void setContentView(int id) {
    setContent(id);
  }

  public void setPositiveTextColor(int color) {
    positiveButton.setTextColor(color);
  }

  public void setNegativeTextColor(int color) {
    negativeButton.setTextColor(color);
  }

  public void setPositiveText(String text) {
    positiveButton.setText(text);
  }

  public void setNegativeText(String text) {
    negativeButton.setText(text);
  }

  public void setButtonsBackground(int resourceId) {
    negativeButton.setBackgroundResource(R.drawable.selector_round_button);
    positiveButton.setBackgroundResource(R.drawable.selector_round_button);
  }

  public void setTitleContent(View title) {
    // The replacement view takes the title's position and layout params in the same parent, and
    // titleText is detached from the hierarchy.
    ViewGroup.LayoutParams params = titleText.getLayoutParams();
    ViewGroup parent = (ViewGroup) titleText.getParent();
    parent.removeView(titleText);
    parent.addView(title, params);
  }

  public void positiveButtonTextStyle(int style) {
    // A null typeface combined with a style such as Typeface.BOLD gives the styled default font.
    positiveButton.setTypeface(null, style);
  }

  public void trackFlurryEvent(String eventName, String action, String label) {
    ETransportApp.getInstance().trackFlurryEvent(eventName, action, label);
  }

  public void trackGAEvent(String category, String action, String label) {
    // The event value is fixed at 10, as in AnalyticsActivity.
    ETransportApp.getInstance().getTracker().send(MapBuilder
            .createEvent(category, action, label, 10L)
            .build()
    );
  }

  public void trackMixEvent(String action, String category, String label) {
    ETransportApp.getInstance().trackMixEvent(action, category, label);
  }
}
