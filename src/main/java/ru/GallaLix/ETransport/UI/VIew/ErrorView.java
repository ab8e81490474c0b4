/*
 * Builds a full-screen, centred, vertical error panel in code: an image, a message, a retry button
 * inflated from a layout, and a taxi icon. setException chooses the image, text, button look and
 * click action from the exception's id. For the not-found and sleep cases it turns the button into
 * a taxi-call button when OpenSettings reports the taxi ad as available. Each setException call
 * ends with an analytics event labelled by errorNameForAnalytics. onClick reuses that label, so
 * click events carry the last error shown. Retry clicks reach the caller only through
 * OnRetryClickListener, while taxi clicks dial directly.
 */
package ru.GallaLix.ETransport.UI.VIew;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import ru.GallaLix.ETransport.R;
import ru.GallaLix.ETransport.api.model.TaxiAdInfo;
import ru.GallaLix.ETransport.api.model.exceptions.EException;
import ru.GallaLix.ETransport.util.BitmapSizeHelper;
import ru.GallaLix.ETransport.util.BitmapSizeHelper.ScalingLogic;
import ru.GallaLix.ETransport.util.OpenSettings;
import ru.GallaLix.Interface.ETransportApp;

public class ErrorView extends LinearLayout implements View.OnClickListener {
	private final TextView errorText;
	private final ImageView errorImage;
	private final Button errorRetry;
	private final ImageView taxiIcon;
	/**
	 * Holds the label of the last case shown. An unmatched id leaves the previous label in place,
	 * which is empty on the first call.
	 */
	private String errorNameForAnalytics = "";

	/**
	 * Children are added in the order image, text, button, icon. setException runs last so that
	 * every view it configures already exists.
	 */
	public ErrorView(Context con, EException e) {
		super(con);
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		errorImage = new ImageView(con);
		this.addView(errorImage);
		errorText = new TextView(con);
		errorText.setTextSize(14);
		errorText.setTextColor(getResources().getColor(R.color.DarkGray));
		errorText.setGravity(Gravity.CENTER_HORIZONTAL);
		errorText.setPadding(0, 30, 0, 0);
		this.addView(errorText);

		// The button is inflated with no parent, so its layout params are supplied below,
		// including a 15 px bottom margin.
		errorRetry = (Button) LayoutInflater.from(con).inflate(
				R.layout.button_grey_shadow, null);
		if (errorRetry != null) {
			errorRetry.setOnClickListener(this);

			LayoutParams prms = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			prms.bottomMargin = 15;
			this.addView(errorRetry, prms);
		}

		taxiIcon = new ImageView(con);
		taxiIcon.setImageResource(R.drawable.taxi);
		this.addView(taxiIcon);

		setException(e);

	}

	/**
	 * Each call starts from the plain retry state. setIsTaxi(false) restores the retry caption,
	 * colours and background and hides the taxi icon, and the click listener is reset to this
	 * view. A taxi listener from an earlier call therefore does not carry over, and cases that
	 * never touch the button keep the retry caption.
	 */
	public void setException(EException e) {
		setIsTaxi(false);
		errorRetry.setOnClickListener(this);
		switch (e.getIdError()) {
		case EException.TRANSPORT_LOAD_EXCEPTION:
			errorImage.setImageResource(R.drawable.sorry_feature_not_anible);
			errorText.setText(getResources().getString(2131099780));
			errorNameForAnalytics = "TRANSPORT_LOAD_EXCEPTION";
			break;
		case EException.NOT_FOUND_FROM_SERVER_EXCEPTION:
			final TaxiAdInfo taxiAdInfo = new OpenSettings(getContext())
					.getTaxiAdInfo();
			// In taxi mode the message comes from the ad's HTML discount text, and the button
			// dials the ad's number instead of calling onClick.
			if (taxiAdInfo.isAvailable()) {
				errorNameForAnalytics = "NOT_FOUND_FROM_SERVER_EXCEPTION_WITH_TAXI_ADS";
				Spanned s = Html.fromHtml(taxiAdInfo.getTextOfDiscount());
				errorText.setText(s);
				errorRetry
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View view) {
								callToTaxi(taxiAdInfo.getNumber());
							}
						});

			} else {
				errorText.setText(getResources().getString(2131099781));
				errorRetry.setOnClickListener(this);
				errorNameForAnalytics = "NOT_FOUND_FROM_SERVER_EXCEPTION";
			}
			// The not-found image is set before setIsTaxi. When taxi mode is on and the logo
			// decodes, the logo replaces this image; otherwise the image stays.
			errorImage.setImageResource(R.drawable.sorry_not_found);
			setIsTaxi(taxiAdInfo.isAvailable());
			break;
		case EException.TRANSPORT_SLEEP_EXCEPTION:
			final TaxiAdInfo taxiAdInfo2 = new OpenSettings(getContext())
					.getTaxiAdInfo();
			// As in the not-found case, setIsTaxi below may replace this image with the taxi logo.
			errorImage.setImageResource(2130837766);
			if (taxiAdInfo2.isAvailable()) {
				errorNameForAnalytics = "TRANSPORT_SLEEP_EXCEPTION_WITH_TAXI_ADS";
				errorRetry
						.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View view) {
								callToTaxi(taxiAdInfo2.getNumber());
							}
						});
				String taxiInviteFormat = getResources().getString(
						R.string.taxi_error_text);
				String joinNumber = getResources().getString(
						R.string.taxi_error_text_join);
				String formattedString = String.format("%s %s", taxiInviteFormat,
						String.format(
								"<b><font color  = \"#e39800\">%s</font></b>",
								joinNumber));
				formattedString = formattedString.replaceAll("\n", "<br/>");
				Spanned s = Html.fromHtml(taxiAdInfo2.getTextOfDiscount());

				errorText.setText(s);

			} else {
				errorRetry.setOnClickListener(this);
				errorText.setText(getResources().getString(2131099783));
				errorNameForAnalytics = "TRANSPORT_SLEEP_EXCEPTION";
			}
			setIsTaxi(taxiAdInfo2.isAvailable());
			break;
		// Only this case changes the button caption after the reset. Clicks still go through
		// onClick to the retry listener.
		case EException.BAD_SETTINGS_LOCATION:
			errorImage.setImageResource(R.drawable.gps);
			errorText.setText(getResources().getString(
					R.string.error_text_location));
			errorRetry.setText(getResources().getString(
					R.string.button_retry_location));
			errorNameForAnalytics = "BAD_SETTINGS_LOCATION";
			break;
		case EException.LOCATION_NOT_FOUND_EXCEPTION:
			errorImage.setImageResource(R.drawable.gps);
			errorText.setText(getResources().getString(
					R.string.error_text_gpsnotfound));
			errorNameForAnalytics = "LOCATION_NOT_FOUND_EXCEPTION";
			break;
		case EException.NO_INTERNET_EXCEPTION:
			errorImage.setImageResource(R.drawable.sorry_not_found_internet);
			errorText.setText(getResources().getString(
					R.string.error_text_nointernet));
			errorNameForAnalytics = "NO_INTERNET_EXCEPTION";
			break;
		case EException.TROUBLE_DATA_TRANSFER:
			errorImage.setImageResource(R.drawable.sorry_feature_not_anible);
			errorText.setText(getResources().getString(
					R.string.error_text_trouble_data_transfer));
			errorNameForAnalytics = "TROUBLE_DATA_TRANSFER";
			break;
		case EException.UNKNOWN_EXCEPTION:
			errorImage.setImageResource(R.drawable.sorry_feature_not_anible);
			errorText.setText(getResources().getString(
					R.string.error_text_not_anible));
			errorNameForAnalytics = "UNKNOWN_EXCEPTION";
			break;

		default:
			break;
		}
		// The event is sent for every id, including ids that match no case.
		Tracker tracker = ETransportApp.getTracker();
		tracker.send(MapBuilder.createEvent("load_data",
				"ACTION_ERROR_SHOW", errorNameForAnalytics, 10L)
				.build());
	}

	/**
	 * Switches the button between its taxi-call look and its retry look. Only the taxi branch
	 * shows the icon and tries to swap in the logo.
	 */
	private void setIsTaxi(boolean isTaxi) {
		if (isTaxi) {
			errorRetry.setText(getResources().getString(R.string.call_to_taxi));
			errorRetry.setTextColor(getResources()
					.getColorStateList(R.color.text_button_blue));
			errorRetry
					.setBackgroundResource(R.drawable.selector_green_shadow_button);
			taxiIcon.setVisibility(View.VISIBLE);
			// If the logo is null, because the file is missing or could not be decoded, the case's
			// error image is kept.
			Bitmap taxiImg = getTaxiLogo();
			if (taxiImg != null) {
				errorImage.setImageBitmap(taxiImg);
			}
		} else {
			taxiIcon.setVisibility(View.GONE);
			errorRetry.setText(getResources().getString(
					R.string.error_button_retry));
			errorRetry.setTextColor(getResources().getColorStateList(
					R.color.text_button_green));
			errorRetry.setBackgroundResource(R.drawable.button_green_shadow);
		}
	}

	@SuppressWarnings("deprecation")
	private Bitmap getTaxiLogo() {
		try {

			DisplayMetrics metrics = new DisplayMetrics();

			((WindowManager) getContext().getSystemService(
					Context.WINDOW_SERVICE)).getDefaultDisplay()
					.getMetrics(metrics);

			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inScaled = false;
			Bitmap map = BitmapFactory.decodeStream(getContext()
					.openFileInput(
							new OpenSettings(getContext()).getTaxiLogoName()),
					null, opt);
			final int imageWidht = map.getWidth();
			final int imageHeight = map.getHeight();
			// logo takes half of the screen width, keeping its aspect ratio
			final float maxWidth = metrics.widthPixels * 0.5f;
			final int maxImageWidth = (int) maxWidth;
			// The float division keeps the aspect ratio. For example, on a 1080 px wide screen
			// maxWidth is 540, so a 200x100 logo becomes 540/200*100 = 270 px high, giving a
			// 540x270 target.
			final int maxImageHeight = (int) (maxWidth / imageWidht * imageHeight);

			map = BitmapSizeHelper.createScaledBitmap(map, maxImageWidth,
					maxImageHeight, ScalingLogic.FIT);
			return map;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		Tracker tracker = ETransportApp.getTracker();
		tracker.send(MapBuilder.createEvent("ui_action", "click",
				"LABEL_ERROR_RETRY", 10L).build());
		ETransportApp.trackMixEvent("ButtonPress",
				"RetryButton", errorNameForAnalytics);
		ETransportApp.trackFlurryEvent("ButtonPress",
				"RetryButton", errorNameForAnalytics);
		if (v.getId() == errorRetry.getId() && onRetryClickListener != null) {
			onRetryClickListener.onRetryClick();
		}
	}

	private OnRetryClickListener onRetryClickListener;

	public void setOnRetryClickListener(OnRetryClickListener onRetryListener) {
		this.onRetryClickListener = onRetryListener;
	}

	/**
	 * Logs the call, then starts ACTION_CALL with a tel: URI. FLAG_ACTIVITY_NEW_TASK is added
	 * because startActivity is called on the view's context rather than from an Activity.
	 */
	final void callToTaxi(String number) {
		Tracker tracker = ETransportApp.getTracker();
		tracker.send(MapBuilder.createEvent("ui_action",
				"ACTION_CALL_TAXI", "", 10L).build());

		ETransportApp.trackFlurryEvent(
				"ButtonPress",
				"CallTaxi", number);
		ETransportApp.trackMixEvent("ButtonPress",
				"CallTaxi", number);
		Intent intentCall = new Intent(Intent.ACTION_CALL);
		intentCall.setData(Uri.parse(String.format("tel:%s", number)));
		intentCall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intentCall);
	}

	/**
	 * Implemented by the screen that owns the panel to reload after a retry click.
	 */
	public interface OnRetryClickListener {
		void onRetryClick();
	}

}
