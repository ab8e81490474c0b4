/*
 * Shows a banner full screen in a WebView that is held in a static field set from outside, and
 * locks the activity to the display's orientation at creation. Taps on URLs containing click.cgi
 * are intercepted, and the action string in the JsonConfiguration from the launching intent
 * decides what happens: either the default link opens in a viewer, or a menu opens whose items run
 * doAction. A local broadcast whose activity extra is close_banner finishes the activity, and its
 * end_code extra is kept for statistics. On stop, the activity reports the viewing time and end
 * code, clears the WebView, drops the static reference and finishes.
 */
package com.zalvotix.adv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.zalvotix.adv.entities.banner.AbstractParameter;
import com.zalvotix.adv.entities.banner.CallParameter;
import com.zalvotix.adv.entities.banner.ExternalLinkParameter;
import com.zalvotix.adv.entities.banner.FormParameter;
import com.zalvotix.adv.entities.banner.InternalLinkParameter;
import com.zalvotix.adv.entities.banner.JsonConfiguration;
import com.zalvotix.adv.entities.banner.MapParameter;
import com.zalvotix.adv.entities.banner.SendEmailParameter;
import com.zalvotix.adv.entities.network.RequestCallParameters;
import com.zalvotix.adv.entities.network.StatisticParameters;
import com.zalvotix.adv.listeners.AdvApiListener;
import com.zalvotix.adv.tasks.RequestCallTask;
import com.zalvotix.adv.tasks.SendStatisticsTask;

import java.util.HashMap;
import java.util.Locale;

public class FullScreenActivity extends Activity {
	/**
	 * Static and filled from outside before launch; initWebView and onCreate skip their work when
	 * it is null, and closeBanner sets it back to null.
	 */
	public static WebView webView;
	public static AdvApiListener advApiListener;
	/**
	 * Matches only broadcasts whose intent action is the string activity; the receiver registers
	 * with it in onResume.
	 */
	private static IntentFilter intentFilter = new IntentFilter("activity");
	
	JsonConfiguration configuration;
	/**
	 * Wall-clock millis when showing began; it is -1 until initStartShowingTime runs, and
	 * onSaveInstanceState carries it across recreation.
	 */
	private long startShowingTime = -1;
	/**
	 * Result code reported with the statistics; every received broadcast overwrites it, with -1
	 * when the extra is absent.
	 */
	int endCode = -1;
	AlertDialog menuDialog = null;
	/**
	 * Keyed by HTTP field name, so a later form with the same name replaces the earlier EditText.
	 */
	HashMap<String, EditText>formEditFields=new HashMap<String, EditText>();
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra("activity");
			// end_code is stored even when the activity extra is missing, so any matching
			// broadcast changes the value reported later.
			endCode = intent.getIntExtra("end_code", -1);
			if (action != null) {
				onBroadcast(action);
			}		
		}
	};
	final void onBroadcast(String message) {
		// Any other message is ignored.
		if (message.equals("close_banner")) {
			finish();
		}		
	}
    /** Called when the activity is first created. */
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Display display = getWindowManager().getDefaultDisplay();
        // Freezes the current orientation so turning the device does not change it while the
        // banner shows; e.g. a display at ROTATION_90 is locked to landscape.
        switch(display.getRotation()) {
	        case Surface.ROTATION_0:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            break;
	        case Surface.ROTATION_90:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            break;
	
	        case Surface.ROTATION_180:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
	            break;
	
	        case Surface.ROTATION_270:
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);             
	            break;
        }
        // The configuration may be null; the click handler and sendStatistics check for that,
        // but showMenu does not.
        configuration = (JsonConfiguration)getIntent().getSerializableExtra("json_config_param");
        initWebView();        
		initStartShowingTime(savedInstanceState);
		// With no WebView supplied, no content view is set; otherwise the page's iv_initStat
		// script runs before the view is attached.
		if(webView!=null){
			webView.loadUrl("javascript:iv_initStat()");
			setContentView(webView);
		}
    }
    @Override
	protected void onResume() {
		super.onResume();
		// Registered only while resumed, so a close_banner sent while paused is not received.
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
	}
    @Override
	protected void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}    
    /**Инициализация начального времени проигрывания баннера 
     * @param savedInstanceState */
    private void initStartShowingTime(Bundle savedInstanceState) {
    	// A restored bundle keeps the original start time, so recreation does not reset the
    	// counted duration.
    	if (savedInstanceState != null) {
			startShowingTime = savedInstanceState.getLong("start_showing_time");
		} else {
			startShowingTime = System.currentTimeMillis();
		}
	}
    @Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			outState.putLong("start_showing_time", startShowingTime);
		}
	}
    private void initWebView(){
    	if (webView != null) {
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					boolean result = false;
					// Every URL containing click.cgi is consumed by returning true, whichever
					// branch runs; all other URLs get the default handling.
					if (url.contains("click.cgi")) {
						// The menu opens only when configuration exists, its lowercased action
						// equals menu and no menu dialog is already showing. Otherwise an action
						// of link opens the default link in an external viewer, and any other
						// action does nothing.
						if (menuDialog != null && menuDialog.isShowing() || configuration == null
								|| !configuration.getAction().toLowerCase().equals("menu")) {
							if (configuration != null
									&& configuration.getAction().toLowerCase()
											.equals("link")) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse(configuration.getDefaultLink()));
								startActivity(i);
							}
						} else {
							showMenu();
						}
						result = true;
					} else {
						result = super.shouldOverrideUrlLoading(view, url);
					}
					return result;
				}
				@Override
				public void onPageStarted(WebView view, String url,	Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					// Only the banner server's pages keep the bridge
					if (!AdvBanner.isAdvUrl(url) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// The version check guards this call, which exists only from API 11.
						view.removeJavascriptInterface("AdvClientAPI");
					}
					// Loading the server's close page ends the activity; the match is exact string
					// equality.
					if (url.equals("http://b.show.banners.example/close.html")) {
						finish();
					}
				}
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});
    	}
    }
    /** Закрытие баннера */
	private void closeBanner() {
		// Posted to the UI thread because WebView methods must run there; statistics go out before
		// the view is released.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sendStatistics();
				if (webView != null) {
					webView.clearHistory();
					webView.clearCache(true);
					webView.clearView();
					// With the static field cleared, a later launch shows nothing unless a new
					// WebView is assigned first.
					webView = null;
				}
				finish();
			}
		});

	}
    /** Отображение меню */
	final void showMenu() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Captions become items in parameter-list order, so the index passed to the click handler
		// maps straight back to the parameter.
		CharSequence items[] = new CharSequence[configuration.getParameters().size()];
		for (int i = 0; i < configuration.getParameters().size(); i++) {
			AbstractParameter parameter = configuration.getParameters()
					.get(i);
			items[i] = parameter.getCaption();
		}
		builder.setTitle("Выберите действие").setItems(items,	new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rechecks the configuration and the index bounds before dispatching.
						if (configuration != null
								&& configuration.getParameters() != null
								&& which < configuration.getParameters().size()) {
							doAction(configuration.getParameters().get(which));
						}
					}
				});
		// Kept so the click interceptor can tell whether a menu is already open.
		menuDialog = builder.show();

	}
	/** Выполнение действий из меню
	 * @param parameter */
	final void doAction(final AbstractParameter parameter) {
		// Each case casts to the subclass for its type; a null parameter or null type does
		// nothing.
		if (parameter != null && parameter.getNonTextType() != null) {
			switch (parameter.getNonTextType()) {
				case EXTERNAL_LINK: {
					ExternalLinkParameter linkParameter = (ExternalLinkParameter)parameter;
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(linkParameter.getUrl()));
					startActivity(i);
					break;
				}
				case INTERNAL_LINK: {
					InternalLinkParameter link = (InternalLinkParameter)parameter;					
					webView.loadUrl(link.getUrl());
					break;
				}
				case CALL: {
					CallParameter call = (CallParameter)parameter;					
					String phone = call.getNumber();
					// ACTION_DIAL only fills in the dialer; the user still places the call.
					Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
					startActivity(dialIntent);
					break;
				}
				case SEND_EMAIL: {
					SendEmailParameter email = (SendEmailParameter)parameter;
				    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { email.getRecipient() });  
				    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, email.getSubject()); 
				    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, email.getIntroductoryText()); 
				    //need this to prompts email client only
				    emailIntent.setType("message/rfc822"); 
				    startActivity(Intent.createChooser(emailIntent, "Отправьте письмо с помощью..."));
					break;
				}
				case MAP: {
					MapParameter map = (MapParameter)parameter;
					// Coordinates are narrowed to float and formatted with an English locale, so
					// the decimal separator is a dot. For example, latitude 55.75, longitude
					// 37.62, zoom 12 and label Shop give
					// geo:55.750000,37.620000?z=12&q=55.750000,37.620000 (Shop). An all-blank
					// label drops the query part.
					float latitude = (float)map.getLatitude();
					float longitude = (float)map.getLongitude();
					int zoom = map.getZoom();
					String label = map.getLabel();
					final String query_string = "&q=%f,%f (%s)";
					String template = "geo:%f,%f?z=%d" + (label.trim().length() == 0 ? "" : query_string);
					String uri = (label.trim().length() == 0 ? String.format(Locale.ENGLISH, template, latitude, longitude, zoom)
							: String.format(	Locale.ENGLISH, template, latitude, longitude, zoom, latitude,	longitude, label));

					startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri)));
					break;
				}
				case FORM: {
					final FormParameter form = (FormParameter)parameter;
					
					String sendLabel = form.getSendButtonLabel();
					String cancelLabel = form.getCancelButtonLabel();
		 
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					LinearLayout layout = new LinearLayout(this);
					layout.setPadding(10, 4, 10, 4);
					layout.setOrientation(LinearLayout.VERTICAL);
					LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					EditText text = null;
					// Only fields of type text get an input view; other fields keep their prior
					// value when the form is sent.
					for (FormParameter.Field field : form.getTextFields()) {
						if (field.getType().equals("text")) {
							text = new EditText(this);
							text.setHint(field.getHint());
							text.setTag(field.getLabel());
							layout.addView(text, params);
							formEditFields.put(field.getHttpFieldName(), text);
						}
					}					
					builder.setView(layout)
							.setPositiveButton(sendLabel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Copies the typed text into the form's own Field
											// objects, then sends the whole form in a background
											// task.
											for (FormParameter.Field field : form.getTextFields()) {
												EditText tmp=formEditFields.get(field.getHttpFieldName());
												if(tmp!=null){
													field.setValue(tmp.getText().toString());
												}
											}
											new RequestCallTask().execute(new RequestCallParameters(form));
										}
									})
							.setNegativeButton(cancelLabel, null).create().show();
					break;
				}
		
				default:
					break;
			}

		}
	}
	/** Отправка статистики по факту просмотра */
	final void sendStatistics() {
		if (configuration == null) {
			return;
		}
		// Duration is counted in whole seconds with truncation; e.g. 4,999 ms since the start
		// gives 4.
		new SendStatisticsTask().execute(new StatisticParameters(
				configuration.getStatisticUrl(), 
				(int)((System.currentTimeMillis() - startShowingTime) / 1000), 
				endCode));
	}
	@Override
	protected void onStop() {
		super.onStop();
		// Any stop, including one caused by opening another app from a menu action, ends the
		// banner and reports statistics.
		closeBanner();
	}
}
