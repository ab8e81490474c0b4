/*
 * Shows an image downloaded from the URL passed in the starting intent, with a bottom panel
 * holding a close button and a save button. onCreate builds the view tree, and onStart then loads
 * the bitmap on a background thread and posts it back to the UI thread for display. The save
 * button opens a naming dialog whose listener, ImageSaveListner, writes the bitmap as a PNG to
 * external storage and reports the outcome in a second dialog. The loaded bitmap and its URL are
 * held in activity fields shared by the loader, the display step and the save path. Cookie syncing
 * is started and stopped to match the activity lifecycle.
 */
package com.norlenia.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.net.Uri;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.norlenia.request.HTTPLoader;
import com.norlenia.utils.DeviceUtils;
import com.norlenia.utils.JarUtils;
import com.norlenia.utils.JarUtils.Image;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Activity for displaying a zoomable image loaded from a URL.
 */
public final class ImageActivity extends Activity {

	private static final String TAG = "NORLENIA:ImageActivity";

	// ID of LinearLayout containing buttons
	private static final int BUTTON_LAYOUT_ID = 23652;
	// Height buttons layout
	private static final int BUTTON_HEIGHT = 40;
	// Bundle map key, matching url of image.
	public static final String URL_BUNDLE = "url_to_load";

	String mImageUrl;
	Bitmap mBitmap;
	ZoomableImageView mImageView;

	// Creates button which closes activity
	private ImageButton createBackButton() {
		ImageButton button = createButton(Image.CLOSE_VIEW);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		return button;
	}

	// Creates  image button
	private ImageButton createButton(Image type) {
		ImageButton button = new ImageButton(this);
		button.setBackgroundColor(Color.TRANSPARENT);
		Bitmap buttonSheet = JarUtils.extractBitmap(this, type);
		button.setImageBitmap(buttonSheet);
		// Weight 1 on every button makes the panel's buttons share its width equally.
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.weight = 1;
		button.setLayoutParams(layoutParams);
		return button;
	}

	// Creates layout containing control buttons for
	// retrieved image.
	private LinearLayout createButtonPanel() {
		float density = DeviceUtils.getDeviceDensity(this);
		// Converts the dp height to pixels; for example, a density of 2.0 gives a panel 80 px
		// tall.
		int buttonHeight = (int)(BUTTON_HEIGHT * density);

		LinearLayout panel = new LinearLayout(this);
		panel.setOrientation(LinearLayout.HORIZONTAL);
		panel.setBackgroundColor(Color.TRANSPARENT);
		panel.setId(BUTTON_LAYOUT_ID);

		Bitmap bitmap = JarUtils.extractBitmap(this, Image.BACKGROUND);
		BitmapDrawable drawable = new BitmapDrawable(bitmap);
		panel.setBackgroundDrawable(drawable);

		RelativeLayout.LayoutParams layoutParams =
			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
										    buttonHeight);
		// The panel sits at the bottom, and createImageView fills the space above it using
		// BUTTON_LAYOUT_ID.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		panel.setLayoutParams(layoutParams);
		panel.addView(createBackButton());
		panel.addView(createSaveButton());

		return panel;
	}

	// Creates view which displays image
	private ZoomableImageView createImageView() {
		RelativeLayout.LayoutParams layoutParams =
		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ABOVE, BUTTON_LAYOUT_ID);
		ZoomableImageView imageView = new ZoomableImageView(this);
		imageView.setLayoutParams(layoutParams);
		return imageView;
	}

	// Creates button for saving image.
	private ImageButton createSaveButton() {
		ImageButton button = createButton(Image.OK);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// If storage cannot be written, the button instead hands the image URL to another
				// app through an ACTION_VIEW intent.
				if (isStorageAvailableToWrite()) {
					showSaveImageDialog();
				} else {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse(mImageUrl), "text/html");
					startActivity(intent);
				}
			}
		});
		return button;
	}

	// Shows dialog in which users can enter name of saved image.
	final void showSaveImageDialog() {
		// Does nothing until the background load has stored a bitmap, so pressing save before
		// loading ends shows no dialog.
		if (mBitmap != null) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			EditText textImageName = new EditText(this);
            textImageName.setInputType(InputType.TYPE_CLASS_TEXT);
			textImageName.setImeOptions(EditorInfo.IME_ACTION_DONE);
			final ImageSaveListner listner = new ImageSaveListner(this, textImageName, mBitmap);
			final Dialog dialog = dialogBuilder.setTitle("Save image").setMessage("Enter name of file")
					.setPositiveButton("Ok", listner).setNegativeButton("Cancel", null).setView(textImageName)
					.create();
			// Pressing Done on the keyboard runs the same save listener as the Ok button, passing
			// the action ID as the button code, which the listener does not read.
			textImageName.setOnEditorActionListener(new OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						listner.onClick(dialog, actionId);
						handled = true;
					}
					return handled;
				}
			});
			dialog.show();
		}
	}

	public boolean isStorageAvailableToWrite() {
		// Storage counts as writable only if the write permission is held and the external storage
		// state is mounted.
		if (!DeviceUtils.checkAccess(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			return false;
		}
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cookie sync manager must exist before onPause and onResume call getInstance, so it
		// is created here first.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		RelativeLayout layout = new RelativeLayout(this);
		LinearLayout panel = createButtonPanel();
		layout.addView(panel);
		mImageView = createImageView();
		layout.addView(mImageView);
		setContentView(layout);
	}

	@Override
	protected void onPause() {
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Expects the starting intent to carry extras holding the URL under URL_BUNDLE. This runs
		// on every start, so the image is loaded again each time the activity returns to the
		// foreground.
		mImageUrl = getIntent().getExtras().getString(URL_BUNDLE);
		// Runnable executed after image loading
		final Runnable drawTask = new Runnable() {
			public void run() {
				// A failed load leaves mBitmap null, and the view is then left empty.
				if (mBitmap != null) {
					mImageView.setImageBitmap(mBitmap);
				}
			}
		};
		// Loading runnable
		Runnable task = new Runnable() {
			// This initializer runs when the runnable is built in onStart on the UI thread, so the
			// Handler is bound to the main looper and drawTask runs on the UI thread.
			private final Handler mHandler = new Handler();
			public void run() {
				HTTPLoader loader = new HTTPLoader(ImageActivity.this, mImageUrl);
				mBitmap = loader.executeGetImage();
				mHandler.post(drawTask);
			}
		};
		// Starting background loading thread
		new Thread(task, "NORLENIA image load thread").start();
	}

	/**
	 * Handles the naming dialog's confirmation: it saves the image, asks for a media rescan and
	 * shows a result dialog. mDialogResult starts as DIALOG_UNKNOWN and is set by the save step.
	 */
	class ImageSaveListner implements DialogInterface.OnClickListener {

		public static final int DIALOG_UNKNOWN = -1;
		public static final int DIALOG_SUCCEED = 0;
		public static final int DIALOG_CANCELED = 1;
		public static final int DIALOG_ERROR = 2;

		final ImageActivity activity;
		int mDialogResult;
		private final EditText mTextImageName;
		private final Bitmap mImage;

		public ImageSaveListner(ImageActivity activity, EditText textImageName, Bitmap image) {
			this.activity = activity;
			mDialogResult = DIALOG_UNKNOWN;
			mTextImageName = textImageName;
			mImage = image;
		}

		private void close() {
			// Only DIALOG_SUCCEED counts as success, and any other result shows the failure
			// message.
			String message = (mDialogResult == DIALOG_SUCCEED) ? "File sucessfully stored!" : "Failed to save file...";
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Confirming the result closes the image activity only after a successful
					// save. After a failure the user stays on the image and can try again.
					if (mDialogResult == DIALOG_SUCCEED) {
						activity.finish();
					}
				}
			}).show();
		}

		private String getCompatAppName() {
			PackageManager pm = activity.getApplicationContext().getPackageManager();
			ApplicationInfo ai = null;
			try {
				ai = pm.getApplicationInfo(activity.getPackageName(), 0);
			} catch (final NameNotFoundException e) {
			}
			// Falls back to "(unknown)" when the package lookup fails.
			return (ai != null ? (String) pm.getApplicationLabel(ai) : "(unknown)");
		}

		@TargetApi(Build.VERSION_CODES.FROYO)
		private void saveImageToPublicStorage(String filename) {
			File storageDir;
			// From Froyo on, the system's public Pictures directory is used. On older versions a
			// folder named after the app label is created under the storage root.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				storageDir =
					Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			} else {
				File root = Environment.getExternalStorageDirectory();
				root.mkdir();
				File dcim = new File(root, "Pictures/");
				dcim.mkdir();
				storageDir = new File(root, getCompatAppName() + "/");
				storageDir.mkdir();
			}
			File pictureFile = new File(storageDir, filename + ".png");
			try {
				if (!activity.isStorageAvailableToWrite()) {
					mDialogResult = DIALOG_ERROR;
				} else {
		     		storageDir.mkdirs();
		     		// Avoids overwriting a file by adding a counter before the extension. For
		     		// example, if "cat.png" exists, it tries "cat (1).png", then "cat (2).png",
		     		// and so on until it finds a free name.
		     		if (pictureFile.exists()) {
		     			int counter = 1;
		     			do {
		     				String newName = " (" + counter + ")";
			     			pictureFile = new File(storageDir, filename + newName + ".png");
			     			counter++;
		     			} while (pictureFile.exists());
		     		}
			    	// Fails only when the file is still absent and cannot be created. Otherwise
			    	// the bitmap is written to it as PNG and the result is set to success.
			    	if ((!pictureFile.exists() && !pictureFile.createNewFile())) {
			    		mDialogResult = DIALOG_ERROR;
			    	} else {
			    		FileOutputStream fos = new FileOutputStream(pictureFile);
			    		mImage.compress(Bitmap.CompressFormat.PNG, 90, fos);
	                    mDialogResult = DIALOG_SUCCEED;
			    	}
				}
	    	} catch (final IOException e) {
	    		// Any I/O failure while creating or opening the file is reported through the
	    		// failure dialog.
	    		mDialogResult = DIALOG_ERROR;
			}
		}

		public void onClick(DialogInterface dialog, int which) {
			String filename = mTextImageName.getText().toString();
            saveImageToPublicStorage(filename);
            try {
	            final File externalDir = Environment.getExternalStorageDirectory();
	            // Broadcasts a media-mounted intent for the storage root, which asks for the new
	            // picture to be picked up by media scanning. Any exception from this is ignored,
	            // so the result dialog still appears.
	            Intent notifyMediaIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED,
	            Uri.parse("file://" + externalDir));
	            activity.sendBroadcast(notifyMediaIntent);
            } catch (final Exception exc) {
            }
            close();
		}

	}

}
