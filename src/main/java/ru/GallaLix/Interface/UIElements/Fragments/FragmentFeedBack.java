/*
 * Lets the user pick a feedback topic from a popup list, type a message, and post it with device
 * details to a feedback endpoint. Clicks on the spinner, the popup rows and the send button all go
 * through onClick. onClick either toggles the popup, stores the picked index in selected, or calls
 * sendMessage. sendMessage needs both text and a topic; it then swaps the send button for an
 * animated progress indicator, collects the request pairs and runs a FeedbackSender. When that
 * task finishes, it either switches to the after-sending view or restores the button.
 */
package ru.GallaLix.Interface.UIElements.Fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import ru.GallaLix.ETransport.UI.CreateViews;
import ru.GallaLix.ETransport.UI.Fragments.FragmentWithTracker;
import ru.GallaLix.ETransport.api.server.BaseResponse;
import ru.GallaLix.ETransport.api.server.Communicator;
import ru.GallaLix.FunnyLib.util.AsyncTaskUtils;
import ru.GallaLix.Interface.R;

public class FragmentFeedBack extends FragmentWithTracker implements View.OnClickListener
{
	private static final String APP_VERSION = "AppVersion";
	private static final String MAC = "mac";
	private static final String MODEL = "model";
	private static final String TITLE = "title";
	private static final String TEXT = "text";
	private static final String VERSION = "version";
	private static final String RESOLUTION = "resolution";
	private static final String FROM = "from";
	/**
	 * The endpoint comes from the etransport.feedback system property and falls back to the
	 * built-in default when the property is absent.
	 */
	private static final String HTTP_REQ = System.getProperty("etransport.feedback", "https://transit-feedback.example/Home/Message");
	private ImageView progressAnimation;
	View afterSendingView;
	private View customSpinner;
	private View progressSending;
	private View forSendView;
	private View buttonSend;
	private PopupWindow popupWindow;
	private LayoutInflater inflater;
	private AutoCompleteTextView feedBackMessage;
	/**
	 * Topic labels loaded from the feedback_objects array; selected indexes into this array, and
	 * each popup row carries its index here as a tag.
	 */
	private String[] objects = null;
	/**
	 * Stays -1 until a popup row is clicked, and sendMessage refuses to send while it is -1.
	 */
	private volatile int selected = - 1;

	/**
	 * Keeps the inflater for building popup rows later and loads the topic labels before any click
	 * can need them. Page-open tracking is recorded on every view creation.
	 */
	@Override
	public View onCreateView( final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState )
	{
		setHasOptionsMenu( true );
		this.inflater = inflater;
		objects = getResources().getStringArray( R.array.feedback_objects );
		View v = inflater.inflate( R.layout.for_send_mail_message, null );
		customSpinner = v.findViewById( R.id.custom_spinner );
		customSpinner.setOnClickListener( this );
		feedBackMessage = (AutoCompleteTextView) v.findViewById( R.id.feedback_message );
		progressSending = v.findViewById( R.id.progress_sending );
		buttonSend = v.findViewById( R.id.send_mail_ok );
		buttonSend.setOnClickListener( this );
		afterSendingView = v.findViewById( R.id.after_sending );
		forSendView = v.findViewById( R.id.for_send );
		progressAnimation = (ImageView) v.findViewById( R.id.progress_animation );
		trackOpenPageMixPanel( "Feedback" );
		trackOpenPageFlurry( "Feedback" );
		return v;
	}

	/**
	 * Switches between the send button and the progress indicator. The frame animation is started
	 * from a runnable posted to the image view, so it starts on a later pass of the main loop
	 * rather than inside this call.
	 */
	final void showProgress( final boolean show )
	{

		if( show )
		{
			buttonSend.setVisibility( View.INVISIBLE );
			progressSending.setVisibility( View.VISIBLE );
			progressAnimation.setImageResource( 2130968598 );

			// The cast expects the image resource just set to be an animation drawable; a null
			// result is tolerated by the check inside the runnable.
			final AnimationDrawable drawable = (AnimationDrawable) progressAnimation.getDrawable();

			progressAnimation.post( new Runnable()
			{
				@Override
				public void run()
				{
					if( drawable != null )
					{

						drawable.start();
					}
				}
			} );
		}
		else
		{
			buttonSend.setVisibility( View.VISIBLE );
			progressSending.setVisibility( View.INVISIBLE );
		}
	}

	final void showAfterSending()
	{
		forSendView.setVisibility( View.INVISIBLE );
		afterSendingView.setVisibility( View.VISIBLE );
	}

	public void sendMessage()
	{
		final String text = feedBackMessage.getText().toString().trim();
		if( text.length() > 0 && selected > - 1 )
		{
			showProgress( true );
			String mobileMac;
			String model;
			String title;
			String version;
			// Filled below: the mac pair takes the telephony device id, model joins brand and
			// model with a space, and title is the chosen topic label.
			String resolution;

			// get params
			mobileMac = ( (TelephonyManager) getActivity().getSystemService( Context.TELEPHONY_SERVICE ) ).getDeviceId();
			model = Build.BRAND + " " + Build.MODEL;
			title = objects[selected];
			version = "Android " + Build.VERSION.RELEASE;
			// The screen size pair is written as first x second; for example, 1080 and 1920 give
			// "1080x1920".
			Pair<Integer, Integer> pair = CreateViews.getScreenSize( getActivity() );
			resolution = pair.first + "x" + pair.second;

			// add params to req
			List<NameValuePair> valuePairs = new ArrayList<>();

			valuePairs.add( new BasicNameValuePair( MAC, mobileMac ) );
			valuePairs.add( new BasicNameValuePair( MODEL, model ) );
			valuePairs.add( new BasicNameValuePair( TITLE, title ) );
			valuePairs.add( new BasicNameValuePair( TEXT, text ) );
			valuePairs.add( new BasicNameValuePair( VERSION, version ) );
			valuePairs.add( new BasicNameValuePair( RESOLUTION, resolution ) );
			// from is always sent empty, and the app version pair is appended after all the
			// others.
			valuePairs.add( new BasicNameValuePair( FROM, "" ) );


			// Stays empty if the package lookup fails, so the request still goes out with a blank
			// AppVersion.
			String appV = "";
			try
			{
				appV = getActivity().getPackageManager().getPackageInfo( getActivity().getPackageName(), 0 ).versionName;
			}
			catch( PackageManager.NameNotFoundException e )
			{
				e.printStackTrace();
			}
			valuePairs.add( new BasicNameValuePair( APP_VERSION, appV ) );
			// The task receives the activity as its context for both the request and the failure
			// toast.
			Activity activity = getCustomActivity();
			FeedbackSender feedbackSender = new FeedbackSender( activity, valuePairs );
			AsyncTaskUtils.executeAsyncTask( feedbackSender );
		}
		else
		{
			// When sending is refused, a missing topic takes priority; the no-message toast
			// appears only when a topic is chosen but the trimmed text is empty.
			if( selected > - 1 )
			{
				makeToast( getString( R.string.no_message ) );
			}
			else
			{
				makeToast( getString( R.string.no_select_object ) );
			}
		}
	}

	final void makeToast( final String message )
	{
		Toast.makeText( getActivity(), message, Toast.LENGTH_SHORT ).show();
	}

	/**
	 * Hides the feedback menu entry while this page is shown and resets the logo, title and custom
	 * action bar view before the base resume runs.
	 */
	@Override
	public void onResume()
	{
		setShowFeedBackMenu( false );
		defoultLogo();
		setTitle( getString( R.string.feedback ) );
		getActionBar().setDisplayShowCustomEnabled( false );
		super.onResume();
	}

	/**
	 * Creates a new popup on each showing. It is as wide as the spinner, placed just below the
	 * spinner's on-screen rectangle, and closes on outside touches.
	 */
	private void showPopUp()
	{
		popupWindow = new PopupWindow( getCustomSpinnerView( customSpinner ), customSpinner.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, false );
		popupWindow.setOutsideTouchable( true );
		popupWindow.setBackgroundDrawable( getResources().getDrawable( R.drawable.frame ) );
		Rect rect = CreateViews.locateView( customSpinner );
		popupWindow.showAtLocation( customSpinner, Gravity.TOP | Gravity.LEFT, rect.left, rect.bottom );
	}

	/**
	 * Builds one row per topic, tagging each with its index so onClick can recover the choice, and
	 * gives the container the anchor view's width.
	 */
	private View getCustomSpinnerView( final View v )
	{
		View spinner = inflater.inflate( R.layout.popupwindow, null );
		if( spinner != null )
		{
			for( int i = 0; i < objects.length; i++ )
			{
				View item = inflater.inflate( R.layout.popupwindow_item, null );
				if( item != null )
				{
					TextView textView = (TextView) item.findViewById( R.id.city_choice );
					textView.setText( objects[i] );
					item.setTag( Integer.valueOf( i ) );
					// Rows share this fragment's click handler; onClick recognises them by the
					// city_choice_item_popup id, which the row layout must carry for a choice to
					// register.
					item.setOnClickListener( this );
					( (LinearLayout) spinner ).addView( item );
				}

			}
			spinner.setLayoutParams( new ViewGroup.LayoutParams( v.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT ) );
		}
		return spinner;
	}

	@Override
	public void onClick( final View v )
	{
        switch( v.getId() )
        {
            case R.id.custom_spinner:
				// The first click, or any click while the popup is closed, shows a new popup; a
				// click while it is showing dismisses it.
				if( null == popupWindow )
				{
					showPopUp();
				}
				else
				{
					if( popupWindow.isShowing() )
					{
						popupWindow.dismiss();
					}
					else
					{
						showPopUp();
					}
				}
                break;
            // Reads the index tag set in getCustomSpinnerView, stores it, and shows that topic in
            // the spinner's label.
            case R.id.city_choice_item_popup:
                popupWindow.dismiss();
                selected = (Integer) v.getTag();
                TextView title = (TextView) customSpinner.findViewById( R.id.city_choice );
                title.setText( objects[selected] );
                break;
            case R.id.send_mail_ok:
                sendMessage();
                break;
            default:
                break;
        }

	}

	@Override
	public boolean onOptionsItemSelected( final MenuItem item )
	{
		// The action bar home button behaves like a back press.
		if( item.getItemId() == android.R.id.home )
		{
			Activity activity = getCustomActivity();
			activity.onBackPressed();
			return true;
		}
		else
		{
			return super.onOptionsItemSelected( item );
		}
	}

	/**
	 * Posts the collected pairs in the background through a Communicator built for a POST to
	 * HTTP_REQ; onPostExecute then handles the response on the main thread.
	 */
	class FeedbackSender extends AsyncTask<Void, Void, BaseResponse>
	{
		private final Context context;
		private final List<NameValuePair> listParams;

		FeedbackSender( final Context context, final List listParams )
		{
			super();
			this.context = context;
			this.listParams = listParams;
		}

		@Override
		protected BaseResponse doInBackground( final Void... params )
		{
			Communicator.Builder builder = new Communicator.Builder( context );
			builder.setTypeRequest( "POST" ).setUrl( HTTP_REQ ).setParams( listParams );
			Communicator communicator = builder.build();
			return communicator.execute();
		}

		@Override
		protected void onPostExecute( final BaseResponse baseResponse )
		{
			// Only an exact 200 counts as success; any other status shows the failure toast and
			// restores the send button. The toast goes through the sender's own context, which
			// stays when the user has left the page meanwhile.
			if( baseResponse.getStatusCode() == BaseResponse.SC_OK )
			{
				showAfterSending();
				// The OK button on the after-sending view leaves the page with a back press.
				afterSendingView.findViewById( R.id.feedback_ok ).setOnClickListener( new View.OnClickListener()
				{
					@Override
					public void onClick( final View v )
					{
						getActivity().onBackPressed();
					}
				} );
			}
			else
			{
				Toast.makeText( context, R.string.fail_message, Toast.LENGTH_SHORT ).show();
				showProgress( false );
			}
		}
	}
}
