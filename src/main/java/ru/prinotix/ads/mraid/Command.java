/*
 * Carries out each MRAID command that the ad's JavaScript can send, with one enum constant per
 * command. Each execute call receives the ad view and the call's name/value parameters, acts on
 * the view or starts an activity, and returns a CommandResult whose flag and message report
 * success or the reason for refusal. Property commands only parse JSON and store the result on the
 * view, while most action commands also report a tracking Event through onMraidEvent once the
 * action has been started. Storing a picture runs through several steps in order: execute, then
 * showPromt, then downloadImage on a background thread, then saveImage back on the UI thread.
 */
package ru.prinotix.ads.mraid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import ru.prinotix.ads.AdsLog;
import ru.prinotix.ads.FullscreenVideoActivity;
import ru.prinotix.ads.MraidBannerAdView;
import ru.prinotix.ads.resources.Strings;
import ru.prinotix.ads.vast.TrackingEvent.Event;

public enum Command {
  OPEN {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) {
      String url = MraidUtils.getParameterString("url", params);
      Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
      // Clearing the component and selector leaves only the action, category and data for the
      // system to resolve, so no explicit target set elsewhere on the intent decides which app
      // opens the link.
      intent.addCategory(Intent.CATEGORY_BROWSABLE);
      intent.setComponent(null);
      intent.setSelector(null);
      adView.getContext().startActivity(intent);

      // The event is reported only after startActivity returns, so if launching throws, the
      // exception leaves execute and no MRAID_OPEN event is sent.
      adView.onMraidEvent(Event.MRAID_OPEN);

      return new CommandResult(true, null);
    }
  },

  SETEXPANDPROPERTIES {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) throws JSONException {
      String expandPropertiesString = MraidUtils.getParameterString("expandProperties", params);
      // Throws JSONException if the string is not valid JSON or lacks any of width, height or
      // useCustomClose, because the ExpandProperties constructor reads all three with getInt and
      // getBoolean.
      ExpandProperties expandProperties = new ExpandProperties(new JSONObject(expandPropertiesString));

      adView.setExpandProperties(expandProperties);

      return new CommandResult(true, null);
    }
  },

  EXPAND {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) {
      // The name is matched without regard to case and the first match wins; when no url parameter
      // is present, the loop finishes and expand receives null instead.
      for(NameValuePair pair : params) {
        if(pair.getName().equalsIgnoreCase("url")) {
          adView.expand(pair.getValue());
          adView.onMraidEvent(Event.MRAID_EXPAND);

          return new CommandResult(true, null);
        }
      }

      adView.expand(null);
      adView.onMraidEvent(Event.MRAID_EXPAND);

      return new CommandResult(true, null);
    }
  },

  SETRESIZEPROPERTIES {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) throws JSONException {
      String resizePropertiesString = MraidUtils.getParameterString("resizeProperties", params);
      // All six keys are required. The customClosePosition value has hyphens turned into
      // underscores before the enum lookup, so "top-left" becomes TOP_LEFT.
      ResizeProperties resizeProperties = new ResizeProperties(new JSONObject(resizePropertiesString));

      adView.setResizeProperties(resizeProperties);

      return new CommandResult(true, null);
    }
  },

  RESIZE {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) {
      // Reads no parameters; only the view's own state decides how it resizes.
      adView.resize();
      adView.onMraidEvent(Event.MRAID_RESIZE);

      return new CommandResult(true, null);
    }
  },

  CLOSE {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) {
      // Unlike expand and resize, closing reports no MRAID event here.
      adView.close();

      return new CommandResult(true, null);
    }
  },

  USECUSTOMCLOSE {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) throws Exception {
      // Any failure from reading the flag escapes through the declared Exception, and the view is
      // then left unchanged.
      boolean useCustomClose = MraidUtils.getParameterBoolean("shouldUseCustomClose", params);
      adView.setUseCustomClose(useCustomClose);

      return new CommandResult(true, null);
    }
  },

  SETORIENTATIONPROPERTIES {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) throws JSONException {
      String orientationPropertiesString = MraidUtils.getParameterString("orientationProperties", params);
      // Missing keys fall back to allowOrientationChange true and forceOrientation NONE, but an
      // unknown forceOrientation string makes Orientation.valueOf throw IllegalArgumentException.
      OrientationProperties orientationProperties = new OrientationProperties(new JSONObject(orientationPropertiesString));
      adView.setOrientationProperties(orientationProperties);

      return new CommandResult(true, null);
    }
  },

  CREATECALENDAREVENT {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) throws ParseException {
      // The capability is checked first, so on devices without a calendar handler nothing is
      // launched and a failure result is returned.
      if (!NativeProperty.isCalendarAvailable(adView.getContext())) {
        return new CommandResult(false, "Calendar events are not available on this device");
      }

      // ACTION_INSERT on the Events content URI opens the calendar app's insert screen, filled in
      // from the extras below.
      Intent intent = new Intent(Intent.ACTION_INSERT);
      intent.setData(CalendarContract.Events.CONTENT_URI);

      // Each optional field becomes an extra only if its parameter exists, so absent fields are
      // simply left blank in the calendar screen.
      if (MraidUtils.hasParameter("description", params)) {
        intent.putExtra(Events.DESCRIPTION, MraidUtils.getParameterString("description", params));
      }
      if (MraidUtils.hasParameter("location", params)) {
        intent.putExtra(Events.EVENT_LOCATION, MraidUtils.getParameterString("location", params));
      }
      if (MraidUtils.hasParameter("summary", params)) {
        intent.putExtra(Events.TITLE, MraidUtils.getParameterString("summary", params));
      }

      // Use RFC3339 date format.
      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'kk:mmZZZZZ");

      // A start or end string that does not match the pattern makes parse throw ParseException,
      // which leaves execute before any activity is started. A matched string is passed on as
      // epoch milliseconds.
      if (MraidUtils.hasParameter("start", params)) {
        Date startTime = dateFormat.parse(MraidUtils.getParameterString("start", params));
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime.getTime());
      }
      if (MraidUtils.hasParameter("end", params)) {
        Date endTime = dateFormat.parse(MraidUtils.getParameterString("end", params));
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTime());
      }

      // The status, transparency, recurrence and reminder parameters are only logged as warnings
      // and never added to the intent.
      if (MraidUtils.hasParameter("status", params)) {
        AdsLog.w("status parameter is not supported for calendar events");
      }

      if (MraidUtils.hasParameter("transparency", params)) {
        AdsLog.w("transparency parameter is not supported for calendar events");
      }

      if (MraidUtils.hasParameter("recurrence", params)) {
        AdsLog.w("recurrence parameter is not supported for calendar events");
      }

      if (MraidUtils.hasParameter("reminder", params)) {
        AdsLog.w("reminder parameter is not supported for calendar events");
      }

      adView.getContext().startActivity(intent);
      adView.onMraidEvent(Event.MRAID_CREATE_CALENDAR_EVENT);

      return new CommandResult(true, null);
    }
  },

  STOREPICTURE {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) {
      // Requires mounted external storage and the WRITE_EXTERNAL_STORAGE permission, as checked in
      // NativeProperty.
      if (!NativeProperty.isStorePictureSupported(adView.getContext())) {
        return new CommandResult(false, "Storing images is not supported on this device");
      }

      String imageUrl = MraidUtils.getParameterString("uri", params);

      // A null or empty uri is refused before any prompt or download.
      if (TextUtils.isEmpty(imageUrl)) {
        return new CommandResult(false, "Cannot add image with empty uri");
      }

      showPromt(adView.getContext(), imageUrl);

      // The event fires as soon as the prompt is shown or the download begins, whether the user
      // accepts and whether the save succeeds.
      adView.onMraidEvent(Event.MRAID_STORE_PICTURE);

      return new CommandResult(true, null);
    }

    private void showPromt(final Context context, final String url) {
      // Display dialog asking user to save image only if a valid activity context was passed.
      // Otherwise, if a regular (application) context was passed, by-pass the dialog entirely.
      if (context instanceof Activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(Strings.DOWNLOAD_IMAGE_PROMT.getString(context));
        builder.setPositiveButton(Strings.DOWNLOAD_IMAGE_SAVE.getString(context), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            downloadImage(context, url);
          }
        });
        // A null listener means Cancel only dismisses the dialog, so nothing is downloaded.
        builder.setNegativeButton(Strings.DOWNLOAD_IMAGE_CANCEL.getString(context), null);
        builder.create().show();
        return;
      }

      downloadImage(context, url);
    }

    // The toast is shown at once on the calling thread. The network fetch runs in doInBackground,
    // and onPostExecute then runs on the UI thread, where the toasts and saveImage execute.
    final void downloadImage(final Context context, final String url) {
      Toast.makeText(context, Strings.DOWNLOAD_STARTED.getString(context), Toast.LENGTH_SHORT).show();

      new AsyncTask<Void, Void, Bitmap>() {
        @Override
        protected Bitmap doInBackground(Void... params) {
          try {
            URL imageUrl = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)imageUrl.openConnection();
            // Connecting and reading each time out after 15000 ms, and a timeout is caught below
            // like any other failure.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.connect();
            InputStream stream = connection.getInputStream();
            // decodeStream returns null for data it cannot decode. That null and any caught
            // exception both reach onPostExecute as null and produce the failure toast.
            return BitmapFactory.decodeStream(stream);
          } catch (Exception e) {
            AdsLog.e("Failed to download image for MRAID banner", e);
            return null;
          }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
          if (result == null) {
            Toast.makeText(context, Strings.DOWNLOAD_FAILED.getString(context), Toast.LENGTH_SHORT).show();
          } else {
            saveImage(context, result, url);
          }
        }
      }.execute();
    }

    final void saveImage(final Context context, final Bitmap bitmap, final String imageUrl) {
      String title = "image";
      try {
        // The title is the text after the last '/'; for "a/b/cat.png" it is "cat.png". A string
        // with no slash gives lastIndexOf -1, so the whole string is used, and any exception keeps
        // the title "image".
        title = imageUrl.substring(imageUrl.lastIndexOf('/') + 1, imageUrl.length());
      } catch (Exception e) {
      }

      ContentResolver contentResolver = context.getContentResolver();
      // insertImage returns null when the media store rejects the insert, which is the failure
      // branch below.
      String imageSaveUrl = MediaStore.Images.Media.insertImage(contentResolver, bitmap, title, "");

      if (imageSaveUrl == null) {
        AdsLog.e("Failed to add image for MRAID banner");
        Toast.makeText(context, Strings.DOWNLOAD_FAILED.getString(context), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(context, Strings.DOWNLOAD_FINISHED.getString(context), Toast.LENGTH_SHORT).show();
      }
    }
  },

  PLAYVIDEO {
    @Override
    public CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) {
      String url = MraidUtils.getParameterString("uri", params);

      // The uri is passed through unchecked; unlike STOREPICTURE, an empty value is not refused
      // here.
      FullscreenVideoActivity.show(adView.getContext(), url);

      adView.onMraidEvent(Event.MRAID_PLAY_VIDEO);
      return new CommandResult(true, null);
    }
  };

  /**
   * Each constant implements this method, and any exception it throws propagates to the caller of
   * execute.
   */
  public abstract CommandResult execute(MraidBannerAdView adView, List<NameValuePair> params) throws Exception;
}
