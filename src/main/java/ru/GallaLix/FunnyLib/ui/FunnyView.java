/*
 * Chooses one stored ad when it is built and shows that ad's cached image full size, with a close
 * icon at the top right. Construction first checks that some ad has an image file and has not
 * passed its deadline. It then picks an ad by priority (location first, then time window, then
 * common), decodes its image downsampled to the screen, and clears canShow if any step fails. A
 * banner click opens the ad's URL, and a close click goes to the listener. Static helpers schedule
 * and start the ad download and keep the user id, location, city, screen size and debug flag in
 * shared preferences.
 */
package ru.GallaLix.FunnyLib.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import ru.GallaLix.FunnyLib.R;
import ru.GallaLix.FunnyLib.model.FunnyObject;
import ru.GallaLix.FunnyLib.model.FunnyObject.Range;
import ru.GallaLix.FunnyLib.model.FunnyObject.TimeRange;
import ru.GallaLix.FunnyLib.model.SharedPreferenceManager;
import ru.GallaLix.FunnyLib.server.FunnyReceiver;
import ru.GallaLix.FunnyLib.server.FunnyServices;
import ru.GallaLix.FunnyLib.util.DeviceUuidFactory;

public class FunnyView extends RelativeLayout {

	public interface AdViewListener {
		void clickLink();

		void closeClick();
	}

	/**
	 * Package-private and possibly null; each use checks for null before calling it.
	 */
	AdViewListener adViewListener;
	// maps Calendar.DAY_OF_WEEK (Sunday = 1) to a Monday-based index
	private final int[] DAY_OF_WEEK = { 6, 0, 1, 2, 3, 4, 5 };
	private FunnyObject currentAd;
	/**
	 * True only when an ad was chosen and its image decoded; callers must check it before using
	 * getCurrentAd().
	 */
	private boolean canShow = false;

	public FunnyView(Context context) {
		super(context);
		initContent(context);
	}

	public FunnyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initContent(context);
	}

	public FunnyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initContent(context);
	}

	private void initContent(Context context) {
		this.setGravity(Gravity.TOP);
		// When false, no children are added and the view stays empty.
		canShow = existAd(context);
		if (canShow) {
			ImageView bannerView = new ImageView(context);
			currentAd = getAdToShow();
			if (currentAd == null) {
				canShow = false;
			} else {
				// The ad's image value is used as a file name inside the app's internal files
				// directory.
				Bitmap image = getImageByGuid(currentAd.getImage());
				if (image != null) {
					bannerView.setImageBitmap(image);
					bannerView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							goToLinkWhenClickOnBanner();
						}
					});
					this.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					// Added after the banner so it draws on top of it; right gravity puts the
					// close icon in the top-right corner.
					LinearLayout ll = new LinearLayout(context);
					ll.setGravity(Gravity.RIGHT);
					ImageView backAndClose = new ImageView(context);
					backAndClose.setPadding(25, 25, 25, 25);
					backAndClose.setImageResource(R.drawable.close);
					backAndClose.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (adViewListener != null) {
								adViewListener.closeClick();
							}
						}
					});
					ll.addView(backAndClose);
					this.addView(ll, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				} else {
					canShow = false;
				}
			}
		}
	}

	public FunnyObject getCurrentAd() {
		return currentAd;
	}

	/**
	 * Sorts ads into three lists by type, ignoring case and any other type, then returns the first
	 * ad that has not passed its deadline in this order: inrange (user inside a radius), intime
	 * (now inside a window), common. Within a list, stored order decides. For example, a common ad
	 * stored before an inrange ad that covers the user still loses to the inrange ad. Returns null
	 * if nothing qualifies.
	 */
	private FunnyObject getAdToShow() {
		List<FunnyObject> objectsFromPreferences = SharedPreferenceManager.getAdObjects(getContext());
		List<FunnyObject> commonList = new ArrayList<FunnyObject>();
		List<FunnyObject> inRangeList = new ArrayList<FunnyObject>();
		List<FunnyObject> inTimeList = new ArrayList<FunnyObject>();
		for (FunnyObject object : objectsFromPreferences) {
			if (object.getType().equalsIgnoreCase("common")) {
				commonList.add(object);
			}
			if (object.getType().equalsIgnoreCase("inrange")) {
				inRangeList.add(object);
			}
			if (object.getType().equalsIgnoreCase("intime")) {
				inTimeList.add(object);
			}
		}

		for (FunnyObject object : inRangeList) {
			if (object.beforeDeadLine()) {
				if (userInRange(object.getRange())) {
					return object;
				}
			}
		}
		for (FunnyObject object : inTimeList) {
			if (object.beforeDeadLine()) {
				if (userInTimeRange(object.getTimerange())) {
					return object;
				}
			}
		}
		for (FunnyObject object : commonList) {
			if (object.beforeDeadLine()) {
				return object;
			}
		}
		return null;
	}

	private Bitmap getImageByGuid(String guid) {
		Pair<Integer, Integer> size = getScreenSize(getContext());
		File bannerFile = new File(getContext().getFilesDir(), guid);
		return getResizedPicture(bannerFile, size.first, size.second);
	}

	/**
	 * Decodes the file in two passes: the first reads only the dimensions, and the second decodes
	 * with a sample size. Scaling happens only when the picture is larger than the screen in both
	 * dimensions. Example: a 2000x3000 picture on a 720x1280 screen gives floor(2000/720)=2 and
	 * floor(3000/1280)=2, so scale 2. Android rounds the sample size down to a power of two. If
	 * the file cannot be decoded, the result is null, and initContent then clears canShow.
	 */
	private static Bitmap getResizedPicture(final File file,
			final int inWidth, final int inHeight) {

		// Non-positive sizes throw IllegalArgumentException instead of dividing by zero below.
		if (inWidth <= 0 || inHeight <= 0) {
			throw new IllegalArgumentException("size should be > 0");
		}
		final String PATH = file.getAbsolutePath();
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(PATH, o);
		int scale = 1;
		final int picWidth = o.outWidth;
		final int picHeight = o.outHeight;
		if (inHeight < picHeight && inWidth < picWidth) {
			final int widthRatio = (int) Math.floor((double) picWidth
					/ (double) inWidth);
			final int heightRatio = (int) Math.floor((double) picHeight
					/ (double) inHeight);
			scale = Math.max(widthRatio, heightRatio);
		}
		o.inJustDecodeBounds = false;
		o.inSampleSize = scale;
		o.inPurgeable = true;
		return BitmapFactory.decodeFile(PATH, o);
	}

	/**
	 * Width and height in pixels of the default display, as a (width, height) pair.
	 */
	public static Pair<Integer, Integer> getScreenSize(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		return new Pair<Integer, Integer>(dm.widthPixels, dm.heightPixels);
	}

	/**
	 * For each range, checks whether today is one of its days. The Calendar weekday is mapped
	 * through DAY_OF_WEEK: Wednesday is 4, so index 3 gives 2. If it matches, the start and end
	 * times are placed on today's date and now is tested against both, inclusive. Example: a range
	 * of 09:00 to 18:00 at 12:30 returns true. A start or end that fails to parse skips only that
	 * range; any other exception returns false.
	 */
	private boolean userInTimeRange(List<TimeRange> timeRanges) {
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
			Calendar userCalendar = Calendar.getInstance();
			boolean before = false;
			boolean after = false;
			Calendar timenow = Calendar.getInstance();
			dateFormat.setTimeZone(userCalendar.getTimeZone());
			for (TimeRange range : timeRanges) {
				int day = userCalendar.get(Calendar.DAY_OF_WEEK);
				List<Integer> daysOfWeek = range.getDaysOfWeek();
				if (daysOfWeek.contains(DAY_OF_WEEK[day - 1])) {

					String start = range.getTimeStart();
					try {
						Date startDate = dateFormat.parse(start);
						// Only the hour and minute move; the date stays today's, so both bounds
						// are compared on the current day.
						timenow.set(Calendar.HOUR_OF_DAY, startDate.getHours());
						timenow.set(Calendar.MINUTE, startDate.getMinutes());
						before = timenow.getTimeInMillis() <= userCalendar.getTimeInMillis();

						String end = range.getTimeEnd();

						Date endDate = dateFormat.parse(end);
						timenow.set(Calendar.HOUR_OF_DAY, endDate.getHours());
						timenow.set(Calendar.MINUTE, endDate.getMinutes());
						// Requires the start check too, so a true value means now is between start
						// and end.
						after = timenow.getTimeInMillis() >= userCalendar.getTimeInMillis() && before;

						if (after) {
							return true;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Compares the stored location (first as latitude, second as longitude) with each range's
	 * centre. Returns true at the first range whose radius in metres covers the distance, and
	 * false on any exception or when no range matches.
	 */
	private boolean userInRange(List<Range> ranges) {
		try {
			Pair<Float, Float> location = SharedPreferenceManager.getLocation(getContext());
			for (Range range : ranges) {
				int distanceToPoint = getDistanceToPoint(location.first, location.second,
						range.getLat(), range.getLng());
				if (distanceToPoint <= range.getRadius()) {
					return true;
				}
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Haversine great-circle distance in metres, truncated to an int. Example: two points 0.01
	 * degrees of latitude apart give about 0.0001745 rad, and 6371000 times that is about 1111 m.
	 */
	private int getDistanceToPoint(double lat1, double lon1, double lat2, double lon2) {
		final int R = 6371000; // Radius of the earth
		double latDistance = Math.toRadians(lat1 - lat2);
		double lonDistance = Math.toRadians(lon1 - lon2);
		double a = Math.sin(latDistance / 2) * Math.sin(latDistance / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(lonDistance / 2) * Math.sin(lonDistance / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return (int) (R * c);
	}

	public void setAdViewListener(AdViewListener listener) {
		adViewListener = listener;
	}

	/**
	 * True if at least one ad has its image file on disk and is before its deadline; an empty list
	 * gives false. This ad need not be the one getAdToShow picks later.
	 */
	private static boolean existAd(Context context) {
		boolean res = false;
		List<FunnyObject> objects = SharedPreferenceManager.getAdObjects(context);
		if (objects.size() != 0) {
			for (FunnyObject object : objects) {
				File file = new File(context.getFilesDir(), object.getImage());
				boolean exists = file.exists();
				boolean beforeDeadLine = object.beforeDeadLine();
				// Becomes true once any ad has both an image file and a future deadline; that ad
				// may differ from the one getAdToShow picks later.
				res = exists && beforeDeadLine ? true : res;
			}
		}
		return res;
	}

	final void goToLinkWhenClickOnBanner() {
		try {
			String url = currentAd.getUrl();
			if (!url.equals("")) {
				if (!url.contains("http")) {
					url = "http://" + url;
				}
				if (adViewListener != null) {
					adViewListener.clickLink();
				}
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				// Needed because the context is not required to be an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(i);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isCanShow() {
		return canShow;
	}

	/**
	 * Broadcasts the update action to FunnyReceiver now and then once a day, waking the device.
	 * Request code 0 and FLAG_UPDATE_CURRENT reuse the same PendingIntent, so calling this again
	 * replaces the alarm instead of adding a second one.
	 */
	public static void startTimerDownloadAds(Context context) {
		Intent intent = new Intent(context, FunnyReceiver.class);
		intent.setAction("ru.GallaLix.FunnyLib.ACTION_UPDATE_BANNER_ADS_ALARM");
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY, pi);
	}

	/**
	 * Failures are printed and ignored, so FunnyDialog.show() still goes on to display the ad.
	 */
	public static void startDownLoad(Context context) {
		try {
			context.startService(new Intent(context, FunnyServices.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setLocation(Context context, Location loc) {
		SharedPreferenceManager.setLocation(context, loc);
	}

	public static Pair<Float, Float> getLocation(Context context) {
		return SharedPreferenceManager.getLocation(context);
	}

	/**
	 * On the first run (empty stored id), saves the screen size and uses the advertising id as the
	 * user id, or the device UUID when that is empty. On later runs, if the advertising id is
	 * non-empty and differs from the stored id, it is queued to be set on the server. If it is
	 * empty, the queued value is cleared. Because the inner test repeats the outer one, needToSet
	 * depends only on non-emptiness.
	 */
	public static void initUser(Activity activity) {
		String userId = SharedPreferenceManager.getAdUserId(activity);
		if (userId.equals("")) {
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int height = metrics.heightPixels;
			int width = metrics.widthPixels;
			SharedPreferenceManager.setScreenSize(activity, width, height);

			// try to get android advertising ID
			String googleAdId = DeviceUuidFactory.getAdvertisingIdInfo(activity);
			SharedPreferenceManager.setAdUserId(activity,
					(TextUtils.isEmpty(googleAdId)) ? DeviceUuidFactory
							.getDeviceUuidFactory(activity) : googleAdId);
		} else {
			String googleAdIdFromModule = DeviceUuidFactory.getAdvertisingIdInfo(activity);
			if (!userId.equalsIgnoreCase(googleAdIdFromModule)) {
				boolean needToSet =
						!TextUtils.isEmpty(googleAdIdFromModule)
								&& !userId.equalsIgnoreCase(googleAdIdFromModule);
				if (needToSet) {
					SharedPreferenceManager.setNewUserIdToSetOnServer(activity, googleAdIdFromModule);
				} else {
					SharedPreferenceManager.setNewUserIdToSetOnServer(activity, "");
				}
			}
		}
	}

	public static void setCurrentCity(Context context, String city) {
		SharedPreferenceManager.setCurrentCity(context, city);
	}

	public static String getId(Context context) {
		return SharedPreferenceManager.getAdUserId(context);
	}

	public static void setDebug(Context context, boolean isDebug) {
		SharedPreferenceManager.setIsDebug(context, isDebug);
	}

}
